package com.sellelor.calendarsdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The conference calendar: the month's days with conferences and the conferences of a day. */
@RunWith(RobolectricTestRunner.class)
public class ConfCalendarMgrTest {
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
    public void listsTheConferencesOfADay() throws Exception {
        Calendar day = Calendar.getInstance();
        // Tomorrow at local midnight; all times below are in seconds.
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long dayStart = day.getTimeInMillis() / 1000;
        // The name is sent form-encoded; the stored name has the plus turned into a space.
        server.createConference("u-2002", "Design+sync", dayStart + 10 * 3600, 60, "1001");
        // This one invites only 3003, so Alice must not see it.
        server.createConference("u-2002", "Not+for+Alice", dayStart + 11 * 3600, 30, "3003");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));

        // A window of five days either way returns days as yyyy-MM-dd strings. Only tomorrow has a
        // conference for 1001.
        ReturnMessage rm = ConfCalendarMgr.getInstance().loadEventIds(dayStart - 5 * 86400, dayStart + 5 * 86400, 0);
        assertTrue(rm.isSuccessFul());
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        assertEquals(1, ((List<?>) rm.body).size());
        assertEquals(date, ((List<?>) rm.body).get(0));

        // dayStart to dayStart + 86399 covers the whole day, including its last second.
        rm = ConfCalendarMgr.getInstance().queryConferenceListFromDB(1001, dayStart, dayStart + 86399, 12, true, 0);
        List<Conference> confs = (List<Conference>) rm.body;
        assertEquals(1, confs.size());
        assertEquals("Design sync", confs.get(0).confName);
        assertEquals(2002, confs.get(0).hosterID);
        // 10 hours after midnight is dayStart + 36000.
        assertEquals(dayStart + 10 * 3600, confs.get(0).startTime);
    }

    @Test
    public void pullingUpFetchesTheNextConferencesFromTheServer() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        server.createConference("u-2002", "Later", now + 2 * 86400, 60, "1001");
        // Created out of start order, and "Before" lies in the past.
        server.createConference("u-2002", "Sooner", now + 86400, 30, "1001");
        server.createConference("u-2002", "Before", now - 86400, 30, "1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));

        // From now on, only later conferences come back, ordered by start: Sooner (now + 86400),
        // then Later (now + 172800).
        ReturnMessage rm = ConfCalendarMgr.getInstance().pullUpUpdateConfList(now, 0, 0);
        assertTrue(rm.isSuccessFul());
        List<Conference> confs = (List<Conference>) rm.body;
        assertEquals(2, confs.size());
        assertEquals("Sooner", confs.get(0).confName);
        assertEquals("Later", confs.get(1).confName);
    }
}
