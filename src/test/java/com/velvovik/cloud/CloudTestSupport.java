/*
 * Drives the app under Robolectric against a local cloud API server and a backend server, as a
 * user would tap through it. startServer clears the app's shared databases and managers and points
 * its configuration at the server. signIn and upload then talk to the server through the HTTP
 * engine directly. logIn, tapCloudApp, open, waitForLibraries and openLibrary walk the screens
 * from login to a library's files. open records the compare service in a static field that
 * waitForSignIn later reads, so that wait needs open to have started one. Every step relies on
 * waitFor to run the main looper and to poll until the app catches up.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.commons.LoginActivity;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
import com.teldanix.ddcloud.business.activitys.personal.GkCloudFirstLogin;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.LibraryListActivity;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.services.CompareService;
import com.velvovik.cloud.tansinterface.YKHttpEngine;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cloudserver.CloudApiServer;

/**
 * Starts the cloud API stand-in on loopback and points the running app at it (the server address
 * setting), and waits for background work that reports on the main thread. A user reaches the
 * cloud from the app's start: log in, the home tab's app 云盘, the list of libraries, a library's
 * files (its rows, its sheets and dialogs).
 */
public final class CloudTestSupport {

    /** The compare service that open() started last. */
    private static CompareService sCompareService;

    /**
     * Only static helpers live here, so nothing creates an instance.
     */
    private CloudTestSupport() {
    }

    /**
     * Must run before any sign-in or upload, since those go through the host set here.
     */
    public static CloudApiServer startServer() throws Exception {
        // A run starts with no databases or managers left open by an earlier one.
        com.velvovik.cloud.database.DataBaseHelper.closeAllDB();
        com.velvovik.cloud.net.CompareManager.release();
        com.velvovik.cloud.websocket.YKSocketIOManager.release();
        // The server gets the same client secret the engine uses, so both sides share it.
        CloudApiServer server = new CloudApiServer(YKHttpEngine.CLIENT_SECRET);
        server.start();
        GKApplication app = GKApplication.getInstance();
        // The host is written before ConfigHelper.init, which runs right after it.
        YKConfig.setCustomHost(app, server.url());
        ConfigHelper.init(app);
        // Drops the engine so a later getInstance does not reuse one made before the host changed.
        YKHttpEngine.releaseEngine();
        return server;
    }

    /**
     * Registers an account on the server and signs in with it by name and password; the
     * account's libraries and companies are fetched into the local database.
     */
    public static int signIn(CloudApiServer server, String name) {
        // The password is "pw-" plus the name, the same one used to sign in below; name "ann"
        // gives "pw-ann".
        int memberId = server.addAccount(name, "pw-" + name, name + "@example.org");
        String token = YKHttpEngine.getInstance().getOauthToken(name, "pw-" + name);
        // An empty token short-circuits before the mounts fetch; either failure ends the test with
        // an AssertionError.
        if (token.isEmpty() || !YKHttpEngine.getInstance().getAccountMountsInfo()) {
            throw new AssertionError("sign-in failed");
        }
        return memberId;
    }

    /**
     * Uploads a file with the content into the folder of the library through the transfer list
     * and waits until the server holds it; gives the file as the server lists it.
     */
    public static com.velvovik.cloud.data.FileData upload(CloudApiServer server, int mountId, String folder, String name,
                                                          byte[] content) throws Exception {
        GKApplication app = GKApplication.getInstance();
        // The local copy sits in the files dir under the bare name, so a later upload with the
        // same name overwrites it.
        java.io.File local = new java.io.File(app.getFilesDir(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(local);
        out.write(content);
        out.close();
        // The server holds contents by SHA-1 here, so the wait polls for that hash. Identical
        // bytes already uploaded would satisfy the wait at once.
        final String filehash = CloudApiServer.sha1(content);
        com.velvovik.cloud.net.FileDataBaseManager.getInstance().preUploadFile(app, android.net.Uri.fromFile(local),
                mountId, folder, false, 0, "");
        // preUploadFile only registers the file; this call starts the transfer.
        com.velvovik.cloud.net.FileDataBaseManager.getInstance().addUploadingFiles();
        waitFor(() -> server.content(filehash) != null);
        // No separator is added: folder "docs/" and name "a.txt" give "docs/a.txt".
        return YKHttpEngine.getInstance().getFileInfoSync(folder + name, mountId, "");
    }

    /**
     * Logs the user in on the login screen with the code the backend texts, as the start does, and
     * gives the main container (home tab first). The user belongs to a company ("S"), whose home tab
     * lists the intranet app 云盘, and has the cloud password yunPwd ("00000000" before the first
     * cloud login); the user's id is the phone's last four digits.
     */
    public static Activity logIn(BackendServer backend, String usrMp, String yunPwd) throws Exception {
        // Serialises these writes with any other code that locks the same store.
        synchronized (backend.store()) {
            // The user id is the phone's last four digits; a number ending 5678 gives "5678".
            StartSupport.addUser(backend, usrMp.substring(usrMp.length() - 4), usrMp, "张三")
                    .put("comName", "甲公司").put("chkStat", "S").put("yunPwd", yunPwd);
            backend.store().table("apps").put("01", new JSONObject().put("applicationId", "01")
                    .put("applicationName", "云盘").put("applicationStat", "N"));
        }
        // setup() takes the activity through create, start and resume.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.teldanix.ddcloud.R.id.phone_number)).setText(usrMp);
        login.findViewById(com.teldanix.ddcloud.R.id.get_code).performClick();
        // The code request runs off the main thread, so the code is read only once the backend has
        // recorded it.
        waitFor(() -> StartSupport.smsCode(backend, usrMp) != null);
        ((EditText) login.findViewById(com.teldanix.ddcloud.R.id.identifying_code)).setText(StartSupport.smsCode(backend, usrMp));
        login.findViewById(com.teldanix.ddcloud.R.id.submit).performClick();
        // The login screen is left to start the main container itself; open checks that it did.
        return open(login, MainContainerActivity.class);
    }

    /** Taps the intranet app 云盘 in the home tab's row of apps once the backend's apps are shown. */
    public static void tapCloudApp(Activity main) throws Exception {
        final RecyclerView list = ((SwipeRecyclerView) main.findViewById(
                com.teldanix.ddcloud.R.id.recycleView_fragment_community_intranet_main)).getRecyclerView();
        // Builds a holder for position 1's view type outside the recycler's own layout; position 1
        // must be the row holding the app grid.
        final RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        final GridView apps = (GridView) row.itemView.findViewById(com.teldanix.ddcloud.R.id.gv_item_framgnet_community_intranet_grid);
        waitFor(() -> {
            // Rebinding on every round picks up apps that have arrived since the last one.
            list.getAdapter().bindViewHolder(row, 1);
            return apps.getCount() > 0;
        });
        // The first grid item must be the plain string 云盘.
        assertEquals("云盘", apps.getAdapter().getItem(0));
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
    }

    /**
     * Starts the screen that the activity started, as the system would, and then the cloud's
     * compare service if it was started meanwhile (it signs in to the libraries); checks the class.
     */
    public static <T extends Activity> T open(final Activity from, Class<T> expected) throws Exception {
        // Polls without consuming; the next line takes the intent off the queue.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(expected, intent).setup().get();
        Intent service;
        // Drains every service the app started. Only CompareService is built; others are dropped.
        // A second compare service replaces the first in sCompareService.
        while ((service = shadowOf(GKApplication.getInstance()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(CompareService.class.getName())) {
                // Runs onStartCommand with flags 0 and start id 1.
                sCompareService = Robolectric.buildService(CompareService.class, service).create().startCommand(0, 1).get();
            }
        }
        // With a condition that is already true, waitFor skips its loop and just runs the main
        // looper's due tasks once.
        waitFor(() -> true);
        return next;
    }

    /** From the home tab through the cloud app to the list of libraries, for a user with a cloud account. */
    public static LibraryListActivity openLibraryList(BackendServer backend, String usrMp) throws Exception {
        // The cloud password is stored already encoded by GkCloudFirstLogin.encoder, so the user
        // counts as past the first cloud login.
        Activity main = logIn(backend, usrMp, GkCloudFirstLogin.encoder("abc123", "SALT_PLACEHOLDER"));
        tapCloudApp(main);
        LibraryListActivity libraries = waitForLibraries(open(main, LibraryListActivity.class));
        // Waiting for the list alone is not enough: the sign-in thread fetches the libraries again
        // afterwards.
        waitForSignIn();
        return libraries;
    }

    /**
     * Waits until the compare service's sign-in thread has ended: it fetches the libraries again
     * after the list shows, and a list fetched before a library is made or renamed would undo that
     * change when it is written.
     */
    private static void waitForSignIn() throws Exception {
        // Reads a private field by name, so renaming mAuthValidThread breaks this with
        // NoSuchFieldException.
        Field field = CompareService.class.getDeclaredField("mAuthValidThread");
        field.setAccessible(true);
        // sCompareService must be set by an earlier open; on null, Field.get throws for this
        // instance field. A null thread counts as finished.
        final Thread signIn = (Thread) field.get(sCompareService);
        waitFor(() -> signIn == null || !signIn.isAlive());
    }

    /** Waits until the list of libraries shows a group and its first library. */
    public static LibraryListActivity waitForLibraries(LibraryListActivity libraries) throws Exception {
        final ExpandableListView list = (ExpandableListView) libraries.findViewById(R.id.library_list_view);
        // Row 0 is the group header, so a CompareMount at position 1 means the first library is
        // shown.
        waitFor(() -> list.getChildCount() > 1 && list.getItemAtPosition(1) instanceof CompareMount);
        return libraries;
    }

    /**
     * Taps the library of that name (its company's group first, if that is closed) once the list
     * holds it, and gives its files once they are listed.
     */
    public static FileListActivity openLibrary(LibraryListActivity libraries, final String name) throws Exception {
        final ExpandableListView list = (ExpandableListView) libraries.findViewById(R.id.library_list_view);
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // groupOf reads the adapter rather than drawn rows, so it also finds libraries in closed
        // groups.
        waitFor(() -> groupOf(adapter, name) >= 0);
        int group = groupOf(adapter, name);
        if (!list.isGroupExpanded(group)) {
            // The flat position is used as a child index below; the two match only while the list
            // is scrolled to its top.
            int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
            waitFor(() -> true);
        }
        // Only drawn rows are searched, and every row with that name is tapped, so duplicate names
        // give several taps.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof CompareMount && name.equals(((CompareMount) item).getOrgName())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        final FileListActivity files = open(libraries, FileListActivity.class);
        final ListView rows = (ListView) files.findViewById(R.id.list);
        // Waits only for an adapter to be set, not for any row in it.
        waitFor(() -> rows.getAdapter() != null);
        return files;
    }

    /** Opens the library's top folder and waits until it lists the file. */
    public static FileListActivity openFiles(int mountId, final String name) throws Exception {
        // Skips the library list and opens the folder straight from the mount id.
        Intent intent = new Intent(GKApplication.getInstance(), FileListActivity.class);
        intent.putExtra("mount_id", mountId);
        final FileListActivity files = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        waitFor(() -> position(files, name) >= 0);
        return files;
    }

    /**
     * Gives the first group with a CompareMount child of that organisation name, or -1; other
     * child types are skipped.
     */
    private static int groupOf(ExpandableListAdapter adapter, String name) {
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object item = adapter.getChild(g, c);
                if (item instanceof CompareMount && name.equals(((CompareMount) item).getOrgName())) {
                    return g;
                }
            }
        }
        return -1;
    }

    /** The position of the entry of that name in the file list (of a folder or a favourite list), or -1. */
    public static int position(Activity files, String name) {
        ListView list = (ListView) files.findViewById(R.id.list);
        // A list without an adapter gives -1 at once instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The first FileData whose filename matches wins; other items are skipped.
            if (item instanceof FileData && name.equals(((FileData) item).getFilename())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the file list shows the entry, and gives the row drawn for it. */
    public static View row(final Activity files, final String name) throws Exception {
        waitFor(() -> position(files, name) >= 0);
        ListView list = (ListView) files.findViewById(R.id.list);
        // A null convertView makes a fresh row view that is not attached to the list, built by the
        // adapter as it would draw it.
        return list.getAdapter().getView(position(files, name), null, list);
    }

    /** Taps the row's body (the file opens) and gives the screen it starts, of the class expected. */
    public static <T extends Activity> T tap(FileListActivity files, String name, Class<T> expected) throws Exception {
        // The click goes to the file_item_rl part of the row, not to the list's item click.
        row(files, name).findViewById(R.id.file_item_rl).performClick();
        return open(files, expected);
    }

    /** Picks the item of the bottom sheet on show by its id. */
    public static void pick(int itemId) throws Exception {
        // Runs due tasks first so the sheet is the latest dialog when it is read.
        waitFor(() -> true);
        AdapterView<?> items = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(
                com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            Object item = items.getAdapter().getItem(i);
            // Items are matched by MenuItem id, not by position; entries that are not MenuItems
            // are skipped.
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                // Lets the action the item posts run before returning.
                waitFor(() -> true);
                return;
            }
        }
        // Reached only when no item in the sheet has the id.
        throw new AssertionError("no such item in the sheet");
    }

    /** Types the text into the edit box of the dialog on show and taps its OK. */
    public static void answer(String text) throws Exception {
        waitFor(() -> true);
        // The latest dialog must be a MaterialDialog with a custom view holding dialog_edit;
        // otherwise the cast or lookup fails.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.dialog_edit)).setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** What an API call handed its listener. */
    public static class Answer implements com.velvovik.library.HttpEngine.DataListener {
        /**
         * done is volatile and written last, so a thread that sees it true also sees apiId, object
         * and errorId as written before it.
         */
        public volatile boolean done;
        public int apiId;
        public Object object;
        public int errorId;

        @Override
        public void onReceivedData(int apiId, Object object, int errorId) {
            this.apiId = apiId;
            this.object = object;
            this.errorId = errorId;
            done = true;
        }

        /** Waits for the answer and gives it as a BaseData (it must be one). */
        public com.velvovik.library.data.BaseData data() throws Exception {
            // A null object passes the cast; any other type throws ClassCastException.
            waitFor(() -> done);
            return (com.velvovik.library.data.BaseData) object;
        }
    }

    /**
     * Runs the main looper until the condition holds (30 s at most: on a loaded machine an upload
     * may take many times its usual second).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 30000 ms deadline is measured in wall-clock time, not on the looper's clock.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before each round, so one that already holds costs no waiting.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Tasks posted with a delay come due as the main looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // The real sleep gives background threads time to run between rounds.
            Thread.sleep(10);
        }
        // One last idle runs whatever became due as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
