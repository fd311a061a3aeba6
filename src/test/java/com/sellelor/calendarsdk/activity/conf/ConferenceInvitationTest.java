package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An invited attendee answers the invitation on the conference's detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceInvitationTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void acceptsThenDeclines() throws Exception {
        // Start of the current hour plus two hours, so the conference is still ahead.
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 7200;
        // Bob hosts and only Alice is invited, so she gets the answer bar.
        long eventId = server.createConference("u-2002", "Design+sync", start, 60, "1001");
        CalendarTestSupport.login("u-1001", "token-a");
        UCCalendarClient.showConfDetail(CalendarTestSupport.app(), eventId);
        Intent intent = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        ConferenceMsgActivity detail = Robolectric.buildActivity(ConferenceMsgActivity.class, intent).setup().get();
        // the answer bar is clicked once the conference is loaded and shown
        waitFor(() -> "Design sync".contentEquals(((TextView) detail.findViewById(R.id.conf_detail_subject)).getText()));
        View accept = detail.findViewById(R.id.conf_msg_accept_ly);
        View screen = detail.getWindow().getDecorView();
        // the bar comes below the conference's other rows: the user scrolls down to it
        waitFor(() -> accept.isShown() && accept.getHeight() > 0);
        CalendarTestSupport.scrollToEnd((ScrollView) detail.findViewById(R.id.conf_detail_content));
        // the bar shows both answers by their words
        waitFor(() -> StartSupport.tappable(screen, detail.getString(R.string.conf_more_accept)) == accept);
        assertEquals(detail.findViewById(R.id.conf_msg_reject_ly),
                StartSupport.tappable(screen, detail.getString(R.string.conf_more_reject)));

        CalendarTestSupport.tap(screen, detail.getString(R.string.conf_more_accept));
        // The server records the answer per user.
        waitFor(() -> "ACCEPTED".equals(server.answerOf(eventId, 1001)));
        TextView state = (TextView) detail.findViewById(R.id.conf_msg_already_state_tv);
        waitFor(() -> detail.getString(R.string.chat_confmsg_accepted_title).contentEquals(state.getText()));
        // Once an answer is given, the answer bar is hidden; the state text shows it instead.
        assertEquals(View.GONE, accept.getVisibility());

        // once accepted, the menu offers to decline, after a confirmation
        detail.findViewById(R.id.common_more_btn).performClick();
        shadowOf(CalendarTestSupport.app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.reject_conference_txt).performClick();
        // Declining goes through a confirmation dialog; its confirm button is found by its text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.common_confirm_btn_title));
        waitFor(() -> "DECLINED".equals(server.answerOf(eventId, 1001)));
        waitFor(() -> detail.getString(R.string.chat_confmsg_rejected_title).contentEquals(state.getText()));
    }

    /**
     * Clicks the first Button found depth first whose text equals the label. It returns false if
     * no such button's click ran a listener.
     */
    private static boolean click(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
