/*
 * Runs the scanned-user screen and the chat screen under Robolectric against a local BackendServer
 * and a connected RongIMClient. setUp seeds two users, a friendship record between them and a
 * session for user 1001, whose token is stored in AccountInfo as the signed-in account. The first
 * test waits for the scan screen to show the message action, then follows it into
 * ConversationActivity. The second opens a chat from a rong URI under a Turkish default locale.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.rongyun.ConversationActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;

/** A scanned user's card: a friend is messaged, which opens the chat with them. */
@RunWith(RobolectricTestRunner.class)
public class ScanUserChatTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        for (String[] u : new String[][]{{"1001", "13800000001", "张三"}, {"1002", "13800000002", "李四"}}) {
            StartSupport.addUser(server, u[0], u[1], u[2]);
        }
        // The store is locked while seeding because the server's own threads read it while serving
        // requests.
        synchronized (server.store()) {
            // The friendship row is keyed by both customer ids joined with "&".
            server.store().table("friends").put("1001&1002", new JSONObject().put("custId", "1001").put("friendCustId", "1002"));
            // openSession issues the short token that is stored below as the account's access
            // token.
            JSONObject s = server.store().openSession("1001");
            AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", "1001",
                    "DangDai_CloudCol_accessToken", s.getString("shortToken"), "DangDai_CloudCol_userName", "张三");
        }
        // The chat client is connected as 1001 before any screen opens, because the test reads its
        // conversation list afterwards.
        RongIMClient.getInstance().connect("1001", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aScannedFriendIsMessaged() throws Exception {
        Intent scan = new Intent().putExtra("custId", "1002").putExtra("userMp", "13800000002");
        CommonScanUserActivity a = Robolectric.buildActivity(CommonScanUserActivity.class, scan).setup().get();
        final TextView operation = (TextView) a.findViewById(R.id.tv_activity_common_scan_user_operation);
        // The action label only switches to the message text once the screen has loaded the user,
        // so the wait is on that label rather than on a fixed delay.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "发消息".equals(operation.getText().toString());
            }
        });
        assertEquals("李四", ((TextView) a.findViewById(R.id.tv_activity_common_scan_user_name)).getText().toString());

        operation.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        // The started intent may not name a component, so its target is checked by resolving it
        // through the package manager.
        assertEquals(ConversationActivity.class.getName(),
                a.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("与李四聊天", ((TextView) c.findViewById(R.id.tv_common_top_banner_special_title)).getText().toString());
        // Opening the chat leaves a conversation with 1002 as the first entry.
        assertEquals("1002", RongIMClient.getInstance().getConversationList().get(0).getTargetId());
    }

    @Test
    public void aChatOpensOnATurkishPhone() throws Exception {
        java.util.Locale before = java.util.Locale.getDefault();
        // Under a Turkish default locale, case changes of 'i' and 'I' differ from English, so
        // locale-sensitive casing of URI parts would stop matching. The old locale is restored in
        // finally so later tests are unaffected.
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            // The title travels percent-encoded in the query, and the banner must show it decoded.
            Intent chat = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://"
                    + org.robolectric.RuntimeEnvironment.getApplication().getPackageName()
                    + "/conversation/private?targetId=1002&title=%E6%9D%8E%E5%9B%9B"));
            ConversationActivity c = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
            assertEquals("李四", ((TextView) c.findViewById(R.id.tv_common_top_banner_special_title)).getText().toString());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}
