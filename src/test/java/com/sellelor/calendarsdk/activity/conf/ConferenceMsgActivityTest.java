package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.activity.contacter.ContacterCardActivity;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferencePart;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A conference's detail screen, opened by the facade as the app's dates screen does. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceMsgActivityTest {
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
    public void showsTheConferenceFromTheServer() throws Exception {
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 7200;
        long eventId = server.createConference("u-2002", "Design+sync", start, 60, "1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));

        UCCalendarClient.showConfDetail(CalendarTestSupport.app(), eventId);
        Intent intent = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        assertEquals(ConferenceMsgActivity.class.getName(), intent.getComponent().getClassName());
        ConferenceMsgActivity activity = Robolectric.buildActivity(ConferenceMsgActivity.class, intent).setup().get();
        TextView subject = (TextView) activity.findViewById(R.id.conf_detail_subject);
        waitFor(() -> "Design sync".contentEquals(subject.getText()));
    }

    @Test
    public void showsTheAttendeesAnswers() throws Exception {
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 7200;
        // Carol is added as a user only after the conference is created. 4004 is never added as a
        // user, yet stays an attendee.
        long eventId = server.createConference("u-2002", "Design+sync", start, 60, "1001;3003;4004");
        server.addUser("u-3003", "token-c", 3003, "carol@example.org", "Carol");
        // Answers are stored per attendee under keys "partstat_" plus the user id.
        server.getConferences().get(eventId).put("partstat_3003", "ACCEPTED").put("partstat_4004", "DECLINED");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));

        UCCalendarClient.showConfDetail(CalendarTestSupport.app(), eventId);
        Intent intent = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        ConferenceMsgActivity detail = Robolectric.buildActivity(ConferenceMsgActivity.class, intent).setup().get();
        waitFor(() -> "Design sync".contentEquals(((TextView) detail.findViewById(R.id.conf_detail_subject)).getText()));
        // a tap on the attendees' count opens their list
        TextView count = (TextView) detail.findViewById(R.id.conf_detail_member_count);
        // The count is found and tapped by its shown text.
        CalendarTestSupport.tap(detail.getWindow().getDecorView(), count.getText().toString());
        Intent partIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PartStatusActivity.class.getName(), partIntent.getComponent().getClassName());
        // The attendees screen gets the whole conference as a serializable extra.
        Conference conf = (Conference) partIntent.getSerializableExtra("extra_conference");
        // Answer codes as these checks fix them: 1 for accepted, 2 for declined, 0 for no answer
        // yet.
        assertEquals(1, conf.getPartInviteState(3003));
        assertEquals(2, conf.getPartInviteState(4004));
        assertEquals(0, conf.getPartInviteState(1001));

        PartStatusActivity parts = Robolectric.buildActivity(PartStatusActivity.class, partIntent).setup().get();
        ListView list = (ListView) parts.findViewById(R.id.conf_party_list_lv);
        // Four rows: Bob, the host, plus the three invited, including 4004, who is not a known
        // user.
        assertEquals(4, list.getAdapter().getCount());
        // an attendee's row opens his card
        ConferencePart first = (ConferencePart) list.getAdapter().getItem(0);
        // Only the position matters to the listener here, so no row view is passed.
        list.performItemClick(null, 0, 0);
        Intent card = shadowOf(parts).getNextStartedActivity();
        assertEquals(ContacterCardActivity.class.getName(),
                parts.getPackageManager().resolveActivity(card, 0).activityInfo.name);
        // If the extra is missing this reads 0, which no attendee id here equals.
        assertEquals(first.userID, card.getIntExtra("extra_contacter_id", 0));
    }
}
