package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.activitys.LibraryListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import cloudserver.CloudApiServer;

/** The cloud entry: the first login sets the cloud password, signs in to the cloud and opens its library list. */
@RunWith(RobolectricTestRunner.class)
public class CloudFirstLoginTest {

    private BackendServer server;
    private CloudApiServer cloud;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        cloud = CloudTestSupport.startServer();
        me = PersonalSupport.user(server, "1001", "13800000001", "张三", "");
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
        cloud.stop();
    }

    @Test
    public void firstLoginOpensTheLibraryList() throws Exception {
        final GkCloudFirstLogin a = Robolectric.buildActivity(GkCloudFirstLogin.class).setup().get();
        MyClearEditText first = (MyClearEditText) a.findViewById(R.id.cloud_first_pswd);
        MyClearEditText again = (MyClearEditText) a.findViewById(R.id.cloud_pswd_again);
        first.setText("abc123");
        again.setText("abc124");
        a.findViewById(R.id.btn_act_cloud).performClick();
        assertEquals("请输入相同密码", ShadowToast.getTextOfLatestToast());

        again.setText("abc123");
        a.findViewById(R.id.btn_act_cloud).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(a).peekNextStartedActivity();
                return next != null && LibraryListActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        synchronized (server.store()) {
            assertEquals(GkCloudFirstLogin.encoder("abc123", "SALT_PLACEHOLDER"), me.optString("yunPwd")); // the salted hash is kept
        }
    }
}
