/*
 * Starts a BackendServer through StartSupport and a CloudApiServer for each test, and follows one
 * company library through its life. gina, the account Acme is made with, makes the library from
 * the library list's menu, renames it and pins it to the top in its settings, then adds hank with
 * a role and gives him rights in a folder. The test then signs in as hank to check a denied delete
 * and make his own library, signs back in as gina, removes hank from the company and checks who
 * owns his library. The second test opens the member picker with hank already picked and checks
 * the row the picked bar shows for him.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.velvovik.cloud.activitys.CreateLibraryActivity;
import com.teldanix.ddcloud.StartSupport;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.LibPersonalActivity;
import com.velvovik.cloud.activitys.LibSettingActivity;
import com.velvovik.cloud.activitys.LibraryListActivity;
import com.velvovik.cloud.activitys.MemberSelectActivity;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FolderPermissionListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.RelativeMemberData;
import com.velvovik.cloud.data.RelativeMemberListData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.data.Selectable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import cloudserver.CloudApiServer;

/**
 * A company's library is made from the library list's menu and shows in the list, is renamed and pinned to the top in its settings, given a member with a role and rights in
 * a folder; when the member leaves the company, his library passes to the one named. The picker of
 * new members shows each picked member in its bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LibraryManagementTest {

    /**
     * gina's account name and sign-in name; openLibraryList also takes it for the backend.
     */
    private static final String PHONE = "13800000005";

    private BackendServer mBackend;
    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        // Both servers are started here and both stopped in tearDown.
        mBackend = StartSupport.startBackend();
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mBackend.stop();
        mServer.stop();
    }

    /**
     * Searches the locally stored mounts by organisation name and gives null when none matches,
     * which lets waitFor poll until a rename has been stored.
     */
    private static CompareMount mountNamed(String name) {
        for (CompareMount mount : MountDataBaseManager.getInstance().getAllMounts(null, null)) {
            if (name.equals(mount.getOrgName())) {
                return mount;
            }
        }
        return null;
    }

    @Test
    public void makesALibraryAndManagesItsMembers() throws Exception {
        int hank = mServer.addAccount("hank", "pw-hank", "hank@example.org");
        // gina's account is made with no password and the phone number as its name, the name each
        // sign-in as gina uses below.
        int gina = mServer.addAccount(PHONE, null, "gina@example.org");
        int ent = mServer.addEnt("Acme", gina);
        CloudTestSupport.signIn(mServer, PHONE);
        YKHttpEngine engine = YKHttpEngine.getInstance();
        CloudTestSupport.Answer invited = new CloudTestSupport.Answer();
        // hank joins Acme in department 0, so he can be made a library member and later removed
        // from the company.
        engine.addEntMember(ent, "hank@example.org", "hank", 0, invited);
        assertEquals(200, invited.data().getCode());

        // The list's menu makes a library in the company (it allows that); back in the list, it shows.
        LibraryListActivity libraries = CloudTestSupport.openLibraryList(mBackend, PHONE);
        // The menu item opens CreateLibraryActivity; the new library lands in Acme, as the entId
        // assertion below checks.
        shadowOf(libraries).clickMenuItem(R.id.btn_lib_menu_create);
        CreateLibraryActivity creator = CloudTestSupport.open(libraries, CreateLibraryActivity.class);
        ((EditText) creator.findViewById(R.id.create_library_name_et)).setText("Designs");
        // Saving moves on to the new library's file list, opened from the creator.
        creator.findViewById(R.id.create_library_ok_btn).performClick();
        CloudTestSupport.open(creator, FileListActivity.class);
        // Back in the library list, Designs must be there to open.
        CloudTestSupport.openLibrary(libraries, "Designs");
        // The stored mount gives the ids used from here on: the mount id for settings and files,
        // the org id for members.
        CompareMount designs = mountNamed("Designs");
        assertEquals(ent, designs.getEntId());

        // The settings screen is opened for the library by its mount id.
        Intent settings = new Intent(GKApplication.getInstance(), LibSettingActivity.class);
        settings.putExtra("mount_id", designs.getMountId());
        LibSettingActivity setting = Robolectric.buildActivity(LibSettingActivity.class, settings).setup().get();
        ((EditText) setting.findViewById(R.id.lib_setting_name_et)).setText("Design work");
        setting.findViewById(R.id.lib_setting_save_btn).performClick();
        // The rename first shows in the local store; getLibInfo then checks that the server has it
        // too.
        CloudTestSupport.waitFor(() -> mountNamed("Design work") != null);
        assertEquals("Design work", engine.getLibInfo(designs.getMountId(), 0).getOrgName());
        // Its own settings' row pins it to the top of the library list.
        StartSupport.tap(setting.getWindow().getDecorView(), "个人设置");
        LibPersonalActivity personal = CloudTestSupport.open(setting, LibPersonalActivity.class);
        StartSupport.tap(personal.getWindow().getDecorView(), personal.getString(R.string.lib_setting_to_top));
        // Pinning is kept locally and read through isTopMount.
        CloudTestSupport.waitFor(() -> MountDataBaseManager.getInstance().isTopMount(designs.getMountId()));

        CloudTestSupport.Answer added = new CloudTestSupport.Answer();
        // hank is added by org id with his member id as a string and role 3; the reply lists the
        // library's members.
        engine.addLibraryMember(designs.getOrgId(), String.valueOf(hank), 3, added);
        RelativeMemberListData members = (RelativeMemberListData) added.data();
        assertEquals(200, members.getCode());
        RelativeMemberData hankInLibrary = null;
        // hank is found in the reply by his account id.
        for (RelativeMemberData member : members.getList()) {
            if (member.getMemberId() == hank) {
                hankInLibrary = member;
            }
        }
        assertNotNull(hankInLibrary);
        // The role stored is the one passed when adding him.
        assertEquals(3, hankInLibrary.getRoleId());

        // Rights in a folder for the member.
        assertEquals(200, engine.addLibraryFile(designs.getMountId(), "drafts/", "", 0).getCode());
        // The folder's FileData gives the full path the permission calls take.
        FileData drafts = engine.getFileInfoSync("drafts", designs.getMountId(), "");
        CloudTestSupport.Answer rights = new CloudTestSupport.Answer();
        // hank gets only preview and read in drafts, given as a comma-separated list.
        engine.setFolderPermission(designs.getMountId(), drafts.getFullpath(), hank, 0, "file_preview,file_read", rights);
        assertEquals(200, rights.data().getCode());
        CloudTestSupport.Answer listed = new CloudTestSupport.Answer();
        engine.getMemberFolderPermission(designs.getMountId(), drafts.getFullpath(), listed);
        FolderPermissionListData permissions = (FolderPermissionListData) listed.data();
        // Only hank has rights of his own on this folder, and they include file_read.
        assertEquals(1, permissions.getMemberList().size());
        assertEquals(hank, permissions.getMemberList().get(0).getMemberId());
        assertTrue(permissions.getMemberList().get(0).getPermissions().contains("file_read"));

        // hank makes a library of his own in the company, then leaves it: the library goes to gina.
        YKHttpEngine.releaseEngine();
        // The engine is released before each change of user here and taken anew after signIn.
        CloudTestSupport.signIn(mServer, "hank");
        // hank only views the library: the folder's delete in its row tells him he may not.
        FileListActivity files = CloudTestSupport.openFiles(designs.getMountId(), "drafts");
        // With only preview and read in drafts, tapping delete in the folder's row ends in a toast
        // rather than a deletion.
        CloudTestSupport.row(files, "drafts").findViewById(R.id.file_item_drop_down_delete).performClick();
        CloudTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is the library's tip_no_right text filled with the app's word for delete.
        assertEquals(files.getString(com.velvovik.library.R.string.tip_no_right, files.getString(R.string.delete)),
                ShadowToast.getTextOfLatestToast());
        CloudTestSupport.Answer own = new CloudTestSupport.Answer();
        // hank makes a library of his own in Acme; its org id is kept to find it once he is gone.
        YKHttpEngine.getInstance().createLibrary(ent, "Hank's", "", own);
        int hanksOrg = ((CompareMount) own.data()).getOrgId();
        YKHttpEngine.releaseEngine();
        CloudTestSupport.signIn(mServer, PHONE);
        CloudTestSupport.Answer removed = new CloudTestSupport.Answer();
        // gina removes hank from Acme and names her own id as the one to receive what he owned.
        YKHttpEngine.getInstance().delContactMember(ent, String.valueOf(hank), gina, removed);
        assertEquals(200, removed.data().getCode());
        // The Answer also records which API replied, here the one for removing a contact member.
        assertEquals(YKHttpEngine.API_ID_DEL_CONTACT_MEMBER, removed.apiId);
        CompareMount passed = null;
        // Among the mounts now listed for gina, hank's library is looked up by its org id.
        for (CompareMount mount : YKHttpEngine.getInstance().getMountsInfo().getList()) {
            if (mount.getOrgId() == hanksOrg) {
                passed = mount;
            }
        }
        assertNotNull(passed);
        // Its owner is now gina, which shows the library was handed over.
        assertEquals(gina, passed.getOwnerMemerId());
    }

    @Test
    public void aPickedMemberAlreadyInTheLibraryShowsInThePickedBar() throws Exception {
        int gina = mServer.addAccount(PHONE, null, "gina@example.org");
        int ent = mServer.addEnt("Acme", gina);
        CloudTestSupport.signIn(mServer, PHONE);
        MemberData hank = new MemberData();
        hank.setMemberId(mServer.addAccount("hank", "pw-hank", "hank@example.org"));
        hank.setName("hank");
        // hank is marked checked, as a member already picked would be.
        hank.setChecked(true);
        ArrayList<Selectable> picked = new ArrayList<>();
        picked.add(hank);

        // The picker of the library's new members opens with hank picked: the bar shows his picture.
        Intent pick = new Intent(GKApplication.getInstance(), MemberSelectActivity.class);
        pick.putExtra("ent_id", ent);
        pick.putExtra("check_mode", 1);
        pick.putExtra("member_datas", picked);
        MemberSelectActivity picker = Robolectric.buildActivity(MemberSelectActivity.class, pick).setup().get();
        AdapterView<?> bar = (AdapterView<?>) picker.findViewById(R.id.select_container_member_selected_hls);
        // The bar's first row is hank's, the only picked member.
        View row = bar.getAdapter().getView(0, null, bar);
        // A member's row shows the picture and hides the text view used for a department.
        assertEquals(View.VISIBLE, row.findViewById(R.id.select_container_item_member_iv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.select_container_item_group_tv).getVisibility());
    }
}
