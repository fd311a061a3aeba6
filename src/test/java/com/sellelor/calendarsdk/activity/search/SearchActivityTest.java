package com.sellelor.calendarsdk.activity.search;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.activity.conf.AddConferenceActivity;
import com.sellelor.calendarsdk.activity.select.SelectContacterActivity;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The contacter picker's search bar: a colleague typed letter by letter is found on the server and chosen. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        // Each test starts with no current user on the application singleton, so the login below
        // sets it.
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void aColleagueTypedInThePickersSearchBarIsFoundAndChosen() {
        // An empty list opens the new-conference screen through the application with nobody chosen
        // yet.
        UCCalendarClient.createConference(app(), new ArrayList<String>());
        AddConferenceActivity conf = Robolectric.buildActivity(AddConferenceActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        conf.findViewById(R.id.add_conf_operation_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(conf).getNextStartedActivityForResult();
        SelectContacterActivity picker = Robolectric.buildActivity(SelectContacterActivity.class, pick.intent).setup().get();

        picker.findViewById(R.id.common_search_btn).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(picker).getNextStartedActivityForResult();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch.intent).setup().get();
        // On the search screen this id belongs to the keyword EditText, not to a button as on the
        // picker.
        EditText keyword = (EditText) search.findViewById(R.id.common_search_btn);
        keyword.setText("B");
        // The text is set in two steps, so each prefix goes through the field's watchers; only
        // "Bo" is submitted.
        keyword.setText("Bo");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // the server's answer is shown as a row of the list
        ListView results = (ListView) search.findViewById(R.id.search_result_list_view);
        // The list has footer views, so a count above the footer count means at least one result
        // row has arrived.
        waitFor(() -> results.getCount() > results.getFooterViewsCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.contact_search_item_name_tv)).getText().toString());
        results.performItemClick(row, 0, 0);
        assertTrue(search.isFinishing());

        // Results go back in stack order: search to picker, then the picker's confirmed choice to
        // the conference screen.
        shadowOf(picker).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        picker.findViewById(R.id.confirm_btn).performClick();
        shadowOf(conf).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Bob", ((TextView) conf.findViewById(R.id.person_list_text)).getText().toString());
    }
}
