package com.teldanix.ddcloud.business.activitys.cooperation;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.activitys.discovery.DiscoverSearchListActivity;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer resources: the list filtered by industry, and the search by name with its rows tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerResourcesTest {

    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
        // Two clients in different industries and provinces, so each filter or search below
        // narrows to exactly one.
        backend.put("clients", "k1", new JSONObject().put("clientId", "k1").put("clientName", "华东物流").put("myComName", "甲公司")
                .put("oneIndustry", "物流").put("provName", "上海").put("myName", "李雷"));
        backend.put("clients", "k2", new JSONObject().put("clientId", "k2").put("clientName", "西南能源").put("myComName", "乙公司")
                .put("oneIndustry", "能源").put("provName", "四川").put("myName", "韩梅梅"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls until exactly n rows, not at least n, so a stale longer list keeps waiting.
     */
    private static void waitForItems(final RecyclerView list, final int n) throws Exception {
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        });
    }

    /**
     * Binds a holder by hand for the given position, since rows are not laid out in the test.
     */
    private static String name(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.item_tv_company_name)).getText().toString();
    }

    @Test
    public void listsCustomersAndFiltersThemByIndustry() throws Exception {
        CooperationCustomeResourceActivity a = Robolectric.buildActivity(CooperationCustomeResourceActivity.class).setup().get();
        RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.cooperation_custome_swiperecycle)).getRecyclerView();
        waitForItems(list, 2);
        // The industry choices come from queryClientItem, so the popup is opened only after it was
        // sent.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.server.received().contains("queryClientItem");
            }
        });
        a.findViewById(R.id.tv_client_industry).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView industries = (ListView) choose.getContentView().findViewById(R.id.pop_main4_customer_list);
        // The third entry (index 2) is expected to leave only 西南能源.
        industries.performItemClick(industries.getAdapter().getView(2, null, industries), 2, 2);
        waitForItems(list, 1);
        assertEquals("西南能源", name(list, 0));
    }

    @Test
    public void searchesCustomersByName() throws Exception {
        CooperationSearchCustomerActivity a = Robolectric.buildActivity(CooperationSearchCustomerActivity.class).setup().get();
        EditText search = (EditText) a.findViewById(R.id.edit_search_coop_customer);
        search.setText("华东");
        search.requestFocus();
        // The shadow is told the box holds focus before the editor action is sent.
        shadowOf(a).setCurrentFocus(search);
        // The search runs on the IME search action, not on text changes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.search_cooperation_custome_swiperecycle)).getRecyclerView();
        waitForItems(list, 1);
        assertEquals("华东物流", name(list, 0));
        // a tap on the company looks it up; a tap on the one who reported it shows the customer's card
        StartSupport.tap(a.getWindow().getDecorView(), "华东物流");
        Intent found = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscoverSearchListActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("华东物流", found.getStringExtra("keyWord"));
        StartSupport.tap(a.getWindow().getDecorView(), "李雷");
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        // The card shows the reporter's myComName, 甲公司, not the client's own name.
        assertEquals("甲公司", ((TextView) card.findViewById(R.id.dialog_m4_tv_user_company)).getText().toString());
    }
}
