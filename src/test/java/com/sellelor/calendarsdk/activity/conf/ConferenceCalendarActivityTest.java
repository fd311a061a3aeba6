package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.calendarsdk.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The conference calendar screen lists the conferences ahead, series begun long ago and the calendars shared with the user. */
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

    /**
     * Only Conference rows count, matched on the exact name; any other rows are skipped.
     */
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
        // The start of the next whole hour: now truncated to the hour, plus 3600 s.
        long start = System.currentTimeMillis() / 1000 / 3600 * 3600 + 3600;
        // The '+' in the stored title shows as a space on screen, which is why the wait below
        // looks for "Design sync".
        server.createConference("u-2002", "Design+sync", start, 60, "1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        ConferenceCalendarActivity activity = Robolectric.buildActivity(ConferenceCalendarActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && lists(list, "Design sync"));
    }

    @Test
    public void listsTheSeriesOfTheUserAndOfACalendarSharedWithHim() throws Exception {
        // weekly series begun ten weeks ago (out of the month shown), next meeting in two hours
        long begun = System.currentTimeMillis() / 1000 / 3600 * 3600 + 2 * 3600 - 70 * 86400;
        // Ends 80 days after it began, so the series still runs ten days from now.
        long until = begun + 80 * 86400;
        String weekly = "{\"frequency\":\"weekly\",\"interval\":1}";
        server.createSeries("u-2002", "Standup", begun, 30, "1001;2002", weekly, until);
        // One hour after Standup and attended only by Bob. It appears for Alice only once Bob's
        // shared calendar is chosen.
        server.createSeries("u-2002", "Review", begun + 3600, 30, "2002", weekly, until);
        server.shareCalendar("u-2002", "u-1001");
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        ConferenceCalendarActivity activity = Robolectric.buildActivity(ConferenceCalendarActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && lists(list, "Standup"));
        // Alice's own calendar leaves out Bob's series that she does not attend.
        assertFalse(lists(list, "Review"));

        // the title opens the calendars shared with the user: his own, then Bob's
        activity.findViewById(R.id.more_conf_list).performClick();
        waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null);
        ListView shares = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog);
        // Two rows: Alice's own calendar, then Bob's.
        assertEquals(2, shares.getAdapter().getCount());
        assertEquals(2002, ((Contacter) shares.getAdapter().getItem(1)).userID);
        // Picking Bob's row reloads the list with his conferences.
        shares.performItemClick(shares.getAdapter().getView(1, null, shares), 1, 1);
        waitFor(() -> lists(list, "Review"));
    }
}
