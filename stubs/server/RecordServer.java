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

    /** issue 15: the remote orders, their state, documents and the video info posted for them */
    private final JSONArray remoteOrders15;
    private final Map<String, JSONObject> crashInfo15 = new HashMap<>();

    private RecordServer(int port) throws IOException {
        JSONObject seed = loadSeed();
        agents = seed.getJSONArray("agents");
        remoteOrders15 = seed.getJSONArray("remoteOrders15");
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
        // issue 15: the remote session (RemoteActivity)
        route("record/queryTalk", this::queryTalk15);
        route("record/queryDocs", this::queryDocs15);
        route("record/queryDocsImg", this::queryDocsImg15);
        route("record/updateDocsReadStatus", this::updateDocsReadStatus15);
        route("record/updateRecordStatus", this::updateRecordStatus15);
        route("crDocSign/initSignData/*", this::initSignData15);
        route("crRecordImg/getList/*", this::agentCertificates15);
        route("crRecordRemoteSwitch/querySwitchInfo/*", this::querySwitchInfo15);
        route("crRecordRemoteSwitch/queryBlockedSwitchInfo", this::queryBlockedSwitchInfo15);
        route("crRecordCrashInfo/crashInfo", this::crashInfo15);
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
        data.put("readFlag", "N");
        data.put("riskPromptType", "1");
        data.put("riskPromptMsg", "本人已阅读保险条款、产品说明书和投保提示书，了解本产品的特点和保单利益的不确定性。");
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

    private JSONObject queryDocsImg15(List<String> params, JSONObject body) {
        JSONObject file = docFile15(body.getString("fileId"));
        if (file == null) {
            return fail("单证不存在");
        }
        return ok("查询成功", file.getJSONArray("images"));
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
        data.put("documents", new JSONArray());
        return ok("查询成功", data);
    }

    private JSONObject agentCertificates15(List<String> params, JSONObject body) {
        String agentCode = params.isEmpty() ? null : params.get(0);
        JSONArray certificates = new JSONArray();
        for (int i = 0; i < remoteOrders15.size(); i++) {
            JSONObject order = remoteOrders15.getJSONObject(i);
            if (order.getString("agentCode").equals(agentCode)) {
                certificates.addAll(order.getJSONArray("certificates"));
                break;
            }
        }
        JSONObject answer = ok("查询成功", certificates);
        answer.put("empty", certificates.isEmpty());
        answer.put("notEmpty", !certificates.isEmpty());
        return answer;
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

    /** No area is blocked for remote orders ("0" lets the recording go on). */
    private JSONObject queryBlockedSwitchInfo15(List<String> params, JSONObject body) {
        JSONObject data = new JSONObject();
        data.put("enable", "0");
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
