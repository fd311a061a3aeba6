package com.teldanix.ddcloud.business.activitys.rongyun;

import android.content.Intent;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.widget.MyClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renaming a discussion group from its info screen: an empty name is refused, a new name reaches the IM server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConversationDiscussionManagerNameActivityTest {

    @Test
    public void renamesTheDiscussion() throws Exception {
        // Connects as user 2000, who then creates the discussion with members 2001 and 2002.
        RongIMClient.getInstance().connect("2000", null);
        final AtomicReference<String> id = new AtomicReference<String>();
        RongIMClient.getInstance().createDiscussion("旧名称", Arrays.asList("2001", "2002"), new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                id.set(discussionId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // id stays null until the main looper has run the create callback.
        ShadowLooper.idleMainLooper();

        // the discussion's info screen: a tap on its name opens the renaming
        Intent info = new Intent().putExtras(ConversationDiscussionManagerActivity.initParam(id.get()));
        // initParam packs the discussion id into the extras the info screen reads.
        ConversationDiscussionManagerActivity m = Robolectric.buildActivity(ConversationDiscussionManagerActivity.class, info).setup().get();
        StartSupport.tap(m.getWindow().getDecorView(), "旧名称");
        Intent intent = shadowOf(m).getNextStartedActivity();
        ConversationDiscussionManagerNameActivity a = Robolectric.buildActivity(ConversationDiscussionManagerNameActivity.class, intent).setup().get();
        MyClearEditText name = (MyClearEditText) a.findViewById(R.id.mcet_activity_conversation_discussion_manager_name);
        // The renaming screen is filled with the current name passed on from the info screen.
        assertEquals("旧名称", name.getText().toString());

        // A single space is refused just like an empty name, and the screen stays open.
        name.setText(" ");
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        assertEquals("请输入讨论组名称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        name.setText("项目组");
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // Idle the main looper so the rename's posted work, and the finish, have run before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());

        // The name is read back from the IM client, so the rename is shown to have reached it and
        // not just the screen.
        final AtomicReference<Discussion> found = new AtomicReference<Discussion>();
        RongIMClient.getInstance().getDiscussion(id.get(), new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion d) {
                found.set(d);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        ShadowLooper.idleMainLooper();
        // found stays null if getDiscussion failed, and this line then throws.
        assertEquals("项目组", found.get().getName());
    }
}
