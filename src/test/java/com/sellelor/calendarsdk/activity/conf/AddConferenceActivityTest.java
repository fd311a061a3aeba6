/*
 * Robolectric tests for the new-conference screen as opened by UCCalendarClient.createConference.
 * One test types a subject and completes, then checks that the local server received a conference
 * hosted by user 1001. The other test empties the subject, checks the screen's labels, and checks
 * that completing raises a dialog while the server stays empty. Setup starts the server with one
 * user, initialises the SDK against it, clears the stored user and logs in.
 */
package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Scheduling a conference from the new-conference screen the facade opens. */
@RunWith(RobolectricTestRunner.class)
public class AddConferenceActivityTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-ok", 1001, "alice@example.org", "Alice");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-ok"));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    private AddConferenceActivity open() {
        // Starting from the application context only queues the intent, so the test captures it
        // and builds the activity itself.
        UCCalendarClient.createConference(CalendarTestSupport.app(), new ArrayList<String>());
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start
        // only once.
        Intent intent = Shadows.shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        assertEquals(AddConferenceActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the views exist and are laid out before the test
        // touches them.
        ActivityController<AddConferenceActivity> controller = Robolectric.buildActivity(AddConferenceActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void schedulesAConferenceOnTheServer() throws Exception {
        AddConferenceActivity activity = open();
        ((TextView) activity.findViewById(R.id.add_conf_subject_et)).setText("Budget review");
        activity.findViewById(R.id.common_complete_btn).performClick();
        // Sending happens in the background: first wait for the server to store it, then for the
        // screen to close.
        waitFor(() -> !server.getConferences().isEmpty());
        waitFor(activity::isFinishing);
        // This is the only conference on this test's server, so the first value is the one just
        // sent.
        JSONObject conf = server.getConferences().values().iterator().next();
        // The typed space arrives at the server as a plus.
        assertEquals("Budget+review", conf.getString("title"));
        // The host is the logged-in user.
        assertEquals(1001, conf.getInt("hostId"));
    }

    @Test
    public void missingTitleAsksFirst() {
        AddConferenceActivity activity = open();
        TextView subject = (TextView) activity.findViewById(R.id.add_conf_subject_et);
        subject.setText("");
        // the emptied field and the screen's switches say what they are
        assertEquals(activity.getString(R.string.add_conference_ui_check), subject.getHint().toString());
        assertEquals(activity.getString(R.string.add_conference_whole_day_text), textOf(activity, R.id.add_conf_whole_day_cb));
        assertEquals(activity.getString(R.string.add_conference_gnet_text), textOf(activity, R.id.add_conf_gnet_cb));
        assertEquals(activity.getString(R.string.contact_add_parts_title), textOf(activity, R.id.add_conference_person_title));
        activity.findViewById(R.id.common_complete_btn).performClick();
        // Completing with no subject shows a dialog instead of sending.
        CalendarTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(server.getConferences().isEmpty());
    }

    private static String textOf(AddConferenceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
