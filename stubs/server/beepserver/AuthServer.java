/*
 * Stand-in for the authentication server (not the real one): a small in-memory HTTP server that the
 * tests and the README example start on 127.0.0.1. Paths, bodies and reply codes follow
 * README.md; every reply is HTTP 200 {"code":..,"msg":"..","data":"<string>"}, or HTTP 500
 * when the server fails or was switched to broken.
 */
package beepserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AuthServer {

    private static final String APP_ID = "beepapp";

    private static class Rec {
        String keyId, key, appId;
        int signCount;
    }

    private static class Req {
        String authId, user, device, appName, action, challenge;
        long time;
        boolean used;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Rec> records = new HashMap<>();
    private final Map<String, String> regChallenges = new HashMap<>();
    private final Map<String, Req> auths = new LinkedHashMap<>();
    private final Set<String> wiped = new HashSet<>();
    private final Map<String, Object[]> risky = new HashMap<>();
    private final Map<String, List<String>> bodies = new HashMap<>();
    private String config = "{\"gestMiniNum\":4,\"gestRetryNum\":5,\"gestLockTime\":10,\"gestMaxRetry\":15,"
            + "\"gestExpireDate\":0,\"authExpireTime\":30,\"logUpload\":1,\"logUploadDirect\":0}";
    private boolean broken;

    public AuthServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String queueAuthRequest(String userId, String deviceId, String appName, String action) {
        Req r = new Req();
        r.authId = hex(16);
        r.user = userId;
        r.device = deviceId;
        r.appName = appName;
        r.action = action;
        r.time = System.currentTimeMillis();
        auths.put(r.authId, r);
        return r.authId;
    }

    public synchronized void wipeUser(String userId, String deviceId) {
        wiped.add(key(userId, deviceId));
    }

    public synchronized void markRisky(String userId, String deviceId, int code, String url) {
        risky.put(key(userId, deviceId), new Object[]{code, url});
    }

    public synchronized void setBroken(boolean broken) {
        this.broken = broken;
    }

    public synchronized void setConfig(String json) {
        config = json;
    }

    public synchronized List<String> bodies(String path) {
        return new ArrayList<>(bodies.getOrDefault(path, new ArrayList<>()));
    }

    public synchronized int signCount(String userId, String deviceId) {
        Rec r = records.get(key(userId, deviceId));
        return r == null ? -1 : r.signCount;
    }

    public synchronized boolean registered(String userId, String deviceId) {
        return records.containsKey(key(userId, deviceId));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
            if (broken) {
                ex.sendResponseHeaders(500, -1);
                return;
            }
            JSONObject reply;
            try {
                reply = answer(path, body);
            } catch (Exception e) {
                e.printStackTrace();
                ex.sendResponseHeaders(500, -1);
                return;
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** The reply for one request, or null for an unknown path. */
    private JSONObject answer(String path, String body) throws Exception {
        if (path.equals("/register")) {
            JSONArray arr = new JSONArray(body);
            if (arr.length() == 0) return reply(1403, "no records", "");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                String expected = regChallenges.get(key(o.getString("userId"), o.getString("deviceId")));
                if (expected == null || !expected.equals(o.optString("challenge"))) {
                    return reply(1403, "bad challenge", "");
                }
            }
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                String k = key(o.getString("userId"), o.getString("deviceId"));
                regChallenges.remove(k);
                Rec r = new Rec();
                r.keyId = o.getString("keyId");
                r.key = o.getString("key");
                r.appId = o.optString("appId");
                r.signCount = o.optInt("signCount", 0);
                records.put(k, r);
            }
            return reply(0, "", "registered");
        }
        JSONObject o = new JSONObject(body);
        String user = o.optString("userId"), device = o.optString("deviceId");
        String k = key(user, device);
        switch (path) {
            case "/regTrigger": {
                if (wiped.contains(k)) return reply(1401, "session expired", "");
                String challenge = hex(16);
                regChallenges.put(k, challenge);
                return reply(0, "", new JSONObject().put("appId", APP_ID).put("challenge", challenge).toString());
            }
            case "/authTrigger": {
                if (wiped.contains(k)) return reply(1401, "session expired", "");
                if (!records.containsKey(k)) return reply(1404, "no app", "");
                Req r = pending(o.optString("authId"), user, device);
                if (r == null) return reply(2404, "authId invalid", "");
                r.challenge = hex(16);
                return reply(0, "", r.challenge);
            }
            case "/authenticate": {
                if (wiped.contains(k)) return reply(1401, "session expired", "");
                Object[] risk = risky.get(k);
                if (risk != null) return reply((Integer) risk[0], (String) risk[1], "");
                Req r = pending(o.optString("authId"), user, device);
                if (r == null) return reply(2404, "authId invalid", "");
                Rec rec = records.get(k);
                if (rec == null || !rec.keyId.equals(o.optString("keyId"))) return reply(1404, "no app", "");
                int signCount = o.getInt("signCount");
                String expected = sha256Hex(rec.key + ":" + r.authId + ":" + r.challenge + ":" + signCount);
                if (r.challenge == null || !r.challenge.equals(o.optString("challenge"))
                        || signCount <= rec.signCount || !expected.equals(o.optString("signature"))) {
                    return reply(1403, "refused", "");
                }
                r.used = true;
                rec.signCount = signCount;
                return reply(0, "", "verified");
            }
            case "/unReg":
                if (wiped.contains(k)) return reply(1401, "session expired", "");
                records.remove(k);
                return reply(0, "", "unregistered");
            case "/exceptionReport":
                return reply(0, "", "reported");
            case "/pullRequest": {
                if (wiped.contains(k)) return reply(1401, "session expired", "");
                JSONArray list = new JSONArray();
                for (Req r : auths.values()) {
                    if (!r.used && r.user.equals(user) && r.device.equals(device)) {
                        list.put(new JSONObject().put("authId", r.authId).put("appName", r.appName)
                                .put("action", r.action).put("time", r.time));
                    }
                }
                return reply(0, "", list.toString());
            }
            case "/pushZid":
            case "/log":
                return reply(0, "", "ok");
            case "/pullConfig":
                return reply(0, "", config);
            default:
                return null;
        }
    }

    /** The unused auth request with this authId belonging to user+device, else null. */
    private Req pending(String authId, String user, String device) {
        Req r = auths.get(authId);
        return r == null || r.used || !r.user.equals(user) || !r.device.equals(device) ? null : r;
    }

    private static JSONObject reply(int code, String msg, String data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    private static String key(String userId, String deviceId) {
        return userId + "\n" + deviceId;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String sha256Hex(String s) throws Exception {
        return toHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
