/*
 * Stand-in for the official SDK's server (sign-in and billing, so a plain stand-in): the paths of
 * official.common.Constant.Api. Accounts, guests, tokens, SMS codes and orders live in memory. An
 * answer is {"data": {"ret", "msg", "data"}}; ret 0 is success. SMS codes go to the server log and to
 * lastSmsCode. One account is there from the start (DEMO_*). It never reports a payment as paid.
 */
package com.valrovan.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrovan.official.common.Constant;
import com.valrovan.official.vo.PayChannel;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OfficialBackend {
    static final String HOST = "http://apisdk2.sdkhost.example";

    /** Init fields a caller in this JVM sets over the defaults (e.g. "login_sec" -> "0"); cleared by reset. */
    public static final Map<String, Object> initOverrides = new ConcurrentHashMap<>();

    /** The account there is from the start, with a bound phone. */
    public static final String DEMO_ACCOUNT = "demo001", DEMO_PASSWORD = "pass1234", DEMO_PHONE = "13800000001";

    static class Account {
        String account, password, uid, phone;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> guests = new ConcurrentHashMap<>();    // device -> account
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();    // token -> uid
    private static final Map<String, String> codes = new ConcurrentHashMap<>();     // phone -> code
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    private static final AtomicInteger seq = new AtomicInteger(10000);
    private static final Random random = new Random();
    private static final Gson gson = new Gson();
    private static String privateKey;

    public static void register(BackendServer s) {
        reset();
        s.route(Constant.Api.INIT, c -> {
            if (blank(c, "app_id")) {
                return error(1001, "Unknown app");
            }
            Map<String, Object> d = initData();
            d.put("access_token", "at" + seq.incrementAndGet());
            d.putAll(initOverrides);
            return ok(d);
        });
        s.route(Constant.Api.LOGIN, c -> {
            Account a = accounts.get(data(c).get("account"));
            if (a == null) {
                return error(2001, "Account does not exist");
            }
            return a.password.equals(data(c).get("password")) ? session(a, false) : error(2002, "Wrong password");
        });
        s.route(Constant.Api.GUEST_LOGIN, c -> {
            String device = data(c).get("device");
            Account a = accounts.get(guests.computeIfAbsent(device, k -> newAccount("g" + seq.incrementAndGet(), code(8), null).account));
            return session(a, true);
        });
        s.route(Constant.Api.TOKEN_LOGIN, c -> {
            Map<String, String> d = data(c);
            if (!isValidLogin(d.get("union_uid"), d.get("login_token"))) {
                return error(2003, "Login expired, please log in again");
            }
            return session(byUid(d.get("union_uid")), false);
        });
        s.route(Constant.Api.REGISTER, c -> {
            Map<String, String> d = data(c);
            if (accounts.containsKey(d.get("account"))) {
                return error(2004, "Account already exists");
            }
            newAccount(d.get("account"), d.get("password"), null);
            return ok(new HashMap<>());
        });
        s.route(Constant.Api.SEND_SMS, c -> {
            Map<String, String> d = data(c);
            String phone = d.get("phone");
            if (Constant.SmsType.RESET.equals(d.get("type"))) {
                Account a = accounts.get(phone);
                if (a == null) {
                    return error(2001, "Account does not exist");
                }
                if (a.phone == null) {
                    return error(2006, "No phone is bound to this account");
                }
                phone = a.phone;
            }
            String code = code(6).replaceAll("[^0-9]", "1");
            codes.put(phone, code);
            s.log("SMS code " + code + " to " + phone);
            return ok(new HashMap<>());
        });
        s.route(Constant.Api.MOBILE_REGISTER, c -> {
            Map<String, String> d = data(c);
            String phone = d.get("account");
            if (!checkCode(phone, d.get("code"))) {
                return error(2005, "Wrong SMS code");
            }
            if (accounts.containsKey(phone)) {
                return error(2004, "Account already exists");
            }
            newAccount(phone, d.get("password"), phone);
            return ok(new HashMap<>());
        });
        s.route(Constant.Api.RESET_PASSWORD, c -> {
            Map<String, String> d = data(c);
            Account a = accounts.get(d.get("account"));
            if (a == null) {
                return error(2001, "Account does not exist");
            }
            if (a.phone == null || !checkCode(a.phone, d.get("code"))) {
                return error(2005, "Wrong SMS code");
            }
            a.password = d.get("password");
            return ok(new HashMap<>());
        });
        s.route(Constant.Api.BIND_PHONE, c -> {
            Map<String, String> d = data(c);
            if (!isValidLogin(d.get("union_uid"), d.get("login_token"))) {
                return error(2003, "Login expired, please log in again");
            }
            if (!checkCode(d.get("phone"), d.get("code"))) {
                return error(2005, "Wrong SMS code");
            }
            byUid(d.get("union_uid")).phone = d.get("phone");
            return ok(new HashMap<>());
        });
        s.route(Constant.Api.LOGOUT, c -> {
            tokens.remove(data(c).get("login_token"));
            return ok(new HashMap<>());
        });
        s.route(Constant.Api.COLLECT_ROLE, c -> {
            Map<String, String> d = data(c);
            roles.put(d.get("union_uid") + "/" + d.get("roleid"), d);
            return ok(new HashMap<>());
        });
        s.route(Constant.Api.PAY_CHANNEL, c -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ln_coin", 0);
            d.put("ln_give", 0);
            d.put("ln_coin_text", "Coins");
            d.put("ln_tips", "Pick a way to pay " + data(c).get("amount"));
            d.put("payment", channels());
            return ok(d);
        });
        s.route(Constant.Api.PAY_ORDER, c -> {
            Map<String, String> d = data(c);
            Map<String, Object> channel = null;
            for (Map<String, Object> ch : channels()) {
                if (ch.get("client_identify").equals(d.get("client_identify"))) {
                    channel = ch;
                }
            }
            if (channel == null) {
                return error(3001, "Unknown pay channel");
            }
            if (!d.getOrDefault("amount", "").matches("[1-9][0-9]*")) {
                return error(3002, "Invalid amount");
            }
            String id = "LN" + seq.incrementAndGet();
            d.put("state", "unpaid");
            orders.put(id, d);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("order_id", id);
            o.put("identify", channel.get("identify"));
            if ("1".equals(channel.get("is_sdk"))) {
                o.put("partner", "2088000000000000");
                o.put("seller_email", "pay@sdkhost.example");
                o.put("private_key", privateKey);
                o.put("notify_url", HOST + "/api/pay/notify");
                o.put("callback_url", HOST + "/api/pay/page?order_id=" + id);
            } else {
                o.put("url", HOST + "/api/pay/page?order_id=" + id);
            }
            return ok(o);
        });
        s.route("/api/pay/page", c -> {
            Map<String, String> o = orders.get(c.form.get("order_id"));
            return BackendServer.Reply.html("<html><body><p>Order " + c.form.get("order_id") + ": "
                    + (o == null ? "unknown" : o.get("amount") + " fen, " + o.get("state"))
                    + "</p><p>This stand-in takes no payment.</p>"
                    + "<button onclick=\"LnPay.payStatus(1);LnPay.payCallback(1)\">Close</button></body></html>");
        });
        s.route("/api/page/", c -> BackendServer.Reply.html("<html><body><h3>" + c.path
                + "</h3><p>Stand-in page.</p>" + (c.path.endsWith("/cert")
                ? "<button onclick=\"LnCert.certCallback(0)\">Verify</button>" : "") + "</body></html>"));
    }

    /** Forgets every account, token, code and order, the init overrides and channel changes. */
    public static void reset() {
        accounts.clear();
        guests.clear();
        tokens.clear();
        codes.clear();
        orders.clear();
        roles.clear();
        initOverrides.clear();
        newAccount(DEMO_ACCOUNT, DEMO_PASSWORD, DEMO_PHONE);
        // three web channels and one SDK channel; the identifies are PayChannel's own constants
        channelRows.clear();
        channelRows.add(new String[]{PayChannel.PAY_TYPE_HEEPAY, "web_h", "0", "Web pay H"});
        channelRows.add(new String[]{PayChannel.PAY_TYPE_YEEPAY, "web_y", "0", "Web pay Y"});
        channelRows.add(new String[]{PayChannel.PAY_TYPE_WECHAT, "web_w", "0", "Web pay W"});
        channelRows.add(new String[]{PayChannel.PAY_TYPE_ALIPAY, "sdk_a", "1", "App pay A"});
        if (privateKey == null) {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                privateKey = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** For the fusion stand-in: is this the token of a live official login of that user? */
    public static boolean isValidLogin(String unionUid, String loginToken) {
        return unionUid != null && loginToken != null && unionUid.equals(tokens.get(loginToken));
    }

    /** The last SMS code sent to this phone, or null. */
    public static String lastSmsCode(String phone) {
        return codes.get(phone);
    }

    /** The role last collected for this user and role id, or null. */
    public static Map<String, String> collectedRole(String unionUid, String roleId) {
        return roles.get(unionUid + "/" + roleId);
    }

    static Map<String, Object> initData() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", "Stand-in game");
        for (String flag : new String[]{"is_login", "is_pay", "is_float", "is_guest", "is_valrovan", "is_bind", "is_autologin"}) {
            d.put(flag, "1");
        }
        d.put("skin", 0);
        d.put("login_sec", "3");
        d.put("bind_sec", "5");
        d.put("pos", "100");
        d.put("is_red", "10010");
        d.put("txt_qq", "QQ");
        d.put("qq", "800000");
        d.put("txt_weixin", "WeChat");
        d.put("weixin", "standin_service");
        d.put("txt_phone", "Phone");
        d.put("phone", "4000000000");
        d.put("login_notice", "");
        d.put("pay_notice", "");
        d.put("protocal_url", HOST + "/api/page/protocol");
        d.put("cert_type", "0");
        d.put("cert_url", HOST + "/api/page/cert");
        d.put("is_force_cert", "0");
        List<Map<String, String>> menus = new ArrayList<>();
        for (String[] m : new String[][]{{"user", "Account"}, {"gift", "Gifts"}, {"bbs", "Forum"}, {"kefu", "Service"}}) {
            Map<String, String> menu = new LinkedHashMap<>();
            menu.put("sign", m[0]);
            menu.put("name", m[1]);
            menu.put("url", HOST + "/api/page/" + m[0]);
            menus.add(menu);
        }
        d.put("float_menu", menus);
        return d;
    }

    /** The pay channels {identify, client_identify, is_sdk, name} offered; a caller in this JVM may change them (reset restores). */
    public static final List<String[]> channelRows = new java.util.concurrent.CopyOnWriteArrayList<>();

    static List<Map<String, Object>> channels() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] r : channelRows) {
            Map<String, Object> ch = new LinkedHashMap<>();
            ch.put("identify", r[0]);
            ch.put("client_identify", r[1]);
            ch.put("is_sdk", r[2]);
            ch.put("name", r[3]);
            ch.put("remarks", "");
            list.add(ch);
        }
        return list;
    }

    private static Account newAccount(String account, String password, String phone) {
        Account a = new Account();
        a.account = account;
        a.password = password;
        a.phone = phone;
        a.uid = String.valueOf(seq.incrementAndGet());
        accounts.put(account, a);
        return a;
    }

    private static Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private static BackendServer.Reply session(Account a, boolean withPassword) {
        String token = "lt" + code(16);
        tokens.put(token, a.uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("account", a.account);
        if (withPassword) {
            d.put("password", a.password);
        }
        d.put("union_uid", a.uid);
        d.put("login_token", token);
        return ok(d);
    }

    private static boolean checkCode(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
    }

    private static String code(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static boolean blank(BackendServer.Call c, String key) {
        String v = data(c).get(key);
        return v == null || v.isEmpty();
    }

    /** The request's data: a JSON object whose values are URL-encoded. */
    @SuppressWarnings("unchecked")
    static Map<String, String> data(BackendServer.Call c) {
        Map<String, String> raw = gson.fromJson(c.form.getOrDefault("data", "{}"), Map.class);
        Map<String, String> d = new HashMap<>();
        for (Map.Entry<String, String> e : raw.entrySet()) {
            d.put(e.getKey(), URLDecoder.decode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return d;
    }

    static BackendServer.Reply ok(Object data) {
        return answer(0, "ok", data);
    }

    static BackendServer.Reply error(int ret, String msg) {
        return answer(ret, msg, null);
    }

    private static BackendServer.Reply answer(int ret, String msg, Object data) {
        JsonObject inner = new JsonObject();
        inner.addProperty("ret", ret);
        inner.addProperty("msg", msg);
        inner.add("data", gson.toJsonTree(data));
        JsonObject outer = new JsonObject();
        outer.add("data", inner);
        return BackendServer.Reply.json(outer.toString());
    }
}
