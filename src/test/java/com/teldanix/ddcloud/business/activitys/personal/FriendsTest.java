/*
 * Checks the friend screens under Robolectric against a backend seeded with four users. User 1001
 * is signed in and is friends with 1003, who is friends with 1004. The tests agree to a pending
 * request, see 1004 suggested with one common friend, search a user and send a request, and check
 * that a new search word restarts paging. Rows are read by asking the list's adapter for the view
 * just after the header views, once polling shows data has arrived. Backend outcomes are looked up
 * with PersonalSupport.record keys: 1002&1001 for a friendship, 1002>1001 for a request from 1002
 * to 1001.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.widget.MyClearEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Friends: requests agreed, people one may know, a user searched and asked to be a friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        PersonalSupport.user(server, "1001", "13800000001", "张三", "");
        PersonalSupport.user(server, "1002", "13800000002", "李四", "");
        PersonalSupport.user(server, "1003", "13800000003", "王五", "");
        PersonalSupport.user(server, "1004", "13800000004", "赵六", "");
        PersonalSupport.friends(server, "1001", "1003");
        // 1003 links 1001 to 1004, which makes 1004 someone 1001 may know, with exactly one common
        // friend.
        PersonalSupport.friends(server, "1003", "1004");
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list's first row (after its headers) once the list holds one. */
    private static View firstRow(final ListView list) throws Exception {
        // Polls until the adapter holds more items than its header and footer views together,
        // which means at least one data row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                return a != null && a.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // Header views come first in the adapter, so the first data row sits at index
        // getHeaderViewsCount(). For example, one header puts it at index 1.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void aRequestIsAgreed() throws Exception {
        // A pending request from 1002 to 1001. The row shows its message as the second line.
        PersonalSupport.request(server, "1002", "1001", "我是李四");
        NewFriendsActivity a = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        View row = firstRow((ListView) a.findViewById(R.id.listview));
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("我是李四", ((TextView) row.findViewById(R.id.tv_userPosition)).getText().toString());
        // the header's buttons say where they lead
        View screen = a.getWindow().getDecorView();
        assertNotNull(StartSupport.tappable(screen, "通讯录"));
        assertNotNull(StartSupport.tappable(screen, "查找好友"));
        assertNotNull(StartSupport.tappable(screen, "更多可能认识的人"));

        // Agreeing opens a confirmation dialog. Its positive button sends the agreement.
        row.findViewById(R.id.tv_add_agree).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The friendship record appears once the agreement has been handled. Only then is the
        // request's status read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PersonalSupport.record(server, "friends", "1002&1001") != null;
            }
        });
        // The agreed request keeps its record, now with stat S.
        assertEquals("S", PersonalSupport.record(server, "friendApplies", "1002>1001").optString("stat"));
    }

    @Test
    public void peopleOneMayKnowShowTheirCommonFriends() throws Exception {
        MayKnowPeopleActivity a = Robolectric.buildActivity(MayKnowPeopleActivity.class).setup().get();
        View row = firstRow((ListView) a.findViewById(R.id.listView));
        assertEquals("赵六", ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());
        // Only 1003 is shared between 1001 and 1004, hence a count of one.
        assertEquals("1位共同好友", ((TextView) row.findViewById(R.id.tv_userFriendNum)).getText().toString());
    }

    @Test
    public void aSearchedUserIsAskedToBeAFriend() throws Exception {
        SearchFriendActivity a = Robolectric.buildActivity(SearchFriendActivity.class,
                new android.content.Intent().putExtra("scope", "02")).setup().get(); // from the new-friends page
        MyClearEditText search = (MyClearEditText) a.findViewById(R.id.edit_search);
        search.setText("李四");
        // Runs the search for the text now in the field, as a pull-down would.
        a.onRefresh(); // the list pulled down: searched again
        View row = firstRow((ListView) a.findViewById(R.id.Search_listView));
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());

        row.findViewById(R.id.tv_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the next dialog, the one with the sure button, is
        // shown before it is looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the request record from 1001 to 1002. The greeting checked below
                // carries the signed-in user's name.
                return PersonalSupport.record(server, "friendApplies", "1001>1002") != null;
            }
        });
        JSONObject apply = PersonalSupport.record(server, "friendApplies", "1001>1002");
        assertNotNull(apply);
        assertEquals("你好！我是张三", apply.optString("applyContent"));
    }

    @Test
    public void aNewSearchStartsAtItsFirstPage() throws Exception {
        // Eleven users all match 同事. The test expects ten on the first page, so an eleventh must
        // come on a second page.
        for (int i = 1; i <= 11; i++) {
            // Ids run from 1101 to 1111. Phones go from 13900001111 for i = 1 up to 13900001121
            // for i = 11, so every phone has eleven digits.
            PersonalSupport.user(server, "" + (1100 + i), "139000011" + (10 + i), "同事" + i, "");
        }
        SearchFriendActivity a = Robolectric.buildActivity(SearchFriendActivity.class,
                new android.content.Intent().putExtra("scope", "02")).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.Search_listView);
        final MyClearEditText search = (MyClearEditText) a.findViewById(R.id.edit_search);
        search.setText("同事");
        search.requestFocus();
        // Sets the activity's current focus on its shadow as well, so the activity reports the
        // search field as focused when the search action is handled.
        org.robolectric.Shadows.shadowOf(a).setCurrentFocus(search);
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitForRows(list, 10);
        a.onLoadMore(); // the list pulled up: the second page
        // The second page adds the one remaining user: 10 + 1 = 11 rows.
        waitForRows(list, 11);
        // another word searched: its own first page replaces the rows
        search.setText("李四");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Exactly one row shows that the new search replaced the eleven rows and started again at
        // its first page, rather than appending.
        waitForRows(list, 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_userName)).getText().toString());
    }

    /**
     * Polls until the data rows, the count minus headers and footers, equal n exactly. For
     * example, 12 items with one header and one footer make 10 rows.
     */
    private static void waitForRows(final ListView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                return a != null && a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
            }
        });
    }
}
