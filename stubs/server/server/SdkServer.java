/*
 * Stand-in for the SDK's backend (account, pay and channel server), which cannot be had here.
 * One small HTTP server on 127.0.0.1 with in-memory state; every answer comes from what was sent
 * and stored. See README.md.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {

    /** Answers in the envelope the SDK parses. */
    static final class Answer {
        final int code;
        final String desc;
        final Object data;

        Answer(int code, String desc, Object data) {
            this.code = code;
            this.desc = desc;
            this.data = data;
        }
    }

    static final class Refused extends RuntimeException {
        Refused(String desc) {
            super(desc);
        }
    }

    /** One account of the SDK's users. */
    public static final class Account {
        public final String userId;
        public String name;
        public String password;
        public String mobile = "";
        public String realName = "";
        public String idCardNo = "";

        Account(String userId, String name, String password) {
            this.userId = userId;
            this.name = name;
            this.password = password;
        }
    }

    private final HttpServer http;
    private final Random random = new Random();
    private final AtomicInteger ids = new AtomicInteger(10000);
    final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> appGroups = new ConcurrentHashMap<String, String>();
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<String, AtomicInteger>();

    private SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts a server and points the SDK at it (the system property Constants reads).
     */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        System.setProperty("paysdk.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Declares an app of the platform and the group its accounts belong to. */
    public void app(String appNo, String groupNo) {
        appGroups.put(appNo, groupNo);
    }

    /** The last verification code "sent" to a mobile. */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    /** How many requests an endpoint has had. */
    public int requests(String endpoint) {
        AtomicInteger count = requests.get(endpoint);
        return count == null ? 0 : count.get();
    }

    public Account account(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name) || account.mobile.equals(name)) {
                return account;
            }
        }
        return null;
    }

    /** Creates an account directly, as if registered earlier. */
    public Account addAccount(String name, String password) {
        Account account = new Account(String.valueOf(ids.incrementAndGet()), name, password);
        accounts.put(account.userId, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        requests.computeIfAbsent(endpoint, k -> new AtomicInteger()).incrementAndGet();
        Map<String, String> params = new LinkedHashMap<String, String>();
        String body = read(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(body, params);
        Answer answer;
        try {
            answer = answer(endpoint, params, body);
        } catch (Refused refused) {
            answer = new Answer(101, refused.getMessage(), null);
        }
        byte[] out = ("{\"resultCode\":" + answer.code + ",\"resultDesc\":" + Json.write(answer.desc)
                + ",\"data\":" + Json.write(answer.data) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.code == 404 ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    Answer answer(String endpoint, Map<String, String> p, String body) {
        switch (endpoint) {
            case "ver":
                sendCode(p.get("mobile"));
                return ok("验证码已发送", map("user_id", userIdOf(account(p.get("mobile")))));
            case "regist":
                checkCode(p.get("mobile"), p.get("ver_code"));
                if (account(p.get("mobile")) != null) {
                    throw new Refused("手机号已注册");
                }
                addAccount(p.get("mobile"), p.get("password")).mobile = p.get("mobile");
                return ok("注册成功", null);
            case "regist_account":
                if (p.get("nickname").isEmpty() || account(p.get("nickname")) != null) {
                    throw new Refused("账号已存在");
                }
                addAccount(p.get("nickname"), p.get("password"));
                return ok("注册成功", null);
            case "login":
                return login(p);
            case "reset2_ver": {
                Account account = existing(account(p.get("mobile")));
                if (account.mobile.isEmpty()) {
                    throw new Refused("账号未绑定手机");
                }
                sendCode(account.mobile);
                return ok("验证码已发送", map("user_id", account.userId));
            }
            case "reset2": {
                Account account = existing(accounts.get(p.get("user_id")));
                checkCode(account.mobile, p.get("ver_code"));
                account.password = p.get("new_password");
                return ok("密码修改成功", null);
            }
            case "record_id_card": {
                Account account = existing(accounts.get(p.get("user_id")));
                account.realName = p.get("real_name");
                account.idCardNo = p.get("id_card_no");
                return ok("认证成功", null);
            }
            default:
                return new Answer(404, "no such endpoint: " + endpoint, null);
        }
    }

    private Answer login(Map<String, String> p) {
        Account account = account(p.get("mobile"));
        if ("1".equals(p.get("login_type"))) {
            checkCode(p.get("mobile"), p.get("ver_code"));
            existing(account);
        } else if (account == null || !account.password.equals(p.get("password"))) {
            throw new Refused("账号或密码错误");
        }
        Map<String, Object> data = map("user_id", account.userId);
        data.put("mobile", account.mobile);
        data.put("real_name", account.realName);
        data.put("id_card_no", account.idCardNo);
        data.put("group_no", appGroups.getOrDefault(p.get("app_no"), ""));
        return ok("登录成功", data);
    }

    private void sendCode(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            throw new Refused("手机号有误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[server stand-in] code for " + mobile + ": " + code);
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            throw new Refused("验证码错误");
        }
        codes.remove(mobile);
    }

    static Account existing(Account account) {
        if (account == null) {
            throw new Refused("账号不存在");
        }
        return account;
    }

    private static String userIdOf(Account account) {
        return account == null ? "" : account.userId;
    }

    static Answer ok(String desc, Object data) {
        return new Answer(100, desc, data);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
