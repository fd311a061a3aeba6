/*
 * Drives the SDK's conference-creation screens against a local UCServer and checks
 * SelectedDataStore and SelectContacterAdapter directly. Each test starts from a fresh server
 * holding two users, with Alice (1001) logged in. The first test follows
 * UCCalendarClient.createConference into AddConferenceActivity and then into SelectedListActivity,
 * where it removes the only participant. The second checks the store's rule that a department's
 * members stay chosen while the department is chosen. The third checks that a recycled row is
 * fully rebound.
 */
package com.sellelor.calendarsdk.activity.select;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.activity.conf.AddConferenceActivity;
import com.sellelor.calendarsdk.adapter.SelectContacterAdapter;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.msgmgr.SessionInfo;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** The list of a new conference's chosen participants: one removed there leaves the conference. */
@RunWith(RobolectricTestRunner.class)
public class SelectedListActivityTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        // Clears any user an earlier test left in the application singleton, so the login below
        // starts with no session.
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void removingAChosenParticipant() {
        // Bob's id is the only participant. The call starts AddConferenceActivity, whose intent is
        // taken from the application's shadow and built into a live activity.
        UCCalendarClient.createConference(app(), Arrays.asList("2002"));
        AddConferenceActivity conf = Robolectric.buildActivity(AddConferenceActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        TextView people = (TextView) conf.findViewById(R.id.person_list_text);
        // The name is filled in asynchronously, so the test polls until the chosen-people text
        // reads exactly "Bob".
        waitFor(() -> people.getText().toString().equals("Bob"));

        // a tap on the chosen names opens their list
        CalendarTestSupport.tap(conf.getWindow().getDecorView(), "Bob");
        // The tap starts SelectedListActivity from the conference screen, so its intent is read
        // from that activity's shadow rather than from the application's.
        SelectedListActivity list = Robolectric.buildActivity(SelectedListActivity.class,
                shadowOf(conf).getNextStartedActivity()).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.selected_list_view);
        // Bob is expected at position 1 of the list, not at position 0.
        assertEquals(2002, ((Contacter) listView.getItemAtPosition(1)).userID);

        // the row's delete button opens its menu, whose item deletes it
        View screen = list.getWindow().getDecorView();
        // Deleting takes two taps: first the row's button labelled 移除, then the menu item carrying
        // the delete string.
        CalendarTestSupport.tap(screen, "移除");
        CalendarTestSupport.tap(screen, list.getString(R.string.calendar_swipe_menu_delete));
        // The removal shows up in the shared store straight away, before any queued UI work runs.
        assertTrue(SelectedDataStore.getIntance().getCheckedRealData().isEmpty());
        // Runs the main looper's pending work so the conference screen can react; only after that
        // is the participant text expected to be hidden.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, people.getVisibility());
    }

    @Test
    public void aPersonStillCoveredByAChosenDepartmentStaysChosen() {
        // The store is a process-wide instance, so clearing it keeps the selections from the first
        // test out of this one.
        SelectedDataStore store = SelectedDataStore.getIntance();
        store.clear();
        Contacter bob = new Contacter();
        bob.userID = 2002;
        Contacter carol = new Contacter();
        carol.userID = 3003;
        Department sales = new Department();
        sales.deptID = 2;
        store.addDeptContacters(sales, new ArrayList<Contacter>(Arrays.asList(bob, carol)));
        // Bob is now chosen twice: once as a member of Sales and once on his own.
        store.addCheckedUIData(bob);

        // Removing Bob's own entry still leaves him chosen through Sales, and the real list keeps
        // Bob before Carol, the order in which they were added.
        store.removeCheckedUIData(bob);
        assertEquals(Arrays.asList(bob, carol), store.getCheckedRealData());
        // Only removing the department itself drops both of its members.
        store.removeCheckedUIData(sales);
        assertTrue(store.getCheckedRealData().isEmpty());
    }

    @Test
    public void aSessionRowShowsTheSessionNotTheContactBeforeIt() {
        SelectContacterAdapter adapter = new SelectContacterAdapter(app(), R.layout.addressbook_contacter_select_item, null, 0, false, true);
        Contacter bob = new Contacter();
        bob.userID = 2002;
        bob.realName = "Bob";
        adapter.setData(new ArrayList<Contacter>(Arrays.asList(bob)));
        // The first getView inflates a fresh row and binds it to Bob.
        View row = adapter.getView(0, null, null);
        SessionInfo team = new SessionInfo();
        team.sessionTitle = "Budget team";
        // The adapter's data switches from contacts to sessions, so position 0 now holds a
        // different kind of item.
        adapter.setData(new ArrayList<SessionInfo>(Arrays.asList(team)));

        // the list hands Bob's row back for the session
        adapter.getView(0, row, null);
        // When Bob's old row is passed back as the convertView, its name field must still be
        // rebound to the session's title.
        assertEquals("Budget team", ((TextView) row.findViewById(R.id.contact_add_item_name_tv)).getText().toString());
    }
}
