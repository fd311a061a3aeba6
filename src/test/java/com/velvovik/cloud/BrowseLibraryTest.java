package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cloudserver.CloudApiServer;

/**
 * The libraries of the account are listed from the server, and a library's folders are browsed:
 * the top folder lists its entries sorted by name, a folder opens, going back goes up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class BrowseLibraryTest {

    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
        CloudTestSupport.signIn(mServer, "carol");
    }

    @After
    public void tearDown() {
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
        ArrayList<CompareMount> mounts = MountDataBaseManager.getInstance().getAllMounts(null, null);
        assertEquals(1, mounts.size());
        CompareMount mount = mounts.get(0);
        assertEquals("carol", mount.getOrgName());
        int mountId = mount.getMountId();
        YKHttpEngine engine = YKHttpEngine.getInstance();
        assertEquals(200, engine.addLibraryFile(mountId, "reports/", "", 0).getCode());
        assertEquals(200, engine.addLibraryFile(mountId, "archive/", "", 0).getCode());
        assertEquals(200, engine.addLibraryFile(mountId, "reports/2024/", "", 0).getCode());

        Intent intent = new Intent(GKApplication.getInstance(), FileListActivity.class);
        intent.putExtra("mount_id", mountId);
        ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class, intent).setup();
        final ListView listView = (ListView) controller.get().findViewById(R.id.list);
        CloudTestSupport.waitFor(() -> names(listView).size() == 2);
        assertEquals("archive", names(listView).get(0));
        assertEquals("reports", names(listView).get(1));

        // Sorting by time puts the newest first; the choice is kept for the next lists.
        ((com.velvovik.cloud.adapter.FileListAdapter) listView.getAdapter()).setSortType(Constants.FILE_SORT_TYPE_DATELINE);
        assertEquals(Constants.FILE_SORT_TYPE_DATELINE, YKConfig.getListSortType(GKApplication.getInstance()));
        ((com.velvovik.cloud.adapter.FileListAdapter) listView.getAdapter()).setSortType(Constants.FILE_SORT_TYPE_FILENAME);

        // A folder made elsewhere shows after a refresh.
        assertEquals(200, engine.addLibraryFile(mountId, "drafts/", "", 0).getCode());
        ((com.velvovik.cloud.fragmentitem.LibraryFileFragment) controller.get().getSupportFragmentManager()
                .getFragments().get(0)).refresh();
        CloudTestSupport.waitFor(() -> names(listView).size() == 3);
        assertEquals("drafts", names(listView).get(1));

        // Opening a folder lists its content; going back lists the top folder again.
        int reports = -1;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            if (item instanceof FileData && "reports".equals(((FileData) item).getFilename())) {
                reports = i;
            }
        }
        assertTrue(reports >= 0);
        // The row's body opens the folder.
        listView.getAdapter().getView(reports, null, listView).findViewById(R.id.file_item_rl).performClick();
        CloudTestSupport.waitFor(() -> names(listView).size() == 1 && names(listView).get(0).equals("2024"));

        controller.get().onBackPressed();
        CloudTestSupport.waitFor(() -> names(listView).size() == 3);
    }
}
