/*
 * Robolectric tests that run the calendar SDK against a local UCServer and an in-memory provider
 * registered under the com.android.calendar authority. Each test creates a conference on the
 * server, has ConfCalendarMgr load event ids for a two-day window around its start, then polls the
 * provider until the SDK's rows appear and checks their columns. Setup order matters: the server
 * has its users before initSdk, the provider is registered before initSdk, and the stored user is
 * cleared before logging in.
 */
package com.sellelor.calendarsdk.activity.common;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The phone calendar: conferences written into it, and a sync-state change re-reading it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {
    private UCServer server;

    /** The device's calendar provider (the host has none): its tables in SQLite, calendar reads counted. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test reads the count
         * through the class. Only queries on the calendars table are counted.
         */
        static final AtomicInteger calendarReads = new AtomicInteger();
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) gives a database in memory only, and a new provider with empty tables
            // is built in every setUp.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, calendar_displayName TEXT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                    + " eventLocation TEXT, allDay INTEGER, dtstart INTEGER, dtend INTEGER, duration TEXT, rrule TEXT,"
                    + " exdate TEXT, eventTimezone TEXT, originalInstanceTime INTEGER, sync_data2 TEXT,"
                    + " deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            // The only calendar, id 3, so every synced event is expected to land in it.
            db.execSQL("INSERT INTO calendars VALUES (3, 'me@example.org', 'Mine')");
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if ("calendars".equals(uri.getPathSegments().get(0))) {
                calendarReads.incrementAndGet();
            }
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the uri; a failed insert yields -1.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // Deletes only the row whose id ends the uri; the selection and its args are ignored.
            return db.delete(uri.getPathSegments().get(0), "_id=" + ContentUris.parseId(uri), null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        // Registered before the SDK starts, so every provider call made from then on reaches this
        // database.
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        CalendarTestSupport.initSdk(server);
        // Clears any user left in the singleton by an earlier test, so the login below starts
        // fresh.
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void conferencesGoIntoThePhoneCalendarAndSyncStateChangesReReadIt() throws Exception {
        // Seconds are floored to the whole minute and moved two days ahead. For example, 7,265,500
        // ms gives 7265 s, then 121 min, then 7260 s, and adding 172,800 gives 180,060.
        long start = System.currentTimeMillis() / 1000 / 60 * 60 + 2 * 86400;
        // The server holds the title as Budget+review, and the calendar check below expects Budget
        // review, with the plus read as a space.
        long eventId = server.createConference("u-2002", "Budget+review", start, 30, "1001");
        assertTrue(ConfCalendarMgr.getInstance().loadEventIds(start - 86400, start + 86400, 0).isSuccessFul());

        Uri events = Uri.parse("content://com.android.calendar/events");
        String[] cols = {"calendar_id", "title", "dtstart", "dtend"};
        // The SDK writes to the provider asynchronously, so the test polls until both the event
        // row and its single reminder exist.
        waitFor(() -> count(events, cols, "_id=" + eventId) == 1
                && count(Uri.parse("content://com.android.calendar/reminders"), null, "event_id=" + eventId) == 1);
        try (Cursor c = app().getContentResolver().query(events, cols, "_id=" + eventId, null, null)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(0));
            assertEquals("Budget review", c.getString(1));
            // The calendar stores milliseconds; the end is the start plus 30 minutes, which is
            // 1800 s.
            assertEquals(start * 1000, c.getLong(2));
            assertEquals((start + 1800) * 1000, c.getLong(3));
        }

        // a sync-state change re-reads the calendars (no calendar account is bound, so it only looks for one)
        int reads = DeviceCalendar.calendarReads.get();
        // The counter is static and includes reads from earlier steps and tests, so the wait
        // compares against the baseline just taken.
        app().sendBroadcast(new Intent("android.intent.action.SYNC_STATE_CHANGED"));
        waitFor(() -> DeviceCalendar.calendarReads.get() >= reads + 2);
    }

    @Test
    public void aYearlySeriesGoesIntoThePhoneCalendar() throws Exception {
        long start = System.currentTimeMillis() / 1000 / 60 * 60 + 2 * 86400;
        // A yearly series repeating every year, ending about three years after the start (3 × 366
        // days).
        String yearly = "{\"frequency\":\"yearly\",\"interval\":1}";
        long eventId = server.createSeries("u-2002", "Anniversary", start, 60, "1001", yearly, start + 3 * 366 * 86400L);
        assertTrue(ConfCalendarMgr.getInstance().loadEventIds(start - 86400, start + 86400, 0).isSuccessFul());

        Uri events = Uri.parse("content://com.android.calendar/events");
        String[] cols = {"title", "rrule"};
        waitFor(() -> count(events, cols, "_id=" + eventId) == 1);
        try (Cursor c = app().getContentResolver().query(events, cols, "_id=" + eventId, null, null)) {
            c.moveToFirst();
            assertEquals("Anniversary", c.getString(0));
            // Only the prefix is checked because the UNTIL value depends on the start time; the
            // actual rule is the failure message.
            assertTrue(c.getString(1), c.getString(1).startsWith("FREQ=YEARLY;INTERVAL=1;UNTIL="));
        }
    }

    private static int count(Uri uri, String[] cols, String selection) {
        try (Cursor c = app().getContentResolver().query(uri, cols, selection, null, null)) {
            // A null cursor counts as no rows.
            return c == null ? 0 : c.getCount();
        }
    }
}
