/*
 * Stand-in for the SDK's account/login/pay server. Loopback only, everything in memory.
 * The SDK reaches it when the system property eltator.server names its base URL; every host the
 * SDK names maps to the same base, so requests are told apart by path and the "do" parameter.
 * Run alone: java -cp target/classes com.eltator.server.SdkServer [port]
 */
package com.eltator.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkServer {

    private static class Account {
        String uid, uname, pwd, type, phone, email;
    }

    private static class Order {
        String orderid, uid, money, productid, date;
        boolean paid;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final Map<String, Account> thirdParty = new HashMap<String, Account>();
    private final Map<String, LinkedHashSet<String>> history = new HashMap<String, LinkedHashSet<String>>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>(); // sid -> {kind, target, code, uname, checked}
    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final Map<String, List<String[]>> issues = new HashMap<String, List<String[]>>(); // issue_id -> {addtime, content, from_type}
    private final Map<String, String> issueOwners = new LinkedHashMap<String, String>(); // issue_id -> uid
    private int nextUid = 10001;
    private static volatile String lastCode;
    /** The role data the game submitted (getUserInfo/index.php), in arrival order. */
    public static final List<Map<String, String>> roleUploads = new java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>();
    private volatile String payFlag = "0";

    private SdkServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Starts a server on the loopback port (0 = a free one). */
    public static SdkServer start(int port) throws Exception {
        SdkServer sdkServer = new SdkServer(port);
        sdkServer.server.start();
        return sdkServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Signs purchase data with the key whose public half the server hands out as pkey. */
    public String signPurchase(String purchaseData) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(purchaseData.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** Sets the pay platform flag that state.php answers (starts as "0"). */
    public void setPayFlag(String flag) {
        payFlag = flag;
    }

    /** The last check code sent (the stand-in has no SMS or mail gateway). */
    public static String lastCode() {
        return lastCode;
    }

    public static void main(String[] args) throws Exception {
        SdkServer sdkServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(sdkServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            Map<String, String> p = params(exchange);
            synchronized (this) {
                body = answer(exchange.getRequestURI().getPath(), p, exchange.getRequestHeaders().getFirst("Host"));
            }
        } catch (Exception e) {
            body = "{\"ret\":0,\"error\":-3,\"msg\":" + q(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        if (exchange.getRequestURI().getPath().endsWith("/notice.png")) { // the notice image that do=news names
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            bytes = png.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String form = buffer.toString("UTF-8");
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private String answer(String path, Map<String, String> p, String host) throws Exception {
        String action = p.containsKey("do") ? p.get("do") : "";
        if (path.endsWith("/user/state.php")) {
            // pay platform flag: "0" = Google Play billing, another flag = the pay-way chooser
            return p.get("appid") != null ? payFlag : "-1";
        } else if (path.endsWith("/pay/sdk/getOrderID.php")) {
            Order order = newOrder(p.get("extension"));
            return p.get("appID") == null ? "{\"ret\":0}" : "{\"ret\":1,\"data\":{\"orderID\":" + q(order.orderid)
                    + ",\"pkey\":" + q(publicKey()) + "}}";
        } else if (path.endsWith("/pay/sdk/google_callback.php")) {
            return googleCallback(p);
        } else if (path.contains("/user/getToken")) {
            return thirdPartyLogin(p);
        } else if (path.endsWith("/api/sdk_v3/index.php")) {
            return "{\"ret\":1,\"appid\":" + q(p.get("appid")) + ",\"exchange_rate\":\"1\"}";
        } else if (path.endsWith("/user/getUserInfo/index.php") || path.endsWith("/user/point.php")) {
            if (path.endsWith("/user/getUserInfo/index.php")) {
                roleUploads.add(p);
            }
            return "{\"ret\":1}";
        }
        Account session = sessions.get(p.get("phpsessid"));
        switch (action) {
            case "getprivkey":
                return "{\"ret\":1,\"pri_k2\":" + q(publicKey()) + "}";
            case "fastreg": {
                String uname;
                do {
                    uname = "tw" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(uname));
                return "{\"ret\":1,\"uname\":" + q(uname) + ",\"pwd\":" + q(Integer.toString(100000 + random.nextInt(900000))) + "}";
            }
            case "register": {
                String uname = p.get("uname"), pwd = p.get("pwd");
                if (uname == null || pwd == null || !uname.matches("[A-Za-z0-9_@.]{4,20}") || pwd.length() < 6) {
                    return fail(-8, "bad account or password format");
                }
                if (accounts.containsKey(uname)) {
                    return fail(-6, "account already exists");
                }
                Account account = new Account();
                account.uid = Integer.toString(nextUid++);
                account.uname = uname;
                account.pwd = pwd;
                account.type = "2".equals(p.get("reg_type")) ? "2" : "1";
                accounts.put(uname, account);
                return "{\"ret\":1,\"uid\":" + q(account.uid) + ",\"uname\":" + q(uname) + "}";
            }
            case "login": {
                String uname = p.get("uname"), pwd = p.get("pwd");
                if (uname == null || pwd == null || uname.isEmpty() || pwd.isEmpty()) {
                    return fail(-5, "missing parameters");
                }
                Account account = accounts.get(uname);
                boolean hashed = "md5".equals(p.get("encrypt"));
                if (account == null || !(hashed ? md5(account.pwd).equalsIgnoreCase(pwd) : account.pwd.equals(pwd))) {
                    return fail(-2, "wrong account or password");
                }
                remember(p.get("uuid"), uname);
                return loggedIn(account, newSession(account));
            }
            case "history": {
                StringBuilder sb = new StringBuilder("{\"ret\":1,\"data\":[");
                LinkedHashSet<String> names = history.get(String.valueOf(p.get("uuid")));
                if (names != null) {
                    for (String name : names) {
                        if (!accounts.containsKey(name)) { // renamed by an upgrade
                            continue;
                        }
                        sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"u\":").append(q(name))
                                .append(",\"p\":").append(q(accounts.get(name).pwd)).append("}");
                    }
                }
                return sb.append("]}").toString();
            }
            case "logout":
                if (session == null) {
                    return fail(-1, "not logged in");
                }
                sessions.remove(p.get("phpsessid"));
                return ok("logged out");
            case "changepwd": {
                Account account = accounts.get(p.get("uname"));
                if (session == null || session != account) {
                    return fail(-1, "not logged in");
                }
                if (!account.pwd.equals(p.get("oldpwd"))) {
                    return fail(-2, "wrong old password");
                }
                if (p.get("newpwd") == null || p.get("newpwd").length() < 6) {
                    return fail(-8, "bad password format");
                }
                account.pwd = p.get("newpwd");
                return ok("password changed");
            }
            case "upgrade": {
                if (session == null) {
                    return fail(-1, "not logged in");
                }
                String uname = p.get("uname"), pwd = p.get("pwd");
                if (uname == null || pwd == null || !uname.matches("[A-Za-z0-9_@.]{4,20}") || pwd.length() < 6) {
                    return fail(-8, "bad account or password format");
                }
                if (accounts.containsKey(uname) && accounts.get(uname) != session) {
                    return fail(-6, "account already exists");
                }
                accounts.remove(session.uname);
                session.uname = uname;
                session.pwd = pwd;
                session.type = "1";
                accounts.put(uname, session);
                return ok("account upgraded");
            }
            case "bindphonecode":
            case "bindemailcode":
                if (session == null) {
                    return fail(-1, "not logged in");
                }
                return sendCode(p.get("phpsessid"), action.contains("phone") ? "phone" : "email",
                        action.contains("phone") ? p.get("area") + p.get("phone") : p.get("email"), session.uname);
            case "bindphone":
            case "bindemail": {
                String[] pending = codes.get(p.get("phpsessid"));
                String kind = action.substring(4);
                if (session == null) {
                    return fail(-1, "not logged in");
                }
                if (pending == null || !pending[0].equals(kind) || !pending[2].equals(p.get("code"))) {
                    return fail(-14, "wrong check code");
                }
                codes.remove(p.get("phpsessid"));
                if (kind.equals("phone")) {
                    session.phone = pending[1];
                } else {
                    session.email = pending[1];
                }
                return ok("bound");
            }
            case "findpwdcode":
            case "findpwdemailcode": {
                Account account = accounts.get(p.get("uname"));
                boolean phone = action.equals("findpwdcode");
                String target = phone ? p.get("phone") : p.get("email");
                if (account == null || target == null || !(target.equals(phone ? account.phone : account.email)
                        || (phone && account.phone != null && account.phone.endsWith(target)))) {
                    return fail(-16, "account not bound to this " + (phone ? "phone" : "email"));
                }
                String sid = token();
                String reply = sendCode(sid, phone ? "phone" : "email", target, account.uname);
                return reply.substring(0, reply.length() - 1) + ",\"sessionid\":" + q(sid) + "}";
            }
            case "findpwdemail": {
                String[] pending = codes.get(p.get("phpsessid"));
                if (pending == null || !pending[3].equals(p.get("uname")) || !pending[2].equals(p.get("code"))) {
                    return fail(-14, "wrong check code");
                }
                pending[4] = "1";
                return ok("check code accepted");
            }
            case "findpwd": {
                String[] pending = codes.get(p.get("phpsessid"));
                if (pending == null || !"1".equals(pending[4]) || !pending[3].equals(p.get("uname"))) {
                    return fail(-17, "check code not verified");
                }
                if (p.get("pwd") == null || p.get("pwd").length() < 6) {
                    return fail(-8, "bad password format");
                }
                codes.remove(p.get("phpsessid"));
                accounts.get(pending[3]).pwd = p.get("pwd");
                return ok("password reset");
            }
            case "getorderresult":
                return orders.containsKey(p.get("orderid")) && orders.get(p.get("orderid")).paid ? "1" : "0";
            case "device":
                return "1";
            case "bbsUrl": {
                String base = "http://" + host + "/bbs/";
                String query = "?appid=" + p.get("appid");
                return "{\"ret\":1,\"exchange_url\":" + q(base + "exchange.php" + query) + ",\"feedback_url\":"
                        + q(base + "feedback.php" + query) + ",\"notice_url\":" + q(base + "notice.php" + query) + "}";
            }
            case "news":
                return "{\"ret\":1,\"show\":1,\"img\":" + q("http://" + host + "/notice.png") + "}";
            case "gamecode":
                return "{\"ret\":1,\"data\":[{\"hd\":\"welcome\",\"name\":\"Welcome pack\",\"content\":\"100 gems\"}]}";
            case "get_gamecode":
                return "{\"ret\":1,\"hd\":" + q(p.get("hd")) + ",\"code\":" + q(token().substring(0, 12)) + "}";
            case "paylist":
                return payList(session, p.get("page"));
            case "issue":
                if (session == null) {
                    return fail(-1, "not logged in");
                }
                issueOwners.put(Integer.toString(issueOwners.size() + 1), session.uid);
                issue(Integer.toString(issueOwners.size()), p.get("content"));
                return ok("issue posted");
            case "issueList":
            case "oldIssueList":
                return issueList(session);
            case "issueResponse":
            case "response":
                return issue(p.get("issue_id"), action.equals("response") ? p.get("content") : null);
            case "gameinfo":
            case "uploadtype":
            case "adjust":
                return ok("received");
            default:
                return fail(-5, "unknown action " + action);
        }
    }

    private String loggedIn(Account account, String sid) {
        return "{\"ret\":1,\"uid\":" + q(account.uid) + ",\"uname\":" + q(account.uname) + ",\"sessionid\":" + q(sid)
                + ",\"type\":" + q(account.type) + ",\"whiteListFlag\":0,\"isemail\":" + q(account.email == null && account.phone == null ? "0" : "1") + "}";
    }

    private String newSession(Account account) {
        String sid = token();
        sessions.put(sid, account);
        return sid;
    }

    private void remember(String uuid, String uname) {
        // the SDK sends the UDID AES/ECB-encrypted, so one device always sends the same text
        String device = String.valueOf(uuid);
        if (!history.containsKey(device)) {
            history.put(device, new LinkedHashSet<String>());
        }
        history.get(device).remove(uname);
        history.get(device).add(uname);
    }

    private String sendCode(String sid, String kind, String target, String uname) {
        if (target == null || target.isEmpty() || target.startsWith("null")) {
            return fail(-5, "missing " + kind);
        }
        String code = Integer.toString(100000 + random.nextInt(900000));
        codes.put(sid, new String[]{kind, target, code, uname, "0"});
        lastCode = code;
        // no SMS or mail gateway here: the code goes to the server's log
        System.err.println("SdkServer: check code for " + kind + " " + target + ": " + code);
        return ok("check code sent");
    }

    private String thirdPartyLogin(Map<String, String> p) {
        String extension = p.get("extension"), channel = p.get("channelID");
        String openid = field(extension, "openid");
        if (openid == null || openid.isEmpty() || channel == null) {
            return "{\"ret\":0,\"msg\":\"missing openid\"}";
        }
        Account account = thirdParty.get(channel + ":" + openid);
        if (account == null) {
            account = new Account();
            account.uid = Integer.toString(nextUid++);
            account.uname = ("4".equals(channel) ? "gp_" : "fb_") + account.uid;
            account.pwd = token();
            account.type = "4".equals(channel) ? "4" : "3";
            thirdParty.put(channel + ":" + openid, account);
            accounts.put(account.uname, account);
        }
        return "{\"ret\":1,\"data\":{\"userID\":" + q(account.uid) + ",\"sdkUserID\":" + q(openid) + ",\"username\":"
                + q(account.uname) + ",\"sdkUserName\":" + q(openid) + ",\"token\":" + q(newSession(account))
                + ",\"type\":" + q(account.type) + ",\"extension\":" + q(extension) + "}}";
    }

    private Order newOrder(String extension) {
        Order order = new Order();
        order.orderid = System.currentTimeMillis() + "" + (1000 + random.nextInt(9000));
        order.uid = field(extension, "userID");
        order.money = field(extension, "money");
        order.productid = field(extension, "productid");
        order.date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        orders.put(order.orderid, order);
        return order;
    }

    private String googleCallback(Map<String, String> p) throws Exception {
        Order order = orders.get(p.get("orderid"));
        String data = p.get("inapp_purchase_data"), signature = p.get("inapp_data_signature");
        if (order == null || data == null || signature == null || !p.get("orderid").equals(field(data, "developerPayload"))) {
            return "{\"ret\":0,\"msg\":\"unknown order\"}";
        }
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(data.getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(Base64.getMimeDecoder().decode(signature))) {
            return "{\"ret\":0,\"msg\":\"bad signature\"}";
        }
        order.paid = true;
        return "{\"ret\":1,\"orderid\":" + q(order.orderid) + ",\"money\":" + q(order.money) + "}";
    }

    private String payList(Account session, String page) {
        if (session == null) {
            return fail(-1, "not logged in");
        }
        StringBuilder sb = new StringBuilder("{\"ret\":1,\"page\":" + q(page) + ",\"data\":[");
        int skip = 10 * (page == null ? 0 : Integer.parseInt(page) - 1), n = 0; // 10 records a page
        for (Order order : orders.values()) {
            if (session.uid.equals(order.uid) && n++ >= skip && n <= skip + 10) {
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"orderid\":").append(q(order.orderid))
                        .append(",\"game_name\":").append(q(order.productid)).append(",\"channel_name\":\"Google Play\",\"date\":")
                        .append(q(order.date)).append(",\"state\":").append(q(order.paid ? "1" : "0")).append("}");
            }
        }
        return sb.append("]}").toString();
    }

    private String issueList(Account session) {
        if (session == null) {
            return fail(-1, "not logged in");
        }
        StringBuilder sb = new StringBuilder("{\"ret\":1,\"data\":[");
        for (Map.Entry<String, String> owner : issueOwners.entrySet()) {
            if (owner.getValue().equals(session.uid)) {
                String[] first = issues.get(owner.getKey()).get(0);
                sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"issue_id\":").append(q(owner.getKey()))
                        .append(",\"content\":").append(q(first[1])).append(",\"addtime\":").append(q(first[0])).append("}");
            }
        }
        return sb.append("]}").toString();
    }

    private String issue(String issueId, String content) {
        if (issueId == null) {
            return fail(-5, "missing issue_id");
        }
        if (!issues.containsKey(issueId)) {
            issues.put(issueId, new ArrayList<String[]>());
        }
        if (content != null) {
            issues.get(issueId).add(new String[]{Long.toString(System.currentTimeMillis() / 1000), content, "1"});
        }
        StringBuilder sb = new StringBuilder("{\"ret\":1,\"unread_num\":0,\"user_head\":\"\",\"data\":[");
        for (String[] message : issues.get(issueId)) {
            sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"addtime\":").append(q(message[0]))
                    .append(",\"content\":").append(q(message[1])).append(",\"from_type\":").append(q(message[2])).append("}");
        }
        return sb.append("]}").toString();
    }

    private String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private String token() {
        return new java.math.BigInteger(96, random).toString(16) + Long.toHexString(System.nanoTime());
    }

    private static String ok(String msg) {
        return "{\"ret\":1,\"error\":0,\"msg\":" + q(msg) + "}";
    }

    private static String fail(int error, String msg) {
        return "{\"ret\":0,\"error\":" + error + ",\"msg\":" + q(msg) + "}";
    }

    private static String md5(String s) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }

    /** The string value of a top-level key in a small JSON object, or null. */
    private static String field(String json, String key) {
        if (json == null) {
            return null;
        }
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : null;
    }

    private static String q(String s) {
        if (s == null) {
            return "\"\"";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
