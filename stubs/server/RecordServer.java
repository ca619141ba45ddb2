package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the record server the app talks to (the app's backend, which can't be had): a plain
 * HTTP server on loopback (JDK com.sun.net.httpserver) with its state in memory, seeded from
 * seed.json beside this file. It answers in the app's envelope {"status", "message", "data"}.
 * One handler method per path, registered in routes(); a route ending in "/*" takes the rest of the
 * path as parameters (for @Path values). A raw route answers the exchange itself (the COS-like object
 * store under cos-store/, documents, packages, web pages, analytics).
 * <p>
 * One order store: every endpoint reads and writes the same orders, so an order goes from the
 * to-record list through the start checks, the invitation, the session and the upload to review.
 */
public class RecordServer {

    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";

    /**
     * One endpoint: params are the path segments after a "/*" route's prefix, body is the request
     * JSON (an empty object for GET or an empty body). Returns the whole answer.
     */
    interface Endpoint {
        JSONObject answer(List<String> params, JSONObject body);
    }

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final Map<String, HttpHandler> rawRoutes = new LinkedHashMap<>();
    private final Random random = new SecureRandom();

    /** agents with their passwords, phones and certificate images (docType 1-4) */
    private final JSONArray agents;
    /** phone -> the code last sent to it */
    private final Map<String, String> verifyCodes = new HashMap<>();
    /** "bucket/key" -> the bytes stored there (cos-store/) */
    private final Map<String, byte[]> cosObjects = new HashMap<>();
    /** PUTs whose bytes are still coming in (cos-store/) */
    private final AtomicInteger cosPutsReceiving = new AtomicInteger();
    /** the orders, each with its agent, list state (task = to record, else record/pageList's queryType) and record state */
    private final JSONArray orders;
    /** release freeze, default switches, blocked areas, remote scenes, sign bucket, default script, certificates asked for */
    private final JSONObject settings;
    /** path -> bytes of the documents, page images and packages served under files/ */
    private final Map<String, byte[]> files = new HashMap<>();
    /** system (messageFrom 1) and order (messageFrom 2) messages */
    private final JSONArray messages;
    /** released app versions, oldest first */
    private final JSONArray appVersions;
    private final JSONArray helpPages;
    /** key -> the work order made by woWorkOrder/paramTransferToWorkOrder */
    private final Map<String, JSONObject> workOrders = new HashMap<>();
    /** the analytics events received, oldest first */
    private final JSONArray analyticsEvents = new JSONArray();

    private RecordServer(int port) throws IOException {
        JSONObject seed = loadSeed();
        agents = seed.getJSONArray("agents");
        orders = seed.getJSONArray("orders");
        messages = seed.getJSONArray("messages");
        appVersions = seed.getJSONArray("appVersions");
        helpPages = seed.getJSONArray("helpPages");
        settings = seed;
        JSONObject documents = seed.getJSONObject("files");
        for (String path : documents.keySet()) {
            files.put(path, documents.getString(path).getBytes(StandardCharsets.UTF_8));
        }
        seedImages();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        for (Map.Entry<String, HttpHandler> raw : rawRoutes.entrySet()) {
            http.createContext("/" + raw.getKey(), raw.getValue());
        }
    }

    /**
     * Starts a server on loopback; port 0 takes a free one.
     */
    public static RecordServer start(int port) throws IOException {
        RecordServer server = new RecordServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The base URL, ending with "/", for Constant's record.server.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * The verification code last sent to phone (what the agent would read in the SMS), or null.
     */
    public synchronized String getVerifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /**
     * The bytes stored as key in bucket (cos-store/), or null.
     */
    public synchronized byte[] getCosObject(String bucket, String key) {
        return cosObjects.get(bucket + "/" + key);
    }

    /**
     * Whether an upload's bytes are coming in to cos-store/ right now.
     */
    public boolean isReceivingCosObject() {
        return cosPutsReceiving.get() > 0;
    }

    /**
     * The order as the store holds it now, or null: its list state ("state"), record state ("recordState"),
     * signatures ("signs"), risk-prompt copies, invitations ("invites", "inviteLinks"), the video info of
     * its upload ("videoInfo") and the one posted after recording ("crashInfo").
     */
    public synchronized JSONObject getOrder(String orderSn) {
        return order(orderSn);
    }

    /** The work order made under key, or null. */
    public synchronized JSONObject getWorkOrder(String key) {
        return workOrders.get(key);
    }

    /** The analytics events received, oldest first. */
    public synchronized JSONArray getAnalyticsEvents() {
        return (JSONArray) analyticsEvents.clone();
    }

    /**
     * Freezes recording (a release is under way) with message, or lifts the freeze (message null).
     */
    public synchronized void setRelease(String message) {
        JSONObject release = settings.getJSONObject("release");
        release.put("isRelease", message == null ? "0" : "1");
        release.put("message", message);
    }

    /**
     * Withdraws the agent's certificate image of docType (as the reviewer would), so it counts as missing again.
     */
    public synchronized void withdrawAgentImage(String agentCode, String docType) {
        JSONArray images = findAgent("agentCode", agentCode).getJSONArray("images");
        images.removeIf(image -> docType.equals(((JSONObject) image).getString("docType")));
    }

    private void routes() {
        route("auth/agentLogin", this::agentLogin);
        route("auth/sendVerifyCode", this::sendVerifyCode);
        route("auth/agentLoginWithVerifyCode", this::agentLoginWithVerifyCode);
        rawRoute("cos-store/", this::cosObject);
        rawRoute("files/", this::file);
        rawRoute("apk/", this::appPackage);
        rawRoute("sa", this::analytics);
        rawRoute("config/", this::analyticsConfig);
        // order lists, search, messages, version check
        route("task/list/*", this::taskList);
        // "task/queryTask " as declared: OkHttp trims the trailing space off the URL
        route("task/queryTask", this::queryTask);
        route("record/pageList", this::pageList);
        route("mhMessageLog/fromESList", this::messageList);
        route("mhMessageLog/checkContent/*", this::checkContent);
        route("crAppVersion/upgradeApp", this::upgradeApp);
        // the Mine area: certificates, the orders' ID images, web pages
        route("crRecordImg/getList/*", this::agentImageList);
        route("crRecordImg/cosSign", this::imgCosSign);
        route("record/validateAgentImg", this::validateAgentImg);
        route("crRecordImg/add", this::addImage);
        route("record/queryImages", this::queryImages);
        rawRoute("fhronsapp/", this::webPage);
        rawRoute("fhassistant/", this::webPage);
        // before recording: start checks, scenes, the customer's confirmation, invitation
        route("crConfig/checkRelease", this::checkRelease);
        route("crRecordImg/checkAgentImg/*", this::checkAgentImg);
        route("crRecordRemoteSwitch/querySwitchInfo/*", this::querySwitchInfo);
        route("crRecordRemoteSwitch/remoteSupport/*", this::remoteSupport);
        route("crRecordRemoteSwitch/locationSupport/*", this::locationSupport);
        route("crRecordRemoteSwitch/queryBlockedSwitchInfo", this::queryBlockedSwitchInfo);
        route("crOrderInfo/queryRoomPolicyByOrderSn", this::queryRoomPolicy);
        route("record/remoteRecordSceneList", this::remoteScenes);
        route("crRecordRoomShare/resetInvite", this::resetInvite);
        route("crRecordRoomShare/isInsuredNeedConfirm/*", this::insuredNeedConfirm);
        route("crRecordRoomShare/createInviteWxAppLink", this::createInviteLink);
        route("crRecordRoomShare/getRoomPartInfo/*", this::roomParts);
        // the room: script, documents and their page images
        route("record/queryTalk", this::queryTalk);
        route("record/queryDocs", this::queryDocs);
        route("record/queryDocsImg", this::queryDocsImg);
        route("record/updateDocsReadStatus", this::updateDocsReadStatus);
        // signatures and risk-prompt copies
        route("crDocSign/initSignData/*", this::initSignData);
        route("crDocSign/getSign", this::getSign);
        route("cos/sign/*", this::bucketSign);
        route("crDocSign/saveOrderSign", this::saveOrderSign);
        route("crDocSign/signVerify", this::signVerify);
        route("crDocSign/queryRiskPromptScan", this::queryRiskPromptScan);
        route("crDocSign/saveRiskPromptScan", this::saveRiskPromptScan);
        // the session
        route("record/getDealCashValue", this::dealCashValue);
        route("record/preview", this::preview);
        route("record/updateRecordStatus", this::updateRecordStatus);
        route("crRecordCrashInfo/crashInfo", this::crashInfo);
        route("crRecordCrashInfo/getCrashInfoByAgentCodeAndOrderSn", this::getCrashInfo);
        // review and upload
        route("record/cosSign", this::cosSign);
        route("record/saveVideoInfo", this::saveVideoInfo);
        route("woWorkOrder/paramTransferToWorkOrder", this::workOrder);
    }

    private void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    private void rawRoute(String prefix, HttpHandler handler) {
        rawRoutes.put(prefix, handler);
    }

    // ---------------------------------------------------------------- auth

    /**
     * Password login (username is the account or the phone), or login with the userId handed over
     * by another app.
     */
    private JSONObject agentLogin(List<String> params, JSONObject body) {
        String username = body.getString("username");
        String userId = body.getString("userId");
        if (isEmpty(username) && !isEmpty(userId)) {
            JSONObject agent = findAgent("userId", userId);
            return agent == null ? fail("用户不存在") : loginAnswer(agent);
        }
        String password = body.getString("password");
        if (isEmpty(username) || isEmpty(password)) {
            return fail("账号或密码不能为空");
        }
        JSONObject agent = findAgent("account", username);
        if (agent == null) {
            agent = findAgent("phone", username);
        }
        if (agent == null) {
            return fail("账号不存在");
        }
        if (!password.equals(agent.getString("password"))) {
            return fail("密码错误");
        }
        return loginAnswer(agent);
    }

    private JSONObject sendVerifyCode(List<String> params, JSONObject body) {
        String phone = body.getString("phoneNumber");
        if (isEmpty(phone)) {
            return fail("手机号不能为空");
        }
        if (findAgent("phone", phone) == null) {
            return fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(phone, code);
        // The SMS the agent would get.
        System.out.println("[record server] 验证码 " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    private JSONObject agentLoginWithVerifyCode(List<String> params, JSONObject body) {
        String phone = body.getString("phoneNumber");
        String code = body.getString("verifyCode");
        JSONObject agent = isEmpty(phone) ? null : findAgent("phone", phone);
        if (agent == null) {
            return fail("该手机号未注册");
        }
        if (isEmpty(code) || !code.equals(verifyCodes.get(phone))) {
            return fail("验证码错误");
        }
        verifyCodes.remove(phone);
        return loginAnswer(agent);
    }

    private JSONObject loginAnswer(JSONObject agent) {
        JSONObject userInfo = new JSONObject();
        userInfo.put("userId", agent.getString("userId"));
        userInfo.put("saasId", agent.getString("saasId"));
        userInfo.put("name", agent.getString("name"));
        userInfo.put("mobile", agent.getString("phone"));
        userInfo.put("agentcode", agent.getString("agentCode"));
        JSONObject data = new JSONObject();
        data.put("token", UUID.randomUUID().toString());
        data.put("platformCode", agent.getString("platformCode"));
        data.put("userInfo", userInfo);
        return ok("登录成功", data);
    }

    private JSONObject findAgent(String key, String value) {
        for (int i = 0; i < agents.size(); i++) {
            JSONObject agent = agents.getJSONObject(i);
            if (value.equals(agent.getString(key))) {
                return agent;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- the order store

    /** updateType of record/updateRecordStatus -> the list the order moves to (null: it stays) */
    private static final Map<String, String> MOVES = new HashMap<>();
    /** a list (state) -> its name in the order rows */
    private static final Map<String, String> STATE_NAMES = new HashMap<>();

    static {
        MOVES.put("B", null);
        MOVES.put("F", "0");
        MOVES.put("C", "0");
        MOVES.put("U", "1");
        MOVES.put("E", "2");
        MOVES.put("R", "task");
        String[][] names = {{"task", "待录制"}, {"0", "待上传"}, {"1", "上传中"}, {"2", "上传失败"}, {"3", "审核中"},
                {"4", "被驳回"}, {"5", "已完成"}, {"6", "已失效"}};
        for (String[] name : names) {
            STATE_NAMES.put(name[0], name[1]);
        }
    }

    private JSONObject order(String orderSn) {
        for (int i = 0; orderSn != null && i < orders.size(); i++) {
            if (orderSn.equals(orders.getJSONObject(i).getString("orderSn"))) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** The order whose number is the first path value, or null. */
    private JSONObject orderOf(List<String> params) {
        return params.isEmpty() ? null : order(params.get(0));
    }

    /** Moves the order to the list state, under that list's name. */
    private static void move(JSONObject order, String state) {
        order.put("state", state);
        order.put("stateName", STATE_NAMES.get(state));
    }

    /** A document file of any order (fileId is unique across the store), or null. */
    private JSONObject documentFile(String fileId) {
        for (int i = 0; fileId != null && i < orders.size(); i++) {
            JSONArray documents = orders.getJSONObject(i).getJSONArray("documents");
            for (int j = 0; documents != null && j < documents.size(); j++) {
                for (Object file : documents.getJSONObject(j).getJSONArray("panels")) {
                    if (fileId.equals(((JSONObject) file).getString("fileId"))) {
                        return (JSONObject) file;
                    }
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- before recording

    private JSONObject checkRelease(List<String> params, JSONObject body) {
        return ok("查询成功", settings.getJSONObject("release").clone());
    }

    /** Complete when the agent's images hold every required certificate (docType -> name); else the missing ones in data. */
    private JSONObject checkAgentImg(List<String> params, JSONObject body) {
        JSONObject agent = params.isEmpty() ? null : findAgent("agentCode", params.get(0));
        JSONArray images = agent == null ? null : agent.getJSONArray("images");
        Set<String> held = new HashSet<>();
        for (int i = 0; images != null && i < images.size(); i++) {
            held.add(images.getJSONObject(i).getString("docType"));
        }
        StringBuilder missing = new StringBuilder();
        JSONObject required = settings.getJSONObject("requiredCertificates");
        for (String docType : required.keySet()) {
            if (!held.contains(docType)) {
                missing.append("【").append(required.getString(docType)).append("】");
            }
        }
        if (missing.length() == 0) {
            return ok("证件齐全！", null);
        }
        return envelope(SUCCESS, "缺失证件", missing.toString());
    }

    /** A switch of the order (identifyType "8" new sign layout, "9" scroll speed ...): the order's, else the default, else "0". */
    private JSONObject querySwitchInfo(List<String> params, JSONObject body) {
        JSONObject order = orderOf(params);
        if (order == null) {
            return fail("订单不存在");
        }
        String type = params.size() > 1 ? params.get(1) : "";
        JSONObject own = order.getJSONObject("switches");
        String enable = own != null && own.containsKey(type) ? own.getString(type)
                : settings.getJSONObject("switches").getString(type);
        JSONObject data = new JSONObject();
        data.put("enable", enable == null ? "0" : enable);
        return ok("查询成功", data);
    }

    private JSONObject remoteSupport(List<String> params, JSONObject body) {
        JSONObject order = orderOf(params);
        return order == null ? fail("订单不存在") : ok("查询成功", order.getString("remoteSupport"));
    }

    /** Whether the order's on-site ("local") and remote recordings need the location: "Y" or "N". */
    private JSONObject locationSupport(List<String> params, JSONObject body) {
        JSONObject order = orderOf(params);
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject own = order.getJSONObject("locationSupport");
        JSONObject data = new JSONObject();
        data.put("local", own == null ? "N" : own.getString("local"));
        data.put("remote", own == null ? "N" : own.getString("remote"));
        return ok("查询成功", data);
    }

    /**
     * Recording is allowed ("enable" "0") unless one of the posted areas is a blocked one.
     */
    private JSONObject queryBlockedSwitchInfo(List<String> params, JSONObject body) {
        JSONObject data = new JSONObject();
        data.put("enable", "0");
        for (String key : new String[]{"agentArea", "appntArea", "insuredArea", "agentProvinceArea",
                "appntProvinceArea", "insuredProvinceArea"}) {
            String area = body.getString(key);
            if (!isEmpty(area) && settings.getJSONArray("blockedAreas").contains(area)) {
                data.put("enable", "1");
                data.put("prompt", "当前所在地区（" + area + "）暂不支持双录，请更换地点后再录制");
            }
        }
        return ok("查询成功", data);
    }

    /** The order's policy: parties, must-read documents (for target 1 or 2), selfie list. */
    private JSONObject queryRoomPolicy(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject policy = (JSONObject) order.getJSONObject("policy").clone();
        String target = body.getString("target");
        if (!isEmpty(target) && !target.equals(policy.getString("mustReadTarget"))) {
            policy.remove("mustReadCode");
            policy.remove("mustReadName");
            policy.remove("mustReadDocs");
        }
        for (String key : new String[]{"orderSn", "confNo", "appntName", "insuredName", "riskName", "sourceFlag", "doubleRecordType"}) {
            policy.put(key, order.getString(key));
        }
        return ok("查询成功", policy);
    }

    /** The remote scenes; effective "1" where the order allows the scene. */
    private JSONObject remoteScenes(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray allowed = order.getJSONArray("remoteScenes");
        JSONArray scenes = settings.getJSONArray("scenes");
        JSONArray data = new JSONArray();
        for (int i = 0; i < scenes.size(); i++) {
            JSONObject scene = (JSONObject) scenes.getJSONObject(i).clone();
            scene.put("effective", allowed != null && allowed.contains(scene.getString("code")) ? "1" : "0");
            data.add(scene);
        }
        return ok("查询成功", data);
    }

    /** A new recording of the order starts: earlier invitations, their room and links no longer hold. */
    private JSONObject resetInvite(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        order.put("invites", new JSONObject());
        order.remove("roomId");
        order.remove("inviteLinks");
        return ok("重置成功", null);
    }

    /** "Y" in message when the insured must confirm too: the insured is another person than the applicant. */
    private JSONObject insuredNeedConfirm(List<String> params, JSONObject body) {
        JSONObject order = orderOf(params);
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject policy = order.getJSONObject("policy");
        return envelope(SUCCESS, policy.getString("appntId").equals(policy.getString("insuredId")) ? "N" : "Y", null);
    }

    /**
     * A mini-program link inviting target (1 applicant, 2 insured, 3 manager) to the order's room: linkType
     * 2 on-site, 1 remote (with the scene). Every link of one recording leads to the same room.
     */
    private JSONObject createInviteLink(List<String> params, JSONObject body) {
        String target = body.getString("target");
        String linkType = body.getString("linkType");
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (!Arrays.asList("1", "2", "3").contains(target) || !Arrays.asList("1", "2").contains(linkType)) {
            return fail("邀请对象或链接类型不正确");
        }
        if ("1".equals(linkType) && isEmpty(body.getString("sceneCode"))) {
            return fail("远程场景不能为空");
        }
        String roomId = order.getString("roomId");
        while (roomId == null) {
            roomId = String.valueOf(10000 + random.nextInt(90000));
            for (int i = 0; i < orders.size(); i++) {
                if (roomId.equals(orders.getJSONObject(i).getString("roomId"))) {
                    roomId = null;
                    break;
                }
            }
            order.put("roomId", roomId);
        }
        if (order.getJSONObject("invites") == null) {
            order.put("invites", new JSONObject());
        }
        order.getJSONObject("invites").put(target, roomId);
        JSONObject data = new JSONObject();
        data.put("roomId", roomId);
        data.put("target", target);
        data.put("linkType", linkType);
        data.put("urlLink", getUrl() + "wxapp/invite?orderSn=" + order.getString("orderSn") + "&roomId=" + roomId
                + "&target=" + target + "&linkType=" + linkType
                + (isEmpty(body.getString("sceneCode")) ? "" : "&sceneCode=" + body.getString("sceneCode")));
        JSONObject link = (JSONObject) body.clone();
        link.putAll(data);
        if (order.getJSONArray("inviteLinks") == null) {
            order.put("inviteLinks", new JSONArray());
        }
        order.getJSONArray("inviteLinks").add(link);
        return ok("生成成功", data);
    }

    /** The parties of the order's room: applicant and insured, and who of them was invited. */
    private JSONObject roomParts(List<String> params, JSONObject body) {
        JSONObject order = orderOf(params);
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject policy = order.getJSONObject("policy");
        JSONObject invited = order.getJSONObject("invites");
        JSONArray parts = new JSONArray();
        String[][] roles = {{"1", "appntId", "appntName"}, {"2", "insuredId", "insuredName"}};
        for (String[] role : roles) {
            JSONObject part = new JSONObject(true);
            part.put("target", role[0]);
            part.put("userId", policy.getString(role[1]));
            part.put("name", order.getString(role[2]));
            part.put("invited", invited != null && invited.containsKey(role[0]) ? "Y" : "N");
            parts.add(part);
        }
        return ok("查询成功", parts);
    }

    // ---------------------------------------------------------------- the room: script and documents

    /** The order's script (its own, else the default one) under the business number it records under. */
    private JSONObject queryTalk(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject script = order.containsKey("script") ? order.getJSONObject("script") : settings.getJSONObject("script");
        JSONObject data = new JSONObject(true);
        data.put("bussNo", order.getString("bussNo"));
        data.put("speedSwitch", script.getString("speedSwitch"));
        data.put("tips", script.getJSONObject("tips"));
        data.put("talks", script.getJSONArray("talks"));
        return ok("查询成功", data);
    }

    /**
     * The order's document panels, each file at its address on this server (without its page images),
     * the risk prompt to copy, and readFlag "Y" once the copy is saved.
     */
    private JSONObject queryDocs(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray documents = order.getJSONArray("documents");
        if (documents == null || documents.isEmpty()) {
            return fail("未查询到单证");
        }
        JSONArray panels = new JSONArray();
        for (int i = 0; i < documents.size(); i++) {
            JSONObject panel = (JSONObject) documents.getJSONObject(i).clone();
            JSONArray own = panel.getJSONArray("panels");
            JSONArray files = new JSONArray();
            for (int j = 0; j < own.size(); j++) {
                JSONObject file = (JSONObject) own.getJSONObject(j).clone();
                file.put("filePath", getUrl() + "files/" + file.getString("filePath"));
                file.remove("images");
                files.add(file);
            }
            panel.put("panels", files);
            panels.add(panel);
        }
        JSONObject data = new JSONObject(true);
        data.put("supplierCode", order.getString("supplierCode"));
        data.put("readFlag", order.getJSONArray("riskPromptScans").isEmpty() ? "N" : "Y");
        data.put("riskPromptType", "1");
        data.put("riskPromptMsg", order.getString("riskPrompt"));
        data.put("fileId", order.getString("riskPromptFileId"));
        data.put("panels", panels);
        return ok("查询成功", data);
    }

    /** The page images of a document, each at its address on this server, in the order they are kept. */
    private JSONObject queryDocsImg(List<String> params, JSONObject body) {
        JSONObject file = documentFile(body.getString("fileId"));
        if (file == null) {
            return fail("单证不存在");
        }
        JSONArray images = new JSONArray();
        for (Object o : file.getJSONArray("images")) {
            JSONObject image = (JSONObject) ((JSONObject) o).clone();
            image.put("imgFilePath", getUrl() + "files/" + image.getString("imgFilePath"));
            images.add(image);
        }
        return ok("查询成功", images);
    }

    private JSONObject updateDocsReadStatus(List<String> params, JSONObject body) {
        if (isEmpty(body.getString("fileId"))) {
            return fail("文件编号不能为空");
        }
        JSONObject file = documentFile(body.getString("fileId"));
        if (file == null) {
            return fail("单证不存在");
        }
        file.put("readFlag", isEmpty(body.getString("readFlag")) ? "Y" : body.getString("readFlag"));
        return ok("更新成功", null);
    }

    // ---------------------------------------------------------------- signatures and risk-prompt copies

    /** The folder the order's signatures go to (ending with "/") and the documents to sign. */
    private JSONObject initSignData(List<String> params, JSONObject body) {
        JSONObject order = orderOf(params);
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("folder", order.getString("signFolder"));
        data.put("documents", order.getJSONArray("signDocuments"));
        return ok("查询成功", data);
    }

    /** Where a signature file of the order goes: the sign bucket and the folder of cosPath (a folder or a file). */
    private JSONObject getSign(List<String> params, JSONObject body) {
        String cosPath = body.getString("cosPath");
        if (order(body.getString("orderSn")) == null || isEmpty(cosPath)) {
            return fail("获取签名信息失败");
        }
        JSONObject data = new JSONObject();
        data.put("bucketName", settings.getString("signBucket"));
        data.put("path", cosPath.substring(0, cosPath.lastIndexOf('/') + 1));
        return ok("查询成功", data);
    }

    /** Temporary credentials for the sign bucket, valid for 30 minutes (top-level fields, no envelope data). */
    private JSONObject bucketSign(List<String> params, JSONObject body) {
        if (params.isEmpty() || !settings.getString("signBucket").equals(params.get(0))) {
            return fail("存储桶不存在");
        }
        return bucketCredentials("查询成功");
    }

    /** Keeps a signature or selfie whose image is in the sign bucket and marks its document signed. */
    private JSONObject saveOrderSign(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        String folder = body.getString("folder");
        if (isEmpty(body.getString("fileUrl")) || isEmpty(folder)
                || !cosObjects.containsKey(settings.getString("signBucket") + "/" + folder + body.getString("fileName"))) {
            return fail("签名文件不存在，请重新提交");
        }
        order.getJSONArray("signs").add(body);
        JSONObject file = documentFile(body.getString("fileId"));
        if (file != null) {
            file.put("signFlag", "Y");
        }
        return ok("保存成功", null);
    }

    /** "Y" when each sign role of signVerify (comma separated) has a saved signature, else "N". */
    private JSONObject signVerify(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        String roles = body.getString("signVerify");
        if (order == null || isEmpty(roles)) {
            return fail("订单不存在");
        }
        for (String role : roles.split(",")) {
            boolean signed = false;
            for (Object sign : order.getJSONArray("signs")) {
                signed |= role.trim().equals(((JSONObject) sign).getString("signRole"));
            }
            if (!signed) {
                return ok("签名未完成，请先签名", "N");
            }
        }
        return ok("签名校验通过", "Y");
    }

    /** The copy images saved for the order, each at its address on this server (files/). */
    private JSONObject queryRiskPromptScan(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray list = new JSONArray();
        for (Object o : order.getJSONArray("riskPromptScans")) {
            JSONObject scan = (JSONObject) ((JSONObject) o).clone();
            scan.put("picPath", getUrl() + "files/" + settings.getString("signBucket") + "/" + scan.getString("picPath"));
            list.add(scan);
        }
        JSONObject data = new JSONObject();
        data.put("riskpromptList", list);
        return ok("查询成功", data);
    }

    /** Keeps the copy images (page and company) once each is in the sign bucket. */
    private JSONObject saveRiskPromptScan(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        JSONArray list = body.getJSONArray("riskpromptList");
        if (order == null) {
            return fail("订单不存在");
        }
        if (list == null || list.isEmpty()) {
            return fail("抄录内容不能为空");
        }
        for (Object o : list) {
            if (!cosObjects.containsKey(settings.getString("signBucket") + "/" + ((JSONObject) o).getString("picPath"))) {
                return fail("抄录图片不存在，请重新提交");
            }
        }
        order.put("riskPromptScans", list);
        return ok("保存成功", null);
    }

    // ---------------------------------------------------------------- the session

    private JSONObject dealCashValue(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        return order == null ? fail("订单不存在") : ok("查询成功", order.getJSONArray("cashValues"));
    }

    /** Puts the signed documents together for viewing (the order is marked previewed). */
    private JSONObject preview(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        order.put("previewed", true);
        JSONObject data = new JSONObject();
        data.put("status", SUCCESS);
        return ok("预览生成成功", data);
    }

    /**
     * Keeps the record state (B begin, F finished, U uploading, E upload failed, C upload cancelled, R record
     * again) and moves the order between the lists as the app's tabs read them: F and C to 待上传, U to 上传中,
     * E to 上传失败, R back to 待录制 (a rectification order back among the rejected ones, 补录).
     */
    private JSONObject updateRecordStatus(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        String type = body.getString("updateType");
        if (order == null) {
            return fail("订单不存在");
        }
        if (type == null || !MOVES.containsKey(type)) {
            return fail("无效的状态类型");
        }
        order.put("recordState", type);
        if (!isEmpty(body.getString("bussNo"))) {
            order.put("bussNo", body.getString("bussNo"));
        }
        String state = MOVES.get(type);
        if ("task".equals(state) && order.getBooleanValue("rectifyFlag")) {
            state = "4";
        }
        if (state != null) {
            move(order, state);
        }
        if ("E".equals(type)) {
            order.put("uploadFailReason", "上传失败");
        }
        return ok("更新成功", null);
    }

    /** Keeps the video info the app posts after recording (crashLog), for the upload to read back. */
    private JSONObject crashInfo(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        order.put("crashInfo", body);
        return ok("保存成功", null);
    }

    private JSONObject getCrashInfo(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        JSONObject info = order == null ? null : order.getJSONObject("crashInfo");
        // None posted yet: no data, the app then builds the info from the script.
        return ok(info == null ? "未查询到视频信息" : "查询成功", info);
    }

    // ---------------------------------------------------------------- review and upload

    /** Temporary COS credentials for the order's zip, valid 30 minutes, and where to put it. */
    private JSONObject cosSign(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        if (order == null || isEmpty(body.getString("fileName"))) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject();
        data.put("busiNum", order.getString("bussNo"));
        data.put("bucketName", "record-video");
        data.put("dir", "video/" + order.getString("agentCode") + "/");
        data.put("path", "video/" + order.getString("agentCode") + "/" + body.getString("fileName"));
        data.put("sign", cosSign());
        return ok("签名成功", data);
    }

    /** Stores the video info of an uploaded order; the zip must be in the bucket. The order goes under review. */
    private JSONObject saveVideoInfo(List<String> params, JSONObject body) {
        JSONObject order = order(body.getString("orderSn"));
        JSONObject video = body.getJSONObject("video");
        if (order == null || video == null) {
            return fail("订单不存在");
        }
        if (cosObjects.get("record-video/" + video.getString("zipUrl")) == null) {
            return fail("未找到上传的视频文件");
        }
        order.put("videoInfo", body);
        move(order, "3");
        JSONObject data = new JSONObject();
        data.put("orderSn", order.getString("orderSn"));
        data.put("zipUrl", video.getString("zipUrl"));
        data.put("md5", body.getString("md5"));
        data.put("uploadVideoPrompt", "上传成功，审核结果可在首页\"已上传\"中查看");
        return ok("保存成功", data);
    }

    /** Makes a feedback work order for an order; its pictures must be in the store. Answers its key. */
    private JSONObject workOrder(List<String> params, JSONObject body) {
        JSONArray pictures = body.getJSONArray("pictureUrl");
        if (isEmpty(body.getString("orderSn")) || isEmpty(body.getString("title")) || pictures == null || pictures.isEmpty()) {
            return fail("工单信息不完整");
        }
        for (int i = 0; i < pictures.size(); i++) {
            String url = pictures.getString(i);
            int at = url.indexOf("/cos-store/");
            int query = url.indexOf('?');
            if (at < 0 || cosObjects.get(url.substring(at + "/cos-store/".length(), query < 0 ? url.length() : query)) == null) {
                return fail("未找到问题截图");
            }
        }
        String key = "WO" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        workOrders.put(key, body);
        JSONObject answer = ok("工单已创建", null);
        answer.put("key", key);
        return answer;
    }

    // ---------------------------------------------------------------- order lists, messages, versions

    /**
     * Publishes a new app version (as the release admin would); upgradeApp offers the newest.
     */
    public synchronized void publishAppVersion(JSONObject version) {
        appVersions.add(version);
    }

    /**
     * Withdraws the released version named appVersion.
     */
    public synchronized void withdrawAppVersion(String appVersion) {
        for (int i = appVersions.size() - 1; i >= 0; i--) {
            if (appVersion.equals(appVersions.getJSONObject(i).getString("appVersion"))) {
                appVersions.remove(i);
            }
        }
    }

    /**
     * The orders of agentCode in state, whose number, policy number or names hold queryText (all when empty).
     */
    private JSONArray findOrders(String agentCode, String state, String queryText) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (!isEmpty(agentCode) && agentCode.equals(order.getString("agentCode"))
                    && state.equals(order.getString("state")) && matches(order, queryText)) {
                found.add(order);
            }
        }
        return found;
    }

    private static boolean matches(JSONObject order, String queryText) {
        if (isEmpty(queryText)) {
            return true;
        }
        for (String key : new String[]{"orderSn", "confNo", "appntName", "insuredName"}) {
            String value = order.getString(key);
            if (value != null && value.contains(queryText.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The to-record answer: a top-level notEmpty beside data. */
    private static JSONObject taskAnswer(JSONArray found) {
        JSONObject answer = ok(found.isEmpty() ? "暂无数据" : "查询成功", found);
        answer.put("notEmpty", !found.isEmpty());
        return answer;
    }

    private JSONObject taskList(List<String> params, JSONObject body) {
        return taskAnswer(findOrders(params.isEmpty() ? null : params.get(0), "task", null));
    }

    private JSONObject queryTask(List<String> params, JSONObject body) {
        return taskAnswer(findOrders(body.getString("agentCode"), "task", body.getString("queryText")));
    }

    /**
     * One page (pageIndex from 0, pageSize rows) of the agent's orders listed under queryType.
     */
    private JSONObject pageList(List<String> params, JSONObject body) {
        String queryType = body.getString("queryType");
        if (isEmpty(queryType)) {
            return fail("查询类型不能为空");
        }
        JSONArray found = findOrders(body.getString("agentCode"), queryType, body.getString("queryText"));
        int size = parseInt(body.getString("pageSize"), 10);
        int from = parseInt(body.getString("pageIndex"), 0) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        JSONObject answer = ok("查询成功", page);
        answer.put("total", found.size());
        answer.put("notEmpty", !page.isEmpty());
        answer.put("empty", page.isEmpty());
        return answer;
    }

    /**
     * Messages to params.messageTo from params.messageFrom, newest first, limit from offset; the list
     * stands at the top level (mhMessageLogInfos).
     */
    private JSONObject messageList(List<String> params, JSONObject body) {
        JSONObject query = body.getJSONObject("params");
        if (query == null || isEmpty(query.getString("messageTo"))) {
            return fail("接收人不能为空");
        }
        JSONArray found = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject message = messages.getJSONObject(i);
            if (query.getString("messageTo").equals(message.getString("messageTo"))
                    && query.getIntValue("messageFrom") == message.getIntValue("messageFrom")) {
                found.add(message);
            }
        }
        int offset = query.getIntValue("offset");
        int limit = query.getIntValue("limit") > 0 ? query.getIntValue("limit") : found.size();
        JSONArray page = new JSONArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            page.add(found.get(i));
        }
        JSONObject answer = ok("查询成功", null);
        answer.put("mhMessageLogInfos", page);
        return answer;
    }

    /** Marks message esId of index read. */
    private JSONObject checkContent(List<String> params, JSONObject body) {
        if (params.size() == 2) {
            for (int i = 0; i < messages.size(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (params.get(0).equals(message.getString("_index")) && params.get(1).equals(message.getString("_id"))) {
                    message.put("messageStatus", 1);
                    return ok("已读", null);
                }
            }
        }
        return fail("消息不存在");
    }

    /**
     * The newest version of appCode on appPlatform when it is newer than appVersion; else no data.
     */
    private JSONObject upgradeApp(List<String> params, JSONObject body) {
        JSONObject latest = null;
        for (int i = 0; i < appVersions.size(); i++) {
            JSONObject version = appVersions.getJSONObject(i);
            if (version.getString("appCode").equals(body.getString("appCode"))
                    && version.getString("appPlatform").equals(body.getString("appPlatform"))
                    && (latest == null || compareVersions(version.getString("appVersion"), latest.getString("appVersion")) > 0)) {
                latest = version;
            }
        }
        if (latest == null || isEmpty(body.getString("appVersion"))
                || compareVersions(latest.getString("appVersion"), body.getString("appVersion")) <= 0) {
            return ok("当前已是最新版本", null);
        }
        // A package name is served by this server (apk/).
        JSONObject offer = (JSONObject) latest.clone();
        if (!offer.getString("downloadUrl").startsWith("http")) {
            offer.put("downloadUrl", getUrl() + offer.getString("downloadUrl"));
        }
        return ok("发现新版本", offer);
    }

    /** Compares dotted version names part by part as numbers. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseInt(x[i], 0) : 0, i < y.length ? parseInt(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- the Mine area: certificates, ID images, web pages

    private static final String IMG_BUCKET = "record-img-1250000000";

    /**
     * The seeded certificate and ID images as objects of the COS-like store, so their URLs answer, and the
     * documents' page images under files/.
     */
    private void seedImages() {
        for (int i = 0; i < agents.size(); i++) {
            JSONArray images = agents.getJSONObject(i).getJSONArray("images");
            for (int j = 0; images != null && j < images.size(); j++) {
                JSONObject image = images.getJSONObject(j);
                cosObjects.put(IMG_BUCKET + "/" + image.getString("folder") + image.getString("docName"),
                        cardImage(image.getString("docName")));
            }
        }
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONObject idImages = order.getJSONObject("idImages");
            for (Object list : idImages == null ? Collections.emptyList() : idImages.values()) {
                for (Object o : (JSONArray) list) {
                    JSONObject image = (JSONObject) o;
                    cosObjects.put(IMG_BUCKET + "/" + image.getString("folder") + image.getString("imgName"),
                            cardImage(image.getString("imgName")));
                }
            }
            for (Object group : order.getJSONArray("documents")) {
                for (Object file : ((JSONObject) group).getJSONArray("panels")) {
                    for (Object image : ((JSONObject) file).getJSONArray("images")) {
                        files.computeIfAbsent(((JSONObject) image).getString("imgFilePath"), k -> cardImage(k));
                    }
                }
            }
            JSONArray mustRead = order.getJSONObject("policy").getJSONArray("mustReadDocs");
            for (int j = 0; mustRead != null && j < mustRead.size(); j++) {
                Object images = mustRead.getJSONObject(j).get("imgs");
                for (Object image : images instanceof JSONArray ? (JSONArray) images : Collections.emptyList()) {
                    files.computeIfAbsent((String) image, k -> cardImage(k));
                }
            }
        }
    }

    /** A card-shaped JPEG, a photo block and text-like lines, placed by the name. */
    private static byte[] cardImage(String text) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(800, 500,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xE8F0FF));
        g.fillRect(0, 0, 800, 500);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.fillRect(40, 60, 200, 260);
        for (int i = 0, n = 3 + Math.abs(text.hashCode() % 4); i < n; i++) {
            g.fillRect(300, 100 + i * 50, 300 + (text.hashCode() >> i & 0x7f), 16);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A pre-signed URL of the image, readable for an hour. */
    private String imageUrl(String folder, String name) {
        long now = System.currentTimeMillis() / 1000;
        return getUrl() + "cos-store/" + IMG_BUCKET + "/" + folder + name
                + "?q-sign-algorithm=sha1&q-ak=AKIDrecord&q-sign-time=" + now + "%3B" + (now + 3600);
    }

    /** GET crRecordImg/getList/{agentCode}: the agent's certificate images, docType 1-4. */
    private JSONObject agentImageList(List<String> params, JSONObject body) {
        String agentCode = params.isEmpty() ? null : params.get(0);
        if (isEmpty(agentCode) || findAgent("agentCode", agentCode) == null) {
            return fail("代理人不存在");
        }
        JSONArray images = findAgent("agentCode", agentCode).getJSONArray("images");
        JSONArray data = new JSONArray();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                JSONObject image = images.getJSONObject(i);
                JSONObject item = new JSONObject(true);
                item.put("docType", image.getString("docType"));
                item.put("docUrl", imageUrl(image.getString("folder"), image.getString("docName")));
                data.add(item);
            }
        }
        JSONObject answer = ok("查询成功", data);
        answer.put("empty", data.isEmpty());
        answer.put("notEmpty", !data.isEmpty());
        return answer;
    }

    /** POST crRecordImg/cosSign: temporary COS credentials and the place for filename. */
    private JSONObject imgCosSign(List<String> params, JSONObject body) {
        String agentCode = body.getString("agentCode");
        String filename = body.getString("filename");
        if (isEmpty(agentCode) || findAgent("agentCode", agentCode) == null) {
            return fail("代理人不存在");
        }
        if (isEmpty(filename)) {
            return fail("文件名不能为空");
        }
        String dir = "img/" + agentCode + "/" + System.currentTimeMillis() + "/";
        JSONObject data = new JSONObject(true);
        data.put("bucket", IMG_BUCKET);
        data.put("dir", dir);
        data.put("path", dir + filename);
        data.put("sign", cosSign());
        return ok("签名成功", data);
    }

    /**
     * POST record/validateAgentImg: the ID card check on the uploaded image (cosPath is its URL). It
     * must be an image, card-shaped, large enough to read, and not of one plain colour.
     */
    private JSONObject validateAgentImg(List<String> params, JSONObject body) {
        String cosPath = body.getString("cosPath");
        int at = cosPath == null ? -1 : cosPath.indexOf("cos-store/");
        byte[] bytes = at < 0 ? null : cosObjects.get(cosPath.substring(at + "cos-store/".length()));
        if (bytes == null) {
            return fail("证件图片不存在，请重新上传");
        }
        java.awt.image.BufferedImage image;
        try {
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            return fail("证件图片格式错误，请重新上传");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        if (w < 300 || h < 180 || w < h) {
            return fail("证件图片不清晰，请横向拍摄完整证件");
        }
        int min = 255;
        int max = 0;
        for (int y = 0; y < h; y += 4) {
            for (int x = 0; x < w; x += 4) {
                int rgb = image.getRGB(x, y);
                int grey = (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3;
                min = Math.min(min, grey);
                max = Math.max(max, grey);
            }
        }
        if (max - min < 40) {
            return fail("未识别到" + ("2".equals(body.getString("ocrType")) ? "身份证反面" : "身份证正面") + "信息，请重新上传");
        }
        return ok("识别成功", null);
    }

    /**
     * POST crRecordImg/add: records an uploaded image, an agent's (docType 1-4) or, for docType 26/27,
     * the guardian ID of the order given as agentCode. The object must be in the store.
     */
    private JSONObject addImage(List<String> params, JSONObject body) {
        String code = body.getString("agentCode");
        String docType = body.getString("docType");
        String folder = body.getString("folder");
        String docName = body.getString("docName");
        if (!"save".equals(body.getString("operation"))) {
            return fail("不支持的操作");
        }
        if (isEmpty(folder) || isEmpty(docName) || !cosObjects.containsKey(IMG_BUCKET + "/" + folder + docName)) {
            return fail("文件不存在，请重新上传");
        }
        JSONArray list;
        String typeKey;
        if ("26".equals(docType) || "27".equals(docType)) {
            JSONObject order = order(code) == null ? null : order(code).getJSONObject("idImages");
            if (order == null || order.getJSONArray("guardianImg") == null) {
                return fail("订单不存在或无需监护人证件");
            }
            list = order.getJSONArray("guardianImg");
            typeKey = "imgSort";
        } else if ("1".equals(docType) || "2".equals(docType) || "3".equals(docType) || "4".equals(docType)) {
            JSONObject agent = findAgent("agentCode", code);
            if (agent == null) {
                return fail("代理人不存在");
            }
            list = agent.getJSONArray("images");
            if (list == null) {
                list = new JSONArray();
                agent.put("images", list);
            }
            typeKey = "docType";
        } else {
            return fail("文档类型错误");
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (docType.equals(list.getJSONObject(i).getString(typeKey))) {
                list.remove(i);
            }
        }
        JSONObject image = new JSONObject(true);
        image.put(typeKey, docType);
        image.put("docTypeName", body.getString("docTypeName"));
        image.put("folder", folder);
        image.put("26".equals(docType) || "27".equals(docType) ? "imgName" : "docName", docName);
        list.add(image);
        JSONObject data = new JSONObject(true);
        data.put("docUrl", imageUrl(folder, docName));
        return ok("保存成功", data);
    }

    /**
     * POST record/queryImages: the applicant, insured and guardian ID images of orderSn, one list per
     * item. An order that needs a guardian has the slots 26 (front) and 27 (back) with the place to upload
     * to (cosPath, fileName), and imgName/imgUrl once uploaded.
     */
    private JSONObject queryImages(List<String> params, JSONObject body) {
        String orderSn = body.getString("orderSn");
        if (order(orderSn) == null) {
            return fail("订单不存在");
        }
        // An order without ID images on file answers empty lists.
        JSONObject order = order(orderSn).containsKey("idImages") ? order(orderSn).getJSONObject("idImages")
                : JSON.parseObject("{\"appntImg\":[],\"insuredImg\":[]}");
        JSONArray data = new JSONArray();
        for (String key : new String[]{"appntImg", "insuredImg"}) {
            JSONArray images = new JSONArray();
            for (Object o : order.getJSONArray(key)) {
                JSONObject image = (JSONObject) o;
                JSONObject out = new JSONObject(true);
                out.put("imgName", image.getString("imgName"));
                out.put("imgSort", image.getString("imgSort"));
                out.put("imgUrl", imageUrl(image.getString("folder"), image.getString("imgName")));
                images.add(out);
            }
            JSONObject item = new JSONObject(true);
            item.put(key, images);
            data.add(item);
        }
        JSONArray guardian = order.getJSONArray("guardianImg");
        if (guardian != null) {
            JSONArray images = new JSONArray();
            for (String sort : new String[]{"26", "27"}) {
                JSONObject out = new JSONObject(true);
                out.put("imgSort", sort);
                out.put("cosPath", "img/order/" + orderSn + "/");
                out.put("fileName", orderSn + "_" + sort + ".jpg");
                for (Object o : guardian) {
                    JSONObject image = (JSONObject) o;
                    if (sort.equals(image.getString("imgSort"))) {
                        out.put("imgName", image.getString("imgName"));
                        out.put("imgUrl", imageUrl(image.getString("folder"), image.getString("imgName")));
                    }
                }
                images.add(out);
            }
            JSONObject item = new JSONObject(true);
            item.put("guardianImg", images);
            data.add(item);
        }
        return ok("查询成功", data);
    }

    /**
     * The web pages under Constant.WEB_URL: the help centre (fhronsapp/loginQyWx/help, with key a search
     * over the titles, or a work order's key), a help article (…/helpdetail?id=) and the video guide
     * (fhassistant/videoNew, its video fhassistant/guide.mp4).
     */
    private void webPage(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = pairs(exchange.getRequestURI().getQuery());
            StringBuilder html = new StringBuilder();
            String title;
            JSONObject agent = isEmpty(query.get("agentCode")) ? null : findAgent("agentCode", query.get("agentCode"));
            if (path.endsWith("/loginQyWx/help")) {
                title = "帮助中心";
                String key = query.get("key");
                // The key of a problem report's work order: the articles on its topic.
                JSONObject workOrder;
                synchronized (this) {
                    workOrder = key == null ? null : workOrders.get(key);
                }
                String topics = workOrder == null ? null : workOrder.getString("title") + workOrder.getString("content");
                for (int i = 0; i < helpPages.size(); i++) {
                    JSONObject page = helpPages.getJSONObject(i);
                    if (workOrder != null ? topics.contains(page.getString("topic")) : isEmpty(key)
                            || page.getString("title").contains(key) || page.getString("body").contains(key)) {
                        html.append("<p><a href=\"helpdetail?id=").append(page.getString("id"))
                                .append("&agentCode=").append(query.get("agentCode")).append("\">")
                                .append(page.getString("title")).append("</a></p>");
                    }
                }
            } else if (path.endsWith("/loginQyWx/helpdetail")) {
                JSONObject found = null;
                for (int i = 0; i < helpPages.size(); i++) {
                    if (helpPages.getJSONObject(i).getString("id").equals(query.get("id"))) {
                        found = helpPages.getJSONObject(i);
                    }
                }
                title = found == null ? "文章不存在" : found.getString("title");
                html.append("<p>").append(found == null ? "" : found.getString("body")).append("</p>");
            } else if (path.endsWith("/fhassistant/guide.mp4")) {
                try (InputStream in = RecordServer.class.getResourceAsStream("guide.mp4")) {
                    byte[] video = in.readAllBytes();
                    exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                    exchange.sendResponseHeaders(200, video.length);
                    exchange.getResponseBody().write(video);
                }
                return;
            } else if (path.endsWith("/fhassistant/videoNew") && agent != null) {
                title = "视频指引";
                html.append("<p>").append(agent.getString("name")).append("，您好</p>")
                        .append("<video src=\"guide.mp4\" controls></video>")
                        .append("<p>上传资料：<input type=\"file\" accept=\"*/*\"></p>");
            } else {
                byte[] none = "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, none.length);
                exchange.getResponseBody().write(none);
                return;
            }
            byte[] bytes = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- documents, packages, analytics

    /** GET files/<path>: a document or a page image of the orders, else the object <bucket>/<key> of the store. */
    private void file(HttpExchange exchange) throws IOException {
        try {
            byte[] bytes;
            synchronized (this) {
                String path = exchange.getRequestURI().getPath().substring("/files/".length());
                bytes = files.containsKey(path) ? files.get(path) : cosObjects.get(path);
            }
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** GET apk/record-<version>.apk: the package of a released version (a zip naming the version). */
    private void appPackage(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/apk/".length());
            JSONObject found = null;
            synchronized (this) {
                for (int i = 0; i < appVersions.size(); i++) {
                    if (("apk/" + name).equals(appVersions.getJSONObject(i).getString("downloadUrl"))) {
                        found = appVersions.getJSONObject(i);
                    }
                }
            }
            if (found == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nVersion-Name: " + found.getString("appVersion") + "\nVersion-Code: "
                        + found.getString("versionNum") + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.size());
            try (OutputStream out = exchange.getResponseBody()) {
                apk.writeTo(out);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The analytics receiver (POST to Constant.SA_SERVER_URL): the form's data_list holds the events, a JSON
     * array in base64 (gzipped when gzip=1); they are kept.
     */
    private void analytics(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = pairs(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (isEmpty(form.get("data_list"))) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            byte[] data = Base64.getDecoder().decode(URLDecoder.decode(form.get("data_list"), "UTF-8"));
            if ("1".equals(form.get("gzip"))) {
                data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
            }
            JSONArray events = JSON.parseArray(new String(data, StandardCharsets.UTF_8));
            synchronized (this) {
                analyticsEvents.addAll(events);
            }
            exchange.sendResponseHeaders(200, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * GET config/Android.conf and config/visualized/Android.conf, which the analytics SDK asks beside its
     * server: no remote settings and no visual events are configured, an empty object.
     */
    private void analyticsConfig(HttpExchange exchange) throws IOException {
        try {
            byte[] config = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, config.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(config);
            }
        } finally {
            exchange.close();
        }
    }

    /** Temporary COS credentials, valid for 30 minutes, flat at the top level of the answer (cos/sign). */
    private JSONObject bucketCredentials(String message) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject answer = ok(message, null);
        answer.put("tmpSecretId", "AKID" + UUID.randomUUID().toString().replace("-", ""));
        answer.put("tmpSecretKey", UUID.randomUUID().toString());
        answer.put("token", UUID.randomUUID().toString());
        answer.put("startTime", now);
        answer.put("expiredTime", now + 1800);
        return answer;
    }

    /** Temporary COS credentials, valid for 30 minutes, as the JSON text of a "sign" field. */
    private String cosSign() {
        long now = System.currentTimeMillis() / 1000;
        JSONObject credentials = new JSONObject(true);
        credentials.put("tmpSecretId", "AKID" + UUID.randomUUID().toString().replace("-", ""));
        credentials.put("tmpSecretKey", UUID.randomUUID().toString());
        credentials.put("sessionToken", UUID.randomUUID().toString());
        JSONObject sign = new JSONObject(true);
        sign.put("credentials", credentials);
        sign.put("startTime", now);
        sign.put("expiredTime", now + 1800);
        return sign.toJSONString();
    }

    // ---------------------------------------------------------------- COS-like object store

    /**
     * PUT, GET and DELETE of cos-store/<bucket>/<key>, as Tencent COS answers them: a PUT answers with the
     * ETag (MD5) and x-cos-hash-crc64ecma (CRC64, ECMA-182) of the bytes stored; errors are COS's XML.
     * A request must be signed with credentials whose sign time has not run out.
     */
    private void cosObject(HttpExchange exchange) throws IOException {
        try {
            String object = exchange.getRequestURI().getPath().substring("/cos-store/".length());
            int slash = object.indexOf('/');
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // A pre-signed URL carries the signature in its query instead.
            String denied = cosAuthError(authorization != null ? authorization : exchange.getRequestURI().getQuery());
            if (slash <= 0 || slash == object.length() - 1) {
                cosError(exchange, 400, "InvalidURI", "对象路径无效");
            } else if (denied != null) {
                cosError(exchange, 403, "AccessDenied", denied);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                cosPutsReceiving.incrementAndGet();
                byte[] bytes;
                try {
                    bytes = exchange.getRequestBody().readAllBytes();
                } finally {
                    cosPutsReceiving.decrementAndGet();
                }
                synchronized (this) {
                    cosObjects.put(object, bytes);
                }
                cosHashHeaders(exchange, bytes);
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(exchange.getRequestMethod())) {
                byte[] bytes;
                synchronized (this) {
                    bytes = cosObjects.get(object);
                }
                if (bytes == null) {
                    cosError(exchange, 404, "NoSuchKey", "对象不存在");
                } else {
                    cosHashHeaders(exchange, bytes);
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            } else if ("DELETE".equals(exchange.getRequestMethod())) {
                synchronized (this) {
                    cosObjects.remove(object);
                }
                exchange.sendResponseHeaders(204, -1);
            } else {
                cosError(exchange, 405, "MethodNotAllowed", "不支持的请求方法");
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Why the Authorization header (q-ak=<secret id>&q-sign-time=<start>;<end>) is refused, or null.
     */
    private static String cosAuthError(String authorization) {
        Map<String, String> fields = new HashMap<>();
        if (authorization != null) {
            for (String field : authorization.split("&")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    fields.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
        }
        if (isEmpty(fields.get("q-ak")) || isEmpty(fields.get("q-sign-time"))) {
            return "请求未签名";
        }
        String signTime = fields.get("q-sign-time");
        long end;
        try {
            end = Long.parseLong(signTime.substring(signTime.indexOf(';') + 1));
        } catch (NumberFormatException e) {
            return "签名时间无效";
        }
        return end <= System.currentTimeMillis() / 1000 ? "签名已过期" : null;
    }

    private static void cosHashHeaders(HttpExchange exchange, byte[] bytes) {
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                md5.append(String.format("%02x", b));
            }
            exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        exchange.getResponseHeaders().set("x-cos-hash-crc64ecma", Long.toUnsignedString(crc64Ecma(bytes)));
    }

    /**
     * CRC-64 over ECMA-182's polynomial as COS computes it (CRC-64/XZ: reflected, all ones in and out).
     */
    static long crc64Ecma(byte[] bytes) {
        long crc = ~0L;
        for (byte b : bytes) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    private static void cosError(HttpExchange exchange, int status, String code, String message)
            throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, xml.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(xml);
        }
    }

    // ---------------------------------------------------------------- envelope and plumbing

    static JSONObject ok(String message, Object data) {
        return envelope(SUCCESS, message, data);
    }

    static JSONObject fail(String message) {
        return envelope(FAIL, message, null);
    }

    static JSONObject envelope(String status, String message, Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    /** The name=value pairs of a query or form text (none when null). */
    private static Map<String, String> pairs(String text) {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return pairs;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String text;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            JSONObject body = parseBody(exchange.getRequestBody());
            JSONObject answer;
            synchronized (this) {
                answer = dispatch(path, body);
            }
            if (answer == null) {
                code = 404;
                answer = fail("无此接口: " + path);
            }
            text = JSON.toJSONString(answer);
        } catch (RuntimeException e) {
            code = 500;
            text = JSON.toJSONString(fail(e.toString()));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject dispatch(String path, JSONObject body) {
        Endpoint endpoint = routes.get(path);
        if (endpoint != null) {
            return endpoint.answer(Collections.<String>emptyList(), body);
        }
        for (Map.Entry<String, Endpoint> entry : routes.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("/*") && path.startsWith(key.substring(0, key.length() - 1))) {
                String rest = path.substring(key.length() - 1);
                return entry.getValue().answer(Arrays.asList(rest.split("/")), body);
            }
        }
        return null;
    }

    private static JSONObject parseBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    private static JSONObject loadSeed() throws IOException {
        try (InputStream in = RecordServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("server/seed.json not on the class path");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
