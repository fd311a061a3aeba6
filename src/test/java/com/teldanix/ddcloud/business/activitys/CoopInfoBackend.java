package com.teldanix.ddcloud.business.activitys;

import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.information.CustomRequest;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONObject;

import java.util.Map;

import backend.BackendServer;
import backend.ContentServer;

/**
 * What the cooperation, discovery and information tests share: the backend and content stand-ins
 * on loopback, the app's settings pointed at them, and a signed-in, verified user "李雷" of "甲公司".
 */
public class CoopInfoBackend {

    public final BackendServer server;
    public final ContentServer content;
    public final String custId = "6001";

    private CoopInfoBackend(BackendServer server, ContentServer content) {
        this.server = server;
        this.content = content;
    }

    public static CoopInfoBackend start() throws Exception {
        // startBackend already set the content address. It is overwritten below with this
        // server's, which stop() shuts down.
        BackendServer server = StartSupport.startBackend();
        ContentServer content = ContentServer.start(server.store(), 0);
        BaseApplication.getInstance().getSharedPreferences(BaseApplication.GLOBAL_CONFIG_NAME, 0).edit()
                .putString(CustomRequest.CONTENT_PREFIX_KEY, content.url()).commit();
        CoopInfoBackend b = new CoopInfoBackend(server, content);
        StartSupport.addUser(server, b.custId, "13800000001", "李雷");
        JSONObject session;
        synchronized (server.store()) {
            // The session's short and long tokens are copied into the account below, so the app is
            // signed in without going through the login screens.
            session = server.store().openSession(b.custId);
        }
        AccountInfo a = AccountInfo.getInstance();
        a.setString(AccountInfo.KEY_USER_ID, b.custId);
        a.setString(AccountInfo.KEY_USER_ACCESSTOKEN, session.getString("shortToken"));
        a.setString(AccountInfo.KEY_USER_REFRESHTOKEN, session.getString("longToken"));
        a.setString(AccountInfo.KEY_USER_NAME, "李雷");
        a.setString(AccountInfo.KEY_USER_MP, "13800000001");
        a.setString(AccountInfo.KEY_USER_USR_COM_NAME, "甲公司");
        // Set the same as the user record addUser writes.
        a.setString(AccountInfo.KEY_USER_CHK_STAT, "S");
        return b;
    }

    /** A record put into (or read from) one of the stand-in's tables, under its lock. */
    public void put(String table, String key, JSONObject record) {
        synchronized (server.store()) {
            server.store().table(table).put(key, record);
        }
    }

    public JSONObject get(String table, String key) {
        synchronized (server.store()) {
            return server.store().table(table).get(key);
        }
    }

    public int size(String table) {
        synchronized (server.store()) {
            return server.store().table(table).size();
        }
    }

    /** The only record of a table. */
    public JSONObject only(String table) {
        synchronized (server.store()) {
            Map<String, JSONObject> t = server.store().table(table);
            // An empty table throws NoSuchElementException. With several records, whichever the
            // map yields first is returned.
            return t.values().iterator().next();
        }
    }

    public String nextId() {
        synchronized (server.store()) {
            return server.store().nextId();
        }
    }

    /**
     * Content first, then the backend whose store it shares.
     */
    public void stop() {
        content.stop();
        server.stop();
    }
}
