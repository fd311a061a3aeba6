/*
 * Robolectric tests for the meeting-room and equipment picker. Setup adds two users, rooms 7
 * (Harbour) and 9 (Lake), equipment 3 (Projector), and logs in as user 1001. The first test books
 * the Lake room for Bob, opens the new-conference screen, opens the picker from it, chooses the
 * Harbour room with only free items shown, and hands the result back; it then saves and checks the
 * server's roomList and the detail screen. The second test opens the picker with the Lake room
 * already chosen, taps its tag, checks the booking dialog names Bob, takes the room out, and
 * expects an empty room result.
 */
package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.server.UCServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Choosing a new conference's meeting room: the rooms and equipment free at its time, the choice sent with it. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomDeviceActivityTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        // Rooms 7 and 9 are the ids that the result extras and roomList carry below.
        server.addRoom(7, "Harbour room", 10, 1);
        server.addRoom(9, "Lake room", 6, 1);
        server.addEquipment(3, "Projector", 1);
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void choosesAFreeRoomForTheNewConference() throws Exception {
        // Bob holds the Lake room over the hour the new-conference screen proposes (the next whole hour, or
        // the one after when the hour turns while the screen opens)
        long nextHour = System.currentTimeMillis() / 1000 / 3600 * 3600 + 3600;
        // Two hours from the next whole hour cover both hours the screen may propose. For example,
        // at 10:20 it covers 11:00 to 13:00.
        long bobs = server.createConference("u-2002", "Retro", nextHour, 120, "2002");
        // The room is put straight into the server's stored conference by id, as a string.
        server.getConferences().get(bobs).put("roomList", "9");

        UCCalendarClient.createConference(CalendarTestSupport.app(), new ArrayList<String>());
        Intent addIntent = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        AddConferenceActivity add = Robolectric.buildActivity(AddConferenceActivity.class, addIntent).setup().get();
        View deviceRow = add.findViewById(R.id.conf_device_ly);
        // The device row appears only after background loading, so tapping before then would find
        // no label.
        waitFor(() -> deviceRow.getVisibility() == View.VISIBLE);
        CalendarTestSupport.tap(add.getWindow().getDecorView(), add.getString(R.string.uc_conference_devices_select_label));
        // The picker is started from the new-conference activity, so its intent is queued on that
        // activity and not on the application.
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(ConferenceRoomDeviceActivity.class.getName(), pick.getComponent().getClassName());

        ConferenceRoomDeviceActivity devices = Robolectric.buildActivity(ConferenceRoomDeviceActivity.class, pick).setup().get();
        ListView list = (ListView) devices.findViewById(R.id.conf_devices_listview);
        // All three items: two rooms and one piece of equipment.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // only what is free: the busy Lake room leaves the list
        Switch onlyFree = (Switch) devices.findViewById(R.id.add_devices_switch);
        assertEquals(devices.getString(R.string.uc_conference_devices_available_only), onlyFree.getText().toString());
        onlyFree.setChecked(true);
        // With only free items, the booked Lake room leaves the list, leaving the Harbour room and
        // the projector.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Harbour room", ((ConferenceDeviceInfo) list.getAdapter().getItem(0)).deviceName);
        list.performItemClick(null, 0, 0);
        // A chosen item leaves the list, so one row remains.
        assertEquals(1, list.getAdapter().getCount());
        Button done = (Button) devices.findViewById(R.id.common_complete_btn);
        assertEquals(devices.getString(R.string.common_complete_btn_title), done.getText().toString());
        done.performClick();
        assertTrue(devices.isFinishing());
        Intent chosen = shadowOf(devices).getResultIntent();
        // The chosen room's id; no equipment was chosen, so that extra is an empty string.
        assertEquals("7", chosen.getStringExtra("extra_conf_device"));
        assertEquals("", chosen.getStringExtra("extra_conf_equip"));

        // Delivers the picker's result to the new-conference screen as a reply to the pick intent.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, chosen);
        add.findViewById(R.id.common_complete_btn).performClick();
        // Two conferences: Bob's and the new one.
        waitFor(() -> server.getConferences().size() == 2);
        waitFor(add::isFinishing);
        for (JSONObject conf : server.getConferences().values()) {
            // The host id picks out the new conference from Bob's.
            if (conf.getInt("hostId") == 1001) {
                assertEquals("7", conf.getString("roomList"));
                // and the conference's detail shows the room it holds
                UCCalendarClient.showConfDetail(CalendarTestSupport.app(), conf.getLong("eventId"));
                Intent show = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
                ConferenceMsgActivity detail = Robolectric.buildActivity(ConferenceMsgActivity.class, show).setup().get();
                TextView held = (TextView) detail.findViewById(R.id.conf_device_tv);
                // The detail screen fills the room text after loading, so the test waits for it.
                waitFor(() -> held.getText().length() > 0);
                assertEquals(View.VISIBLE, detail.findViewById(R.id.conf_device_ly).getVisibility());
            }
        }
    }

    @Test
    public void aChosenRoomsTagShowsItsBookingAndTakesItOut() throws Exception {
        // Starts two whole hours ahead, and Bob's 60-minute booking fills exactly the picker's
        // window of start to start + 3600.
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 7200;
        long bobs = server.createConference("u-2002", "Retro", start, 60, "2002");
        server.getConferences().get(bobs).put("roomList", "9");
        // as the new-conference screen opens it for a conference that already has the Lake room
        Intent pick = new Intent(CalendarTestSupport.app(), ConferenceRoomDeviceActivity.class)
                .putExtra("extra_conf_device", "9").putExtra("extra_conf_startTime", start)
                .putExtra("extra_conf_endTime", start + 3600);
        // The extras give the already chosen room 9 and the window in seconds.
        ConferenceRoomDeviceActivity devices = Robolectric.buildActivity(ConferenceRoomDeviceActivity.class, pick).setup().get();
        ListView list = (ListView) devices.findViewById(R.id.conf_devices_listview);
        // The chosen Lake room is not a row, so only the Harbour room and the projector are
        // listed.
        waitFor(() -> list.getAdapter().getCount() == 2);

        EditText tags = (EditText) devices.findViewById(R.id.input_et);
        // A point two pixels inside the padding, over the start of the first tag in the field.
        float x = tags.getTotalPaddingLeft() + 2;
        float y = tags.getTotalPaddingTop() + 2;
        // A down then an up 10 ms later, at the same point, makes a tap.
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Lake room", ((TextView) info.findViewById(R.id.info_title)).getText().toString());
        assertEquals(devices.getString(R.string.uc_meeting_res_sheduled_label),
                ((TextView) info.findViewById(R.id.schedule_info)).getText().toString());
        TextView bookedBy = (TextView) info.findViewById(R.id.res_host_people_txt);
        // The booker's name arrives after the dialog opens.
        waitFor(() -> "Bob".contentEquals(bookedBy.getText()));
        Button takeOut = (Button) info.findViewById(R.id.delete_res_btn);
        assertEquals(devices.getString(R.string.calendar_swipe_menu_delete), takeOut.getText().toString());
        takeOut.performClick();

        devices.findViewById(R.id.common_complete_btn).performClick();
        // After taking the room out, the result carries no room.
        assertEquals("", shadowOf(devices).getResultIntent().getStringExtra("extra_conf_device"));
    }
}
