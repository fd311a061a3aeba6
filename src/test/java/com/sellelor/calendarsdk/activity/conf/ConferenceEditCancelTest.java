package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;
import com.teldanix.ddcloud.StartSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The host edits and cancels a conference from its detail screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceEditCancelTest {
    private UCServer server;
    private long eventId;
    private long start;
    private ConferenceMsgActivity detail;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        // Tomorrow at 10:00, so the conference stays in the future whatever time the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        // In whole minutes: 10:00:37.250 becomes 10:00:00, so the start matches the picker's
        // minute precision.
        start = tomorrow.getTimeInMillis() / 1000 / 60 * 60;
        eventId = server.createConference("u-1001", "Budget", start, 60, "1001");
        server.getConferences().get(eventId).put("isGnet", 1); // a cloud conference, joined from its detail screen
        CalendarTestSupport.login("u-1001", "token-a");
        UCCalendarClient.showConfDetail(CalendarTestSupport.app(), eventId);
        Intent intent = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        detail = Robolectric.buildActivity(ConferenceMsgActivity.class, intent).setup().get();
        // The detail screen loads from the server; menus are used only after the subject is shown.
        waitFor(() -> "Budget".contentEquals(subject()));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    private CharSequence subject() {
        return ((TextView) detail.findViewById(R.id.conf_detail_subject)).getText();
    }

    /**
     * Opens the popup menu and clicks the item with the given id.
     */
    private void menu(int item) {
        detail.findViewById(R.id.common_more_btn).performClick();
        shadowOf(CalendarTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void editsTitleAndTime() throws Exception {
        menu(R.id.edit_conference_txt);
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        AddConferenceActivity edit = Robolectric.buildActivity(AddConferenceActivity.class, editIntent).setup().get();
        ((TextView) edit.findViewById(R.id.add_conf_subject_et)).setText("Budget review");
        // as the time picker writes it: half past eleven
        ((TextView) edit.findViewById(R.id.conference_start_time)).setText("11:30");
        edit.findViewById(R.id.common_complete_btn).performClick();
        waitFor(edit::isFinishing);
        JSONObject conf = server.getConferences().get(eventId);
        // The server keeps the title with '+' where the screen shows a space.
        assertEquals("Budget+review", conf.getString("title"));
        // 11:30 is 90 minutes after 10:00. The length stays 60, so moving the start does not
        // change it.
        assertEquals(start + 90 * 60, conf.getLong("startTime"));
        assertEquals(60, conf.getInt("length"));

        // the detail screen takes the edit screen's result and shows the conference anew
        shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> "Budget review".contentEquals(subject()));
    }

    @Test
    public void cancelsTheConference() {
        // the host is not asked to answer; he may join until the conference is cancelled
        View screen = detail.getWindow().getDecorView();
        String join = detail.getString(R.string.conf_msg_join_conference);
        ScrollView rows = (ScrollView) detail.findViewById(R.id.conf_detail_content);
        // (the answer bar and the join button come below the conference's rows: the user scrolls down to them)
        waitFor(() -> detail.findViewById(R.id.conf_msg_start_conf_button).getHeight() > 0);
        CalendarTestSupport.scrollToEnd(rows);
        // There is no accept button, since the host is not asked to answer.
        assertNull(StartSupport.tappable(screen, detail.getString(R.string.conf_more_accept)));
        assertNotNull(StartSupport.tappable(screen, join));
        menu(R.id.cancel_conference_txt);
        confirm(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.common_confirm_btn_title));
        // On cancellation the server drops the conference from its map.
        waitFor(() -> !server.getConferences().containsKey(eventId));
        // the screen stays and shows the conference as cancelled
        TextView state = (TextView) detail.findViewById(R.id.conf_msg_already_state_tv);
        waitFor(() -> detail.getString(R.string.chat_confmsg_canceled_title).contentEquals(state.getText()));
        // The detail screen stays open after the cancellation.
        assertFalse(detail.isFinishing());
        CalendarTestSupport.scrollToEnd(rows);
        // The join button goes away once the conference is cancelled.
        assertNull(StartSupport.tappable(screen, join));
    }

    /**
     * Walks the tree depth first and clicks the first Button whose text equals the label. It
     * returns true only if that click ran a listener; otherwise it keeps looking.
     */
    private static boolean confirm(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (confirm(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
