package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfAddress;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.TripRemindMgr;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.calendarsdk.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** With the site's trip reminder on, an attendee sets and cancels a reminder from a conference's outside address. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTripRemindTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        // Turns on the site's trip reminder, which the options on the address row depend on.
        server.setTripRemind(true);
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        // The reminder store is a singleton, so entries from an earlier test are cleared.
        TripRemindMgr.getInstance().clearRemindInfos();
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeGpsLocation);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setAddr(new Address("CN", "Shanghai", "Shanghai", "Huangpu", "Nanjing Road", "100"));
        here.setLocationDescribe("near People's Square");
        // This fixed location is what the location screen reports. The test waits for its
        // description.
        LocationClient.setLocation(here);
    }

    @After
    public void tearDown() {
        // The location is static, so it is reset to keep it out of other tests.
        LocationClient.setLocation(null);
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void setsThenCancelsTheTripReminder() throws Exception {
        Conference host = new Conference();
        host.addressInfoEntity = new ConfAddress();
        host.addressInfoEntity.type = 1;
        host.addressInfoEntity.name = "Harbour Hall";
        host.addressInfoEntity.address = "1 Bund";
        host.addressInfoEntity.latitude = 31.24;
        host.addressInfoEntity.longitude = 121.49;
        // Two whole hours ahead. At 10:20 it gives 12:00.
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 7200;
        // Bob hosts and Alice (1001) attends. The address name and its extras JSON travel
        // URL-encoded.
        long eventId = server.createConference("u-2002", "Design+sync", start, 60, "1001",
                StringUtil.urlEncode("Harbour Hall"), StringUtil.urlEncode(host.getExtrasInfoJson().toString()));
        CalendarTestSupport.login("u-1001", "token-a");
        UCCalendarClient.showConfDetail(CalendarTestSupport.app(), eventId);
        Intent intent = shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        ConferenceMsgActivity detail = Robolectric.buildActivity(ConferenceMsgActivity.class, intent).setup().get();
        // opening it asks the server for the attendee's reminder: none yet
        waitFor(() -> TripRemindMgr.getInstance().hasRemindInfo(eventId));

        View screen = detail.getWindow().getDecorView();
        CalendarTestSupport.tap(screen, "Harbour Hall");
        clickInLatestDialog(detail.getString(R.string.uc_conf_set_trip_remind));
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        ConferenceLocationActivity location = Robolectric.buildActivity(ConferenceLocationActivity.class, pick).setup().get();
        TextView located = (TextView) location.findViewById(R.id.location_tv);
        waitFor(() -> "near People's Square".contentEquals(located.getText()));
        CalendarTestSupport.tap(location.getWindow().getDecorView(), "near People's Square");
        location.findViewById(R.id.common_complete_btn).performClick();
        // Robolectric does not route activity results, so the location screen's result is passed
        // back by hand.
        shadowOf(detail).receiveResult(pick, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        waitFor(() -> server.tripRemindOf(1001, eventId) != null);
        assertEquals("near People's Square", server.tripRemindOf(1001, eventId).getString("originDesc"));
        TextView origin = (TextView) detail.findViewById(R.id.conf_detail_ori_address);
        waitFor(() -> origin.getVisibility() == View.VISIBLE);

        // Once a reminder is set, its origin row is the one that offers cancelling.
        CalendarTestSupport.tap(screen, origin.getText().toString());
        clickInLatestDialog(detail.getString(R.string.uc_conf_cancel_trip_remind));
        clickInLatestDialog(detail.getString(R.string.common_confirm_btn_title));
        waitFor(() -> server.tripRemindOf(1001, eventId) == null);
        waitFor(() -> origin.getVisibility() == View.GONE);
    }

    private static void clickInLatestDialog(String label) {
        // Runs pending main-thread work so the dialog just requested is showing before it is
        // searched.
        ShadowLooper.idleMainLooper();
        if (!click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label)) {
            throw new AssertionError("no " + label);
        }
    }

    /**
     * Searches depth first and clicks only the first button whose text matches. It returns false
     * if there is none.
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
