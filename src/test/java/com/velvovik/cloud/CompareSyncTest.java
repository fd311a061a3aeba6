/*
 * Runs each test against a fresh local test server with a signed-in account. The tests check three
 * things: the compare table of a library's local copy follows the server's file list, the compare
 * service picks up a library created later, and renaming a folder leaves a lookalike folder's rows
 * alone. Each test changes the server through the engine, then runs a compare or a local rename.
 * It then reads the stored paths back through localPaths, which opens the compare database of the
 * mount chosen in setUp.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.net.CompareManager;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;

import cloudserver.CloudApiServer;

/**
 * The local copy of a library's file list follows the server: a first compare takes the whole
 * list, later ones only the changes since the version kept (new files come, deleted ones go).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class CompareSyncTest {

    private CloudApiServer mServer;
    /**
     * Id of the first library the sign-in left in the mount database; every compare and localPaths
     * use it, and get(0) throws if sign-in listed none.
     */
    private int mMountId;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
        CloudTestSupport.signIn(mServer, "ivy");
        mMountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Reads every path column of compare_sync into a set, so the assertions ignore row order and
     * duplicates; as the expected sets below show, a folder added as "a/" is stored as "a".
     */
    private HashSet<String> localPaths() {
        SQLiteDatabase db = DataBaseHelper.getCompareDB(GKApplication.getInstance(), mMountId).getReadableDatabase();
        Cursor cursor = db.query("compare_sync", new String[]{"path"}, null, null, null, null, null);
        HashSet<String> paths = new HashSet<>();
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }

    @Test
    public void theCompareServiceFetchesNewLibraries() throws Exception {
        CloudTestSupport.Answer made = new CloudTestSupport.Answer();
        YKHttpEngine.getInstance().createLibrary(0, "Later", "", made);
        assertEquals(200, made.data().getCode());
        // The library is created on the server only: the local mount count stays at 1 until the
        // service runs.
        assertEquals(1, MountDataBaseManager.getInstance().getAllMounts(null, null).size());

        android.content.Intent start = new android.content.Intent(GKApplication.getInstance(),
                com.velvovik.cloud.services.CompareService.class);
        // Robolectric creates the service and delivers the start command with flags 0 and start id
        // 1; the wait then polls the mount database until the second library is there.
        org.robolectric.Robolectric.buildService(com.velvovik.cloud.services.CompareService.class, start)
                .create().startCommand(0, 1);
        CloudTestSupport.waitFor(() -> MountDataBaseManager.getInstance().getAllMounts(null, null).size() == 2);
    }

    @Test
    public void theLocalListFollowsTheServer() throws Exception {
        YKHttpEngine engine = YKHttpEngine.getInstance();
        engine.addLibraryFile(mMountId, "a/", "", 0);
        engine.addLibraryFile(mMountId, "b/", "", 0);
        CompareManager compare = CompareManager.getInstance(mMountId);
        // The version is reset to empty before the first compare, which here takes the whole list;
        // the compare with false further down takes only the changes since.
        compare.initVersion("");
        compare.startToCompare(true);
        assertEquals(new HashSet<>(java.util.Arrays.asList("a", "b")), localPaths());

        // Both changes happen after the first compare, so only the second compare can bring c in
        // and take a out.
        engine.addLibraryFile(mMountId, "c/", "", 0);
        CloudTestSupport.Answer deleted = new CloudTestSupport.Answer();
        engine.batchDeleteFileAsync(mMountId, "a", deleted);
        assertEquals(200, deleted.data().getCode());
        compare.startToCompare(false);
        HashSet<String> paths = localPaths();
        assertTrue(paths.contains("c"));
        assertTrue(paths.contains("b"));
        assertFalse(paths.contains("a"));
    }

    @Test
    public void renamingAFolderLeavesALookalikeFolderAlone() throws Exception {
        YKHttpEngine engine = YKHttpEngine.getInstance();
        // The two folder names differ only in their middle character, and an underscore in a SQL
        // LIKE pattern matches any one character, so a rename matched that way on a_b would also
        // reach axb.
        engine.addLibraryFile(mMountId, "a_b/x/", "", 0);
        engine.addLibraryFile(mMountId, "axb/y/", "", 0);
        CompareManager compare = CompareManager.getInstance(mMountId);
        compare.initVersion("");
        compare.startToCompare(true);
        assertTrue(localPaths().contains("axb/y"));

        // As the file list renames a folder: on the server, then in the local copy.
        FileData folder = engine.getFileInfoSync("a_b", mMountId, "");
        CloudTestSupport.Answer renamed = new CloudTestSupport.Answer();
        engine.renameFileAsync(folder, "c", renamed);
        assertEquals(200, renamed.data().getCode());
        // The new local path is the parent path plus the new name with a trailing slash, the same
        // form the folders were added with.
        FileDataBaseManager.getInstance().renameFile(folder, folder.getUpFullpath() + "c/");
        HashSet<String> paths = localPaths();
        assertTrue(paths.contains("axb"));
        assertTrue(paths.contains("axb/y"));
    }
}
