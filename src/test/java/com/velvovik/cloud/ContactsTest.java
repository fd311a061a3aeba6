/*
 * Runs the contacts screens against a local CloudApiServer that each test starts in setUp and
 * stops in tearDown. Accounts, a company and departments are made on that server, a user is signed
 * in through CloudTestSupport, and YKHttpEngine calls set up more data before Robolectric builds
 * the activities. The tests then read list adapters and row views to check what the contacts tab,
 * a department screen and the member picker show, including after the server is stopped. A helper
 * finds a department's flat position in the sectioned contacts list, and a last test checks that
 * reading a cached avatar leaves no descriptor open on its file.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.activitys.EntDepartmentActivity;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.activitys.MemberSelectActivity;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.fragmentitem.ContactFragment;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

import cloudserver.CloudApiServer;

/**
 * A company's departments and their members are fetched and kept; a department's screen lists
 * them, and the member picker shows the contacts' tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class ContactsTest {

    /**
     * Started before each test and stopped after it, so each test builds its own accounts and
     * company.
     */
    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void departmentsAndMembersAreListedAndPicked() throws Exception {
        // The ids that addAccount returns are the member ids the screens later report, which is
        // why max's id is kept for the member assertion.
        int max = mServer.addAccount("max", "pw-max", "max@example.org");
        int nina = mServer.addAccount("nina", "pw-nina", "nina@example.org");
        // Acme is made with nina's id, and nina is the user signed in for the engine calls and
        // screens that follow.
        int ent = mServer.addEnt("Acme", nina);
        CloudTestSupport.signIn(mServer, "nina");
        YKHttpEngine engine = YKHttpEngine.getInstance();
        // The Answer is the callback handed to addEntGroup; its data() holds the reply whose code
        // is checked.
        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        // The 0 here matches the 0 given to getGroupFromGroup below, which lists that same level,
        // and Design is its first entry because it is the only department made.
        engine.addEntGroup(ent, 0, "Design", made);
        assertEquals(200, made.data().getCode());
        GroupData design = engine.getGroupFromGroup(ent, 0).getList().get(0);
        assertEquals("Design", design.getName());
        CloudTestSupport.Answer invited = new CloudTestSupport.Answer();
        // max is invited by e-mail straight into Design through its server id, so he is the single
        // member the department screen should list.
        engine.addEntMember(ent, "max@example.org", "max", design.getId(), invited);
        assertEquals(200, invited.data().getCode());

        // The contacts tab lists the company's departments; one opens with its members, as the
        // server has them.
        final MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // The pager item set to 2 shows the contacts tab whose list is read here.
        final ListView contacts = (ListView) main.findViewById(R.id.ent_contact_list);
        // The list fills only after the departments come back from the server, so the test polls
        // row until Design has a position.
        CloudTestSupport.waitFor(() -> row(contacts, "Design") >= 0);
        // The row view is built from the adapter at Design's flat position, and its item_ll is
        // what takes the click that opens the department screen.
        contacts.getAdapter().getView(row(contacts, "Design"), null, contacts).findViewById(R.id.item_ll).performClick();
        EntDepartmentActivity department = CloudTestSupport.open(main, EntDepartmentActivity.class);
        final ListView members = (ListView) department.findViewById(R.id.ent_department_list);
        // One member, as only max was added to Design.
        CloudTestSupport.waitFor(() -> members.getAdapter().getCount() == 1);
        // The adapter's item carries the account id from addAccount, which ties the screen to the
        // server's data.
        assertEquals(max, ((MemberData) members.getAdapter().getItem(0)).getMemberId());
        View member = members.getAdapter().getView(0, null, members);
        // The title is the name given when max was invited.
        assertEquals("max", ((TextView) member.findViewById(R.id.item_title_tv)).getText().toString());

        Intent pick = new Intent(GKApplication.getInstance(), MemberSelectActivity.class);
        pick.putExtra("ent_id", ent);
        // The intent carries no member_datas, so the picker starts with nothing picked.
        pick.putExtra("check_mode", 1);
        MemberSelectActivity picker = Robolectric.buildActivity(MemberSelectActivity.class, pick).setup().get();
        // The first fragment in the picker is the contacts' tabs.
        assertTrue(picker.getSupportFragmentManager().getFragments().get(0) instanceof ContactFragment);
        assertTrue(picker.getSelectDatas().isEmpty());
    }

    @Test
    public void theDepartmentsShownStayWhenTheServerCannotBeReached() throws Exception {
        // Only a department is needed here; no members are added.
        int nina = mServer.addAccount("nina", "pw-nina", "nina@example.org");
        int ent = mServer.addEnt("Acme", nina);
        CloudTestSupport.signIn(mServer, "nina");
        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        YKHttpEngine.getInstance().addEntGroup(ent, 0, "Design", made);
        assertEquals(200, made.data().getCode());
        // This first launch loads Design while the server is up, so the app has it to keep.
        MainViewActivity main = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        final ListView contacts = (ListView) main.findViewById(R.id.ent_contact_list);
        CloudTestSupport.waitFor(() -> row(contacts, "Design") >= 0);

        // Opened again while the server is out of reach, the tab shows the departments it keeps.
        mServer.stop();
        // A new activity built after stop can only show the departments kept from the first
        // launch.
        MainViewActivity again = Robolectric.buildActivity(MainViewActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        final ListView kept = (ListView) again.findViewById(R.id.ent_contact_list);
        // Design appears from what was kept, not from the stopped server.
        CloudTestSupport.waitFor(() -> row(kept, "Design") >= 0);
        // The pause gives a refresh that fails against the stopped server time to return, and the
        // checks after it show the row outlives that.
        Thread.sleep(1000);
        CloudTestSupport.waitFor(() -> true);
        // Design must still be listed after the wait.
        assertTrue(row(kept, "Design") >= 0);
    }

    @Test
    public void aPickedMemberIsTakenOffBeforeTheCompanyTabIsOpened() throws Exception {
        int max = mServer.addAccount("max", "pw-max", "max@example.org");
        int nina = mServer.addAccount("nina", "pw-nina", "nina@example.org");
        int ent = mServer.addEnt("Acme", nina);
        CloudTestSupport.signIn(mServer, "nina");
        // Both members are built locally with the ids of real server accounts; neither is added to
        // Acme.
        MemberData picked = new MemberData();
        picked.setMemberId(max);
        picked.setName("max");
        MemberData other = new MemberData();
        // ola's account is made only here, for use as the second picked member.
        other.setMemberId(mServer.addAccount("ola", "pw-ola", "ola@example.org"));
        other.setName("ola");
        // The picker takes its starting selection as a list of Selectable, and MemberData goes
        // into it as one.
        java.util.ArrayList<com.velvovik.library.data.Selectable> selection = new java.util.ArrayList<>();
        selection.add(picked);
        selection.add(other);

        // The picker opens with max and ola already picked, on its first tab.
        Intent pick = new Intent(GKApplication.getInstance(), MemberSelectActivity.class);
        pick.putExtra("ent_id", ent);
        pick.putExtra("check_mode", 1);
        // The order max then ola is the order the picked bar shows them in.
        pick.putExtra("member_datas", selection);
        MemberSelectActivity picker = Robolectric.buildActivity(MemberSelectActivity.class, pick).setup().get();
        CloudTestSupport.waitFor(() -> true);
        final android.widget.AdapterView<?> bar = (android.widget.AdapterView<?>) picker.findViewById(
                R.id.select_container_member_selected_hls);
        // One bar entry per picked member.
        assertEquals(2, bar.getAdapter().getCount());
        // Tapping max in the bar of picked members takes him off; ola stays picked.
        bar.performItemClick(bar.getAdapter().getView(0, null, bar), 0, 0);
        CloudTestSupport.waitFor(() -> true);
        // After the tap the picker's selection holds only ola, and the bar's adapter shrinks to
        // match.
        assertEquals(1, picker.getSelectDatas().size());
        assertEquals(other.getMemberId(), ((MemberData) picker.getSelectDatas().get(0)).getMemberId());
        assertEquals(1, bar.getAdapter().getCount());
    }

    /** The flat position of the department's row in a contacts list, or -1. */
    private static int row(ListView list, String name) {
        // The contacts list uses a SectionedBaseAdapter, whose flat positions mix section headers
        // with items.
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) list.getAdapter();
        // A null adapter, before the list is set up, ends the loop and gives -1, which lets
        // waitFor keep polling.
        for (int flat = 0; adapter != null && flat < adapter.getCount(); flat++) {
            // Header positions carry no item and are skipped.
            if (adapter.isSectionHeader(flat)) {
                continue;
            }
            // The flat position is turned into a section and a position within it; with one header
            // before two departments, flat 2 is section 0, item 1.
            Object item = adapter.getItem(adapter.getSectionForPosition(flat), adapter.getPositionInSectionForPosition(flat));
            // Only GroupData items are matched, so a member row with the same name is never
            // returned.
            if (item instanceof GroupData && name.equals(((GroupData) item).getName())) {
                return flat;
            }
        }
        // -1 when no department of that name is listed.
        return -1;
    }

    @Test
    public void aCachedAvatarIsReadAndItsFileLeftClosed() throws Exception {
        // The avatar file goes into the contacts' cache folder under the name getLocalImage looks
        // for.
        java.io.File avatar = new java.io.File(YKUtilOffline.getCachePath() + YKUtilOffline.CACHEPATH_CONTACTS_AND_GROUP + "leo.png");
        avatar.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", avatar);
        // The file's name follows the first 38 characters of the avatar's address.
        assertTrue(YKUtilOffline.getLocalImage("http://avatar.example.org/avatars/012/leo.png") != null);
        // Each entry of /proc/self/fd links to a file the process holds open; resolving it with
        // getCanonicalPath shows whether any still points at the avatar after getLocalImage
        // returns.
        for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles()) {
            assertFalse(avatar.getCanonicalPath().equals(fd.getCanonicalPath()));
        }
    }
}
