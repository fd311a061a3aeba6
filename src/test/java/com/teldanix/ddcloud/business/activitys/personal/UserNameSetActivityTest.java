package com.teldanix.ddcloud.business.activitys.personal;

import android.app.Activity;
import android.content.Intent;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.widget.MyClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The name change: the stored name is offered, an empty name is refused, a new one goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UserNameSetActivityTest {

    @Test
    public void emptyNameIsRefusedAndNewNameIsReturned() {
        // The screen offers the stored name, so the name must be set before the activity is built.
        AccountInfo.getInstance().setString("DangDai_CloudCol_userName", "张三");
        UserNameSetActivity a = Robolectric.buildActivity(UserNameSetActivity.class).setup().get();
        MyClearEditText edit = (MyClearEditText) a.findViewById(R.id.edit_user_name);
        assertEquals("张三", edit.getText().toString());

        // Whitespace alone counts as empty: "  " is refused with "请输入姓名" and the screen stays
        // open.
        edit.setText("  ");
        a.findViewById(R.id.tv_user_name_save).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        edit.setText("李四");
        a.findViewById(R.id.tv_user_name_save).performClick();
        // Nothing is waited for here: the finish and the result are set on the click itself.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals("李四", data.getStringExtra("name"));
    }
}
