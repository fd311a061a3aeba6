package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.activity.conf.AddConferenceActivity;
import com.sellelor.calendarsdk.activity.conf.ConferenceMsgActivity;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** My phone conferences and my dates reach the calendar SDK: a conference's detail, a new conference. */
@RunWith(RobolectricTestRunner.class)
public class DatesConferenceTest {

    private BackendServer backend;
    private UCServer calendar;

    @Before
    public void setUp() throws Exception {
        backend = StartSupport.startBackend();
        // The calendar server runs apart from the backend and keeps its own users.
        calendar = new UCServer();
        calendar.start();
        // u-1001 with token-ok matches the account stored below. Its number 1001 is what later
        // shows up as hostId.
        calendar.addUser("u-1001", "token-ok", 1001, "zhang@example.org", "张三");
        calendar.addUser("u-2002", "token-b", 2002, "li@example.org", "李四");
        CalendarTestSupport.initSdk(calendar);
        // Clearing the SDK's user makes each test log in to the calendar itself.
        MyApplication.getInstance().setUser(null);
        StartSupport.addUser(backend, "1001", "13800000001", "张三");
        JSONObject s;
        synchronized (backend.store()) {
            s = backend.store().openSession("1001");
        }
        // The calendar id and token are stored next to the backend session. A wrong token is set
        // in aRefusedCalendarLoginOpensNothing.
        AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", "1001", "DangDai_CloudCol_accessToken", s.getString("shortToken"),
                AccountInfo.KEY_CYDELIX_USER_ID, "u-1001", AccountInfo.KEY_CYDELIX_TOKEN, "token-ok");
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(calendar);
        backend.stop();
    }

    private static Intent started(Activity from, Class<?> expected) throws Exception {
        // The next activity is started only after an answer arrives, so this waits for it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aPhoneConferenceOpensItsDetail() throws Exception {
        // Seconds since the epoch, rounded down to the hour plus two hours. For example, a clock
        // at 10:17 gives 12:00.
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 7200;
        // The title goes in with '+' for the space, and the detail below must show "Design sync".
        long eventId = calendar.createConference("u-2002", "Design+sync", start, 60, "1001");
        synchronized (backend.store()) {
            // The log row points at the conference through its eventId, as a string.
            backend.store().table("teleLogs").put("1", new JSONObject().put("custId", "1001").put("eventId", String.valueOf(eventId))
                    .put("title", "Design sync").put("hostName", "李四").put("startTime", "201801031000").put("eventStat", "U"));
        }
        PhoneConversationActivity a = Robolectric.buildActivity(PhoneConversationActivity.class).setup().get();
        RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.xrcv_acitivity_phone_conversation)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The row is built and bound by hand, then its content is tapped, as a user's tap would
        // do.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(new FrameLayout(a), 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.ll_item_fragment_phone_conversation_content).performClick();

        Intent intent = started(a, ConferenceMsgActivity.class);
        ConferenceMsgActivity detail = Robolectric.buildActivity(ConferenceMsgActivity.class, intent).setup().get();
        TextView subject = (TextView) detail.findViewById(com.sellelor.calendarsdk.R.id.conf_detail_subject);
        waitFor(() -> "Design sync".contentEquals(subject.getText()));
    }

    @Test
    public void myDatesCreateAConferenceOnTheCalendarServer() throws Exception {
        // signed in to the calendar as the app does once its user has logged in
        BaseApplication.loginCalander();
        // The SDK must have its user and the app must have recorded the login, or adding a
        // conference would not start.
        waitFor(() -> MyApplication.getInstance().hasUser()
                && "true".equals(AccountInfo.getInstance().getString(AccountInfo.KEY_CYDELIX_LOGIN_STATUS, "")));
        MyCommonDateActivity a = Robolectric.buildActivity(MyCommonDateActivity.class,
                new Intent(CalendarTestSupport.app(), MyCommonDateActivity.class).putExtras(MyCommonDateActivity.initParam(false, ""))).setup().get();
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();

        Intent intent = started(a, AddConferenceActivity.class);
        AddConferenceActivity add = Robolectric.buildActivity(AddConferenceActivity.class, intent).setup().get();
        ((TextView) add.findViewById(com.sellelor.calendarsdk.R.id.add_conf_subject_et)).setText("周会");
        add.findViewById(com.sellelor.calendarsdk.R.id.common_complete_btn).performClick();
        waitFor(() -> !calendar.getConferences().isEmpty());
        JSONObject conf = calendar.getConferences().values().iterator().next();
        // 1001 is the calendar number registered for u-1001.
        assertEquals(1001, conf.getInt("hostId"));
        // The calendar server keeps the title URL-encoded.
        assertEquals("周会", java.net.URLDecoder.decode(conf.getString("title"), "UTF-8"));
    }

    @Test
    public void aRefusedCalendarLoginOpensNothing() throws Exception {
        // Differs from the token registered for u-1001, so the calendar refuses the login.
        AccountInfo.getInstance().setString(AccountInfo.KEY_CYDELIX_TOKEN, "token-wrong");
        PhoneConversationActivity a = Robolectric.buildActivity(PhoneConversationActivity.class).setup().get();
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // The refusal is recorded as "false". After that, no activity may have been started.
        waitFor(() -> "false".equals(AccountInfo.getInstance().getString(AccountInfo.KEY_CYDELIX_LOGIN_STATUS, "")));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
