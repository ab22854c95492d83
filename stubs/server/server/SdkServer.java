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
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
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
        /** Fields the client reads beside resultCode, at the top of the answer. */
        final Map<String, Object> top = new LinkedHashMap<String, Object>();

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
        public String nickName = "";
        public int coinCount;
        public int appCoinCount;

        Account(String userId, String name, String password) {
            this.userId = userId;
            this.name = name;
            this.password = password;
        }
    }

    /** An order: a purchase in the game or a recharge of coins. Unpaid until a test pays it. */
    public static final class Order {
        public final String outTradeNo;
        public final String userId;
        public final String amount;
        public final boolean recharge;
        public String status = "未支付";
        String goods = "";
        String payWay = "";
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        Order(String outTradeNo, String userId, String amount, boolean recharge) {
            this.outTradeNo = outTradeNo;
            this.userId = userId;
            this.amount = amount;
            this.recharge = recharge;
        }
    }

    /** A coupon a user holds in a group of games. */
    public static final class Coupon {
        final String userCouponNo;
        final String userId;
        final String groupNo;
        final String name;
        final long price;
        final long rechargeLimit;
        boolean used;

        Coupon(String userCouponNo, String userId, String groupNo, String name, long price, long rechargeLimit) {
            this.userCouponNo = userCouponNo;
            this.userId = userId;
            this.groupNo = groupNo;
            this.name = name;
            this.price = price;
            this.rechargeLimit = rechargeLimit;
        }
    }

    private static final String[] PAY_WAYS = {"支付宝", "", "", "微信", "平台币", "定向币"};

    private final HttpServer http;
    private final Random random = new Random();
    private final AtomicInteger ids = new AtomicInteger(10000);
    final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> appGroups = new ConcurrentHashMap<String, String>();
    private final Map<String, Float> groupDiscounts = new ConcurrentHashMap<String, Float>();
    public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private final Map<String, Coupon> coupons = new ConcurrentHashMap<String, Coupon>();
    /** Gift packs by name, each a map of its fields; codes handed out by user and name. */
    private final Map<String, Map<String, Object>> gifts = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> giftCodes = new ConcurrentHashMap<String, String>();
    private final List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
    private final Map<String, List<Object>> gameAccounts = new ConcurrentHashMap<String, List<Object>>();
    /** Channel side: fusion users by login session, package pay settings, roles and events. */
    private final Map<String, String> fusionUsers = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> limitedPackages = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Boolean> thirdPayPackages = new ConcurrentHashMap<String, Boolean>();
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<String, Map<String, String>>();
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile boolean refuseTokens;
    private volatile boolean refuseSigns;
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

    /** Sets a group's discount on purchases (1 is none). */
    public void discount(String groupNo, float discount) {
        groupDiscounts.put(groupNo, discount);
    }

    /** Marks an order paid, as the pay channel would report it. */
    public void markPaid(String outTradeNo) {
        orders.get(outTradeNo).status = "支付成功";
    }

    /** Credits coins to an account, as a recharge or a grant would. */
    public void credit(Account account, int coins, int appCoins) {
        account.coinCount += coins;
        account.appCoinCount += appCoins;
    }

    /** Gives a user a coupon of a group. */
    public void giveCoupon(Account account, String groupNo, String name, long price, long rechargeLimit) {
        Coupon coupon = new Coupon("UC" + ids.incrementAndGet(), account.userId, groupNo, name, price, rechargeLimit);
        coupons.put(coupon.userCouponNo, coupon);
    }

    /** Records an order of the past, as the pay flows would have. */
    public void pastOrder(Account account, String goods, String amount, String payWay, String time) {
        Order order = new Order("P" + ids.incrementAndGet(), account.userId, amount, false);
        order.goods = goods;
        order.payWay = payWay;
        order.time = time;
        order.status = "支付成功";
        orders.put(order.outTradeNo, order);
    }

    /** Publishes a gift pack of a group's game. */
    public synchronized void addGift(String groupNo, String name, String appName) {
        gifts.put(name, map("name", name, "group_no", groupNo, "app_name", appName, "start_time", "2026-01-01",
                "end_time", "2026-12-31", "download_url", url() + "/apk/" + groupNo, "icon_url", ""));
    }

    /** Lists a game in the platform's store. */
    public synchronized void addGame(String id, String name, String groupNo) {
        games.add(map("id", id, "name", name, "icon", url() + "/icon/" + id, "size", "50M", "category", "角色扮演",
                "enable_download", true, "group_no", groupNo));
    }

    /** Gives a user a game account. */
    public void addGameAccount(Account account, String gameAccount, String name) {
        gameAccounts.computeIfAbsent(account.userId, k -> new ArrayList<Object>())
                .add(map("game_account", gameAccount, "game_account_name", name));
    }

    /** Forbids paying from an app package (limit_status 1). */
    public void limitPackage(String packageName) {
        limitedPackages.put(packageName, 1);
    }

    /** Makes an app package pay through the third-party pay page. */
    public void thirdPayPackage(String packageName) {
        thirdPayPackages.put(packageName, true);
    }

    /** From now on, refuses every channel login session. */
    public void refuseTokens() {
        refuseTokens = true;
    }

    /** From now on, refuses every pay sign request. */
    public void refuseSigns() {
        refuseSigns = true;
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
        Map<String, Object> envelope = map("resultCode", answer.code, "resultDesc", answer.desc, "data", answer.data);
        envelope.putAll(answer.top);
        byte[] out = Json.write(envelope).getBytes(StandardCharsets.UTF_8);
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
            case "user_coupon": {
                List<Object> list = new ArrayList<Object>();
                for (Coupon coupon : coupons.values()) {
                    if (coupon.userId.equals(p.get("user_id")) && coupon.groupNo.equals(p.get("group_no")) && !coupon.used) {
                        list.add(map("user_id", coupon.userId, "user_coupon_no", coupon.userCouponNo, "name", coupon.name,
                                "price", coupon.price, "recharge_limit", coupon.rechargeLimit, "group_no", coupon.groupNo, "used_status", false));
                    }
                }
                return ok("成功", map("list_coupon", list, "game_discount", groupDiscounts.getOrDefault(p.get("group_no"), 1f)));
            }
            case "subscribe": {
                Account account = existing(accounts.get(p.get("user_id")));
                useCoupon(account, p.get("user_coupon_no"));
                return ok("下单成功", thirdPay(newOrder(account, p, p.get("cal_amount"), false), p.get("pay_channel")));
            }
            case "recharge_order":
                return ok("下单成功", thirdPay(newOrder(existing(accounts.get(p.get("user_id"))), p, p.get("count"), true), p.get("pay_channel")));
            case "status":
            case "recharge_status": {
                Order order = orders.get(p.get("out_trade_no"));
                if (order == null || order.recharge != endpoint.equals("recharge_status")) {
                    throw new Refused("订单不存在");
                }
                return ok("成功", map("out_trade_no", order.outTradeNo, "order_status", order.status));
            }
            case "excharge":
                return exchange(p, body);
            case "user_center":
                return ok("成功", userCenter(existing(accounts.get(p.get("user_id")))));
            case "rebind_ver":
                existing(accounts.get(p.get("user_id")));
                sendCode(p.get("mobile"));
                return ok("验证码已发送", null);
            case "rebind": {
                Account account = existing(accounts.get(p.get("user_id")));
                checkCode(p.get("mobile"), p.get("ver_code"));
                account.mobile = p.get("mobile");
                return ok("绑定成功", null);
            }
            case "unbind_ver": {
                Account account = existing(accounts.get(p.get("user_id")));
                if (account.mobile.isEmpty()) {
                    throw new Refused("账号未绑定手机");
                }
                sendCode(account.mobile);
                return ok("验证码已发送", null);
            }
            case "unbind": {
                Account account = existing(accounts.get(p.get("user_id")));
                checkCode(account.mobile, p.get("ver_code"));
                account.mobile = "";
                return ok("解绑成功", null);
            }
            case "change_nickname": {
                Account account = existing(accounts.get(p.get("user_id")));
                account.nickName = p.get("nick_name");
                return ok("修改成功", null);
            }
            case "order_statements": {
                existing(accounts.get(p.get("user_id")));
                String month = String.format("%s-%02d", p.get("year"), Integer.parseInt(p.get("month")));
                List<Object> rows = new ArrayList<Object>();
                for (Order order : orders.values()) {
                    if (order.userId.equals(p.get("user_id")) && order.time.startsWith(month)) {
                        rows.add(Arrays.asList(order.time, order.goods, order.amount, order.payWay));
                    }
                }
                return ok("成功", rows);
            }
            case "list_coupons":
                return ok("成功", giftList(existing(accounts.get(p.get("user_id")))));
            case "apply_coupon":
                return ok("领取成功", applyGift(existing(accounts.get(p.get("user_id"))), p.get("coupon_name")));
            case "game_account":
                return ok("成功", gameAccounts.getOrDefault(existing(accounts.get(p.get("user_id"))).userId, new ArrayList<Object>()));
            case "app_list":
                return ok("成功", appPage(Integer.parseInt(p.get("index")), Integer.parseInt(p.get("size"))));
            case "down_url":
                return ok("成功", download(p.get("game_id"), p.get("app_no")));
            case "send_token_verify": {
                String session = p.get("session");
                if (refuseTokens || session == null || session.isEmpty()) {
                    throw new Refused("token无效");
                }
                String fusionUserId = fusionUsers.computeIfAbsent(session, k -> "F" + ids.incrementAndGet());
                return ok("成功", map("fusion_user_id", fusionUserId, "data_accountId", "D" + fusionUserId.substring(1)));
            }
            case "check_package":
                return ok("成功", map("limit_status", limitedPackages.getOrDefault(p.get("package_name"), 0),
                        "is_third_pay", thirdPayPackages.getOrDefault(p.get("package_name"), false)));
            case "create_pre_order": {
                if (!fusionUsers.containsValue(p.get("user_id"))) {
                    throw new Refused("用户不存在");
                }
                Order order = new Order(p.get("app_trade_no"), p.get("user_id"), p.get("price"), false);
                order.goods = p.get("goods_name");
                orders.put(order.outTradeNo, order);
                return ok("成功", map("out_trade_no", order.outTradeNo, "total_amount", order.amount,
                        "pay_info", url() + "/qr/" + order.outTradeNo));
            }
            case "sign": {
                if (refuseSigns) {
                    throw new Refused("签名失败");
                }
                List<String> pairs = new ArrayList<String>();
                for (Map.Entry<String, String> param : p.entrySet()) {
                    pairs.add(param.getKey() + "=" + param.getValue());
                }
                Collections.sort(pairs);
                String sign = md5(String.join("&", pairs));
                Answer answer = ok("成功", map("sign", sign));
                answer.top.put("sign", sign);
                return answer;
            }
            case "channel_config": {
                Map<String, Object> paramList = map("login_type", 0, "pop_hide_time", 10);
                Answer answer = ok("成功", map("channel_no", p.get("channel_no"), "param_list", paramList));
                answer.top.put("param_list", paramList);
                return answer;
            }
            case "update_role_info_sdk":
            case "update_role_info":
                roles.put(p.get("user_id"), p);
                return ok("成功", null);
            case "upload_event":
                events.add(p);
                return ok("成功", null);
            case "check_adult":
            case "is_adult":
                return ok("成功", map("is_adult", adult(existing(accounts.get(p.get("user_id"))))));
            case "send_fusion_user_id":
                return ok("成功", map("fusion_user_id", "F" + existing(accounts.get(p.get("user_id"))).userId));
            case "check_login_info": {
                Account account = existing(accounts.get(p.get("user_id")));
                if (!account.password.equals(p.get("password"))) {
                    throw new Refused("登录信息已失效");
                }
                return ok("成功", map("user_id", account.userId));
            }
            case "user_info":
                return ok("成功", userCenter(existing(accounts.get(p.get("user_id")))));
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

    private Order newOrder(Account account, Map<String, String> p, String amount, boolean recharge) {
        Order order = new Order("P" + System.currentTimeMillis() + ids.incrementAndGet(), account.userId, amount, recharge);
        order.goods = recharge ? "平台币" : p.get("goods_name");
        order.payWay = PAY_WAYS[Integer.parseInt(p.get("pay_channel"))];
        orders.put(order.outTradeNo, order);
        return order;
    }

    /** What the client needs to open the pay app for an order. */
    private Map<String, Object> thirdPay(Order order, String payChannel) {
        Map<String, Object> data = map("out_trade_no", order.outTradeNo, "total_amount", order.amount, "is_third_pay", true);
        data.put("pay_channel", Integer.parseInt(payChannel));
        data.put("pay_info", url() + "/qr/" + order.outTradeNo);
        return data;
    }

    private void useCoupon(Account account, String userCouponNo) {
        if (userCouponNo == null || userCouponNo.isEmpty()) {
            return;
        }
        Coupon coupon = coupons.get(userCouponNo);
        if (coupon == null || coupon.used || !coupon.userId.equals(account.userId)) {
            throw new Refused("优惠券不可用");
        }
        coupon.used = true;
    }

    /**
     * Pays with coins (channel 4) or the group's coins (channel 5): ten coins a yuan. The body is
     * signed: sign is the MD5 of its other k=v pairs, sorted and joined with '&'.
     */
    private Answer exchange(Map<String, String> p, String body) {
        List<String> pairs = new ArrayList<String>();
        for (String pair : body.split("&")) {
            if (!pair.startsWith("sign=")) {
                pairs.add(pair);
            }
        }
        Collections.sort(pairs);
        if (!md5(String.join("&", pairs)).equals(p.get("sign"))) {
            throw new Refused("签名错误");
        }
        Account account = existing(accounts.get(p.get("user_id")));
        useCoupon(account, p.get("user_coupon_no"));
        int cost = Math.round(Float.parseFloat(p.get("cal_amount")) * 10);
        boolean appCoins = "5".equals(p.get("pay_channel"));
        if ((appCoins ? account.appCoinCount : account.coinCount) < cost) {
            throw new Refused(appCoins ? "定向币不足" : "平台币不足");
        }
        if (appCoins) {
            account.appCoinCount -= cost;
        } else {
            account.coinCount -= cost;
        }
        Order order = newOrder(account, p, p.get("cal_amount"), false);
        order.status = "支付成功";
        return ok("支付成功", map("out_trade_no", order.outTradeNo, "coin_count", account.coinCount, "app_coin_count", account.appCoinCount));
    }

    private synchronized List<Object> giftList(Account account) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> gift : gifts.values()) {
            Map<String, Object> item = new LinkedHashMap<String, Object>(gift);
            item.put("coupon_code", giftCodes.getOrDefault(account.userId + "/" + gift.get("name"), ""));
            list.add(item);
        }
        return list;
    }

    private synchronized Map<String, Object> applyGift(Account account, String name) {
        Map<String, Object> gift = gifts.get(name);
        if (gift == null) {
            throw new Refused("礼券不存在");
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>(gift);
        item.put("coupon_code", giftCodes.computeIfAbsent(account.userId + "/" + name,
                k -> Integer.toHexString(k.hashCode()).toUpperCase() + ids.incrementAndGet()));
        return item;
    }

    /** Page index (from 1) of the store's games, size a page. */
    private synchronized Map<String, Object> appPage(int index, int size) {
        int pages = Math.max(1, (games.size() + size - 1) / size);
        List<Map<String, Object>> page = games.subList(Math.min(games.size(), (index - 1) * size), Math.min(games.size(), index * size));
        return map("game_count", games.size(), "page_size", size, "total_pages", pages, "current_page", index,
                "page_data", Collections.singletonList(map("gameslist", new ArrayList<Object>(page))));
    }

    private synchronized Map<String, Object> download(String gameId, String appNo) {
        for (Map<String, Object> game : games) {
            if (game.get("id").equals(gameId)) {
                return map("download_url", url() + "/apk/" + gameId, "name", game.get("name"), "group_no", game.get("group_no"), "app_no", appNo);
            }
        }
        throw new Refused("游戏不存在");
    }

    private Map<String, Object> userCenter(Account account) {
        Map<String, Object> data = map("user_id", account.userId, "nick_name", account.nickName, "mobile", account.mobile);
        data.put("real_name", account.realName);
        data.put("id_card_no", account.idCardNo);
        data.put("coin_count", account.coinCount);
        data.put("app_coin_count", account.appCoinCount);
        data.put("customer_service", new ArrayList<Object>());
        return data;
    }

    /** 18 or older by the birth date in the id card number. */
    private static boolean adult(Account account) {
        if (account.idCardNo.length() != 18) {
            return false;
        }
        String eighteenth = String.valueOf(Integer.parseInt(account.idCardNo.substring(6, 10)) + 18) + account.idCardNo.substring(10, 14);
        return eighteenth.compareTo(new SimpleDateFormat("yyyyMMdd").format(new Date())) <= 0;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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
