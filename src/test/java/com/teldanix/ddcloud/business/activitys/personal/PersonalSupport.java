package com.teldanix.ddcloud.business.activitys.personal;

import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONObject;

import backend.BackendServer;

/** What the personal screens' tests share: a signed-in user of the backend stand-in, friends, friend requests. */
final class PersonalSupport {

    private PersonalSupport() {
    }

    /** A user of the backend in a normal state ("N"), with a company entry claimed ("S") when comName is given. */
    static JSONObject user(BackendServer server, String custId, String usrMp, String usrName, String comName) throws Exception {
        JSONObject u = StartSupport.addUser(server, custId, usrMp, usrName);
        synchronized (server.store()) {
            // An empty comName, not null, means no company: null would throw on isEmpty. "U" goes
            // with no company, "S" with one.
            u.put("usrStat", "N").put("comName", comName).put("chkStat", comName.isEmpty() ? "U" : "S")
                    .put("deptName", "").put("comDuty", "").put("usrEmail", "");
        }
        return u;
    }

    /** Opens a session for the user and signs the app in as that user. */
    static void signIn(BackendServer server, String custId) throws Exception {
        JSONObject session;
        JSONObject u;
        // The session and the user are read under one lock, so the tokens and names that get
        // stored belong together.
        synchronized (server.store()) {
            session = server.store().openSession(custId);
            u = server.store().table("users").get(custId);
        }
        // The app reads the signed-in user from these keys. The short token goes in as the access
        // token and the long one as the refresh token.
        AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", custId,
                "DangDai_CloudCol_accessToken", session.getString("shortToken"),
                "DangDai_CloudCol_refreshToken", session.getString("longToken"),
                "DangDai_CloudCol_userName", u.optString("usrName"),
                "DangDai_CloudCol_userMp", u.optString("usrMp"));
    }

    /**
     * One record per pair, keyed "a&b", stored in one direction only. The screens must still treat
     * it as a friendship for both users.
     */
    static void friends(BackendServer server, String a, String b) throws Exception {
        synchronized (server.store()) {
            server.store().table("friends").put(a + "&" + b, new JSONObject().put("custId", a).put("friendCustId", b));
        }
    }

    /** A friend request from one user to another, waiting for an answer. */
    static void request(BackendServer server, String from, String to, String content) throws Exception {
        // The key "from>to" means a second request from the same user to the same user replaces
        // the first.
        synchronized (server.store()) {
            server.store().table("friendApplies").put(from + ">" + to, new JSONObject().put("custId", from)
                    .put("friendCustId", to).put("applyContent", content).put("stat", "W"));
        }
    }

    /**
     * Callers poll this for null until the backend has written the record.
     */
    static JSONObject record(BackendServer server, String table, String key) {
        synchronized (server.store()) {
            return server.store().table(table).get(key);
        }
    }
}
