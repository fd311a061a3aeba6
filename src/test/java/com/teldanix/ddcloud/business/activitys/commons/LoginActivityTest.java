package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.database.UserDBHelper;
import com.teldanix.ddcloud.business.data.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Signing in with a phone number and an SMS code from the backend, and the device's record of who
 * signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // The registered user whose number is typed below.
        StartSupport.addUser(server, "5001", "13800138000", "张三");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.phone_number);
        EditText code = (EditText) activity.findViewById(R.id.identifying_code);

        // an empty number is checked before anything is sent
        activity.findViewById(R.id.get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The empty number is refused before any sendSmsCode request reaches the backend.
        assertFalse(server.received().contains("sendSmsCode"));

        phone.setText("13800138000");
        activity.findViewById(R.id.get_code).performClick();
        // the app has its answer once it says so
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Read from the backend, as a user reads it on the phone.
        String sent = StartSupport.smsCode(server, "13800138000");

        // a wrong code is refused by the backend and the app stays signed out
        code.setText(sent.equals("111111") ? "222222" : "111111");
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountInfo.getInstance().isLogin());

        code.setText(sent);
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> AccountInfo.getInstance().isLogin());
        assertEquals("5001", AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ID, ""));
        assertEquals("张三", AccountInfo.getInstance().getString(AccountInfo.KEY_USER_NAME, ""));
        // A successful login goes on to the main container.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), next.getComponent().getClassName());
        // the user table keeps who logged in on this device
        UserDBHelper db = new UserDBHelper();
        User saved = db.<com.j256.ormlite.dao.Dao<User, String>, User>getDao(User.class).queryForId("5001");
        // Closed before the asserts, so a failed assert leaves no helper open.
        db.close();
        assertNotNull(saved);
        assertEquals("13800138000", saved.getAccount());
    }
}
