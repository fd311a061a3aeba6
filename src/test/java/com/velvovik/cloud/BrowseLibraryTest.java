package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.personal.GkCloudFirstLogin;
import com.velvovik.cloud.activitys.FileCollectActivity;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.LibraryListActivity;
import com.velvovik.cloud.activitys.LinkSettingActivity;
import com.velvovik.cloud.activitys.PermissionSelectActivity;
import com.velvovik.cloud.activitys.PreviewActivity;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.fragmentitem.LibraryFileFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilOffline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import backend.BackendServer;
import cloudserver.CloudApiServer;

/**
 * From the home tab's app 云盘 the libraries of the account are listed from the server, and a
 * library's folders are browsed: the top folder lists its entries sorted by name, a folder opens,
 * a new folder is made in it from the add sheet, going back goes up. A file's row opens, renames
 * and shares it; a folder's row opens its permissions. A file starred from its row is unstarred in
 * the starred list that the library list opens. A file's row opens the favourites it can be added to,
 * whose first row makes a new favourite, also when the favourites kept on the phone cannot be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BrowseLibraryTest {

    private static final String PHONE = "13800000002";

    private BackendServer mBackend;
    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mBackend = StartSupport.startBackend();
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mBackend.stop();
        mServer.stop();
    }

    private static ArrayList<String> names(ListView listView) {
        ArrayList<String> names = new ArrayList<>();
        if (listView.getAdapter() == null) {
            return names;
        }
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof FileData && !((FileData) item).isHeader()) {
                names.add(((FileData) item).getFilename());
            }
        }
        return names;
    }

    @Test
    public void listsTheLibraryAndBrowsesItsFolders() throws Exception {
        LibraryListActivity libraries = CloudTestSupport.openLibraryList(mBackend, PHONE);
        ArrayList<CompareMount> mounts = MountDataBaseManager.getInstance().getAllMounts(null, null);
        assertEquals(1, mounts.size());
        CompareMount mount = mounts.get(0);
        assertEquals(PHONE, mount.getOrgName());
        int mountId = mount.getMountId();
        YKHttpEngine engine = YKHttpEngine.getInstance();
        assertEquals(200, engine.addLibraryFile(mountId, "reports/", "", 0).getCode());
        assertEquals(200, engine.addLibraryFile(mountId, "archive/", "", 0).getCode());
        assertEquals(200, engine.addLibraryFile(mountId, "reports/2024/", "", 0).getCode());

        FileListActivity files = CloudTestSupport.openLibrary(libraries, PHONE);
        final ListView listView = (ListView) files.findViewById(R.id.list);
        CloudTestSupport.waitFor(() -> names(listView).size() == 2);
        assertEquals("archive", names(listView).get(0));
        assertEquals("reports", names(listView).get(1));

        // Sorting by time puts the newest first; the choice is kept for the next lists.
        ((com.velvovik.cloud.adapter.FileListAdapter) listView.getAdapter()).setSortType(Constants.FILE_SORT_TYPE_DATELINE);
        assertEquals(Constants.FILE_SORT_TYPE_DATELINE, YKConfig.getListSortType(GKApplication.getInstance()));
        ((com.velvovik.cloud.adapter.FileListAdapter) listView.getAdapter()).setSortType(Constants.FILE_SORT_TYPE_FILENAME);

        // A folder made elsewhere shows after a refresh.
        assertEquals(200, engine.addLibraryFile(mountId, "drafts/", "", 0).getCode());
        ((LibraryFileFragment) files.getSupportFragmentManager().getFragments().get(0)).refresh();
        CloudTestSupport.waitFor(() -> names(listView).size() == 3);
        assertEquals("drafts", names(listView).get(1));

        // The row's body opens the folder; the add sheet makes a folder in it.
        CloudTestSupport.row(files, "reports").findViewById(R.id.file_item_rl).performClick();
        CloudTestSupport.waitFor(() -> names(listView).size() == 1 && names(listView).get(0).equals("2024"));
        files.findViewById(R.id.filelist_add_btn).performClick();
        CloudTestSupport.pick(R.id.action_folder);
        CloudTestSupport.answer("q3");
        CloudTestSupport.waitFor(() -> names(listView).size() == 2);
        assertEquals(200, engine.getFileInfoSync("reports/q3", mountId, "").getCode());
        assertEquals(1, engine.getFileInfoSync("reports/q3", mountId, "").getDir());

        files.onBackPressed();
        CloudTestSupport.waitFor(() -> names(listView).size() == 3);
    }

    @Test
    public void aDragFromALibraryOntoThePinnedGroupHeaderLeavesTheGroupOpen() throws Exception {
        LibraryListActivity libraries = CloudTestSupport.openLibraryList(mBackend, PHONE);
        ExpandableListView list = (ExpandableListView) libraries.findViewById(R.id.library_list_view);
        // The open group's header is pinned over its row; the finger goes down on the library below
        // it and is lifted on the header.
        assertTrue(list.isGroupExpanded(0));
        View library = list.getChildAt(1);
        float x = library.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, library.getTop() + library.getHeight() / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x, 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, 1, 0));
        CloudTestSupport.waitFor(() -> true);
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void librariesAreListedFromALibraryDatabaseThatAnOlderVersionKept() throws Exception {
        // The phone's cloud account was used with an older version of the app, whose library
        // database is at version 15: without the columns that versions 16 and 17 add.
        YKConfig.saveAccountId(GKApplication.getInstance(), mServer.addAccount(PHONE, "pw", null));
        DataBaseHelper helper = new DataBaseHelper(GKApplication.getInstance(), YKConfig.getUserPath() + "mounts.db", 17);
        SQLiteDatabase old = helper.getWritableDatabase();
        old.execSQL("ALTER TABLE compare_mounts DROP COLUMN storagepoint");
        old.execSQL("ALTER TABLE compare_ent DROP COLUMN membercount");
        old.setVersion(15);
        helper.close();

        CloudTestSupport.openLibraryList(mBackend, PHONE);
        ArrayList<CompareMount> mounts = MountDataBaseManager.getInstance().getAllMounts(null, null);
        assertEquals(1, mounts.size());
        assertEquals(PHONE, mounts.get(0).getOrgName());
    }

    @Test
    public void aFileIsOpenedRenamedAndItsLinkSharedFromItsRow() throws Exception {
        Activity main = CloudTestSupport.logIn(mBackend, PHONE, GkCloudFirstLogin.encoder("abc123", "SALT_PLACEHOLDER"));
        CloudTestSupport.tapCloudApp(main);
        CloudTestSupport.waitForLibraries(CloudTestSupport.open(main, LibraryListActivity.class));
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        // Link sharing in this personal library is paid for: the app sees it once it lists the libraries again.
        mServer.payLinkSharing(mountId);
        CloudTestSupport.tapCloudApp(main);
        LibraryListActivity libraries = CloudTestSupport.waitForLibraries(CloudTestSupport.open(main, LibraryListActivity.class));
        CloudTestSupport.upload(mServer, mountId, "", "notes.txt", "v1".getBytes("UTF-8"));
        final FileListActivity files = CloudTestSupport.openLibrary(libraries, PHONE);

        // A file of the server is drawn as a plain row: its body opens the file.
        CloudTestSupport.row(files, "notes.txt").findViewById(R.id.file_item_rl).performClick();
        CloudTestSupport.waitFor(() -> shadowOf(files).peekNextStartedActivity() != null);
        assertEquals(PreviewActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());

        // Its menu renames it.
        CloudTestSupport.row(files, "notes.txt").findViewById(R.id.file_item_drop_down_control_more).performClick();
        CloudTestSupport.pick(R.id.action_rename);
        CloudTestSupport.answer("minutes.txt");
        CloudTestSupport.waitFor(() -> CloudTestSupport.position(files, "minutes.txt") >= 0);
        assertEquals(200, YKHttpEngine.getInstance().getFileInfoSync("minutes.txt", mountId, "").getCode());

        // Its share sheet copies a link that opens the file's content.
        CloudTestSupport.row(files, "minutes.txt").findViewById(R.id.file_item_drop_down_control_share).performClick();
        CloudTestSupport.pick(R.id.action_link);
        CloudTestSupport.open(files, LinkSettingActivity.class).findViewById(R.id.link_ok_btn).performClick();
        final ClipboardManager clipboard = (ClipboardManager) GKApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        CloudTestSupport.waitFor(() -> clipboard.getPrimaryClip() != null);
        InputStream in = new URL(clipboard.getPrimaryClip().getItemAt(0).getText().toString()).openStream();
        assertEquals("v1", new String(in.readAllBytes(), "UTF-8"));
        in.close();
    }

    @Test
    public void aFoldersPermissionsOpenFromItsRow() throws Exception {
        // The user's company has a library with a folder in which a colleague may read.
        int me = mServer.addAccount(PHONE, "pw", null);
        int colleague = mServer.addAccount("hank", "pw-hank", "hank@example.org");
        int ent = mServer.addEnt("甲公司", me);
        CloudTestSupport.signIn(mServer, PHONE);
        YKHttpEngine engine = YKHttpEngine.getInstance();
        CloudTestSupport.Answer invited = new CloudTestSupport.Answer();
        engine.addEntMember(ent, "hank@example.org", "hank", 0, invited);
        assertEquals(200, invited.data().getCode());
        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        engine.createLibrary(ent, "设计", "", made);
        int mountId = ((CompareMount) made.data()).getMountId();
        assertEquals(200, engine.addLibraryFile(mountId, "drafts/", "", 0).getCode());
        CloudTestSupport.Answer rights = new CloudTestSupport.Answer();
        engine.setFolderPermission(mountId, "drafts", colleague, 0, "file_preview,file_read", rights);
        assertEquals(200, rights.data().getCode());

        FileListActivity files = CloudTestSupport.openLibrary(CloudTestSupport.openLibraryList(mBackend, PHONE), "设计");
        CloudTestSupport.row(files, "drafts").findViewById(R.id.file_item_drop_down_control_more).performClick();
        CloudTestSupport.pick(R.id.action_permissions);
        PermissionSelectActivity permissions = CloudTestSupport.open(files, PermissionSelectActivity.class);
        final ListView members = (ListView) permissions.findViewById(R.id.list);
        CloudTestSupport.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 1);
    }

    @Test
    public void aFileStarredFromItsRowIsUnstarredInTheStarredList() throws Exception {
        // The user keeps the starred files among the library list's shortcuts.
        CloudTestSupport.signIn(mServer, PHONE);
        CloudTestSupport.Answer shortcut = new CloudTestSupport.Answer();
        YKHttpEngine.getInstance().addShortCuts(shortcut, -1, 1);
        assertEquals(200, shortcut.data().getCode());
        LibraryListActivity libraries = CloudTestSupport.openLibraryList(mBackend, PHONE);
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        CloudTestSupport.upload(mServer, mountId, "", "notes.txt", "v1".getBytes("UTF-8"));
        FileListActivity files = CloudTestSupport.openLibrary(libraries, PHONE);
        CloudTestSupport.row(files, "notes.txt").findViewById(R.id.file_item_drop_down_control_star).performClick();
        CloudTestSupport.waitFor(() -> YKHttpEngine.getInstance().getFavoritesFiles(-1, "", "").getFileList().size() == 1);

        ExpandableListView list = (ExpandableListView) libraries.findViewById(R.id.library_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Integer.valueOf(-1).equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        final FileCollectActivity starred = CloudTestSupport.open(libraries, FileCollectActivity.class);
        CloudTestSupport.row(starred, "notes.txt").findViewById(R.id.file_item_drop_down_control_star).performClick();
        CloudTestSupport.waitFor(() -> CloudTestSupport.position(starred, "notes.txt") < 0);
        assertEquals(0, YKHttpEngine.getInstance().getFavoritesFiles(-1, "", "").getFileList().size());
    }

    /** The words shown in the view (the texts of its visible text views, not the fields) and its fields. */
    private static void shown(View view, ArrayList<String> words, ArrayList<EditText> fields) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), words, fields);
            }
        }
    }

    @Test
    public void aFilesFavouritesDialogMakesANewFavouriteOfAColour() throws Exception {
        LibraryListActivity libraries = CloudTestSupport.openLibraryList(mBackend, PHONE);
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        CloudTestSupport.upload(mServer, mountId, "", "notes.txt", "v1".getBytes("UTF-8"));
        FileListActivity files = CloudTestSupport.openLibrary(libraries, PHONE);
        CloudTestSupport.row(files, "notes.txt").findViewById(R.id.file_item_drop_down_control_more).performClick();
        CloudTestSupport.pick(R.id.action_add_favor);

        // The favourites dialog starts with the row that makes a new favourite, and shows no field.
        CloudTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog)
                ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.favorite_dialog_list_rv) != null);
        View favourites = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ArrayList<String> words = new ArrayList<>();
        ArrayList<EditText> fields = new ArrayList<>();
        shown(favourites, words, fields);
        assertEquals(java.util.Arrays.asList("新建收藏夹"), words);
        assertEquals(0, fields.size());

        // That row opens the new favourite's dialog: the field for its name and the row of its colour.
        favourites.findViewById(R.id.create_fav_tv).performClick();
        CloudTestSupport.waitFor(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()
                .findViewById(R.id.dialog_create_fav_name_et) != null);
        View favourite = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        words.clear();
        shown(favourite, words, fields);
        assertEquals(java.util.Arrays.asList(files.getString(R.string.color_text)), words);
        assertEquals(1, fields.size());
        assertEquals("收藏夹名称", fields.get(0).getHint().toString());

        // The colour's row lists the colours by name.
        favourite.findViewById(R.id.dialog_create_color_rl).performClick();
        CloudTestSupport.waitFor(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()
                .findViewById(R.id.dialog_list) != null);
        words.clear();
        fields.clear();
        shown(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView(), words, fields);
        assertEquals(com.velvovik.cloud.file.FavoritesManager.getColorNameList(files), words);
        assertEquals(0, fields.size());

        // A colour picked and a name typed, the favourite is made: the picker opens again and lists it.
        ListView colours = (ListView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.dialog_list);
        colours.performItemClick(colours.getAdapter().getView(1, null, colours), 1, 1);
        CloudTestSupport.waitFor(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()
                .findViewById(R.id.dialog_create_fav_name_et) != null);
        final MaterialDialog create = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.getCustomView().findViewById(R.id.dialog_create_fav_name_et)).setText("季度报告");
        create.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // (a progress dialog shows while the favourite is saved)
        CloudTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != create && ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.favorite_dialog_list_rv) != null);
        words.clear();
        shown(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView(), words, fields);
        assertEquals(java.util.Arrays.asList("新建收藏夹", "季度报告"), words);
    }

    @Test
    public void aFilesFavouritesDialogOpensWhenTheKeptFavouritesAreCutOff() throws Exception {
        LibraryListActivity libraries = CloudTestSupport.openLibraryList(mBackend, PHONE);
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        CloudTestSupport.upload(mServer, mountId, "", "notes.txt", "v1".getBytes("UTF-8"));
        FileListActivity files = CloudTestSupport.openLibrary(libraries, PHONE);
        // The favourites kept on the phone were cut off while being written.
        java.io.File kept = new java.io.File(YKUtilOffline.getCachePath() + YKUtilOffline.CACHE_FAVORITES + "favorites");
        kept.getParentFile().mkdirs();
        java.nio.file.Files.write(kept.toPath(), "{\"list\":[{\"id\":1,".getBytes("UTF-8"));

        CloudTestSupport.row(files, "notes.txt").findViewById(R.id.file_item_drop_down_control_more).performClick();
        CloudTestSupport.pick(R.id.action_add_favor);
        CloudTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog)
                ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.favorite_dialog_list_rv) != null);
        ArrayList<String> words = new ArrayList<>();
        shown(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView(), words, new ArrayList<>());
        assertEquals(java.util.Arrays.asList("新建收藏夹"), words);
    }
}
