/*
 * Tests the token refresh path of the network tasks against a backend holding user 5001 and an
 * open session. A query sent with a stale access token must make the app call createNewShortToken
 * and store the session's renewed short and long tokens. Once both tokens are refused, the app
 * must sign out and start LoginActivity with flag true. A second test checks that a query resent
 * after the refresh still succeeds. It also checks that the task gives the ORMLite helper back as
 * many times as it took it.
 */
package com.teldanix.ddcloud.business.data.network.api;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.commons.LoginActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.BackendServer;

/** A timed-out short token is refreshed with the long token; a refused long token signs the user out. */
@RunWith(RobolectricTestRunner.class)
public class Api_refresh_tokenTest {

    private BackendServer server;
    private JSONObject session;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        StartSupport.addUser(server, "5001", "13800138000", "张三");
        synchronized (server.store()) {
            // The session's long token is one the server accepts. The tests give the app that long
            // token together with a short token the server refuses.
            session = server.store().openSession("5001");
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A listener that ignores every outcome. The tests watch the stored tokens and the server's
     * calls instead.
     */
    private static NetworkTaskListner ignore() {
        return new NetworkTaskListner() {
            public void onTokenTimeOut(boolean askTime) {
            }

            public void onSuccess(Object o) {
            }

            public void onFail(int code, String msg) {
            }
        };
    }

    @Test
    public void refreshesThenSignsOutWhenTheLongTokenIsRefused() throws Exception {
        // Signs in locally with the short token stale and the session's real long token. The first
        // request therefore times out, and the refresh can succeed.
        AccountInfo.getInstance().login("5001", "张三", "13800138000", "", "", "stale", session.getString("longToken"),
                "", "S", "", "0", "", "");
        new Api_query_user_info(ignore()).excute();
        // Waits for both the refresh call on the server and a new stored short token, since the
        // call can be seen before the app has saved the result.
        waitFor(() -> server.received().contains("createNewShortToken")
                && !"stale".equals(AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ACCESSTOKEN, "stale")));
        final JSONObject renewed;
        synchronized (server.store()) {
            // The sessions row now holds the renewed pair that the app must have saved.
            renewed = server.store().table("sessions").get("5001");
        }
        assertEquals(renewed.getString("shortToken"), AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ACCESSTOKEN, ""));
        assertEquals(renewed.getString("longToken"), AccountInfo.getInstance().getString(AccountInfo.KEY_USER_REFRESHTOKEN, ""));

        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ACCESSTOKEN, "stale");
        // With both tokens refused, the refresh itself fails, and that must sign the user out.
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_REFRESHTOKEN, "stale too");
        new Api_query_user_info(ignore()).excute();
        waitFor(() -> !AccountInfo.getInstance().isLogin());
        // The sign-out starts the login screen from the application, so the next started activity
        // is read from the application's shadow.
        Intent login = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("flag", false));
        assertFalse(AccountInfo.getInstance().isLogin());
    }

    /** How many holders the app's shared database helper has now. */
    private static int helperHolders() throws Exception {
        // Reads OpenHelperManager's private static instanceCount by reflection. It is the count of
        // current holders of the shared helper.
        Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        return count.getInt(null);
    }

    @Test
    public void aCompanyIsFoundAfterTheSessionExpiredAndTheDatabaseIsGivenBackOnce() throws Exception {
        synchronized (server.store()) {
            server.store().table("enterprises").put("丁公司", new JSONObject().put("industryList", new JSONArray()));
        }
        AccountInfo.getInstance().login("5001", "张三", "13800138000", "", "", "stale", session.getString("longToken"),
                "", "S", "", "0", "", "");
        // Counted before the task runs, so a helper kept or released too often shows up as a
        // difference afterwards.
        int before = helperHolders();
        final String[] answer = new String[1];
        final Api_query_Enterprise query = new Api_query_Enterprise(new NetworkTaskListner() {
            public void onTokenTimeOut(boolean askTime) {
            }

            public void onSuccess(Object o) {
                answer[0] = o.toString();
            }

            public void onFail(int code, String msg) {
            }
        }, "丁公司");
        query.excute();
        // Polls the task's own state rather than the listener, so the check waits for the task to
        // finish.
        waitFor(() -> query.getState() == PostTask.TaskState.SUCCESS);
        // The answer itself is the assertion's message, so a reply without industryList is shown
        // in full.
        assertTrue(answer[0], new JSONObject(answer[0]).has("industryList"));
        // the task took the helper once: failing on the timeout and finishing the resent query
        // give it back once, so the database stays open for those who still hold it
        assertEquals(before, helperHolders());
    }
}
