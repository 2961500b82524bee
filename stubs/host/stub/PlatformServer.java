// Stand-in for the SDK's platform server, a sign-in and billing service of another party (see README).
package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SDK's platform server (accounts, SMS codes, orders, pay, gifts, customer
 * service, agreement, version check, role and device reports), which belongs to another party.
 * It runs in memory on loopback and answers {code, msg, data} computed from each request. It
 * sends no SMS: each code it issues is printed. Every pay query is answered unpaid: only a test's
 * own code may mark an order paid.
 */
public class PlatformServer {

    public static class Account {
        public String uid, uname, pwd, phone, fcm = "0";
        public String token;
    }

    public static class Order {
        public String orderId, uid, money, productName;
        public boolean paid, reported;
    }

    /** Real-name switches sent with every login answer (1 on). */
    public int loginFcm, payFcm;
    /** The version offered to the check ("" offers none) and its update type (1 optional, 2 forced). */
    public String offeredVersion = "";
    public int updateType = 1;
    /** The app's settings, used to check order signs: manifest LLHY_APP_ID, llhyConfig.ini "agent-site". */
    public int appId = 1001, agentId = 100, siteId = 1000;
    public String hotline = "400-800-1234";

    public List<Map<String, Object>> customers = list(
            map("type", "qq", "name", "客服QQ：800123456", "value", "800123456"),
            map("type", "tel", "name", "客服电话：400-800-1234", "value", "400-800-1234"),
            map("type", "qqgroup", "name", "玩家QQ群：123456789", "value", "123456789"));
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, Map<String, String>> roles = new HashMap<>();
    public final List<Map<String, String>> devices = new ArrayList<>();
    private final Map<String, String> giftCodes = new HashMap<>();

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextUid = 10001;
    private HttpServer server;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        p.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        System.out.println("[platform-server] " + path + " " + p);
        if (path.equals("/download/llhy.apk")) {
            // The update download is 64 KiB of fresh random bytes sent under the APK content type,
            // so the app's download code gets a body of a plausible size, but the file is no
            // installable package, unlike the update the real platform server offers.
            byte[] apk = new byte[64 * 1024];
            random.nextBytes(apk);
            send(exchange, "application/vnd.android.package-archive", apk);
            return;
        }
        if (path.equals("/paycenter/pay/page")) {
            send(exchange, "text/html; charset=utf-8",
                    ("<html><body>订单 " + p.get("orderId") + " 待支付</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> answer;
        try {
            answer = ok(answer(path, p));
        } catch (Refused e) {
            answer = new LinkedHashMap<>();
            answer.put("code", 400);
            answer.put("msg", e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> p) throws Refused {
        switch (path) {
            case "/api/member/fastreg": {
                String name;
                do {
                    name = "llhy" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                return map("uname", name, "pwd", randomText(8));
            }
            case "/api/member/reg": {
                Account account = register(need(p, "uname"), need(p, "pwd"));
                return map("uid", account.uid, "uname", account.uname);
            }
            case "/api/member/login": {
                if ("3".equals(p.get("reg_type"))) {
                    String phone = need(p, "phone");
                    checkCode(p.get("code"), phone, null);
                    codes.remove(phone);
                    Account account = byPhone(phone);
                    if (account == null) {
                        account = register("m" + phone, randomText(8));
                        account.phone = phone;
                    }
                    return login(account);
                }
                Account account = account(need(p, "uname"));
                if (!account.pwd.equals(p.get("pwd"))) throw new Refused("密码错误");
                return login(account);
            }
            case "/api/member/tourist":
                return login(register("yk" + (100000 + random.nextInt(900000)), randomText(8)));
            case "/api/member/token":
                return loginReturn(signedIn(p.get("uid"), p.get("token")));
            case "/api/member/code": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(need(p, "phone"), code);
                if (p.get("uname") != null && !p.get("uname").isEmpty()) codes.put(p.get("uname"), code);
                System.out.println("[platform-server] SMS code for " + p.get("phone") + ": " + code);
                return null;
            }
            case "/api/member/unlogin":
                account(need(p, "uname")).token = null;
                return null;
            case "/api/member/password": {
                Account account = account(need(p, "uname"));
                if (!account.pwd.equals(p.get("pwd"))) throw new Refused("旧密码错误");
                account.pwd = need(p, "newpwd");
                return null;
            }
            case "/api/member/reset": {
                Account account = account(need(p, "uname"));
                String phone = p.get("phone");
                if (account.phone != null && !account.phone.equals(phone) && !"phone".equals(phone)) {
                    throw new Refused("手机号与账号不匹配");
                }
                checkCode(p.get("code"), phone, account.uname);
                account.pwd = need(p, "pwd");
                return null;
            }
            case "/api/member/bind_phone_code": {
                Account account = account(need(p, "uname"));
                checkCode(p.get("code"), need(p, "phone"), null);
                if (byPhone(p.get("phone")) != null) throw new Refused("该手机号已被绑定");
                account.phone = p.get("phone");
                return null;
            }
            case "/api/member/setFcm":
                need(p, "truename");
                need(p, "idcard");
                account(need(p, "uname")).fcm = "1";
                return null;
            case "/api/member/device":
                devices.add(p);
                return null;
            case "/api/member/getUserInfo":
                roles.put(need(p, "uid"), p);
                return null;
            case "/api/member/customer":
                return customers;
            case "/api/member/agreement":
                return map("agreement", "用户协议：请遵守游戏规则，文明游戏。",
                        "privacy", "隐私政策：我们只收集提供服务所需的设备信息。");
            case "/api/member/checkVersion":
                if (compareVersions(offeredVersion, need(p, "cur_version")) > 0) {
                    return map("updateType", updateType, "newVersion", offeredVersion,
                            "newVersionUrl", url() + "/download/llhy.apk");
                }
                return map("updateType", 0);
            case "/api/member/gift": {
                String uid = need(p, "uid");
                if (byUid(uid) == null) throw new Refused("用户不存在");
                return list(map("giftId", 1, "gifttype", 0, "giftNum", 520, "title", "新手礼包",
                                "content", "元宝*10，金币*1000", "endTime", "2099-12-31"),
                        map("giftId", 2, "gifttype", 1, "giftNum", 100, "title", "预约礼包",
                                "content", "元宝*20", "endTime", "2099-12-31", "getCode", giftCode(uid, "2")));
            }
            case "/api": {
                String uid = need(p, "uid");
                if (byUid(uid) == null) throw new Refused("用户不存在");
                return new Msg(giftCode(uid, need(p, "giftId")));
            }
            case "/api/member/addOrder":
                return addOrder(p);
            case "/paycenter/pay/prepay": {
                Order order = order(p.get("orderId"));
                return map("pay_url", url() + "/paycenter/pay/page?orderId=" + order.orderId
                        + "&payType=" + p.get("payType"), "orderid", order.orderId);
            }
            case "/paycenter/pay/payQuery":
                if (!order(p.get("orderId")).paid) throw new Refused("订单未支付");
                return new Msg("支付成功");
            case "/paycenter/pay/report": {
                boolean need = false;
                for (Order order : orders.values()) {
                    if (order.uid.equals(p.get("uid")) && order.paid && !order.reported) {
                        order.reported = true;
                        need = true;
                    }
                }
                return map("needreport", need);
            }
            default:
                throw new Refused("未知接口 " + path);
        }
    }

    private Object addOrder(Map<String, String> p) throws Refused {
        Account account = signedIn(p.get("uid"), p.get("sessionid"));
        String signed = p.get("money") + p.get("uid") + agentId + appId + siteId + p.get("serverid") + p.get("time");
        if (!md5(signed).equals(p.get("sign"))) throw new Refused("签名错误");
        Order order = new Order();
        order.orderId = "LL" + System.currentTimeMillis() + random.nextInt(1000);
        order.uid = account.uid;
        order.money = p.get("money");
        order.productName = p.get("productname");
        orders.put(order.orderId, order);
        return map("orderid", order.orderId, "ext", p.get("extension"), "hotline", hotline);
    }

    private Account register(String uname, String pwd) throws Refused {
        if (accounts.containsKey(uname)) throw new Refused("该账号已被注册");
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.uname = uname;
        account.pwd = pwd;
        accounts.put(uname, account);
        return account;
    }

    private Map<String, Object> login(Account account) {
        account.token = randomText(32);
        return loginReturn(account);
    }

    private Map<String, Object> loginReturn(Account account) {
        return map("uid", account.uid, "uname", account.uname, "pwd", account.pwd, "token", account.token,
                "phone", account.phone == null ? "" : account.phone,
                "bindPhone", account.phone == null ? "0" : "1", "fcm", account.fcm,
                "loginFcm", loginFcm, "payFcm", payFcm);
    }

    private void checkCode(String code, String phone, String uname) throws Refused {
        if (code == null || code.isEmpty()
                || !(code.equals(codes.get(phone)) || (uname != null && code.equals(codes.get(uname))))) {
            throw new Refused("验证码错误");
        }
    }

    private String giftCode(String uid, String giftId) {
        String key = uid + "/" + giftId;
        if (!giftCodes.containsKey(key)) giftCodes.put(key, "LLHY" + giftId + "-" + randomText(8).toUpperCase());
        return giftCodes.get(key);
    }

    /** The account of uid, when token is the one it was last issued. */
    private Account signedIn(String uid, String token) throws Refused {
        Account account = byUid(uid);
        if (account == null || account.token == null || !account.token.equals(token)) {
            throw new Refused("登录已失效，请重新登录");
        }
        return account;
    }

    private Account account(String uname) throws Refused {
        Account account = accounts.get(uname);
        if (account == null) throw new Refused("账号不存在");
        return account;
    }

    private Account byUid(String uid) {
        for (Account account : accounts.values()) if (account.uid.equals(uid)) return account;
        return null;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) if (phone.equals(account.phone)) return account;
        return null;
    }

    private Order order(String orderId) throws Refused {
        Order order = orders.get(orderId);
        if (order == null) throw new Refused("订单不存在");
        return order;
    }

    private static String need(Map<String, String> p, String key) throws Refused {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) throw new Refused("缺少参数 " + key);
        return value;
    }

    static int compareVersions(String a, String b) {
        if (a == null || a.isEmpty()) return -1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @SafeVarargs
    private static <T> List<T> list(T... items) {
        List<T> list = new ArrayList<>();
        for (T item : items) list.add(item);
        return list;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = map("code", 200, "msg", "success");
        if (data instanceof Msg) {
            answer.put("msg", ((Msg) data).text);
        } else {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Msg {
        final String text;

        Msg(String text) {
            this.text = text;
        }
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }
}
