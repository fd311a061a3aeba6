package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Registration with a phone number and the SMS code that the backend sends; the backend starts
 * with no users.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registersWithPhoneAndCodeOnlyWithAgreement() throws Exception {
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.phone_number);
        EditText code = (EditText) activity.findViewById(R.id.identifying_code);
        CheckBox agree = (CheckBox) activity.findViewById(R.id.checkbox);

        phone.setText("13912345678");
        activity.findViewById(R.id.get_code).performClick();
        // the app has its answer once it says so
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Uses the code the backend issued for this number, so the test does not depend on any
        // fixed code.
        code.setText(StartSupport.smsCode(server, "13912345678"));
        // The agreement box starts ticked, which is why the single click below unticks it.
        assertTrue(activity.findViewById(R.id.submit).isEnabled());

        // unticking the agreement disables submit, and a submit anyway is refused
        agree.performClick();
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请同意51伙伴用户规范与协议", ShadowToast.getTextOfLatestToast());
        // The refusal happens inside the app: no usrRegist request ever reaches the backend.
        assertFalse(server.received().contains("usrRegist"));

        agree.performClick();
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> AccountInfo.getInstance().isLogin());
        // the backend keeps the new user, and the app is signed in as that user
        String custId = AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ID, "");
        JSONObject user;
        synchronized (server.store()) {
            user = server.store().table("users").get(custId);
        }
        assertEquals("13912345678", user.getString("usrMp"));
        assertEquals("13912345678", AccountInfo.getInstance().getString(AccountInfo.KEY_USER_MP, ""));
        // not an employee of a known company: next, choose what to follow
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyAttentionActivity.class.getName(), next.getComponent().getClassName());
        // The extra's key and its value are the same string.
        assertEquals("fromRegisterAndNoEmployee", next.getStringExtra("fromRegisterAndNoEmployee"));
    }
}
