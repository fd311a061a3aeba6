package com.teldanix.ddcloud.business.activitys.rongyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.teldanix.ddcloud.business.activitys.commons.LoginRegisterActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationAboutMeActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** A clicked notice message ("J") opens the screen that its destination names; logged out, the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MyConversationBehaviorListenerTest {

    /**
     * The notice's type and destination travel as a JSON string under "extra" in the encoded
     * content; nothing else in the message carries them.
     */
    private static Message notice(String type, String destination) throws Exception {
        final String extra = new JSONObject().put("type", type).put("destination", destination).toString();
        return new Message(Conversation.ConversationType.PRIVATE, "system", "system", "RC:TxtMsg", new MessageContent() {
            @Override
            public byte[] encode() {
                try {
                    return new JSONObject().put("extra", extra).toString().getBytes("UTF-8");
                } catch (Exception e) {
                    // Only the JSON building or the encoding can fail here; either one aborts the
                    // test.
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static String clicked(Message message) {
        // the kit hands the chat screen showing the message; the application registered the listener at start
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        RongIM.getConversationBehaviorListener().onMessageClick(chat, null, message);
        Intent next = shadowOf(chat).getNextStartedActivity();
        // Null means the click started nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void noticeOpensItsDestinationOnlyWhenLoggedIn() throws Exception {
        // Order matters: the first click happens before anyone is logged in and must lead to the
        // login screen.
        assertEquals(LoginRegisterActivity.class.getName(), clicked(notice("J", "007")));
        AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", "1001", "DangDai_CloudCol_accessToken", "t");
        assertEquals(CooperationAboutMeActivity.class.getName(), clicked(notice("J", "007")));
        // A type other than "J" opens nothing, even when logged in.
        assertEquals(null, clicked(notice("T", "007")));
    }
}
