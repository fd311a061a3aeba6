package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.activity.conf.ConferenceMsgActivity;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** My phone conferences from the backend: running ones first, then those not started, then ended ones. */
@RunWith(RobolectricTestRunner.class)
public class PhoneConversationTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        synchronized (server.store()) {
            StartSupport.addUser(server, "1001", "13800000001", "张三");
            // Stored ended-first, so the expected order has to come from the state: "N" shows as
            // running and "F" as ended.
            server.store().table("teleLogs").put("1", conf("1", "周会", "F", "201801021430", "201801021530"));
            server.store().table("teleLogs").put("2", conf("2", "评审会", "N", "201801031000", ""));
            JSONObject s = server.store().openSession("1001");
            AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", "1001", "DangDai_CloudCol_accessToken", s.getString("shortToken"));
        }
    }

    /**
     * Times are yyyyMMddHHmm, e.g. "201801021430" is shown as "2018-01-02 周二 14:30"; the weekday
     * is shown as given in "day".
     */
    private static JSONObject conf(String id, String title, String stat, String start, String end) throws Exception {
        return new JSONObject().put("custId", "1001").put("eventId", id).put("title", title).put("hostName", "张三")
                .put("day", "周二").put("startTime", start).put("endTime", end).put("eventStat", stat);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 for every position assumes the list has a single row type.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void conferencesAreListedByState() throws Exception {
        PhoneConversationActivity a = Robolectric.buildActivity(PhoneConversationActivity.class).setup().get();
        final RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.xrcv_acitivity_phone_conversation)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        RecyclerView.ViewHolder running = row(list, 0);
        assertEquals("评审会", text(running, R.id.tv_item_fragment_phone_conversation_title));
        assertEquals("正在进行的会议", text(running, R.id.tv_item_fragment_phone_conversation_stats));
        // With an empty end time only the start is shown, with no range.
        assertEquals("2018-01-03 周二 10:00", text(running, R.id.tv_item_fragment_phone_conversation_time));
        RecyclerView.ViewHolder ended = row(list, 1);
        assertEquals("周会", text(ended, R.id.tv_item_fragment_phone_conversation_title));
        assertEquals("已结束的会议", text(ended, R.id.tv_item_fragment_phone_conversation_stats));
        // With an end time the row shows a range, "14:30-15:30".
        assertEquals("2018-01-02 周二 14:30-15:30", text(ended, R.id.tv_item_fragment_phone_conversation_time));

        // signed in to the conference service, a tap on a conference's title opens its detail
        AccountInfo.getInstance().setString("DangDai_CloudCol_cydelix_login_status", "true");
        StartSupport.tap(a.getWindow().getDecorView(), "评审会");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ConferenceMsgActivity.class.getName(), detail.getComponent().getClassName());
        // The string eventId "2" arrives as a long extra.
        assertEquals(2L, detail.getLongExtra("extra_event_id", 0));
    }
}
