/*
 * Calls ConferenceMgrImpl directly against a local UCServer to answer, cancel, create, forward and
 * invite to conferences. Each test checks both the JSON the server stored and the conferences read
 * back from the local database through ConfCalendarMgr. Conferences made on the server by another
 * user must be synced with loadEventIds before stored can find them, while those made through
 * createConf are found without that step. All times are in seconds, counted from the field start.
 */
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
    /**
     * Start of every conference the tests make, in seconds, set in setUp on a whole hour two days
     * ahead.
     */
    private long start;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        // Seconds now are cut down to the hour and pushed two days forward. At 7322 seconds,
        // 7322/3600*3600 is 7200, plus 172800 gives 180000.
        start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 2 * 86400;
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    /**
     * Looks the event up among user 1001's conferences from a minute before start to two hours
     * after, and returns null when it is absent.
     */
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
        // Pulls the server's events for the day around start into the local database. Without this
        // step stored finds nothing.
        ConfCalendarMgr.getInstance().loadEventIds(start - 86400, start + 86400, 0);
        Conference conf = stored(eventId);

        assertTrue(ConferenceMgrImpl.getInstance().acceptConf(1001, 0, conf).isSuccessFul());
        assertEquals("ACCEPTED", server.answerOf(eventId, 1001));
        // Accepting also updates the invite state of 1001 in the local copy.
        assertEquals(1, stored(eventId).getPartInviteState(1001));

        // The same conference can be declined after accepting, and the server keeps the latest
        // answer.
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
        // createConf writes the new event id into the Conference it was given.
        long eventId = conf.eventID;
        assertTrue(server.getConferences().containsKey(eventId));
        assertEquals("Retro", stored(eventId).confName);

        assertTrue(ConferenceMgrImpl.getInstance().cancelConf(1001, 0, conf, 0).isSuccessFul());
        assertFalse(server.getConferences().containsKey(eventId));
        Conference after = stored(eventId);
        // The cancelled event either leaves the local list or stays in it with state 5.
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
        // Frequency 1 reaches the server as a weekly rule, as asserted below.
        conf.recurrentprop = RecurrentConfProperty.create(1, start);
        conf.recurrentprop.repeatEndTime = start + 21 * 86400 + 3600; // the fourth week is the last
        ReturnMessage rm = ConferenceMgrImpl.getInstance().createConf(1001, 0, conf, new HashMap<Integer, Contacter>(), null, null);
        assertTrue(rm.isSuccessFul());

        JSONObject sent = server.getConferences().get(conf.eventID);
        assertEquals(conf.recurrentprop.repeatEndTime, sent.getLong("repeatEndDate"));
        assertEquals("weekly", new JSONObject(sent.getString("cycleRole")).getString("frequency"));

        ReturnMessage list = ConfCalendarMgr.getInstance().queryConferenceListFromDB(1001, start - 60, start + 60 * 86400, 12, true, 0);
        List<Conference> confs = (List<Conference>) list.body;
        // Occurrences fall at start plus 0, 7, 14 and 21 days. The end lies an hour past the
        // fourth and a fifth would fall at 28 days, beyond it, so exactly 4 come back under the
        // limit of 12.
        assertEquals(4, confs.size());
        for (int i = 0; i < 4; i++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(confs.get(i).startTime * 1000);
            // Every occurrence keeps the weekday and hour of the first in the default time zone.
            assertEquals(first.get(Calendar.DAY_OF_WEEK), c.get(Calendar.DAY_OF_WEEK));
            assertEquals(first.get(Calendar.HOUR_OF_DAY), c.get(Calendar.HOUR_OF_DAY));
        }
    }

    @Test
    public void forwardsAConferenceToAColleagueAndAnAddress() throws Exception {
        long eventId = server.createConference("u-2002", "Kick+off", start, 30, "1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        ConfCalendarMgr.getInstance().loadEventIds(start - 86400, start + 86400, 0);
        Conference conf = stored(eventId);
        Contacter carol = new Contacter();
        carol.userID = 3003;
        carol.realName = "Carol";
        java.util.List<Object> to = new java.util.ArrayList<Object>();
        to.add(carol);
        to.add(new ExternalContact(ExternalContact.TYPE_EMAIL, "dave@example.net"));

        assertTrue(ConferenceMgrImpl.getInstance().forwardConf(1001, 0, to, conf, 0).isSuccessFul());
        // The forwarded list keeps the existing invitee first, then the colleague's id, then the
        // address, all joined by semicolons.
        assertEquals("1001;3003;dave@example.net", server.getConferences().get(eventId).getString("participantsLists"));
        Conference after = stored(eventId);
        // The forwarded colleague is stored with invite state 0, and the local participant list
        // grows to four entries.
        assertEquals(0, after.getPartInviteState(3003));
        assertEquals(4, after.partList.size());
    }

    @Test
    public void invitesAPhoneNumber() throws Exception {
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        Conference conf = new Conference();
        conf.confName = "Call";
        conf.startTime = start;
        conf.endTime = start + 1800;
        List<ExternalContact> phones = new java.util.ArrayList<ExternalContact>();
        phones.add(new ExternalContact(ExternalContact.TYPE_PHONE, "13800138000"));

        assertTrue(ConferenceMgrImpl.getInstance().createConf(1001, 0, conf, new HashMap<Integer, Contacter>(), null, phones).isSuccessFul());
        // A phone contact alone makes up the participant list sent to the server.
        assertEquals("13800138000", server.getConferences().get(conf.eventID).getString("participantsLists"));
    }

    @Test
    public void aDeclinedConferenceDoesNotHideTheNextOne() throws Exception {
        long declined = server.createConference("u-2002", "Declined", start, 30, "1001");
        long next = server.createConference("u-2002", "Next", start + 3600, 30, "1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        ConfCalendarMgr.getInstance().loadEventIds(start - 86400, start + 86400, 0);
        assertTrue(ConferenceMgrImpl.getInstance().rejectConf(1001, 0, stored(declined)).isSuccessFul());

        // With a limit of 1, the declined conference an hour earlier must not take the only slot.
        // It has to be left out before the limit applies.
        ReturnMessage rm = ConfCalendarMgr.getInstance().queryConferenceListFromDB(1001, start - 60, start + 7200, 1, true, 0);
        List<Conference> confs = (List<Conference>) rm.body;
        assertEquals(1, confs.size());
        assertEquals(next, confs.get(0).eventID);
    }
}
