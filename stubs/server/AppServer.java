/*
 * A small working stand-in for the app's server (the real one is not available). It is started
 * by the README command ({@link #main}) and in-process by the tests, and answers the POST JSON
 * calls of com.evnedex.blegps.net under "/blegps/app/" with the shapes of the app's models:
 * {code, msg} (+ data / version), code 200 on success, 500 with a Chinese message otherwise.
 * State (users, pending verify codes, uploaded records) lives in memory only. It sends no SMS:
 * the SMS it would send ("SMS to <phone>: 您的验证码是 <code> (<business>)") goes to its log
 * (java.util.logging, logger "server.AppServer"); tests read the code with {@link #lastCode}.
 * checkBlueMac is the device authorisation and stays in force: every MAC is refused.
 * The latest version comes from the class-path resource /server/version.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class AppServer {
    public static final String CONTEXT = "/blegps/app/";
    public static final String REGISTER = "注册", RESET_PWD = "修改密码";
    private static final Logger LOG = Logger.getLogger(AppServer.class.getName());
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject version;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> users = new HashMap<>();   // phone -> password
    private final Map<String, String> pending = new HashMap<>(); // phone|business -> unused code
    private final Map<String, String> sent = new HashMap<>();    // phone|business -> last code sent
    private final List<JsonObject> records = new ArrayList<>();

    /** Binds 127.0.0.1:port (0 = a free port); call {@link #start()} to serve. */
    public AppServer(int port) throws IOException {
        version = loadVersion();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(CONTEXT, this::handle);
    }

    public void start() { http.start(); }
    public void stop() { http.stop(0); }
    public int getPort() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/blegps/"; }

    /** The code last "sent" by SMS for this phone and business type, or null. */
    public synchronized String lastCode(String phone, String business) { return sent.get(phone + "|" + business); }

    /** Copies of the uploaded records, in upload order. */
    public synchronized List<JsonObject> records() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject r : records) copy.add(r.deepCopy());
        return copy;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        server.start();
        System.out.println("AppServer listening on " + server.baseUrl());
    }

    private static JsonObject loadVersion() {
        try (InputStream in = AppServer.class.getResourceAsStream("/server/version.json")) {
            if (in == null) throw new IllegalStateException("/server/version.json not on the class path");
            JsonObject v = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (String f : new String[]{"updateDate", "versionCode", "url", "content"})
                if (str(v, f) == null) throw new IllegalStateException("version.json lacks " + f);
            Long.parseLong(str(v, "versionCode"));
            return v;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            String op = ex.getRequestURI().getPath().substring(CONTEXT.length());
            JsonObject req = null;
            try {
                req = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            } catch (RuntimeException ignored) { /* answered below */ }
            if (!"POST".equals(ex.getRequestMethod())) { status = 405; answer = reply(405, "只支持 POST 请求"); }
            else if (req == null) { status = 400; answer = reply(400, "请求格式错误"); }
            else answer = switch (op) {
                case "login" -> login(str(req, "user"), str(req, "pwd"));
                case "register" -> register(str(req, "user"), str(req, "pwd"), str(req, "verifyCode"));
                case "getVerifyCode" -> getVerifyCode(str(req, "user"), str(req, "businessType"));
                case "resetPwd" -> resetPwd(str(req, "user"), str(req, "pwd"), str(req, "verifyCode"));
                case "version" -> version(str(req, "versionCode"));
                case "uploadRecord" -> uploadRecord(req);
                case "checkBlueMac" -> checkBlueMac(str(req, "mac"));
                default -> { status = 404; yield reply(404, "接口不存在: " + op); }
            };
        } catch (RuntimeException e) {
            status = 500;
            answer = reply(500, "服务器内部错误");
            LOG.warning("request failed: " + e);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private synchronized JsonObject login(String user, String pwd) {
        if (user == null || pwd == null) return reply(500, "用户名和密码不能为空");
        if (!pwd.equals(users.get(user))) return reply(500, "用户名或密码错误");
        return reply(200, "登录成功");
    }

    private synchronized JsonObject getVerifyCode(String user, String business) {
        if (user == null || !user.matches("1\\d{10}")) return data(500, "请输入正确的手机号", "");
        if (REGISTER.equals(business)) {
            if (users.containsKey(user)) return data(500, "用户已存在", "");
        } else if (RESET_PWD.equals(business)) {
            if (!users.containsKey(user)) return data(500, "用户不存在", "");
        } else return data(500, "未知的业务类型: " + business, "");
        String code = String.format("%06d", random.nextInt(1_000_000));
        pending.put(user + "|" + business, code);
        sent.put(user + "|" + business, code);
        LOG.info("SMS to " + user + ": 您的验证码是 " + code + " (" + business + ")");
        return data(200, "验证码已发送", "");
    }

    /** Uses up the pending code for (user, business) if it matches. */
    private boolean takeCode(String user, String business, String code) {
        String key = user + "|" + business;
        if (code == null || !code.equals(pending.get(key))) return false;
        pending.remove(key);
        return true;
    }

    private synchronized JsonObject register(String user, String pwd, String code) {
        if (user == null || pwd == null || pwd.isEmpty()) return reply(500, "用户名和密码不能为空");
        if (users.containsKey(user)) return reply(500, "用户已存在");
        if (!takeCode(user, REGISTER, code)) return reply(500, "验证码错误");
        users.put(user, pwd);
        LOG.info("registered " + user);
        return reply(200, "注册成功");
    }

    private synchronized JsonObject resetPwd(String user, String pwd, String code) {
        if (user == null || pwd == null || pwd.isEmpty()) return reply(500, "用户名和密码不能为空");
        if (!users.containsKey(user)) return reply(500, "用户不存在");
        if (!takeCode(user, RESET_PWD, code)) return reply(500, "验证码错误");
        users.put(user, pwd);
        LOG.info("password reset for " + user);
        return reply(200, "密码修改成功");
    }

    private JsonObject version(String clientCode) {
        long client;
        try { client = Long.parseLong(clientCode); } catch (RuntimeException e) { return versionReply(500, "版本号错误", null); }
        boolean newer = Long.parseLong(str(version, "versionCode")) > client;
        return newer ? versionReply(200, "有新版本", version.deepCopy()) : versionReply(200, "已是最新版本", null);
    }

    private synchronized JsonObject uploadRecord(JsonObject req) {
        String user = str(req, "user");
        if (user == null || str(req, "datetime") == null || str(req, "way") == null || str(req, "points") == null)
            return reply(500, "测试记录不完整");
        if (!users.containsKey(user)) return reply(500, "用户不存在");
        records.add(req.deepCopy());
        LOG.info("record uploaded: " + GSON.toJson(req));
        return reply(200, "上传成功");
    }

    private JsonObject checkBlueMac(String mac) {
        LOG.info("checkBlueMac refused " + mac);
        return data(500, "设备未授权: " + mac, "");
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject data(int code, String msg, String data) {
        JsonObject o = reply(code, msg);
        o.addProperty("data", data);
        return o;
    }

    private static JsonObject versionReply(int code, String msg, JsonObject v) {
        JsonObject o = reply(code, msg);
        o.add("version", v == null ? JsonNull.INSTANCE : v);
        return o;
    }

    /** A string (or number) member as sent; null if absent, null or not a primitive. */
    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
