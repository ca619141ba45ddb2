package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the record server the app talks to (the app's backend, which can't be had): a plain
 * HTTP server on loopback (JDK com.sun.net.httpserver) with its state in memory, seeded from
 * seed.json beside this file. It answers in the app's envelope {"status", "message", "data"}.
 * One handler method per path, registered in routes(); a route ending in "/*" takes the rest of the
 * path as parameters (for @Path values). A raw route answers the exchange itself (the COS-like object
 * store under cos-store/).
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

    private final JSONArray agents;
    /** phone -> the code last sent to it */
    private final Map<String, String> verifyCodes = new HashMap<>();
    /** "bucket/key" -> the bytes stored there (cos-store/) */
    private final Map<String, byte[]> cosObjects = new HashMap<>();
    /** PUTs whose bytes are still coming in (cos-store/) */
    private final AtomicInteger cosPutsReceiving = new AtomicInteger();
    /** issue 16: orderSn -> the video info saved by record/saveVideoInfo */
    private final Map<String, JSONObject> videoInfos16 = new HashMap<>();
    /** issue 16: orderSn -> the crash log posted by crRecordCrashInfo/crashInfo */
    private final Map<String, JSONObject> crashInfos16 = new HashMap<>();
    /** issue 16: key -> the work order made by woWorkOrder/paramTransferToWorkOrder */
    private final Map<String, JSONObject> workOrders16 = new HashMap<>();

    // issue 14: on-site orders (state, documents, signatures, copies), blocked areas
    private final JSONArray sceneOrders;
    private final JSONArray blockedAreas;
    /** issue 15: the remote orders, their state, documents and the video info posted for them */
    private final JSONArray remoteOrders15;
    private final Map<String, JSONObject> crashInfo15 = new HashMap<>();
    /** issue 11: orders (state "task" = to record, else the record/pageList queryType they list under) */
    private final JSONArray orders;
    /** issue 11: system (messageFrom 1) and order (messageFrom 2) messages */
    private final JSONArray messages;
    /** issue 11: released app versions, oldest first */
    private final JSONArray appVersions;

    /** issue 12: agentCode -> [{docType, docName, folder}] */
    private final JSONObject agentImages;
    /** issue 12: orderSn -> {appntImg, insuredImg, guardianImg: [{imgName, imgSort, folder}]} */
    private final JSONObject orderImages;
    private final JSONArray helpPages;

    private RecordServer(int port) throws IOException {
        JSONObject seed = loadSeed();
        agents = seed.getJSONArray("agents");
        remoteOrders15 = seed.getJSONArray("remoteOrders15");
        sceneOrders = seed.getJSONArray("s14Orders");
        blockedAreas = seed.getJSONArray("s14BlockedAreas");
        orders = seed.getJSONArray("issue11Orders");
        messages = seed.getJSONArray("issue11Messages");
        appVersions = seed.getJSONArray("issue11AppVersions");
        agentImages = seed.getJSONObject("agentImages");
        orderImages = seed.getJSONObject("orderImages");
        helpPages = seed.getJSONArray("helpPages");
        seedImages();
        // issue 16: the upload jobs' orders join the same list
        orders.addAll(seed.getJSONArray("uploadOrders16"));
        seed13 = seed.getJSONObject("recording13");
        // issue 16: rejected orders are recorded again through issue 13's start checks
        JSONObject rerecord16 = seed.getJSONObject("rerecord16");
        seed13.getJSONArray("orders").addAll(rerecord16.getJSONArray("orders"));
        seed13.getJSONObject("agentCertificates").putAll(rerecord16.getJSONObject("agentCertificates"));
        orders.addAll(seed13.getJSONArray("orders"));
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

    private void routes() {
        route("auth/agentLogin", this::agentLogin);
        route("auth/sendVerifyCode", this::sendVerifyCode);
        route("auth/agentLoginWithVerifyCode", this::agentLoginWithVerifyCode);
        rawRoute("cos-store/", this::cosObject);
        // issue 14: on-site recording session (MySceneActivity)
        route("crDocSign/initSignData/*", this::initSignData);
        route("crRecordRemoteSwitch/queryBlockedSwitchInfo", this::queryBlockedSwitchInfo);
        route("record/updateRecordStatus", this::updateRecordStatus);
        route("record/getDealCashValue", this::dealCashValue);
        route("record/preview", this::preview);
        route("crDocSign/signVerify", this::signVerify);
        route("crDocSign/queryRiskPromptScan", this::queryRiskPromptScan);
        route("crDocSign/saveRiskPromptScan", this::saveRiskPromptScan);
        // issue 11: order lists, search, messages, version check
        route("task/list/*", this::taskList);
        // "task/queryTask " as declared: OkHttp trims the trailing space off the URL
        route("task/queryTask", this::queryTask);
        route("record/pageList", this::pageList);
        route("mhMessageLog/fromESList", this::messageList);
        route("mhMessageLog/checkContent/*", this::checkContent);
        route("crAppVersion/upgradeApp", this::upgradeApp);
        // issue 12: the Mine area
        route("crRecordImg/getList/*", this::agentImageList);
        route("crRecordImg/cosSign", this::imgCosSign);
        route("record/validateAgentImg", this::validateAgentImg);
        route("crRecordImg/add", this::addImage);
        route("record/queryImages", this::queryImages);
        rawRoute("fhronsapp/", this::webPage);
        rawRoute("fhassistant/", this::webPage);
        // issue 16: review and upload
        route("record/cosSign", this::cosSign16);
        route("record/saveVideoInfo", this::saveVideoInfo16);
        route("crRecordCrashInfo/crashInfo", this::crashInfo16);
        route("crRecordCrashInfo/getCrashInfoByAgentCodeAndOrderSn", this::getCrashInfo16);
        route("woWorkOrder/paramTransferToWorkOrder", this::workOrder16);
        // issue 13: start checks, scenes, environment, confirmation, invitation, entering the room
        // paths issue 14 serves too: issue 13's orders (and sign bucket) here, any other there
        route("crRecordRemoteSwitch/querySwitchInfo/*", (p, b) -> findOrder13(p.get(0)) != null ? querySwitchInfo13(p, b) : querySwitchInfo(p, b));
        route("crOrderInfo/queryRoomPolicyByOrderSn", this::queryRoomPolicy13);
        route("crConfig/checkRelease", this::checkRelease13);
        route("crRecordImg/checkAgentImg/*", this::checkAgentImg13);
        route("crRecordRemoteSwitch/remoteSupport/*", this::remoteSupport13);
        route("record/remoteRecordSceneList", this::remoteScenes13);
        route("crRecordRoomShare/resetInvite", this::resetInvite13);
        route("crDocSign/getSign", (p, b) -> findOrder13(b.getString("orderSn")) != null ? getSign13(p, b) : signPath(p, b));
        route("cos/sign/*", (p, b) -> seed13.getString("signBucket").equals(p.get(0)) ? cosSign13(p, b) : bucketSign(p, b));
        route("crDocSign/saveOrderSign", (p, b) -> findOrder13(b.getString("orderSn")) != null ? saveOrderSign13(p, b) : saveOrderSign(p, b));
        route("record/queryDocs", (p, b) -> findOrder13(b.getString("orderSn")) != null ? queryDocs13(p, b) : queryDocs(p, b));
        route("record/updateDocsReadStatus", this::updateDocsReadStatus13);
        rawRoute("files13/", this::file13);
        // issue 13, invitation (s18-13inv): who must be invited, the mini-program links
        route("crRecordRoomShare/isInsuredNeedConfirm/*", this::insuredNeedConfirm13);
        route("crRecordRoomShare/createInviteWxAppLink", this::createInviteLink13);
        // issue 15: the remote session (RemoteActivity)
        route("record/queryTalk", this::queryTalk15);
        route15("record/queryDocs", this::queryDocs15);
        route("record/queryDocsImg", this::queryDocsImg15);
        route15("record/updateDocsReadStatus", this::updateDocsReadStatus15);
        route15("record/updateRecordStatus", this::updateRecordStatus15);
        route15("crDocSign/initSignData/*", this::initSignData15);
        route15("crRecordRemoteSwitch/querySwitchInfo/*", this::querySwitchInfo15);
        route15("crRecordCrashInfo/crashInfo", this::crashInfo15);
        route15("crDocSign/getSign", this::getSign15);
        route15("crDocSign/saveOrderSign", this::saveOrderSign15);
        route15("crDocSign/signVerify", this::signVerify15);
        route15("crDocSign/queryRiskPromptScan", this::queryRiskPromptScan15);
        route15("crDocSign/saveRiskPromptScan", this::saveRiskPromptScan15);
        route15("record/getDealCashValue", this::dealCashValue15);
        route15("record/preview", this::preview15);
        rawRoute("files15/", this::file15);
        // issue 13 item 6 (s18-13enter): entering the room; issue 13's orders here, any other as before
        route("crRecordRemoteSwitch/locationSupport/*", this::locationSupport13);
        route("crRecordRoomShare/getRoomPartInfo/*", this::roomParts13);
        Endpoint talk = routes.get("record/queryTalk");
        route("record/queryTalk", (p, b) -> findOrder13(b.getString("orderSn")) != null ? queryTalk13(p, b) : talk.answer(p, b));
        Endpoint docsImg = routes.get("record/queryDocsImg");
        route("record/queryDocsImg", (p, b) -> pageImages13(b.getString("fileId")) != null ? queryDocsImg13(p, b) : docsImg.answer(p, b));
    }

    private void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /**
     * A path other issues serve too: issue 15's orders (orderSn in the body, else the first path value)
     * go to its handler, any other order to the one registered before.
     */
    private void route15(String path, Endpoint endpoint) {
        Endpoint other = routes.get(path);
        route(path, (p, b) -> order15(b.containsKey("orderSn") || p.isEmpty() ? b.getString("orderSn") : p.get(0)) != null
                ? endpoint.answer(p, b) : other.answer(p, b));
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

    // ---------------------------------------------------------------- issue 13: before recording

    /** Orders, release state, agent certificates, switches and scenes of issue 13 (seed key recording13). */
    private final JSONObject seed13;

    /**
     * Freezes recording (a release is under way) with message, or lifts the freeze (message null).
     */
    public synchronized void setRelease(String message) {
        JSONObject release = seed13.getJSONObject("release");
        release.put("isRelease", message == null ? "0" : "1");
        release.put("message", message);
    }

    private JSONObject findOrder13(String orderSn) {
        JSONArray orders = seed13.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            if (orders.getJSONObject(i).getString("orderSn").equals(orderSn)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- issue 13 item 6: entering the room

    /** Whether the order's on-site ("local") and remote recordings need the location: "Y" or "N". */
    private JSONObject locationSupport13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(params.get(0));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject own = order.getJSONObject("locationSupport");
        JSONObject data = new JSONObject();
        data.put("local", own == null ? "N" : own.getString("local"));
        data.put("remote", own == null ? "N" : own.getString("remote"));
        return ok("查询成功", data);
    }

    /** The parties of the order's room: applicant and insured, and who of them was invited. */
    private JSONObject roomParts13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(params.get(0));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject policy = order.getJSONObject("policy");
        JSONObject invited = invites13.get(order.getString("orderSn"));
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

    /** The script of the order's recording, under the business number the order records under. */
    private JSONObject queryTalk13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(body.getString("orderSn"));
        if (isEmpty(order.getString("bussNo"))) {
            order.put("bussNo", "B" + order.getString("orderSn"));
        }
        JSONObject script = seed13.getJSONObject("script");
        JSONObject data = new JSONObject(true);
        data.put("bussNo", order.getString("bussNo"));
        data.put("speedSwitch", script.getString("speedSwitch"));
        data.put("tips", script.getJSONObject("tips"));
        data.put("talks", script.getJSONArray("talks"));
        return ok("查询成功", data);
    }

    private JSONArray pageImages13(String fileId) {
        return fileId == null ? null : seed13.getJSONObject("pageImages").getJSONArray(fileId);
    }

    /** The page images of a document (record/queryDocsImg), each path absolute on this server. */
    private JSONObject queryDocsImg13(List<String> params, JSONObject body) {
        JSONArray pages = pageImages13(body.getString("fileId"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < pages.size(); i++) {
            JSONObject page = new JSONObject(true);
            page.put("imgFilePath", getUrl() + "files13/" + pages.getString(i));
            page.put("showOrder", String.valueOf(i + 1));
            data.add(page);
        }
        return ok("查询成功", data);
    }

    // ---------------------------------------------------------------- issue 16: review and upload

    /** updateType of record/updateRecordStatus -> the order's new state (queryType; "task" is to-record) */
    private static final Map<String, String> STATES16 = new HashMap<>();

    static {
        STATES16.put("F", "0");
        STATES16.put("C", "0");
        STATES16.put("U", "1");
        STATES16.put("E", "2");
        STATES16.put("R", "task");
    }

    /** The state an order is in: the value named by record/pageList's queryType, or null. */
    public synchronized String getOrderState16(String orderSn) {
        JSONObject order = findOrder16(orderSn);
        return order == null ? null : order.getString("state");
    }

    /** The video info record/saveVideoInfo stored for orderSn, or null. */
    public synchronized JSONObject getVideoInfo16(String orderSn) {
        return videoInfos16.get(orderSn);
    }

    private JSONObject findOrder16(String orderSn) {
        for (int i = 0; orderSn != null && i < orders.size(); i++) {
            if (orderSn.equals(orders.getJSONObject(i).getString("orderSn"))) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }

    /** A switch of the order (identifyType "8" new sign layout, "9" scroll speed ...): order value, else default. */
    private JSONObject querySwitchInfo13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(params.get(0));
        if (order == null) {
            return fail("订单不存在");
        }
        String type = params.size() > 1 ? params.get(1) : "";
        JSONObject own = order.getJSONObject("switches");
        String enable = own != null && own.containsKey(type) ? own.getString(type)
                : seed13.getJSONObject("switches").getString(type);
        JSONObject data = new JSONObject();
        data.put("enable", enable);
        return ok("查询成功", data);
    }

    /** The order's policy: parties, must-read documents (for target 1 or 2), selfie list. */
    private JSONObject queryRoomPolicy13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(body.getString("orderSn"));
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
        policy.put("orderSn", order.getString("orderSn"));
        policy.put("confNo", order.getString("confNo"));
        policy.put("appntName", order.getString("appntName"));
        policy.put("insuredName", order.getString("insuredName"));
        policy.put("riskName", order.getString("riskName"));
        policy.put("sourceFlag", order.getString("sourceFlag"));
        policy.put("doubleRecordType", order.getString("doubleRecordType"));
        return ok("查询成功", policy);
    }

    private JSONObject checkRelease13(List<String> params, JSONObject body) {
        return ok("查询成功", seed13.getJSONObject("release").clone());
    }

    /** Complete when the agent holds every required certificate; else the missing ones in data. */
    private JSONObject checkAgentImg13(List<String> params, JSONObject body) {
        JSONArray held = seed13.getJSONObject("agentCertificates").getJSONArray(params.get(0));
        StringBuilder missing = new StringBuilder();
        JSONArray required = seed13.getJSONArray("requiredCertificates");
        for (int i = 0; i < required.size(); i++) {
            if (held == null || !held.contains(required.getString(i))) {
                missing.append("【").append(required.getString(i)).append("】");
            }
        }
        if (missing.length() == 0) {
            return ok("证件齐全！", null);
        }
        return envelope(SUCCESS, "缺失证件", missing.toString());
    }

    private JSONObject remoteSupport13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(params.get(0));
        return order == null ? fail("订单不存在") : ok("查询成功", order.getString("remoteSupport"));
    }

    /** The remote scenes; effective "1" where the order allows the scene. */
    private JSONObject remoteScenes13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray allowed = order.getJSONArray("remoteScenes");
        JSONArray scenes = seed13.getJSONArray("scenes");
        JSONArray data = new JSONArray();
        for (int i = 0; i < scenes.size(); i++) {
            JSONObject scene = (JSONObject) scenes.getJSONObject(i).clone();
            scene.put("effective", allowed != null && allowed.contains(scene.getString("code")) ? "1" : "0");
            data.add(scene);
        }
        return ok("查询成功", data);
    }

    /** orderSn -> the parties invited to its room since the last reset (target -> room id) */
    private final Map<String, JSONObject> invites13 = new HashMap<>();

    /**
     * The parties invited to the order's room since the last reset, e.g. {"1": "<roomId>"}.
     */
    public synchronized JSONObject getInvites(String orderSn) {
        return invites13.get(orderSn);
    }

    /** A new recording of the order starts: earlier invitations no longer hold. */
    private JSONObject resetInvite13(List<String> params, JSONObject body) {
        if (findOrder13(body.getString("orderSn")) == null) {
            return fail("订单不存在");
        }
        invites13.put(body.getString("orderSn"), new JSONObject());
        rooms13.remove(body.getString("orderSn"));
        inviteLinks13.remove(body.getString("orderSn"));
        return ok("重置成功", null);
    }

    // ---------------------------------------------------------------- issue 13, invitation (s18-13inv)

    /** orderSn -> the room its invitations lead to, until the next reset */
    private final Map<String, String> rooms13 = new HashMap<>();
    /** orderSn -> the links made for it since the last reset (createInviteWxAppLink bodies with their urlLink) */
    private final Map<String, JSONArray> inviteLinks13 = new HashMap<>();

    /**
     * The invitation links made for the order since the last reset: each with orderSn, target, linkType,
     * sceneCode, roomId and urlLink; or null.
     */
    public synchronized JSONArray getInviteLinks(String orderSn) {
        return inviteLinks13.get(orderSn);
    }

    /** "Y" in message when the insured must confirm too: the insured is another person than the applicant. */
    private JSONObject insuredNeedConfirm13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(params.get(0));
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
    private JSONObject createInviteLink13(List<String> params, JSONObject body) {
        String orderSn = body.getString("orderSn");
        String target = body.getString("target");
        String linkType = body.getString("linkType");
        if (findOrder13(orderSn) == null) {
            return fail("订单不存在");
        }
        if (!Arrays.asList("1", "2", "3").contains(target) || !Arrays.asList("1", "2").contains(linkType)) {
            return fail("邀请对象或链接类型不正确");
        }
        if ("1".equals(linkType) && isEmpty(body.getString("sceneCode"))) {
            return fail("远程场景不能为空");
        }
        String roomId = rooms13.get(orderSn);
        if (roomId == null) {
            do {
                roomId = String.valueOf(10000 + random.nextInt(90000));
            } while (rooms13.containsValue(roomId));
            rooms13.put(orderSn, roomId);
        }
        invites13.computeIfAbsent(orderSn, k -> new JSONObject()).put(target, roomId);
        JSONObject data = new JSONObject();
        data.put("roomId", roomId);
        data.put("target", target);
        data.put("linkType", linkType);
        data.put("urlLink", getUrl() + "wxapp13/invite?orderSn=" + orderSn + "&roomId=" + roomId
                + "&target=" + target + "&linkType=" + linkType
                + (isEmpty(body.getString("sceneCode")) ? "" : "&sceneCode=" + body.getString("sceneCode")));
        JSONObject link = (JSONObject) body.clone();
        link.putAll(data);
        inviteLinks13.computeIfAbsent(orderSn, k -> new JSONArray()).add(link);
        return ok("生成成功", data);
    }

    /** orderSn -> the signatures and selfies saved for it (crDocSign/saveOrderSign bodies) */
    private final Map<String, JSONArray> signs13 = new HashMap<>();

    /**
     * The signatures and selfies saved for the order, or null.
     */
    public synchronized JSONArray getSigns(String orderSn) {
        return signs13.get(orderSn);
    }

    /** Where a signature file of the order goes: the sign bucket and the folder of its cosPath. */
    private JSONObject getSign13(List<String> params, JSONObject body) {
        String cosPath = body.getString("cosPath");
        if (findOrder13(body.getString("orderSn")) == null || isEmpty(cosPath)) {
            return fail("获取签名信息失败");
        }
        JSONObject data = new JSONObject();
        data.put("bucketName", seed13.getString("signBucket"));
        data.put("path", cosPath.substring(0, cosPath.lastIndexOf('/') + 1));
        return ok("查询成功", data);
    }

    /** Temporary credentials for the bucket, valid for 30 minutes (top-level fields, no envelope data). */
    private JSONObject cosSign13(List<String> params, JSONObject body) {
        if (!seed13.getString("signBucket").equals(params.get(0))) {
            return fail("存储桶不存在");
        }
        return bucketCredentials("查询成功");
    }

    private JSONObject saveOrderSign13(List<String> params, JSONObject body) {
        String orderSn = body.getString("orderSn");
        if (findOrder13(orderSn) == null || isEmpty(body.getString("fileUrl"))) {
            return fail("保存签名失败");
        }
        signs13.computeIfAbsent(orderSn, k -> new JSONArray()).add(body);
        return ok("保存成功", null);
    }

    /**
     * The order's document panels (record/queryDocs): each file's filePath made absolute on this server.
     */
    private JSONObject queryDocs13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(body.getString("orderSn"));
        if (order == null || order.getJSONArray("documents") == null) {
            return fail("未查询到单证");
        }
        JSONArray panels = new JSONArray();
        JSONArray documents = order.getJSONArray("documents");
        for (int i = 0; i < documents.size(); i++) {
            JSONObject panel = (JSONObject) documents.getJSONObject(i).clone();
            JSONArray files = new JSONArray();
            JSONArray own = panel.getJSONArray("panels");
            for (int j = 0; j < own.size(); j++) {
                JSONObject file = (JSONObject) own.getJSONObject(j).clone();
                file.put("filePath", getUrl() + file.getString("filePath"));
                file.put("readFlag", seed13.getJSONObject("readFlags").getString(file.getString("fileId")));
                files.add(file);
            }
            panel.put("panels", files);
            panels.add(panel);
        }
        JSONObject data = new JSONObject();
        data.put("panels", panels);
        return ok("查询成功", data);
    }

    /**
     * Whether the document was read ("Y"), or null.
     */
    public synchronized String getReadFlag(String fileId) {
        return seed13.getJSONObject("readFlags").getString(fileId);
    }

    private JSONObject updateDocsReadStatus13(List<String> params, JSONObject body) {
        if (isEmpty(body.getString("fileId"))) {
            return fail("文件编号不能为空");
        }
        seed13.getJSONObject("readFlags").put(body.getString("fileId"), body.getString("readFlag"));
        return ok("更新成功", null);
    }

    /** GET files13/<path>: a document file of the seed (base64 there). */
    private void file13(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/files13/".length());
            String content;
            synchronized (this) {
                content = seed13.getJSONObject("files").getString(path);
            }
            if (content == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = java.util.Base64.getDecoder().decode(content);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject updateRecordStatus16(List<String> params, JSONObject body) {
        JSONObject order = findOrder16(body.getString("orderSn"));
        String state = STATES16.get(body.getString("updateType"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (state == null) {
            return fail("无效的状态类型");
        }
        // A rectification order to record again goes back among the rejected ones (补录).
        if ("task".equals(state) && order.getBooleanValue("rectifyFlag")) {
            state = "4";
        }
        order.put("state", state);
        if ("2".equals(state)) {
            order.put("uploadFailReason", "上传失败");
        }
        return ok("更新成功", null);
    }

    /** Temporary COS credentials for the order's zip, valid 30 minutes, and where to put it. */
    private JSONObject cosSign16(List<String> params, JSONObject body) {
        JSONObject order = findOrder16(body.getString("orderSn"));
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
    private JSONObject saveVideoInfo16(List<String> params, JSONObject body) {
        JSONObject order = findOrder16(body.getString("orderSn"));
        JSONObject video = body.getJSONObject("video");
        if (order == null || video == null) {
            return fail("订单不存在");
        }
        if (cosObjects.get("record-video/" + video.getString("zipUrl")) == null) {
            return fail("未找到上传的视频文件");
        }
        videoInfos16.put(order.getString("orderSn"), body);
        order.put("state", "3");
        JSONObject data = new JSONObject();
        data.put("orderSn", order.getString("orderSn"));
        data.put("zipUrl", video.getString("zipUrl"));
        data.put("md5", body.getString("md5"));
        data.put("uploadVideoPrompt", "上传成功，审核结果可在首页\"已上传\"中查看");
        return ok("保存成功", data);
    }

    private JSONObject crashInfo16(List<String> params, JSONObject body) {
        if (isEmpty(body.getString("orderSn"))) {
            return fail("订单号不能为空");
        }
        crashInfos16.put(body.getString("orderSn"), body);
        return ok("保存成功", null);
    }

    private JSONObject getCrashInfo16(List<String> params, JSONObject body) {
        JSONObject info = crashInfos16.get(body.getString("orderSn"));
        // None posted yet: no data, the app then builds the info from the script.
        return ok(info == null ? "未查询到视频信息" : "查询成功", info);
    }

    /** The work order made under key, or null. */
    public synchronized JSONObject getWorkOrder16(String key) {
        return workOrders16.get(key);
    }

    /** Makes a feedback work order for an order; its pictures must be in the store. Answers its key. */
    private JSONObject workOrder16(List<String> params, JSONObject body) {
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
        workOrders16.put(key, body);
        JSONObject answer = ok("工单已创建", null);
        answer.put("key", key);
        return answer;
    }

    // ---------------------------------------------------------------- issue 15: the remote session

    /** The record state of a remote order (N, B, F, R ...), or null. */
    public synchronized String getRecordState15(String orderSn) {
        JSONObject order = order15(orderSn);
        return order == null ? null : order.getString("recordState");
    }

    /** The video info last posted to crRecordCrashInfo/crashInfo for orderSn, or null. */
    public synchronized JSONObject getCrashInfo15(String orderSn) {
        return crashInfo15.get(orderSn);
    }

    private JSONObject order15(String orderSn) {
        if (orderSn == null) {
            return null;
        }
        for (int i = 0; i < remoteOrders15.size(); i++) {
            JSONObject order = remoteOrders15.getJSONObject(i);
            if (orderSn.equals(order.getString("orderSn"))) {
                return order;
            }
        }
        return null;
    }

    private JSONObject queryTalk15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("bussNo", order.getString("bussNo"));
        data.put("speedSwitch", "1");
        data.put("tips", order.getJSONObject("tips"));
        data.put("talks", order.getJSONArray("talks"));
        return ok("查询成功", data);
    }

    /** The documents of the order, each panel without its page images. */
    private JSONObject queryDocs15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray panels = new JSONArray();
        for (Object group : order.getJSONArray("documents")) {
            JSONObject copy = (JSONObject) ((JSONObject) group).clone();
            JSONArray files = new JSONArray();
            for (Object file : ((JSONObject) group).getJSONArray("panels")) {
                JSONObject f = (JSONObject) ((JSONObject) file).clone();
                f.remove("images");
                files.add(f);
            }
            copy.put("panels", files);
            panels.add(copy);
        }
        JSONObject data = new JSONObject(true);
        // readFlag: whether the risk prompt has been copied (saveRiskPromptScan)
        data.put("readFlag", order.getJSONArray("riskPromptScans") == null || order.getJSONArray("riskPromptScans").isEmpty() ? "N" : "Y");
        data.put("riskPromptType", "1");
        data.put("riskPromptMsg", order.containsKey("riskPrompt") ? order.getString("riskPrompt")
                : "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性。");
        data.put("fileId", order.getString("riskPromptFileId"));
        data.put("panels", panels);
        return ok("查询成功", data);
    }

    private JSONObject docFile15(String fileId) {
        for (int i = 0; i < remoteOrders15.size(); i++) {
            for (Object group : remoteOrders15.getJSONObject(i).getJSONArray("documents")) {
                for (Object file : ((JSONObject) group).getJSONArray("panels")) {
                    if (((JSONObject) file).getString("fileId").equals(fileId)) {
                        return (JSONObject) file;
                    }
                }
            }
        }
        return null;
    }

    /** The page images of a document, each at its address on this server (files15/), made on first ask. */
    private JSONObject queryDocsImg15(List<String> params, JSONObject body) {
        JSONObject file = docFile15(body.getString("fileId"));
        if (file == null) {
            return fail("单证不存在");
        }
        JSONArray images = new JSONArray();
        for (Object o : file.getJSONArray("images")) {
            JSONObject image = (JSONObject) ((JSONObject) o).clone();
            String key = DOCS15 + "/" + file.getString("fileId") + "/" + image.getString("imgFilePath");
            cosObjects.computeIfAbsent(key, k -> cardImage(k));
            image.put("imgFilePath", getUrl() + "files15/" + key);
            images.add(image);
        }
        return ok("查询成功", images);
    }

    private JSONObject updateDocsReadStatus15(List<String> params, JSONObject body) {
        JSONObject file = docFile15(body.getString("fileId"));
        if (file == null) {
            return fail("单证不存在");
        }
        file.put("readFlag", "Y");
        return ok("更新成功", null);
    }

    /** Moves the order's record state: B begin, F finished, U, E, C, R re-record. */
    private JSONObject updateRecordStatus15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        String type = body.getString("updateType");
        if (order == null) {
            return fail("订单不存在");
        }
        if (isEmpty(type) || !"BFUECR".contains(type) || type.length() != 1) {
            return fail("状态无效");
        }
        order.put("recordState", type);
        return ok("更新成功", null);
    }

    private JSONObject initSignData15(List<String> params, JSONObject body) {
        JSONObject order = order15(params.isEmpty() ? null : params.get(0));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("folder", order.getString("signFolder"));
        data.put("documents", order.containsKey("signDocuments") ? order.getJSONArray("signDocuments") : new JSONArray());
        return ok("查询成功", data);
    }

    /** The switch identifyType of the order ("1" on, "0" off; off when not set). */
    private JSONObject querySwitchInfo15(List<String> params, JSONObject body) {
        JSONObject order = order15(params.isEmpty() ? null : params.get(0));
        if (order == null || params.size() < 2) {
            return fail("订单不存在");
        }
        String enable = order.getJSONObject("switches").getString(params.get(1));
        JSONObject data = new JSONObject();
        data.put("enable", enable == null ? "0" : enable);
        return ok("查询成功", data);
    }

    private JSONObject crashInfo15(List<String> params, JSONObject body) {
        String orderSn = body.getString("orderSn");
        if (order15(orderSn) == null) {
            return fail("订单不存在");
        }
        crashInfo15.put(orderSn, body);
        return ok("保存成功", null);
    }

    /** Where the page images of the remote orders' documents are kept (cos-store bucket). */
    private static final String DOCS15 = "remote-docs-15";

    /** GET files15/<bucket>/<key>: an object of the store, readable without a signature (page and copy images). */
    private void file15(HttpExchange exchange) throws IOException {
        try {
            byte[] bytes;
            synchronized (this) {
                bytes = cosObjects.get(exchange.getRequestURI().getPath().substring("/files15/".length()));
            }
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** Where a signature image of the order goes: its bucket and the folder asked for. */
    private JSONObject getSign15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        String cosPath = body.getString("cosPath");
        if (order == null || isEmpty(cosPath)) {
            return fail("获取签名信息失败");
        }
        JSONObject data = new JSONObject();
        data.put("bucketName", order.getString("bucketName"));
        data.put("path", cosPath.endsWith("/") ? cosPath : cosPath + "/");
        return ok("查询成功", data);
    }

    /** Keeps a signature whose image is in the order's bucket and marks its document signed. */
    private JSONObject saveOrderSign15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        String folder = body.getString("folder");
        if (isEmpty(body.getString("fileUrl")) || isEmpty(folder)
                || !cosObjects.containsKey(order.getString("bucketName") + "/" + folder + body.getString("fileName"))) {
            return fail("签名文件不存在，请重新提交");
        }
        order.getJSONArray("savedSigns").add(body);
        JSONObject file = docFile15(body.getString("fileId"));
        if (file != null) {
            file.put("signFlag", "Y");
        }
        return ok("保存成功", null);
    }

    /** "Y" when each sign role of signVerify (comma separated) has a saved signature, else "N". */
    private JSONObject signVerify15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        String roles = body.getString("signVerify");
        if (order == null || isEmpty(roles)) {
            return fail("订单不存在");
        }
        for (String role : roles.split(",")) {
            boolean signed = false;
            for (Object sign : order.getJSONArray("savedSigns")) {
                signed |= role.trim().equals(((JSONObject) sign).getString("signRole"));
            }
            if (!signed) {
                return ok("签名未完成，请先签名", "N");
            }
        }
        return ok("签名校验通过", "Y");
    }

    /** The copy images saved for the order, each at its address on this server (files15/). */
    private JSONObject queryRiskPromptScan15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray list = new JSONArray();
        for (Object o : order.getJSONArray("riskPromptScans")) {
            JSONObject scan = (JSONObject) ((JSONObject) o).clone();
            scan.put("picPath", getUrl() + "files15/" + order.getString("bucketName") + "/" + scan.getString("picPath"));
            list.add(scan);
        }
        JSONObject data = new JSONObject();
        data.put("riskpromptList", list);
        return ok("查询成功", data);
    }

    /** Keeps the copy images (page and company) once each is in the order's bucket. */
    private JSONObject saveRiskPromptScan15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        JSONArray list = body.getJSONArray("riskpromptList");
        if (order == null) {
            return fail("订单不存在");
        }
        if (list == null || list.isEmpty()) {
            return fail("抄录内容不能为空");
        }
        for (Object o : list) {
            if (!cosObjects.containsKey(order.getString("bucketName") + "/" + ((JSONObject) o).getString("picPath"))) {
                return fail("抄录图片不存在，请重新提交");
            }
        }
        order.put("riskPromptScans", list);
        return ok("保存成功", null);
    }

    private JSONObject dealCashValue15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        return order == null ? fail("订单不存在") : ok("查询成功", order.getJSONArray("cashValues"));
    }

    /** Puts the signed documents together for viewing (the order is marked previewed). */
    private JSONObject preview15(List<String> params, JSONObject body) {
        JSONObject order = order15(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        order.put("previewed", true);
        JSONObject data = new JSONObject();
        data.put("status", SUCCESS);
        return ok("预览生成成功", data);
    }

    /** The remote order as the stand-in now holds it (signatures, copies, preview), or null. */
    public synchronized JSONObject getRemoteOrder15(String orderSn) {
        return order15(orderSn);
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
                    bytes = readAll(exchange.getRequestBody());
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

    // ---------------------------------------------------------------- issue 14: on-site session

    /**
     * The on-site order, or null.
     */
    public synchronized JSONObject getSceneOrder(String orderSn) {
        for (int i = 0; i < sceneOrders.size(); i++) {
            JSONObject order = sceneOrders.getJSONObject(i);
            if (order.getString("orderSn").equals(orderSn)) {
                return order;
            }
        }
        return null;
    }

    /**
     * The video info last posted to crRecordCrashInfo/crashInfo for orderSn, or null.
     */
    public synchronized JSONObject getCrashInfo(String orderSn) {
        return crashInfos16.get(orderSn);
    }

    private JSONObject initSignData(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(params.get(0));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject();
        data.put("folder", order.getString("signFolder"));
        data.put("documents", order.getJSONArray("signDocuments"));
        return ok("查询成功", data);
    }

    private JSONObject querySwitchInfo(List<String> params, JSONObject body) {
        JSONObject order = params.size() < 2 ? null : getSceneOrder(params.get(0));
        if (order == null) {
            return fail("订单不存在");
        }
        String enable = order.getJSONObject("switches").getString(params.get(1));
        JSONObject data = new JSONObject();
        data.put("enable", enable == null ? "0" : enable);
        return ok("查询成功", data);
    }

    private JSONObject queryDocs(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject();
        data.put("supplierCode", order.getString("supplierCode"));
        data.put("readFlag", "N");
        data.put("riskPromptType", "1");
        data.put("riskPromptMsg", order.getString("riskPrompt"));
        data.put("fileId", order.getString("riskPromptFileId"));
        data.put("panels", order.getJSONArray("panels"));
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
            if (!isEmpty(area) && blockedAreas.contains(area)) {
                data.put("enable", "1");
                data.put("prompt", "当前所在地区（" + area + "）暂不支持双录，请更换地点后再录制");
            }
        }
        return ok("查询成功", data);
    }

    private JSONObject updateRecordStatus(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        String type = body.getString("updateType");
        if (order == null) {
            // Not an on-site order of this block: the upload orders (issue 16) move their own states.
            return updateRecordStatus16(params, body);
        }
        if (isEmpty(type) || !"BFUECR".contains(type)) {
            return fail("录制状态无效");
        }
        order.put("recordState", type);
        order.put("bussNo", body.getString("bussNo"));
        return ok("更新成功", null);
    }

    private JSONObject dealCashValue(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        return order == null ? fail("订单不存在") : ok("查询成功", order.getJSONArray("cashValues"));
    }

    private JSONObject preview(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        JSONObject data = new JSONObject();
        data.put("status", order == null ? FAIL : SUCCESS);
        if (order != null) {
            // The signed documents are put together for viewing.
            order.put("previewed", true);
        }
        return envelope(SUCCESS, order == null ? "订单不存在" : "预览生成成功", data);
    }

    /**
     * Where a signature image goes: the order's bucket and the folder asked for.
     */
    private JSONObject signPath(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        // The folder asked for (the order's sign folder by default), ending with "/".
        String cosPath = body.getString("cosPath");
        String path = isEmpty(cosPath) ? order.getString("signFolder") : cosPath;
        JSONObject data = new JSONObject();
        data.put("bucketName", order.getString("bucketName"));
        data.put("path", path.endsWith("/") ? path : path + "/");
        return ok("查询成功", data);
    }

    /**
     * Temporary credentials for a bucket, flat at the top level, good for 30 minutes.
     */
    private JSONObject bucketSign(List<String> params, JSONObject body) {
        return bucketCredentials("获取成功");
    }

    private JSONObject saveOrderSign(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (isEmpty(body.getString("fileUrl"))) {
            return fail("签名文件不能为空");
        }
        order.getJSONArray("savedSigns").add(body);
        return ok("保存成功", null);
    }

    /**
     * "Y" when every signature the order asks for has been saved, else "N".
     */
    private JSONObject signVerify(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        boolean signed = !order.getJSONArray("savedSigns").isEmpty();
        JSONObject answer = ok(signed ? "签名校验通过" : "签名未完成，请先签名", signed ? "Y" : "N");
        return answer;
    }

    private JSONObject queryRiskPromptScan(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONObject data = new JSONObject();
        data.put("riskpromptList", order.getJSONArray("riskPromptScans"));
        return ok("查询成功", data);
    }

    private JSONObject saveRiskPromptScan(List<String> params, JSONObject body) {
        JSONObject order = getSceneOrder(body.getString("orderSn"));
        JSONArray list = body.getJSONArray("riskpromptList");
        if (order == null) {
            return fail("订单不存在");
        }
        if (list == null || list.isEmpty()) {
            return fail("抄录内容不能为空");
        }
        order.put("riskPromptScans", list);
        return ok("保存成功", null);
    }

    // ---------------------------------------------------------------- issue 11: order lists, messages, versions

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
        return ok("发现新版本", latest);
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

    // ---------------------------------------------------------------- issue 12: certificates, help pages

    private static final String IMG_BUCKET = "record-img-1250000000";

    /**
     * The seeded images as objects of the COS-like store, so their URLs answer.
     */
    private void seedImages() {
        for (String agentCode : agentImages.keySet()) {
            JSONArray images = agentImages.getJSONArray(agentCode);
            for (int i = 0; i < images.size(); i++) {
                JSONObject image = images.getJSONObject(i);
                cosObjects.put(IMG_BUCKET + "/" + image.getString("folder") + image.getString("docName"),
                        cardImage(image.getString("docName")));
            }
        }
        for (String orderSn : orderImages.keySet()) {
            for (Object list : orderImages.getJSONObject(orderSn).values()) {
                for (Object o : (JSONArray) list) {
                    JSONObject image = (JSONObject) o;
                    cosObjects.put(IMG_BUCKET + "/" + image.getString("folder") + image.getString("imgName"),
                            cardImage(image.getString("imgName")));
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
        JSONArray images = agentImages.getJSONArray(agentCode);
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
            JSONObject order = orderImages.getJSONObject(code);
            if (order == null || order.getJSONArray("guardianImg") == null) {
                return fail("订单不存在或无需监护人证件");
            }
            list = order.getJSONArray("guardianImg");
            typeKey = "imgSort";
        } else if ("1".equals(docType) || "2".equals(docType) || "3".equals(docType) || "4".equals(docType)) {
            if (findAgent("agentCode", code) == null) {
                return fail("代理人不存在");
            }
            list = agentImages.getJSONArray(code);
            if (list == null) {
                list = new JSONArray();
                agentImages.put(code, list);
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
        JSONObject order = isEmpty(orderSn) ? null : orderImages.getJSONObject(orderSn);
        if (order == null) {
            return fail("订单不存在");
        }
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
     * over the titles), a help article (…/helpdetail?id=) and the video guide (fhassistant/videoNew).
     */
    private void webPage(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            StringBuilder html = new StringBuilder();
            String title;
            JSONObject agent = isEmpty(query.get("agentCode")) ? null : findAgent("agentCode", query.get("agentCode"));
            if (path.endsWith("/loginQyWx/help")) {
                title = "帮助中心";
                String key = query.get("key");
                for (int i = 0; i < helpPages.size(); i++) {
                    JSONObject page = helpPages.getJSONObject(i);
                    if (isEmpty(key) || page.getString("title").contains(key) || page.getString("body").contains(key)) {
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
        String text = new String(readAll(in), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JSONObject loadSeed() throws IOException {
        try (InputStream in = RecordServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("server/seed.json not on the class path");
            }
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }
}
