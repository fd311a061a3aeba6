package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.velvovik.cloud.activitys.LockHandleActivity;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.activitys.PassActivity;
import com.velvovik.cloud.activitys.UsageStatisticsActivity;
import com.velvovik.cloud.activitys.YKLeaderActivity;
import com.velvovik.cloud.activitys.UserDeviceManageActivity;
import com.velvovik.cloud.activitys.UserSecurityActivity;
import com.velvovik.yunku.embed.GkEmbedApplication;
import com.velvovik.yunku.embed.activitys.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cloudserver.CloudApiServer;

/**
 * The intro pages lead to the main screen; the passcode lock is set, asked for when the app comes
 * back, and turned off again; the settings show the size of the cache; the security screen opens my devices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class IntroAndSettingsTest {

    @Test
    public void theIntroPagesLeadToTheMainScreen() {
        YKLeaderActivity leader = Robolectric.buildActivity(YKLeaderActivity.class).setup().get();
        ViewPager pager = (ViewPager) leader.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        // Idling the main looper runs the pending layout after the page change; without it, views
        // may still measure zero.
        shadowOf(Looper.getMainLooper()).idle();
        // Every picture, link and button of each page has a size and lies inside its page: none takes all
        // the height left and hides what comes after it.
        assertEquals(4, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEachViewInside((ViewGroup) pager.getChildAt(i), (ViewGroup) pager.getChildAt(i));
        }
        Button begin = (Button) leader.findViewById(R.id.app_leader_yunku_begin_btn);
        assertEquals("开始使用", begin.getText().toString());
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing of the button shows, and equal heights mean
        // no part of it is cut off.
        assertTrue(begin.getGlobalVisibleRect(shown));
        assertEquals(begin.getHeight(), shown.height());
        begin.performClick();
        Intent next = shadowOf(leader).getNextStartedActivity();
        assertEquals(MainViewActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to false when absent, so this passes only if the intro set it.
        assertTrue(next.getBooleanExtra("first_login", false));
        assertTrue(leader.isFinishing());
    }

    /**
     * Walks every descendant of page, depth first. Each must have a positive width and height, and
     * its box must lie within the page's bounds. The page itself is not checked, only what it
     * holds.
     */
    private static void assertEachViewInside(ViewGroup page, ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Rect box = new Rect(0, 0, child.getWidth(), child.getHeight());
            // offsetDescendantRectToMyCoords adds the offsets of every parent between child and
            // page, scroll included, so views nested at any depth are compared in the page's own
            // coordinates.
            page.offsetDescendantRectToMyCoords(child, box);
            // Views without an id are named by toString(), since looking up the entry name of
            // NO_ID would throw instead of giving a message.
            String name = child.getId() == View.NO_ID ? child.toString() : child.getResources().getResourceEntryName(child.getId());
            assertTrue(name + " has a size", child.getWidth() > 0 && child.getHeight() > 0);
            assertTrue(name + " lies inside its page " + box, new Rect(0, 0, page.getWidth(), page.getHeight()).contains(box));
            if (child instanceof ViewGroup) {
                assertEachViewInside(page, (ViewGroup) child);
            }
        }
    }

    private static void enter(LockHandleActivity activity, String digits) {
        ((EditText) activity.findViewById(R.id.lock_handle_passcode_et)).setText(digits);
        activity.findViewById(R.id.lock_handle_ok_btn).performClick();
    }

    @Test
    public void thePasscodeLockIsSetAskedForAndTurnedOff() throws Exception {
        GKApplication app = GKApplication.getInstance();
        LockHandleActivity set = Robolectric.buildActivity(LockHandleActivity.class,
                new Intent(app, LockHandleActivity.class).putExtra("lockmode", 0)).setup().get();
        // In set mode (lockmode 0) the passcode is entered twice. A second entry that differs
        // leaves the lock off and starts over, so two matching entries are needed again after it.
        enter(set, "1234");
        enter(set, "9999");
        assertFalse("a different second entry starts again", YKConfig.getScreenLock(app));
        enter(set, "1234");
        enter(set, "1234");
        assertTrue(YKConfig.getScreenLock(app));
        assertEquals(UserSecurityActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        // Away for a while: coming back shows the lock screen, which only the right passcode opens.
        app.activityPaused();
        // The lock status turns true only some time after the pause, so it is polled, not read at
        // once.
        CloudTestSupport.waitFor(() -> YKConfig.getCurrentLockStatus(app));
        app.activityResumed();
        // The lock screen is started from the application, so its intent is read from the
        // application's shadow, not an activity's.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(PassActivity.class.getName(), lock.getComponent().getClassName());
        PassActivity pass = Robolectric.buildActivity(PassActivity.class, lock).setup().get();
        ((EditText) pass.findViewById(R.id.pass_passcode_et)).setText("0000");
        pass.findViewById(R.id.pass_ok_btn).performClick();
        // A wrong passcode keeps the lock screen open.
        assertFalse(pass.isFinishing());
        ((EditText) pass.findViewById(R.id.pass_passcode_et)).setText("1234");
        pass.findViewById(R.id.pass_ok_btn).performClick();
        assertTrue(pass.isFinishing());

        // lockmode 1 opens the same screen for turning the lock off, and the typed passcode must
        // match for the off button to clear it.
        LockHandleActivity off = Robolectric.buildActivity(LockHandleActivity.class,
                new Intent(app, LockHandleActivity.class).putExtra("lockmode", 1)).setup().get();
        ((EditText) off.findViewById(R.id.lock_handle_passcode_et)).setText("1234");
        off.findViewById(R.id.lock_handle_off_btn).performClick();
        assertFalse(YKConfig.getScreenLock(app));
    }

    @Test
    public void theSettingsShowTheCacheSizeAndClearTheCache() throws Exception {
        java.io.File cache = new java.io.File(YKConfig.getLocalFilePath("abc"));
        java.io.FileOutputStream out = new java.io.FileOutputStream(cache);
        // 2048 zero bytes. The check only looks for the digit 2 in the formatted size, not its
        // exact wording.
        out.write(new byte[2048]);
        out.close();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        final android.widget.TextView size = (android.widget.TextView) controller.get().findViewById(R.id.setting_cache_size_tv);
        // The size is worked out in the background, so the label is polled.
        CloudTestSupport.waitFor(() -> size.getText().toString().contains("2"));

        // Clearing, once confirmed, deletes the downloaded files: nothing is left to count.
        controller.get().findViewById(R.id.setting_clear_cache_ll).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        CloudTestSupport.waitFor(() -> !cache.exists());
        // The empty label is formatted from 0 bytes by the same routine, so the test does not
        // depend on its text.
        final String empty = com.velvovik.library.util.Util.formatFileSize(controller.get(), 0);
        CloudTestSupport.waitFor(() -> empty.equals(size.getText().toString()));
    }

    @Test
    public void theUsageStatisticsListTheLibrariesAndTheirSpace() throws Exception {
        CloudApiServer server = CloudTestSupport.startServer();
        try {
            server.addAccount("nina", "pw-nina", "nina@example.org");
            CloudTestSupport.signIn(server, "nina");
            int mountId = com.velvovik.cloud.net.MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
            CloudTestSupport.upload(server, mountId, "", "plan.txt", new byte[3000]);
            CloudTestSupport.signIn(server, "nina");

            final MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(3);
            assertEquals(main.getString(R.string.cloud_usage_statistics),
                    ((android.widget.TextView) main.findViewById(R.id.setting_usage_rl)).getText().toString());
            main.findViewById(R.id.setting_usage_rl).performClick();
            // The next screen starts after an asynchronous step. peek leaves the intent in place,
            // so getNextStartedActivity can still take it below.
            CloudTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(UsageStatisticsActivity.class.getName(), next.getComponent().getClassName());
            UsageStatisticsActivity usage = Robolectric.buildActivity(UsageStatisticsActivity.class, next).setup().get();
            ListView list = (ListView) usage.findViewById(R.id.usage_statistics_list);
            assertEquals(1, list.getAdapter().getCount());
            android.view.View row = list.getAdapter().getView(0, null, list);
            assertEquals("nina", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
            // The second line is the format filled with the used size (3000 bytes, formatted) and
            // the no-limit text.
            assertEquals(String.format(usage.getString(R.string.format_org_usage),
                    com.velvovik.library.util.Util.formatFileSize(usage, 3000), usage.getString(R.string.no_limited)),
                    ((android.widget.TextView) row.findViewById(android.R.id.text2)).getText().toString());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running into the
            // next test.
            server.stop();
        }
    }

    @Test
    public void theSecurityScreenOpensMyDevices() throws Exception {
        CloudApiServer server = CloudTestSupport.startServer();
        try {
            server.addAccount("nina", "pw-nina", "nina@example.org");
            CloudTestSupport.signIn(server, "nina");
            final UserSecurityActivity security = Robolectric.buildActivity(UserSecurityActivity.class).setup().get();
            security.findViewById(R.id.device_manage_rl).performClick();
            CloudTestSupport.waitFor(() -> shadowOf(security).peekNextStartedActivity() != null);
            Intent next = shadowOf(security).getNextStartedActivity();
            assertEquals(UserDeviceManageActivity.class.getName(), next.getComponent().getClassName());
            UserDeviceManageActivity devices = Robolectric.buildActivity(UserDeviceManageActivity.class, next).setup().get();
            // One sign-in gives exactly one device in the list.
            assertEquals(1, ((ListView) devices.findViewById(R.id.device_list)).getAdapter().getCount());
        } finally {
            server.stop();
        }
    }
}
