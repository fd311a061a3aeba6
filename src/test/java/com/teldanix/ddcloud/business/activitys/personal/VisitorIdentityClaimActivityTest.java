package com.teldanix.ddcloud.business.activitys.personal;

import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The visitor claim: a user without a company entry sees who they are signed in as, and leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VisitorIdentityClaimActivityTest {

    @Test
    public void showsTheSignedInVisitorAndCloses() {
        // Both values are read when the screen is created, so they must be set before it is built.
        AccountInfo.getInstance().setString("DangDai_CloudCol_userName", "王五");
        AccountInfo.getInstance().setString("DangDai_CloudCol_userMp", "13800000001");
        VisitorIdentityClaimActivity a = Robolectric.buildActivity(VisitorIdentityClaimActivity.class).setup().get();
        assertEquals("王五", ((TextView) a.findViewById(R.id.tv_visitor_name)).getText().toString());
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.tv_visitor_phone)).getText().toString());
        // The button only closes the screen; no result is checked.
        a.findViewById(R.id.iknow).performClick();
        assertTrue(a.isFinishing());
    }
}
