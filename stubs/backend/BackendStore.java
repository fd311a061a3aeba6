// Part of the backend stand-in (see BackendServer): what the commands were sent. Tables of JSON
// records by key, served files, and the sessions (custId -> short/long token) that commands check.
package backend;

import android.util.Base64;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendStore {

    private final Map<String, Map<String, JSONObject>> tables = new LinkedHashMap<String, Map<String, JSONObject>>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private long sequence = 1000;

    /** The access key of the upload tokens this store mints for the Qiniu upload stand-in. */
    public static final String QINIU_ACCESS_KEY = "standin-ak";
    private final byte[] qiniuSecret = new byte[20];

    public BackendStore() {
        new SecureRandom().nextBytes(qiniuSecret);
    }

    /**
     * A Qiniu upload token for the bucket, valid for an hour, that QiniuUploadServer accepts: access
     * key, URL-safe Base64 HMAC-SHA1 of the encoded policy, and the encoded policy {scope, deadline}.
     * The getUploadToken commands answer with it.
     */
    public String qiniuToken(String bucket) throws Exception {
        JSONObject policy = new JSONObject().put("scope", bucket).put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        return QINIU_ACCESS_KEY + ":" + qiniuSign(encoded) + ":" + encoded;
    }

    String qiniuSign(String encodedPolicy) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(qiniuSecret, "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(encodedPolicy.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** The named table (created empty on first use), records by key in insertion order. */
    public synchronized Map<String, JSONObject> table(String name) {
        Map<String, JSONObject> t = tables.get(name);
        if (t == null) {
            t = new LinkedHashMap<String, JSONObject>();
            tables.put(name, t);
        }
        return t;
    }

    /** A new id, unique in this store. */
    public synchronized String nextId() {
        return String.valueOf(++sequence);
    }

    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** Opens a session for custId: new short and long tokens, kept in table "sessions". */
    public synchronized JSONObject openSession(String custId) throws Exception {
        JSONObject s = new JSONObject();
        s.put("custId", custId);
        s.put("shortToken", UUID.randomUUID().toString());
        s.put("longToken", UUID.randomUUID().toString());
        table("sessions").put(custId, s);
        return s;
    }

    /**
     * The user record of a request whose custId and shortToken match an open session; otherwise
     * refuses with 0001 (short token timed out, to be refreshed with the long token).
     */
    public synchronized JSONObject checkToken(JSONObject req) throws BackendException {
        String custId = req.optString("custId", "");
        JSONObject s = table("sessions").get(custId);
        if (s == null || !s.optString("shortToken").equals(req.optString("shortToken", ""))) {
            throw new BackendException(BackendServer.SHORT_TOKEN_TIMEOUT, "登录已过期");
        }
        JSONObject user = table("users").get(custId);
        if (user == null) {
            throw new BackendException(BackendServer.LONG_TOKEN_TIMEOUT, "用户不存在");
        }
        return user;
    }
}
