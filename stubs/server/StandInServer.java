// A plain stand-in for the game's login-server, the vendor sign-in service and the game CDN, not a
// rebuilt one. It listens on 127.0.0.1:18080 (where appinfo.properties points the app) and computes
// each answer from what the request carries: a code it sent is the code it accepts, a login needs a
// uid it issued, an order id is new each time. The pay page is a billing service that answers unpaid.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    /** The gateway secret the game's login-server shares with the app (the plaintext of appinfo's gwSecret). */
    public static final String GW_SECRET = "gw-local-secret1";

    // Robolectric loads this class once per sandbox; the state lives in one JDK map shared by all of them.
    private static final String STATE_KEY = "server.StandInServer.state";
    private final Map<String, Object> state;
    private final Random random = new Random();

    private StandInServer(Map<String, Object> state) {
        this.state = state;
    }

    @SuppressWarnings("unchecked")
    public static synchronized StandInServer start() {
        Map<String, Object> state;
        synchronized (System.getProperties()) {
            state = (Map<String, Object>) System.getProperties().get(STATE_KEY);
            if (state == null) {
                state = new ConcurrentHashMap<>();
                System.getProperties().put(STATE_KEY, state);
            }
        }
        StandInServer s = new StandInServer(state);
        synchronized (state) {
            if (!state.containsKey("http")) {
                try {
                    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
                    http.createContext("/", s::handle);
                    http.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stand-in-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    http.start();
                    state.put("http", http);
                } catch (IOException e) {
                    throw new IllegalStateException("stand-in server cannot listen on " + PORT, e);
                }
            }
        }
        return s;
    }

    public static synchronized void stop() {
        Map<?, ?> state = (Map<?, ?>) System.getProperties().get(STATE_KEY);
        if (state != null && state.get("http") != null) {
            ((HttpServer) state.remove("http")).stop(0);
        }
    }

    /** Receives "METHOD /path -> status" for each request answered. */
    public void setPrinter(Consumer<String> printer) {
        if (printer == null) {
            state.remove("printer");
        } else {
            state.put("printer", printer);
        }
    }

    /** The SMS code last sent to this phone (null if none is pending). */
    public String lastCode(String phone) {
        return (String) state.get("code:" + phone);
    }

    /** What the audit answers from now on: update type 1..3 offers version at url; 0 offers none. */
    public void setUpdate(int type, String version, String url) {
        state.put("update", type + "\n" + version + "\n" + url);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/login-server/")) {
                gameServer(ex, path.substring("/login-server/".length()), new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/sdk/")) {
                vendor(ex, path.substring("/sdk/".length()), body);
            } else if (path.startsWith("/cdn/") || path.startsWith("/game/") || path.startsWith("/game2/")) {
                cdn(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // Reports the answer before sending it, so the report comes before whatever the app does with it.
    private int send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        @SuppressWarnings("unchecked")
        Consumer<String> printer = (Consumer<String>) state.get("printer");
        if (printer != null) {
            printer.accept(ex.getRequestMethod() + " " + ex.getRequestURI().getPath().replaceAll("/{2,}", "/") + " -> " + status);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
        return status;
    }

    // ---------------------------------------------------------------- game login-server

    private int gameServer(HttpExchange ex, String call, String body) throws IOException {
        boolean encrypted = ex.getRequestHeaders().getFirst("x-pid") != null;
        JsonObject req = JsonParser.parseString(encrypted ? aes(Cipher.DECRYPT_MODE, body) : body).getAsJsonObject();
        JsonObject data = new JsonObject();
        int code = 0;
        String msg = "";
        if (encrypted && !sign(req).equals(str(req, "sign"))) {
            code = 1001;
            msg = "sign error";
        } else if (call.equals("audit")) {
            String[] update = ((String) state.getOrDefault("update", "0\n\n")).split("\n", -1);
            data.addProperty("auditStatus", 0);
            data.addProperty("updateType", Integer.parseInt(update[0]));
            data.addProperty("updateVersion", update[1]);
            data.addProperty("updateUrl", update[2]);
        } else if (call.startsWith("login/")) {
            String uid = str(req, "uid");
            if (!state.containsKey("acct:" + uid + ":uid")) {
                code = 1002;
                msg = "unknown user";
            } else {
                login(req, uid, call.substring("login/".length()), data);
            }
        } else if (call.startsWith("pay/order/")) {
            String compUid = str(req, "comp_uid");
            if (!state.containsKey("comp:" + compUid) || str(req, "product_id").isEmpty()) {
                code = 1003;
                msg = "order refused";
            } else {
                String orderId = call.substring("pay/order/".length()) + System.currentTimeMillis() + next("order");
                state.put("order:" + orderId, "unpaid");
                data.addProperty("order_id", orderId);
                data.addProperty("product_id", str(req, "product_id"));
                data.addProperty("amount", str(req, "amount"));
                data.addProperty("currency", str(req, "currency"));
            }
        } else {
            return send(ex, 404, "text/plain", new byte[0]);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        String text = answer.toString();
        return send(ex, 200, "application/json;charset=UTF-8",
                (encrypted ? aes(Cipher.ENCRYPT_MODE, text) : text).getBytes(StandardCharsets.UTF_8));
    }

    private void login(JsonObject req, String uid, String packageId, JsonObject data) {
        String compUid = packageId + "_" + uid;
        long now = System.currentTimeMillis() / 1000;
        boolean first = state.putIfAbsent("comp:" + compUid, String.valueOf(now)) == null;
        String token = md5(compUid + now + random.nextLong());
        String birthday = get("acct:" + uid + ":birthday");
        JsonObject prod = new JsonObject();
        prod.addProperty("amount", 0);
        prod.addProperty("currency", str(req, "currency"));
        prod.addProperty("image", "");
        JsonObject realName = new JsonObject();
        realName.addProperty("real_name_status", birthday.isEmpty() ? "0" : "1");
        realName.addProperty("nick_name", "player" + uid);
        realName.addProperty("uid", uid);
        realName.addProperty("birthday", birthday);
        realName.addProperty("state", birthday.isEmpty() ? 0 : 1);
        realName.addProperty("loginTime", now);
        realName.addProperty("onlineTime", 0);
        realName.addProperty("rechargeMonth", 0);
        JsonObject qd = new JsonObject();
        qd.addProperty("status", 1);
        qd.addProperty("uid", uid);
        qd.addProperty("message", "");
        qd.add("prodInfo", prod);
        qd.add("realNameInfo", realName);
        data.addProperty("comp_uid", compUid);
        data.addProperty("token", token);
        data.addProperty("payStatus", 1);
        data.addProperty("registerStatus", first ? 1 : 0);
        data.addProperty("subscribeStatus", 0);
        data.addProperty("account_regtime", Long.parseLong((String) state.get("comp:" + compUid)));
        data.addProperty("time", now);
        data.addProperty("currency", str(req, "currency"));
        data.addProperty("dot_status", 0);
        data.addProperty("chat_switch", 1);
        data.addProperty("client_switch", "{\"chat\":1,\"pay\":1,\"share\":0}");
        data.addProperty("extra", "");
        data.addProperty("adType", "reward");
        data.addProperty("renaming_switch", 1);
        data.addProperty("holiday", 0);
        data.addProperty("real_name_switch", 1);
        data.add("qd_extra", qd);
    }

    /** md5 of the sorted non-empty k=v pairs (sign left out) joined by '&', then the secret, as the app signs. */
    private static String sign(JsonObject req) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
            if (!e.getKey().equals("sign") && !e.getValue().isJsonNull() && !v.isEmpty()) {
                sorted.put(e.getKey(), v);
            }
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(query + GW_SECRET);
    }

    private static String aes(int mode, String text) {
        try {
            byte[] key = GW_SECRET.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("body not encrypted with the gateway secret", e);
        }
    }

    // ---------------------------------------------------------------- vendor sign-in server

    private int vendor(HttpExchange ex, String call, byte[] body) throws IOException {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        if (ex.getRequestMethod().equals("GET")) {
            return page(ex, call, p);
        }
        JsonObject a = new JsonObject();
        String phone = p.getOrDefault("phone", "");
        switch (call) {
            case "sms/login":
            case "sms/register":
            case "sms/bind":
                if (!phone.matches("1\\d{10}")) {
                    return fail(ex, "101", "手机号格式不正确");
                }
                // No message leaves this server; the six-digit code is only kept in state, where
                // lastCode reads it and takeCode consumes it once, whereas a real sign-in service
                // sends it to the phone.
                state.put("code:" + phone, String.format("%06d", random.nextInt(1000000)));
                return ok(ex, a, "验证码已发送");
            case "login/phone":
                if (!takeCode(phone, p.get("code"))) {
                    return fail(ex, "102", "验证码错误");
                }
                return loginAnswer(ex, account("phone:" + phone, phone));
            case "login/password": {
                String uid = get("phone:" + phone);
                if (uid.isEmpty() || !get("acct:" + uid + ":password").equals(p.getOrDefault("password", ""))) {
                    return fail(ex, "103", "账号或密码错误");
                }
                return loginAnswer(ex, uid);
            }
            case "register": {
                if (!get("acct:" + get("phone:" + phone) + ":password").isEmpty()) {
                    return fail(ex, "104", "该手机号已注册");
                }
                if (!takeCode(phone, p.get("code"))) {
                    return fail(ex, "102", "验证码错误");
                }
                String uid = account("phone:" + phone, phone);
                state.put("acct:" + uid + ":password", p.getOrDefault("password", ""));
                return loginAnswer(ex, uid);
            }
            case "bind/phone":
            case "bind/account": {
                String uid = p.getOrDefault("sdkuid", p.getOrDefault("userId", ""));
                String owner = get("phone:" + phone);
                if (!state.containsKey("acct:" + uid + ":uid")) {
                    return fail(ex, "106", "用户不存在");
                }
                if (!owner.isEmpty() && !owner.equals(uid)) {
                    return fail(ex, "107", "该手机号已绑定其他账号");
                }
                if (call.equals("bind/phone") ? !takeCode(phone, p.get("code")) : !phone.matches("1\\d{10}")) {
                    return fail(ex, "102", call.equals("bind/phone") ? "验证码错误" : "手机号格式不正确");
                }
                state.put("phone:" + phone, uid);
                state.put("acct:" + uid + ":phone", phone);
                if (p.containsKey("password")) {
                    state.put("acct:" + uid + ":password", p.get("password"));
                }
                return call.equals("bind/phone") ? loginAnswer(ex, uid) : ok(ex, a, "绑定成功");
            }
            case "login/taptap": {
                String uid = account("tap:" + p.getOrDefault("taptapID", ""), "");
                state.put("acct:" + uid + ":age", p.getOrDefault("ageRange", "0"));
                state.put("acct:" + uid + ":verified", "1");
                return loginAnswer(ex, uid);
            }
            case "verify/identity": {
                String uid = p.getOrDefault("userId", "");
                String card = p.getOrDefault("card", "").toUpperCase();
                LocalDate birth = birthday(card);
                if (!state.containsKey("acct:" + uid + ":uid")) {
                    return fail(ex, "106", "用户不存在");
                }
                if (birth == null || p.getOrDefault("username", "").isEmpty()) {
                    return fail(ex, "105", "身份证信息不正确");
                }
                state.put("acct:" + uid + ":birthday", birth.toString());
                state.put("acct:" + uid + ":age", String.valueOf(Period.between(birth, LocalDate.now()).getYears()));
                state.put("acct:" + uid + ":verified", "1");
                a.addProperty("Sdkuid", uid);
                a.addProperty("age", get("acct:" + uid + ":age"));
                a.addProperty("isVerify", "1");
                return ok(ex, a, "认证成功");
            }
            case "function/check": {
                String uid = p.getOrDefault("userId", "");
                for (String k : new String[]{"fbflag", "5starflag", "paymentflag", "giftflag", "logoflag",
                        "cusflag", "payflag", "userflag"}) {
                    a.addProperty(k, "1");
                }
                a.addProperty("isRelax", "0");
                a.addProperty("relaxRed", "0");
                a.addProperty("loadUrl", BASE + "sdk/pay.php");
                a.addProperty("fbUrl", BASE + "sdk/fans.html");
                a.addProperty("isHasPhone", get("acct:" + uid + ":phone").isEmpty() ? "0" : "1");
                JsonObject tap = new JsonObject();
                tap.addProperty("desc", "去TapTap写评价，领取礼包");
                tap.addProperty("delay_time", 3);
                tap.addProperty("is_tap_redirect", 0);
                tap.addProperty("redirect_url", BASE + "sdk/review.html?gameId=" + p.getOrDefault("gameId", ""));
                tap.addProperty("prize_use_time", 7);
                tap.addProperty("is_prize", 1);
                JsonArray pics = new JsonArray();
                pics.add(BASE + "cdn/res/prize/gift.png");
                tap.add("prize_pic", pics);
                a.add("tapComment", tap);
                return ok(ex, a, "");
            }
            case "reward/report":
                a.addProperty("prizeCode", "GIFT" + md5(p.getOrDefault("gameId", "") + ":" + p.getOrDefault("userId", "")).substring(0, 8).toUpperCase());
                return ok(ex, a, "");
            case "report/level":
                return ok(ex, a, "");
            default:
                if (call.startsWith("count/")) {
                    return ok(ex, a, "");
                }
                return send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The uid behind this login key, a new account if the key is new. */
    private String account(String key, String phone) {
        synchronized (state) {
            String uid = get(key);
            if (uid.isEmpty()) {
                uid = String.valueOf(100000 + next("uid"));
                state.put(key, uid);
                state.put("acct:" + uid + ":uid", uid);
                if (!phone.isEmpty()) {
                    state.put("acct:" + uid + ":phone", phone);
                }
            }
            return uid;
        }
    }

    private int loginAnswer(HttpExchange ex, String uid) throws IOException {
        JsonObject a = new JsonObject();
        a.addProperty("Sdkuid", uid);
        a.addProperty("age", state.getOrDefault("acct:" + uid + ":age", "0").toString());
        a.addProperty("bind_mobile", get("acct:" + uid + ":phone").isEmpty() ? "0" : "1");
        a.addProperty("isVerify", state.getOrDefault("acct:" + uid + ":verified", "0").toString());
        return ok(ex, a, "登录成功");
    }

    private boolean takeCode(String phone, String code) {
        return code != null && !code.isEmpty() && state.remove("code:" + phone, code);
    }

    /** Birth date of a 15- or 18-character identity card number, null if it is not one. */
    private static LocalDate birthday(String card) {
        try {
            if (card.matches("\\d{17}[\\dX]")) {
                return LocalDate.parse(card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14));
            }
            if (card.matches("\\d{15}")) {
                return LocalDate.parse("19" + card.substring(6, 8) + "-" + card.substring(8, 10) + "-" + card.substring(10, 12));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    private int ok(HttpExchange ex, JsonObject a, String msg) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("Status", "1");
        r.addProperty("Code", "100");
        r.addProperty("msg", msg);
        for (Map.Entry<String, JsonElement> e : a.entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        return send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private int fail(HttpExchange ex, String code, String msg) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("Status", "0");
        r.addProperty("Code", code);
        r.addProperty("msg", msg);
        return send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The vendor's web pages: the member page, the pay page (unpaid), privacy pages and the rest. */
    private int page(HttpExchange ex, String call, Map<String, String> p) throws IOException {
        String title;
        String content;
        if (call.equals("pay.php")) {
            String order = p.getOrDefault("cpOrderId", p.getOrDefault("orderId", ""));
            title = "支付";
            content = "<p>订单 " + esc(order) + " 商品 " + esc(p.getOrDefault("Sku", p.getOrDefault("sku", ""))) + "</p>"
                    + "<p id=\"state\">" + (state.containsKey("order:" + order) ? "未支付" : "订单不存在") + "</p>"
                    + "<p>本地环境没有计费服务，订单不会变为已支付。</p>"
                    + "<button onclick=\"ncp.close()\">返回游戏</button>";
        } else if (call.equals("webonline.php")) {
            title = "会员中心 " + esc(p.getOrDefault("a", ""));
            content = "<p>用户 " + esc(p.getOrDefault("userId", "")) + " 区服 " + esc(p.getOrDefault("serverId", ""))
                    + " 角色 " + esc(p.getOrDefault("roleId", "")) + "</p>"
                    + "<button onclick=\"ncp.close()\">关闭</button>";
        } else if (call.startsWith("privacy/")) {
            title = "隐私政策";
            content = "<p>" + esc(call.substring("privacy/".length())) + ": 本地演示用的隐私条款页面。</p>";
        } else {
            title = esc(call);
            content = "<p>" + esc(call) + "</p>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
        return send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- game CDN and game hosts

    private int cdn(HttpExchange ex, String path) throws IOException {
        byte[] data = cdnFile(path);
        String type = path.endsWith(".json") ? "application/json" : path.endsWith(".html") ? "text/html;charset=UTF-8"
                : path.endsWith(".js") ? "application/javascript" : path.endsWith(".png") ? "image/png" : "application/octet-stream";
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(data);
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            data = bytes.toByteArray();
        }
        return send(ex, 200, type, data);
    }

    /**
     * Content of a CDN or game-host file, computed from its path: client/&lt;ver&gt;/codeJsmd5.json lists the
     * code files with their md5; main.js carries its version, the other code files are the same in every
     * version; index.html is the game page; .png files are a 1x1 image; anything else is a line naming it.
     */
    public static byte[] cdnFile(String path) {
        String[] parts = path.split("/");
        String name = parts[parts.length - 1];
        if (name.equals("codeJsmd5.json")) {
            String dir = path.substring(0, path.length() - name.length());
            JsonObject md5s = new JsonObject();
            for (String file : new String[]{"main.js", "lib.js", "config.json"}) {
                md5s.addProperty(file, md5(cdnFile(dir + file)));
            }
            return md5s.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (name.equals("index.html")) {
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>game</title></head><body>"
                    + "<script>window.native && native.splashFinish('', '');</script></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (name.endsWith(".png")) {
            return png(md5(path));
        }
        if (name.equals("main.js")) {
            return ("// main.js " + parts[parts.length - 2] + "\n").getBytes(StandardCharsets.UTF_8);
        }
        return ("// " + (path.contains("/client/") ? name : path) + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(String hex) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
            img.setRGB(0, 0, Integer.parseInt(hex.substring(0, 6), 16));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private String get(String key) {
        Object v = state.get(key);
        return v == null ? "" : v.toString();
    }

    private int next(String counter) {
        synchronized (state) {
            int n = Integer.parseInt(state.getOrDefault("seq:" + counter, "0").toString()) + 1;
            state.put("seq:" + counter, String.valueOf(n));
            return n;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
