/*
 * Walks the first cloud login from the home tab under Robolectric, with the app backend and a
 * cloud API server started for each test. The password is typed twice. A mismatch is stopped by a
 * toast, and a match signs in to the cloud and opens the library list. The backend's user row must
 * then hold the password as hashed by GkCloudFirstLogin.encoder, which the tests recompute to
 * compare. The second test stores a refused access token just before the click, so the save has to
 * pass through a token refresh.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.activitys.LibraryListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import cloudserver.CloudApiServer;

/**
 * The cloud entry: the home tab's app 云盘 opens the first login for a user whose cloud account
 * waits for its password; the password is set, the app signs in to the cloud and the list of
 * libraries shows the user's library.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFirstLoginTest {

    private BackendServer server;
    private CloudApiServer cloud;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        cloud = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        cloud.stop();
    }

    @Test
    public void firstLoginOpensTheLibraryList() throws Exception {
        // Signs in as the backend user that the assertions later read from the users table under
        // id 0001.
        Activity main = CloudTestSupport.logIn(server, "13800000001", "00000000");
        CloudTestSupport.tapCloudApp(main);
        GkCloudFirstLogin a = CloudTestSupport.open(main, GkCloudFirstLogin.class);
        MyClearEditText first = (MyClearEditText) a.findViewById(R.id.cloud_first_pswd);
        MyClearEditText again = (MyClearEditText) a.findViewById(R.id.cloud_pswd_again);
        first.setText("abc123");
        again.setText("abc124");
        a.findViewById(R.id.btn_act_cloud).performClick();
        // The mismatch is caught before any request, so the toast is already there when the click
        // returns.
        assertEquals("请输入相同密码", ShadowToast.getTextOfLatestToast());

        again.setText("abc123");
        a.findViewById(R.id.btn_act_cloud).performClick();
        // Waits for the library list to open and load. That happens only after the cloud sign-in
        // succeeds.
        CloudTestSupport.waitForLibraries(CloudTestSupport.open(a, LibraryListActivity.class));
        synchronized (server.store()) {
            JSONObject me = server.store().table("users").get("0001");
            assertEquals(GkCloudFirstLogin.encoder("abc123", "SALT_PLACEHOLDER"), me.optString("yunPwd")); // the salted hash is kept
        }
    }

    @Test
    public void firstLoginKeepsThePasswordOnceAnExpiredShortTokenIsRenewed() throws Exception {
        Activity main = CloudTestSupport.logIn(server, "13800000001", "00000000");
        CloudTestSupport.tapCloudApp(main);
        GkCloudFirstLogin a = CloudTestSupport.open(main, GkCloudFirstLogin.class);
        ((MyClearEditText) a.findViewById(R.id.cloud_first_pswd)).setText("abc123");
        ((MyClearEditText) a.findViewById(R.id.cloud_pswd_again)).setText("abc123");
        // the short token has run out meanwhile: the server asks for a refresh with the long token
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ACCESSTOKEN, "expired");
        a.findViewById(R.id.btn_act_cloud).performClick();
        // The stored value the test expects, computed once for the poll below with the same
        // encoder and salt used in the first test.
        final String kept = GkCloudFirstLogin.encoder("abc123", "SALT_PLACEHOLDER");
        // Polled rather than checked once, because the password is only stored after the refresh
        // and the resent request.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (server.store()) {
                    return kept.equals(server.store().table("users").get("0001").optString("yunPwd"));
                }
            }
        });
    }
}
