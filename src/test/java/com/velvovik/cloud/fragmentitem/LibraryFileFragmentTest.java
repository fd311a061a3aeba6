/*
 * Drives a library folder's add sheet against a local cloud server, started and signed in as a
 * test user before each test and stopped after it. One file is uploaded and the folder list is
 * opened on the first mount. The test makes a folder through the sheet's name dialog and counts
 * matching list rows until it appears. Asking for the same name again must show the in-use message
 * in the dialog while the list keeps a single row.
 */
package com.velvovik.cloud.fragmentitem;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.CloudApiServer;

/**
 * The add sheet of a library's folder makes a new folder; its name is refused when asked for
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class LibraryFileFragmentTest {

    private CloudApiServer mServer;
    private int mMountId;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
        CloudTestSupport.signIn(mServer, "erin");
        // Every test works in the first mount the local database lists after sign-in.
        mMountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Counts file rows with exactly this name. A list with no adapter yet counts as zero, and
     * items that are not file data are skipped.
     */
    private static int count(ListView list, String name) {
        int count = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileData && name.equals(((FileData) item).getFilename())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aFolderNameInUseIsRefused() throws Exception {
        // One uploaded file gives the folder list something to open on.
        CloudTestSupport.upload(mServer, mMountId, "", "notes.txt", "notes".getBytes("UTF-8"));
        FileListActivity files = CloudTestSupport.openFiles(mMountId, "notes.txt");
        final ListView list = (ListView) files.findViewById(R.id.list);

        files.findViewById(R.id.filelist_add_btn).performClick();
        CloudTestSupport.pick(R.id.action_folder);
        CloudTestSupport.answer("q3");
        // The folder counts as made only once it is drawn as a row, and as exactly one.
        CloudTestSupport.waitFor(() -> count(list, "q3") == 1);

        // The same name again is refused in the dialog, before anything is asked of the server.
        files.findViewById(R.id.filelist_add_btn).performClick();
        CloudTestSupport.pick(R.id.action_folder);
        CloudTestSupport.answer("q3");
        // The latest dialog is the second name dialog, still open with its error shown.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(files.getString(R.string.tip_same_file_name_exist),
                ((TextView) dialog.getCustomView().findViewById(R.id.dialog_check)).getText().toString());
        // Still one row after the refusal shows no second folder was made.
        assertEquals(1, count(list, "q3"));
    }
}
