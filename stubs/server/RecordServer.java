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

    private RecordServer(int port) throws IOException {
        JSONObject seed = loadSeed();
        agents = seed.getJSONArray("agents");
        seed13 = seed.getJSONObject("recording13");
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

    private void routes() {
        route("auth/agentLogin", this::agentLogin);
        route("auth/sendVerifyCode", this::sendVerifyCode);
        route("auth/agentLoginWithVerifyCode", this::agentLoginWithVerifyCode);
        rawRoute("cos-store/", this::cosObject);
        // issue 13: start checks, scenes, environment, confirmation, invitation, entering the room
        routes.putIfAbsent("task/list/*", this::recordTaskList13);
        route("crRecordRemoteSwitch/querySwitchInfo/*", this::querySwitchInfo13);
        route("crOrderInfo/queryRoomPolicyByOrderSn", this::queryRoomPolicy13);
        route("crConfig/checkRelease", this::checkRelease13);
        route("crRecordImg/checkAgentImg/*", this::checkAgentImg13);
        route("record/queryImages", this::queryImages13);
        route("crRecordRemoteSwitch/remoteSupport/*", this::remoteSupport13);
        route("record/remoteRecordSceneList", this::remoteScenes13);
        route("crRecordRoomShare/resetInvite", this::resetInvite13);
        route("crDocSign/getSign", this::getSign13);
        route("cos/sign/*", this::cosSign13);
        route("crDocSign/saveOrderSign", this::saveOrderSign13);
        route("record/queryDocs", this::queryDocs13);
        route("record/updateDocsReadStatus", this::updateDocsReadStatus13);
        rawRoute("files13/", this::file13);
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

    /** The agent's orders in the to-record state (orderFlag "0"), as the list rows show them. */
    private JSONObject recordTaskList13(List<String> params, JSONObject body) {
        JSONArray data = new JSONArray();
        JSONArray orders = seed13.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getString("agentCode").equals(params.get(0)) && "0".equals(order.getString("orderFlag"))) {
                JSONObject row = (JSONObject) order.clone();
                row.remove("policy");
                data.add(row);
            }
        }
        JSONObject answer = ok("查询成功", data);
        answer.put("notEmpty", !data.isEmpty());
        return answer;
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

    /** The order's certificate images (applicant, insured, guardian). */
    private JSONObject queryImages13(List<String> params, JSONObject body) {
        JSONObject order = findOrder13(body.getString("orderSn"));
        if (order == null) {
            return fail("订单不存在");
        }
        JSONArray data = new JSONArray();
        JSONObject images = order.getJSONObject("images");
        if (images != null) {
            data.add(images);
        }
        return ok("查询成功", data);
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
        return ok("重置成功", null);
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
        long now = System.currentTimeMillis() / 1000;
        JSONObject answer = ok("查询成功", null);
        answer.put("tmpSecretId", "AKID" + UUID.randomUUID().toString().replace("-", ""));
        answer.put("tmpSecretKey", UUID.randomUUID().toString());
        answer.put("token", UUID.randomUUID().toString());
        answer.put("startTime", now);
        answer.put("expiredTime", now + 1800);
        return answer;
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
                byte[] bytes = readAll(exchange.getRequestBody());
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
