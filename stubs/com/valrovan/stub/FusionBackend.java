/*
 * Stand-in for the fusion server (the /sdk/... paths of com.valrovan.sdk.common.Constant.Api), part
 * of the stand-in backend (see BackendServer). Requests are the fusion form (access_token, time,
 * sign, data: JSON with URL-encoded values); answers are {"data": {"ret", "msg", "data"}}, ret 0
 * being success. Apps, access tokens, fusion users and orders live in memory. A login is accepted
 * for an official login that OfficialBackend knows, or for a channel uid; nothing is ever paid.
 * Role data, online time and redirects are taken for a logged-in fusion user only. The public fields
 * let tests set what init and the order answer, the lowest game version that may log in, and make
 * one host fail.
 */
package com.valrovan.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FusionBackend {

    /** The fusion apps: app id to app key (the example's assets name 1001). */
    private static final Map<String, String> APPS = Map.of("1001", "fusion-app-key");

    /** Init answer: "1" sends login / pay to the channel. */
    public static volatile String checkLogin = "0";
    public static volatile String checkPay = "0";
    /** Init answer: the global notice ("" for none) and the online-report interval in seconds. */
    public static volatile String notice = "";
    public static volatile long alive = 60;
    /** Order answer's check_pay; null answers what init said (checkPay). */
    public static volatile String orderCheckPay = null;
    /** The lowest game version (ln_ver_game) that may log in: an older package must update first. */
    public static volatile int minVerGame = 0;
    /** A host (as in the request's Host header) that answers 503, to test host failover. */
    public static volatile String failHost = null;

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** Login identity ("o:" official union uid, "c:" channel uid) to fusion union uid. */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    /** Puts the test settings back to their defaults. */
    public static void reset() {
        checkLogin = "0";
        checkPay = "0";
        notice = "";
        alive = 60;
        orderCheckPay = null;
        minVerGame = 0;
        failHost = null;
    }

    public static void register(BackendServer s) {
        s.route("/sdk/app/initialize", call -> {
            JsonObject in = data(call);
            if (!APPS.getOrDefault(in.get("appid").getAsString(), "").equals(in.get("appsecret").getAsString())) {
                return error(10001, "unknown app or wrong app key");
            }
            String token = "AT" + UUID.randomUUID().toString().replace("-", "");
            TOKENS.add(token);
            JsonObject d = new JsonObject();
            d.addProperty("access_token", token);
            d.addProperty("check_login", checkLogin);
            d.addProperty("check_pay", checkPay);
            d.addProperty("notice", notice);
            d.addProperty("login_notice", "");
            d.addProperty("pay_notice", "");
            d.addProperty("alive", alive);
            d.addProperty("is_push", "1");
            d.addProperty("is_log", "1");
            d.addProperty("is_vertify", "1");
            d.addProperty("vertify_key", "VK-" + in.get("appid").getAsString());
            return ok(d);
        });
        s.route("/sdk/user/login", call -> {
            JsonObject in = data(call);
            if (!TOKENS.contains(call.form.get("access_token"))) {
                return error(40001, "invalid access token");
            }
            JsonObject info = JsonParser.parseString(in.get("info").getAsString()).getAsJsonObject();
            String key;
            String account;
            if (info.has("union_uid")) {
                String unionUid = info.get("union_uid").getAsString();
                if (!OfficialBackend.isValidLogin(unionUid, info.get("login_token").getAsString())) {
                    return error(40002, "login check failed");
                }
                key = "o:" + unionUid;
                account = info.get("account").getAsString();
            } else if (info.has("uid") && !info.get("uid").getAsString().isEmpty()) {
                key = "c:" + info.get("uid").getAsString();
                account = "eyou_" + info.get("uid").getAsString();
            } else {
                return error(40002, "login check failed");
            }
            JsonObject d = new JsonObject();
            d.addProperty("union_uid", USERS.computeIfAbsent(key, k -> "FU" + SEQ.incrementAndGet()));
            d.addProperty("account", account);
            d.addProperty("login_token", "LT" + UUID.randomUUID().toString().replace("-", ""));
            return ok(d);
        });
        s.route("/sdk/check/compatupdate", call -> {
            JsonObject in = data(call);
            int verGame;
            try {
                verGame = Integer.parseInt(in.get("ver_game").getAsString());
            } catch (RuntimeException e) {
                return error(10002, "no game version");
            }
            boolean force = verGame < minVerGame;
            JsonObject d = new JsonObject();
            d.addProperty("is_force", force ? "1" : "0");
            d.addProperty("notice", force ? "Version " + verGame + " is no longer supported: please install version "
                    + minVerGame + " or later." : "");
            return checked(call, d);
        });
        s.route("/sdk/pay/request", call -> {
            JsonObject in = data(call);
            if (!loggedIn(in)) {
                return error(40003, "not logged in");
            }
            String orderId = "FO" + SEQ.incrementAndGet();
            String amount = in.get("amount").getAsString();
            String pay = "1".equals(in.get("force_default").getAsString()) ? "0"
                    : orderCheckPay != null ? orderCheckPay : checkPay;
            JsonObject config = new JsonObject();
            config.addProperty("ext", "sku_" + amount);
            JsonObject d = new JsonObject();
            d.addProperty("check_pay", pay);
            d.addProperty("ext", in.get("extension").getAsString());
            d.addProperty("gold", Long.parseLong(amount));
            d.addProperty("order_id", orderId);
            d.addProperty("order_name", URLEncoder.encode(in.get("good_name").getAsString(), StandardCharsets.UTF_8));
            d.add("config", config);
            s.log("fusion order " + orderId + " amount " + amount + " check_pay " + pay + " (not paid)");
            return checked(call, d);
        });
        s.route("/sdk/user/online", call -> {
            JsonObject in = data(call);
            if (!loggedIn(in)) {
                return error(40003, "not logged in");
            }
            s.log("fusion online " + in.get("union_uid").getAsString() + " role " + in.get("role_id").getAsString()
                    + " " + in.get("online_time").getAsString() + " s");
            return checked(call, new JsonObject());
        });
        s.route("/sdk/role/collect", call -> {
            if (!loggedIn(data(call))) {
                return error(40003, "not logged in");
            }
            return checked(call, new JsonObject());
        });
        s.route("/sdk/user/redirect", call -> {
            JsonObject in = data(call);
            if (!loggedIn(in)) {
                return error(40003, "not logged in");
            }
            String url = in.get("url").getAsString();
            JsonObject d = new JsonObject();
            d.addProperty("url", url + (url.contains("?") ? "&" : "?") + "union_uid=" + in.get("union_uid").getAsString());
            return checked(call, d);
        });
    }

    /** The request's data JSON with its values URL-decoded; a failing host throws first. */
    private static JsonObject data(BackendServer.Call call) {
        if (failHost != null && failHost.equals(call.host)) {
            throw new IllegalStateException("host " + call.host + " is down");
        }
        JsonObject raw = JsonParser.parseString(call.form.getOrDefault("data", "{}")).getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> e : raw.entrySet()) {
            out.addProperty(e.getKey(), URLDecoder.decode(e.getValue().getAsString(), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The request names a fusion user that has logged in. */
    private static boolean loggedIn(JsonObject in) {
        return in.has("union_uid") && USERS.containsValue(in.get("union_uid").getAsString());
    }

    private static BackendServer.Reply checked(BackendServer.Call call, JsonObject d) {
        return TOKENS.contains(call.form.get("access_token")) ? ok(d) : error(40001, "invalid access token");
    }

    private static BackendServer.Reply ok(JsonObject d) {
        JsonObject body = new JsonObject();
        body.addProperty("ret", 0);
        body.addProperty("msg", "ok");
        body.add("data", d);
        return wrap(body);
    }

    private static BackendServer.Reply error(int ret, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("ret", ret);
        body.addProperty("msg", msg);
        return wrap(body);
    }

    private static BackendServer.Reply wrap(JsonObject body) {
        JsonObject top = new JsonObject();
        top.add("data", body);
        return BackendServer.Reply.json(top.toString());
    }
}
