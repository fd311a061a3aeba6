package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfAddress;
import com.sellelor.calendarsdk.server.UCServer;
import com.teldanix.ddcloud.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Choosing a new conference's location: the device's position, a POI search in its city, the kind of place. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceLocationActivityTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        CalendarTestSupport.login("u-1001", "token-a");
        // The GPS fix the location screen gets from LocationClient. Its description is what the
        // screen shows as the position.
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeGpsLocation);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setAddr(new Address("CN", "Shanghai", "Shanghai", "Huangpu", "Nanjing Road", "100"));
        here.setLocationDescribe("near People's Square");
        LocationClient.setLocation(here);
        // The POI list would otherwise keep entries from an earlier test.
        PoiSearch.clearPois();
        PoiSearch.addPoi(new PoiInfo("Harbour Hall", "1 Bund", "Shanghai", new LatLng(31.24, 121.49)));
        // Both names match "Harbour", but this one is in Ningbo. The search is limited to the
        // position's city (Shanghai), so only Harbour Hall is found.
        PoiSearch.addPoi(new PoiInfo("Harbour View", "8 Pier", "Ningbo", new LatLng(29.87, 121.55)));
    }

    @After
    public void tearDown() {
        // Cleared so no other test finds this position already set.
        LocationClient.setLocation(null);
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void locatesAndFindsPlacesInTheCity() {
        // the new conference's place opens the location screen
        UCCalendarClient.createConference(CalendarTestSupport.app(), new ArrayList<String>());
        AddConferenceActivity add = Robolectric.buildActivity(AddConferenceActivity.class,
                shadowOf(CalendarTestSupport.app()).getNextStartedActivity()).setup().get();
        CalendarTestSupport.tap(add.getWindow().getDecorView(), add.getString(R.string.add_conference_location_text));
        ConferenceLocationActivity activity = Robolectric.buildActivity(ConferenceLocationActivity.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        TextView located = (TextView) activity.findViewById(R.id.location_tv);
        waitFor(() -> "near People's Square".contentEquals(located.getText()));

        EditText input = (EditText) activity.findViewById(R.id.conf_location_et);
        // an outside place is the default kind, and the empty field says what to type
        assertEquals(activity.getString(R.string.add_conference_outside_text),
                ((TextView) activity.findViewById(R.id.location_type_tv)).getText().toString());
        assertEquals(activity.getString(R.string.conf_location_input_hint), input.getHint().toString());
        input.setText("Harbour");
        // The keyboard's search action starts the POI search; typing alone does not.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) activity.findViewById(R.id.poi_search_result_lv);
        // The results come back asynchronously; exactly one is expected once any appear.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Harbour Hall", ((ConfAddress) results.getAdapter().getItem(0)).name);

        // the kind's menu turns it to a place in the company, which leaves the device's position out
        CalendarTestSupport.tap(activity.getWindow().getDecorView(), activity.getString(R.string.add_conference_outside_text));
        // The kind's popup menu changes the location type to a place in the company.
        shadowOf(CalendarTestSupport.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_incompany_label).performClick();
        assertEquals(activity.getString(R.string.add_conference_incompany_text),
                ((TextView) activity.findViewById(R.id.location_type_tv)).getText().toString());
        // Once the place is in the company, the device's position is no longer shown.
        assertFalse(StartSupport.onScreen(located));
    }
}
