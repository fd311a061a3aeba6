/*
 * Drives joining a conference by phone through the real screens. setUp logs Alice in to a cloud
 * conference that Bob owns, then waits for her live connection. dialIn walks from the detail
 * screen's join button through the join-method popup to ConfCalloutJoinActivity, building each
 * activity by hand from the intent the previous screen started. The tests then act on the server's
 * call record or on the call-out screen and check how the screen ends: answered, hung up,
 * interrupted by a ringing phone, or refused for a missing phone number.
 */
package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.server.UCServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Joining a conference by phone: the bridge calls the user's number, and its call state reaches the screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfCalloutJoinActivityTest {
    private UCServer server;
    /**
     * This is the id returned by createConference. It is used both to open the detail screen and
     * to look the conference up on the server.
     */
    private long eventId;
    /**
     * Set at the end of dialIn and null before it, so each test calls dialIn before touching it.
     */
    private ConfCalloutJoinActivity callout;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        // The start time is ten minutes from now in epoch seconds, and the last argument lists
        // Alice's id 1001 as the attendee. The subject is sent as "Stand+up" while dialIn expects
        // the screen to show "Stand up", so the plus must arrive as a space.
        eventId = server.createConference("u-2002", "Stand+up", System.currentTimeMillis() / 1000 + 600, 15, "1001");
        server.getConferences().get(eventId).put("isGnet", 1); // a cloud conference, joined from its detail screen
        // CalendarTestSupport.login reports success as a boolean, so a failed login stops the test
        // here.
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        // The tests need Alice's stream open on the server and UCACClient's channel in state 2
        // before any screen is opened.
        waitFor(() -> server.isStreaming("u-1001") && UCACClient.getChannelState() == 2);
    }

    /** The detail screen's join button, then "dial in" in its popup. */
    private void dialIn() {
        // showConfDetail only starts an activity on the application context. The test takes that
        // intent and builds ConferenceMsgActivity itself.
        UCCalendarClient.showConfDetail(CalendarTestSupport.app(), eventId);
        Intent intent = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        ConferenceMsgActivity detail = Robolectric.buildActivity(ConferenceMsgActivity.class, intent).setup().get();
        // The subject loads asynchronously, so the assertions below wait until the detail screen
        // has been filled in.
        waitFor(() -> "Stand up".contentEquals(((TextView) detail.findViewById(R.id.conf_detail_subject)).getText()));
        Button join = (Button) detail.findViewById(R.id.conf_msg_start_conf_button);
        assertEquals(detail.getString(R.string.conf_msg_join_conference), join.getText().toString());
        // the join button comes below the conference's rows: the user scrolls down to it
        waitFor(() -> join.isShown() && join.getHeight() > 0);
        CalendarTestSupport.scrollToEnd((ScrollView) detail.findViewById(R.id.conf_detail_content));
        // The tap finds the button by its visible text within the window's view tree.
        CalendarTestSupport.tap(detail.getWindow().getDecorView(), join.getText().toString());
        View popup = shadowOf(CalendarTestSupport.app()).getLatestPopupWindow().getContentView();
        // the popup asks how to join; its waiting tip shows only once a way is chosen
        assertEquals(detail.getString(R.string.conf_join_choose_method), textOf(popup, R.id.choose_join_text));
        assertEquals(detail.getString(R.string.conf_join_by_network), textOf(popup, R.id.join_conference_network_btn));
        assertEquals(View.GONE, popup.findViewById(R.id.conf_tip_1).getVisibility());
        Button byPhone = (Button) popup.findViewById(R.id.join_conference_dial_btn);
        assertEquals(detail.getString(R.string.conf_join_by_phone), byPhone.getText().toString());
        byPhone.performClick();
        // The phone choice may start the next screen asynchronously, so the test polls without
        // consuming the intent, then takes it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfCalloutJoinActivity.class.getName(), dial.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, which is when it places the
        // call.
        callout = Robolectric.buildActivity(ConfCalloutJoinActivity.class, dial).setup().get();
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void bridgeCallsTheUsersPhoneIntoTheConference() throws Exception {
        dialIn();
        // mCallOutResultInfo is private and is read by reflection. It becomes non-null once the
        // call-out request has come back, by which point the server has recorded the call.
        waitFor(() -> ReflectionHelpers.getField(callout, "mCallOutResultInfo") != null);
        assertEquals(1, server.getCalls().size());
        JSONObject call = server.getCalls().values().iterator().next();
        // The server's single call record carries the event id as billingCode, the configured
        // phone number, role "0" and Alice's numeric id.
        assertEquals(String.valueOf(eventId), call.getString("billingCode"));
        assertEquals("13800000000", call.getString("phone"));
        assertEquals("0", call.getString("role"));
        assertEquals(1001, call.getInt("userId"));

        // Answering by the record's partyId makes the screen finish and show the join-success
        // toast.
        server.answerCall(call.getString("partyId"));
        waitFor(() -> callout.isFinishing());
        assertEquals(callout.getString(R.string.cloud_join_success_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelHangsUpTheCall() {
        dialIn();
        waitFor(() -> ReflectionHelpers.getField(callout, "mCallOutResultInfo") != null);
        Button hangUp = (Button) callout.findViewById(R.id.cancel_call_out_btn);
        assertEquals(callout.getString(R.string.conf_callout_hang_up), hangUp.getText().toString());
        // Hanging up removes the call from the server and closes the screen.
        hangUp.performClick();
        waitFor(() -> server.getCalls().isEmpty() && callout.isFinishing());
    }

    @Test
    public void aRingingPhoneEndsTheCallOutScreen() {
        dialIn();
        waitFor(() -> ReflectionHelpers.getField(callout, "mCallOutResultInfo") != null);
        // A ringing state is broadcast as an incoming call. idleMainLooper delivers it before the
        // assertion, so the screen must already be finishing.
        CalendarTestSupport.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        assertTrue(callout.isFinishing());
    }

    @Test
    public void noPhoneNumberNoCall() {
        // With an empty phone number in the calendar config, the screen closes with the
        // phone-empty toast and no call reaches the server.
        MyApplication.getInstance().getCalendarConfig().setPhoneNumber("");
        dialIn();
        waitFor(callout::isFinishing);
        assertEquals(callout.getString(R.string.call_out_conf_phone_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.getCalls().isEmpty());
    }

    /**
     * Reads the text of the TextView with the given id under parent.
     */
    private static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
