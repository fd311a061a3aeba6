/*
 * Tests how a conference's attendee list changes from its detail screen. setUp creates five users,
 * two departments and a conference hosted by Alice with Erin as the other attendee, then logs
 * Alice in. Each test opens the detail screen through openDetail, reaches OrganizationActivity
 * through the contact picker with openOrganisation, and finds rows with waitForRow once the tree
 * has loaded from the server. The first two tests check both the server's participantsLists and
 * the member count the detail screen shows afterwards. The third checks that a department closed
 * before it loads leaves the navigation unchanged.
 */
package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.activity.select.OrganizationActivity;
import com.sellelor.calendarsdk.activity.select.SelectContacterActivity;
import com.sellelor.calendarsdk.activity.select.SelectedDataStore;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

/**
 * From a conference's detail screen the host forwards it to a colleague chosen in the organisation tree, or edits it
 * adding a whole department chosen there. The conference already holds Erin, who stays.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceAttendeesTest {
    private UCServer server;
    private long eventId;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        server.addUser("u-3003", "token-c", 3003, "carol@example.org", "Carol");
        server.addUser("u-4004", "token-d", 4004, "dave@example.org", "Dave");
        server.addUser("u-5005", "token-e", 5005, "erin@example.org", "Erin");
        // Department 1 holds Alice and Bob; department 2, Sales, holds Carol and Dave, which is
        // why checking Sales later adds 3003 and 4004.
        server.addDepartment(1, "Head office", 0, 1001, 2002);
        server.addDepartment(2, "Sales", 1, 3003, 4004);
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        // The start time is rounded down to a whole minute and moved one day ahead, for example
        // 1000 s to 960 + 86400 = 87360. Attendee ids are joined with ';', the same separator the
        // tests split on.
        eventId = server.createConference("u-1001", "Budget", System.currentTimeMillis() / 1000 / 60 * 60 + 86400, 60, "1001;5005");
        // Unlike the other suites, the boolean result of login is not asserted here.
        CalendarTestSupport.login("u-1001", "token-a");
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void forwardsToAColleagueFromTheOrganisation() throws Exception {
        // The controller is kept so that the intent the organisation screen starts later can be
        // delivered to this same detail instance.
        ActivityController<ConferenceMsgActivity> shown = openDetail();
        ConferenceMsgActivity detail = shown.get();
        TextView count = (TextView) detail.findViewById(R.id.conf_detail_member_count);

        // showsPicture confirms that the share button displays an image before it is clicked.
        assertTrue(CalendarTestSupport.showsPicture(detail.findViewById(R.id.common_share_btn)));
        detail.findViewById(R.id.common_share_btn).performClick();
        SelectContacterActivity picker = Robolectric.buildActivity(SelectContacterActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        OrganizationActivity org = openOrganisation(picker);
        ListView list = (ListView) org.findViewById(R.id.addressbook_organization_list_view);
        // Bob's row is matched by userID 2002 and clicked with the view, position and id the
        // adapter gives for it.
        int bob = waitForRow(list, item -> item instanceof Contacter && ((Contacter) item).userID == 2002);
        list.performItemClick(list.getAdapter().getView(bob, null, list), bob, list.getAdapter().getItemId(bob));
        org.findViewById(R.id.confirm_btn).performClick();

        // The server's participant list is polled until the forward has added 2002.
        waitFor(() -> server.getConferences().get(eventId).optString("participantsLists").contains("2002"));
        // the success prompt, once gone, brings the detail screen back counting the new attendee
        waitFor(() -> shadowOf(org).peekNextStartedActivity() != null);
        Intent back = shadowOf(org).getNextStartedActivity();
        assertEquals(ConferenceMsgActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the returned intent to the existing detail activity, which must then
        // count 3 members: Alice, Erin and Bob.
        shown.newIntent(back);
        waitFor(() -> detail.getString(R.string.contact_total_fellow_count_tv, 3).contentEquals(count.getText()));
    }

    @Test
    public void addsADepartmentWhileEditing() throws Exception {
        ConferenceMsgActivity detail = openDetail().get();
        assertTrue(CalendarTestSupport.showsPicture(detail.findViewById(R.id.common_more_btn)));
        detail.findViewById(R.id.common_more_btn).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_conference_txt).performClick();
        // The request code is kept so that the edit result can be delivered by hand at the end of
        // the test.
        ShadowActivity.IntentForResult editIntent = shadowOf(detail).getNextStartedActivityForResult();
        ActivityController<AddConferenceActivity> editing = Robolectric.buildActivity(AddConferenceActivity.class, editIntent.intent).setup();
        AddConferenceActivity edit = editing.get();
        TextView people = (TextView) edit.findViewById(R.id.person_list_text);
        // The edit screen lists only Erin, even though Alice is in the conference too.
        waitFor(() -> "Erin".contentEquals(people.getText()));
        assertTrue(CalendarTestSupport.showsPicture(edit.findViewById(R.id.add_conf_operation_img)));
        edit.findViewById(R.id.add_conf_operation_img).performClick();
        SelectContacterActivity picker = Robolectric.buildActivity(SelectContacterActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        OrganizationActivity org = openOrganisation(picker);
        ListView list = (ListView) org.findViewById(R.id.addressbook_organization_list_view);
        int sales = waitForRow(list, item -> item instanceof Department && "Sales".equals(((Department) item).deptName));
        // Clicking the checkbox area selects the whole department, while the info area, as in the
        // last test, opens it instead.
        list.getAdapter().getView(sales, null, list).findViewById(R.id.dept_checkbox_area).performClick();
        // its members come from the server
        waitFor(() -> SelectedDataStore.getIntance().getCheckedRealData().size() == 3);
        org.findViewById(R.id.confirm_btn).performClick();

        // the organisation screen hands the chosen people back to the edit screen on top
        Intent back = shadowOf(org).getNextStartedActivity();
        assertEquals(AddConferenceActivity.class.getName(), back.getComponent().getClassName());
        // Names are joined with "、"; a set is compared so that their order does not matter.
        editing.newIntent(back);
        assertEquals(new HashSet<String>(Arrays.asList("Carol", "Dave", "Erin")),
                new HashSet<String>(Arrays.asList(people.getText().toString().split("、"))));
        edit.findViewById(R.id.common_complete_btn).performClick();
        waitFor(() -> server.getConferences().get(eventId).optString("participantsLists").contains("3003"));
        // After saving, the participant list is exactly these three ids; Alice's 1001 is not in
        // it.
        assertEquals(new HashSet<String>(Arrays.asList("3003", "4004", "5005")),
                new HashSet<String>(Arrays.asList(server.getConferences().get(eventId).optString("participantsLists").split(";"))));
        waitFor(edit::isFinishing);

        // (receiveResult can't tell the edit request from the later start of the same screen, so the result goes in directly)
        detail.onActivityResult(editIntent.requestCode, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TextView count = (TextView) detail.findViewById(R.id.conf_detail_member_count);
        // The detail screen counts 4 once it has taken in the edit result.
        waitFor(() -> detail.getString(R.string.contact_total_fellow_count_tv, 4).contentEquals(count.getText()));
    }

    @Test
    public void aDepartmentLeftBeforeItLoadsStaysOffTheNavigation() {
        ConferenceMsgActivity detail = openDetail().get();
        detail.findViewById(R.id.common_share_btn).performClick();
        SelectContacterActivity picker = Robolectric.buildActivity(SelectContacterActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        OrganizationActivity org = openOrganisation(picker);
        ListView list = (ListView) org.findViewById(R.id.addressbook_organization_list_view);
        int sales = waitForRow(list, item -> item instanceof Department && "Sales".equals(((Department) item).deptName));
        // The info area opens Sales in a nested OrganizationActivity, identified by department id
        // 2 in the extra.
        list.getAdapter().getView(sales, null, list).findViewById(R.id.dept_info_area).performClick();
        Intent open = shadowOf(org).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("extra_organization_id", 0));
        // the user goes back at once: the looper is not run, so the department's results come only after
        ActivityController<OrganizationActivity> opened = Robolectric.buildActivity(OrganizationActivity.class, open)
                .create().start().resume();
        opened.get().onBackPressed();
        opened.pause().stop().destroy();
        // The test waits until the loading dialog has closed, meaning the department's late
        // results have been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // navigationDeptEntity is the first organisation screen's private navigation list. Sales,
        // id 2, must not have been added to it after the user went back.
        List<Department> navigation = ReflectionHelpers.getField(org, "navigationDeptEntity");
        assertFalse(navigation.stream().anyMatch(dept -> dept.deptID == 2));
    }

    /**
     * Opens the detail screen for eventId, waits for the subject, and checks the starting count of
     * 2 (Alice and Erin). The controller is returned so that callers can deliver new intents to
     * it.
     */
    private ActivityController<ConferenceMsgActivity> openDetail() {
        UCCalendarClient.showConfDetail(app(), eventId);
        ActivityController<ConferenceMsgActivity> shown = Robolectric.buildActivity(ConferenceMsgActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        ConferenceMsgActivity detail = shown.get();
        TextView subject = (TextView) detail.findViewById(R.id.conf_detail_subject);
        waitFor(() -> "Budget".contentEquals(subject.getText()));
        TextView count = (TextView) detail.findViewById(R.id.conf_detail_member_count);
        assertEquals(detail.getString(R.string.contact_total_fellow_count_tv, 2), count.getText().toString());
        return shown;
    }

    private static OrganizationActivity openOrganisation(SelectContacterActivity picker) {
        // The organisation entry in the picker is tapped by its title text, and the screen it
        // starts is built and set up.
        CalendarTestSupport.tap(picker.getWindow().getDecorView(), picker.getString(R.string.contact_organization_title));
        return Robolectric.buildActivity(OrganizationActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    /** Waits until the organisation list (loaded from the server) holds a matching row, and gives its position. */
    private static int waitForRow(ListView list, Predicate<Object> matches) {
        // The position is looked up again after the wait, since waitFor returns no value.
        waitFor(() -> indexOf(list, matches) >= 0);
        return indexOf(list, matches);
    }

    /**
     * A linear scan over the adapter's items; it returns -1 when no item matches, including while
     * the list is still empty.
     */
    private static int indexOf(ListView list, Predicate<Object> matches) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (matches.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
