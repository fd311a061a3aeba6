package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.calendarsdk.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The conference calendar screen lists the conferences ahead. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCalendarActivityTest {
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

    private static boolean lists(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Conference && name.equals(((Conference) item).confName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsTheComingConferences() throws Exception {
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 3600;
        server.createConference("u-2002", "Design+sync", start, 60, "1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        ConferenceCalendarActivity activity = Robolectric.buildActivity(ConferenceCalendarActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && lists(list, "Design sync"));
    }
}
