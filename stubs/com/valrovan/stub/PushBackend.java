/*
 * Stand-in for the push server (com.valrovan.push, host http://push.example): /init.php hands out
 * access tokens, /p.php lists the messages it holds for a valid token, /c.php records the reports
 * of shown, cleared and clicked messages, and /push_icon/<msid>.png serves each message's image (a
 * small solid-colour PNG). Requests are the push BaseRequest form (access_token, time, sign, data
 * JSON); a wrong sign answers 40001, an unknown or expired token 44002. Tests change its state
 * through the static methods.
 */
package com.valrovan.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class PushBackend {
    private static final String HOST = "http://push.example";
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private static final Gson GSON = new Gson();

    private static final Map<String, Long> tokens = Collections.synchronizedMap(new HashMap<>());
    private static final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private static volatile int tokenAlive;
    private static volatile int callOutGameOn;
    private static int tokenCount;

    static {
        reset();
    }

    public static void register(BackendServer s) {
        s.route("/init.php", call -> answer(call, false));
        s.route("/p.php", call -> answer(call, true));
        s.route("/c.php", call -> answer(call, true));
        s.route("/push_icon/", PushBackend::icon);
    }

    /** Back to the start: three messages (text, optimized, picture), no tokens, no reports. */
    public static synchronized void reset() {
        tokens.clear();
        reports.clear();
        tokenAlive = 3600;
        callOutGameOn = 1;
        clearMessages();
        addMessage("m11", 11, 11, "http://push.example/news.html");
        addMessage("m12", 12, 12, "");
        addMessage("m13", 13, 11, "http://push.example/event.html");
    }

    public static void clearMessages() {
        messages.clear();
    }

    /** Adds a message due in a minute, alive an hour, for both scenes; the map may be changed. */
    public static Map<String, Object> addMessage(String msid, int mType, int oType, String oBody) {
        Map<String, Object> m = Collections.synchronizedMap(new LinkedHashMap<>());
        m.put("msid", msid);
        m.put("m_type", mType);
        m.put("o_type", oType);
        m.put("o_body", oBody);
        m.put("m_title", "Title " + msid);
        m.put("m_content", "Content " + msid);
        m.put("m_icon", HOST + "/push_icon/" + msid + ".png");
        m.put("m_logo", "lnp_icon");
        m.put("scene", 3);
        m.put("s_type", 1);
        m.put("m_alive", 3600);
        m.put("time", System.currentTimeMillis() / 1000 + 60);
        m.put("interval", 0);
        messages.add(m);
        return m;
    }

    /** Every token handed out so far stops being valid. */
    public static void expireTokens() {
        tokens.replaceAll((t, until) -> 0L);
    }

    /** Lifetime in seconds of the tokens handed out from now on. */
    public static void setTokenAlive(int seconds) {
        tokenAlive = seconds;
    }

    /** Whether init answers that messages may be shown outside the game (call_out_game_on). */
    public static void setCallOutGameOn(boolean on) {
        callOutGameOn = on ? 1 : 0;
    }

    /** The reports /c.php got: msid, m_status and uuid of each. */
    public static List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    private static BackendServer.Reply answer(BackendServer.Call call, boolean needsToken) throws Exception {
        String token = call.form.getOrDefault("access_token", "");
        String json = call.form.getOrDefault("data", "{}");
        TreeMap<String, String> data = GSON.fromJson(json, new TypeToken<TreeMap<String, String>>() {}.getType());
        if (!sign(token, data).equals(call.form.get("sign"))) {
            return reply(40001, "Sign error", null);
        }
        if (needsToken) {
            Long until = tokens.get(token);
            if (until == null || until < System.currentTimeMillis()) {
                return reply(44002, "Invalid token", null);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        switch (call.path) {
            case "/init.php":
                String newToken;
                synchronized (PushBackend.class) {
                    newToken = "tk" + (++tokenCount) + "-" + data.getOrDefault("uuid", "");
                }
                tokens.put(newToken, System.currentTimeMillis() + tokenAlive * 1000L);
                out.put("access_token", newToken);
                out.put("token_alive", tokenAlive);
                out.put("call_out_game", 300);
                out.put("call_out_game_on", callOutGameOn);
                out.put("call_in_game", 300);
                out.put("call_in_game_on", 1);
                return reply(0, "ok", out);
            case "/p.php":
                synchronized (messages) {
                    out.put("msg_data", new ArrayList<>(messages));
                }
                return reply(0, "ok", out);
            default:
                Map<String, String> report = new LinkedHashMap<>();
                report.put("msid", data.get("msid"));
                report.put("m_status", data.get("m_status"));
                report.put("uuid", data.get("uuid"));
                reports.add(report);
                return reply(0, "ok", null);
        }
    }

    /** The client's sign: md5 of token, the data JSON as sent (sorted keys, URL-encoded values) and the salt. */
    private static String sign(String token, TreeMap<String, String> data) throws Exception {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : data.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('"');
        }
        json.append('}');
        byte[] md5 = MessageDigest.getInstance("MD5").digest((token + json + SALT).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    private static BackendServer.Reply reply(int ret, String msg, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ret", ret);
        out.put("msg", msg);
        if (data != null) {
            out.put("data", data);
        }
        return BackendServer.Reply.json(GSON.toJson(out));
    }

    /** A 32x32 PNG of one colour per message id. */
    private static BackendServer.Reply icon(BackendServer.Call call) throws Exception {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (!name.endsWith(".png")) {
            return new BackendServer.Reply(404, "text/plain", "not found".getBytes());
        }
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new BackendServer.Reply(200, "image/png", out.toByteArray());
    }
}
