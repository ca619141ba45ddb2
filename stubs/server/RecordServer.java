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

    /** issue 11: orders (state "task" = to record, else the record/pageList queryType they list under) */
    private final JSONArray orders;
    /** issue 11: system (messageFrom 1) and order (messageFrom 2) messages */
    private final JSONArray messages;
    /** issue 11: released app versions, oldest first */
    private final JSONArray appVersions;

    private RecordServer(int port) throws IOException {
        JSONObject seed = loadSeed();
        agents = seed.getJSONArray("agents");
        orders = seed.getJSONArray("issue11Orders");
        messages = seed.getJSONArray("issue11Messages");
        appVersions = seed.getJSONArray("issue11AppVersions");
        // issue 16: the upload jobs' orders join the same list
        orders.addAll(seed.getJSONArray("uploadOrders16"));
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
        // issue 11: order lists, search, messages, version check
        route("task/list/*", this::taskList);
        // "task/queryTask " as declared: OkHttp trims the trailing space off the URL
        route("task/queryTask", this::queryTask);
        route("record/pageList", this::pageList);
        route("mhMessageLog/fromESList", this::messageList);
        route("mhMessageLog/checkContent/*", this::checkContent);
        route("crAppVersion/upgradeApp", this::upgradeApp);
        // issue 16: review and upload
        route("record/updateRecordStatus", this::updateRecordStatus16);
        route("record/cosSign", this::cosSign16);
        route("record/saveVideoInfo", this::saveVideoInfo16);
        route("crRecordCrashInfo/crashInfo", this::crashInfo16);
        route("crRecordCrashInfo/getCrashInfoByAgentCodeAndOrderSn", this::getCrashInfo16);
        route("crRecordImg/cosSign", this::imgCosSign16);
        route("woWorkOrder/paramTransferToWorkOrder", this::workOrder16);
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

    private JSONObject updateRecordStatus16(List<String> params, JSONObject body) {
        JSONObject order = findOrder16(body.getString("orderSn"));
        String state = STATES16.get(body.getString("updateType"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (state == null) {
            return fail("无效的状态类型");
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
        long now = System.currentTimeMillis() / 1000;
        JSONObject credentials = new JSONObject();
        credentials.put("tmpSecretId", "AKID" + UUID.randomUUID().toString().replace("-", ""));
        credentials.put("tmpSecretKey", UUID.randomUUID().toString());
        credentials.put("sessionToken", UUID.randomUUID().toString());
        JSONObject sign = new JSONObject();
        sign.put("credentials", credentials);
        sign.put("startTime", now);
        sign.put("expiredTime", now + 1800);
        JSONObject data = new JSONObject();
        data.put("busiNum", order.getString("bussNo"));
        data.put("bucketName", "record-video");
        data.put("dir", "video/" + order.getString("agentCode") + "/");
        data.put("path", "video/" + order.getString("agentCode") + "/" + body.getString("fileName"));
        data.put("sign", sign.toJSONString());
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
        return info == null ? fail("未查询到视频信息") : ok("查询成功", info);
    }

    /** The work order made under key, or null. */
    public synchronized JSONObject getWorkOrder16(String key) {
        return workOrders16.get(key);
    }

    /** Temporary COS credentials for one image of the agent (bucket record-img). */
    private JSONObject imgCosSign16(List<String> params, JSONObject body) {
        String agentCode = body.getString("agentCode");
        if (isEmpty(agentCode) || findAgent("agentCode", agentCode) == null || isEmpty(body.getString("filename"))) {
            return fail("签名参数错误");
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject credentials = new JSONObject();
        credentials.put("tmpSecretId", "AKID" + UUID.randomUUID().toString().replace("-", ""));
        credentials.put("tmpSecretKey", UUID.randomUUID().toString());
        credentials.put("sessionToken", UUID.randomUUID().toString());
        JSONObject sign = new JSONObject();
        sign.put("credentials", credentials);
        sign.put("startTime", now);
        sign.put("expiredTime", now + 1800);
        JSONObject data = new JSONObject();
        data.put("bucket", "record-img");
        data.put("dir", "img/" + agentCode + "/");
        data.put("path", "img/" + agentCode + "/" + now + "_" + body.getString("filename"));
        data.put("sign", sign.toJSONString());
        return ok("签名成功", data);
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
            String denied = cosAuthError(exchange.getRequestHeaders().getFirst("Authorization"));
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
