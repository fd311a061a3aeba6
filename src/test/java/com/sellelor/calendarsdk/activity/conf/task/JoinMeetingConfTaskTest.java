package com.sellelor.calendarsdk.activity.conf.task;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cydelix.server.TangMeetingServer;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.common.Constants;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.calendarsdk.util.IntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Joining a conference's meeting: the access number from the SDK's server, then the meeting SDK. */
@RunWith(RobolectricTestRunner.class)
public class JoinMeetingConfTaskTest {
    private UCServer server;
    private final TangMeetingServer meetingServer = new TangMeetingServer();
    private Conference conf;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        meetingServer.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        SharedUtils.put(CalendarTestSupport.app(), Constants.KEY_BASE_URL, meetingServer.baseUrl());
        long start = System.currentTimeMillis() / 1000 + 600;
        long eventId = server.createConference("u-2002", "Stand+up", start, 15, "1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        ConfCalendarMgr.getInstance().loadEventIds(start - 86400, start + 86400, 0);
        ReturnMessage rm = ConfCalendarMgr.getInstance().queryConferenceListFromDB(1001, start - 60, start + 60, 12, true, 0);
        conf = ((List<Conference>) rm.body).get(0);
        assertEquals(eventId, conf.eventID);
    }

    @After
    public void tearDown() {
        if (TangInterface.isConferenceCreated()) {
            TangInterface.exitConference();
        }
        meetingServer.stop();
        server.stop();
    }

    private ReturnMessage join(Activity activity) {
        final AtomicReference<ReturnMessage> result = new AtomicReference<ReturnMessage>();
        IntentUtil.joinConference(activity, conf, result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void joinsTheConferencesMeeting() {
        server.setAccessNumber("4008001234");
        meetingServer.addConference(conf.confPwd, "Stand up");
        shadowOf(CalendarTestSupport.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReturnMessage rm = join(activity);
        assertTrue(rm.isSuccessFul());
        assertEquals("4008001234", rm.body);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                || shadowOf(CalendarTestSupport.app()).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        }
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noAccessNumberDoesNotJoin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReturnMessage rm = join(activity);
        assertFalse(rm.isSuccessFul());
        assertFalse(TangInterface.isConferenceCreated());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
