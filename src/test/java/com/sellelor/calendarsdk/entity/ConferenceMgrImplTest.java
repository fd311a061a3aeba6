package com.sellelor.calendarsdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** Answering an invitation, and cancelling one's own conference. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceMgrImplTest {
    private UCServer server;
    private long start;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 2 * 86400;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Conference stored(long eventId) {
        ReturnMessage rm = ConfCalendarMgr.getInstance().queryConferenceListFromDB(1001, start - 60, start + 7200, 12, true, 0);
        for (Conference c : (List<Conference>) rm.body) {
            if (c.eventID == eventId) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void acceptsAndDeclinesAnInvitation() throws Exception {
        long eventId = server.createConference("u-2002", "Kick+off", start, 30, "1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        ConfCalendarMgr.getInstance().loadEventIds(start - 86400, start + 86400, 0);
        Conference conf = stored(eventId);

        assertTrue(ConferenceMgrImpl.getInstance().acceptConf(1001, 0, conf).isSuccessFul());
        assertEquals("ACCEPTED", server.answerOf(eventId, 1001));
        assertEquals(1, stored(eventId).getPartInviteState(1001));

        assertTrue(ConferenceMgrImpl.getInstance().rejectConf(1001, 0, conf).isSuccessFul());
        assertEquals("DECLINED", server.answerOf(eventId, 1001));
    }

    @Test
    public void cancelsOwnConference() {
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        Conference conf = new Conference();
        conf.confName = "Retro";
        conf.startTime = start;
        conf.endTime = start + 1800;
        ReturnMessage rm = ConferenceMgrImpl.getInstance().createConf(1001, 0, conf, new HashMap<Integer, Contacter>(), null, null);
        assertTrue(rm.isSuccessFul());
        long eventId = conf.eventID;
        assertTrue(server.getConferences().containsKey(eventId));
        assertEquals("Retro", stored(eventId).confName);

        assertTrue(ConferenceMgrImpl.getInstance().cancelConf(1001, 0, conf, 0).isSuccessFul());
        assertFalse(server.getConferences().containsKey(eventId));
        Conference after = stored(eventId);
        assertTrue(after == null || after.confState == 5);
    }

    @Test
    public void schedulesAWeeklyConferenceWithAnEndDate() throws Exception {
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(start * 1000);
        Conference conf = new Conference();
        conf.confName = "Weekly 1:1";
        conf.startTime = start;
        conf.endTime = start + 1800;
        conf.isRecurrent = true;
        conf.recurrentprop = RecurrentConfProperty.create(1, start);
        conf.recurrentprop.repeatEndTime = start + 21 * 86400 + 3600; // the fourth week is the last
        ReturnMessage rm = ConferenceMgrImpl.getInstance().createConf(1001, 0, conf, new HashMap<Integer, Contacter>(), null, null);
        assertTrue(rm.isSuccessFul());

        JSONObject sent = server.getConferences().get(conf.eventID);
        assertEquals(conf.recurrentprop.repeatEndTime, sent.getLong("repeatEndDate"));
        assertEquals("weekly", new JSONObject(sent.getString("cycleRole")).getString("frequency"));

        ReturnMessage list = ConfCalendarMgr.getInstance().queryConferenceListFromDB(1001, start - 60, start + 60 * 86400, 12, true, 0);
        List<Conference> confs = (List<Conference>) list.body;
        assertEquals(4, confs.size());
        for (int i = 0; i < 4; i++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(confs.get(i).startTime * 1000);
            assertEquals(first.get(Calendar.DAY_OF_WEEK), c.get(Calendar.DAY_OF_WEEK));
            assertEquals(first.get(Calendar.HOUR_OF_DAY), c.get(Calendar.HOUR_OF_DAY));
        }
    }
}
