package com.teldanix.ddcloud.business.activitys.discovery;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.activitys.information.db.DiscoveryHistorysDao;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Discovery: searching companies (and news) by name, with the search history. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiscoverySearchTest {

    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
        backend.put("corporations", "丁公司", new JSONObject().put("name", "丁公司").put("legalRepresentative", "王五"));
        backend.put("corporations", "戊公司", new JSONObject().put("name", "戊公司"));
        // Only this article's title contains 丁, so the news search also finds exactly one result.
        backend.put("articles", "a1", new JSONObject().put("id", "a1").put("title", "丁公司新品发布").put("summary", ""));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void waitForItems(final RecyclerView list, final int n) throws Exception {
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        });
    }

    @Test
    public void searchesCompaniesAndNewsByNameAndKeepsTheHistory() throws Exception {
        DiscoverSearchListActivity a = Robolectric.buildActivity(DiscoverSearchListActivity.class).setup().get();
        EditText search = (EditText) a.findViewById(R.id.information_search);
        search.setText("丁");
        search.requestFocus();
        // Makes the activity see the search field as the one in focus, as it would after a real
        // touch.
        shadowOf(a).setCurrentFocus(search);
        // Stands in for the keyboard's search key, which is what starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForItems(((SwipeRecyclerView) a.findViewById(R.id.recycle_discover)).getRecyclerView(), 1);
        waitForItems(((SwipeRecyclerView) a.findViewById(R.id.recycle_information)).getRecyclerView(), 1);
        // The search word is stored in the history as soon as it is searched.
        assertEquals("丁", new DiscoveryHistorysDao(a).findAll().get(0).historyword);

        // A fresh screen lists the stored word exactly once, so the history outlives the screen
        // that wrote it.
        DiscoverSearchListActivity again = Robolectric.buildActivity(DiscoverSearchListActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.listview);
        assertEquals(1, history.getAdapter().getCount());
    }
}
