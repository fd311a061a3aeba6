/*
 * Runs the search screen against a local cloud server that is started and signed in as a test user
 * before each test and stopped after it. Each test takes the first mount's id, adds library
 * entries through the HTTP engine singleton, types a keyword and presses search. It then waits on
 * the result list through the support helper, because answers arrive off the main thread. The
 * first test follows a found entry into the folder screen. The second checks that when two
 * searches overlap, only the later one's answer is shown.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.SearchActivity;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudserver.CloudApiServer;

/**
 * Searching the libraries for a word lists the libraries and files whose names hold it; a found
 * file opens its folder with the file marked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class SearchTest {

    private CloudApiServer mServer;

    /**
     * A fresh server and sign-in per test means entries added by one test never reach another.
     */
    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
        CloudTestSupport.signIn(mServer, "jack");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void findsFilesByName() throws Exception {
        // Entries are added to the first mount the local database lists, so at least one mount
        // must exist after sign-in.
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        YKHttpEngine engine = YKHttpEngine.getInstance();
        // Of the three entries, two names hold "budget" (the folder and the folder inside it) and
        // "photos/" does not, so a correct search gives exactly two rows.
        engine.addLibraryFile(mountId, "budget 2024/", "", 0);
        engine.addLibraryFile(mountId, "budget 2024/q1 budget/", "", 0);
        engine.addLibraryFile(mountId, "photos/", "", 0);

        Intent intent = new Intent(GKApplication.getInstance(), SearchActivity.class);
        // The same extra as in the overlapping-search test, so both tests search the same scope.
        intent.putExtra("search_limits", 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_keyword_et)).setText("budget");
        search.findViewById(R.id.search_btn).performClick();
        final ListView results = (ListView) search.findViewById(R.id.search_result_list);
        // Waiting for exactly two rows, not just any rows, keeps the check below from running on a
        // partly filled list.
        CloudTestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertTrue(results.getAdapter().getItem(i).toString().contains("budget"));
        }

        // Clicks the second result (position 1, id 1) with no row view, as the list's click
        // handler only needs the position.
        results.performItemClick(null, 1, 1);
        // The click starts the activity through an intent recorded by the shadow, so the test
        // reads that intent instead of a running screen.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("is_redirect", false));
        assertTrue(opened.getStringExtra("fullpath").contains("budget"));
    }

    @Test
    public void aSecondSearchBeforeTheFirstAnswersListsOnlyItsOwnResults() throws Exception {
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        YKHttpEngine engine = YKHttpEngine.getInstance();
        engine.addLibraryFile(mountId, "budget 2024/", "", 0);
        engine.addLibraryFile(mountId, "photos/", "", 0);

        // Across all libraries: the user searches, then searches for another word at once.
        Intent intent = new Intent(GKApplication.getInstance(), SearchActivity.class);
        intent.putExtra("search_limits", 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.search_keyword_et);
        keyword.setText("photos");
        search.findViewById(R.id.search_btn).performClick();
        keyword.setText("budget");
        search.findViewById(R.id.search_btn).performClick();
        final ListView results = (ListView) search.findViewById(R.id.search_result_list);
        // Any row at all means at least one of the two answers has been drawn.
        CloudTestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        // The first search's answer, had it come, comes by now.
        Thread.sleep(500);
        // The condition holds at once, so the helper returns on its first check; it sits between
        // the pause and the final count.
        CloudTestSupport.waitFor(() -> true);
        // "photos" would also give one row, so the count alone cannot tell the answers apart; the
        // next line checks that the row holds "budget".
        assertEquals(1, results.getAdapter().getCount());
        assertTrue(results.getAdapter().getItem(0).toString().contains("budget"));
    }
}
