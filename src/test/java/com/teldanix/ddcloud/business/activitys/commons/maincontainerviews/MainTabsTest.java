package com.teldanix.ddcloud.business.activitys.commons.maincontainerviews;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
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

/** The information, discovery and cooperation tabs of the main container. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainTabsTest {

    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
        backend.put("modules", "m1", new JSONObject().put("moduleId", "m1").put("moduleName", "行业"));
        backend.put("microwebs", "w1", new JSONObject().put("microwebName", "丁公司").put("microwebLinkUrl", "http://micro.example/1")
                .put("microwebImageUrl", ""));
        backend.put("coops", "c1", new JSONObject().put("coopSeq", "c1").put("comName", "乙公司").put("coopDemand", "找渠道")
                .put("coopName", "乙公司-韩梅梅-协作").put("coopValidity", "L").put("coopStat", "10").put("publishCustId", "6002"));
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
    public void showsTheInformationDiscoveryAndCooperationTabs() throws Exception {
        final MainContainerActivity a = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // 资讯: the hot spots and one tab per module the backend offers
        a.findViewById(R.id.rl_tabbar_1_layout).performClick();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TabLayout tabs = (TabLayout) a.findViewById(R.id.message_tablayout);
                return tabs != null && tabs.getTabCount() == 2;
            }
        });
        // 发现: the micro official sites
        a.findViewById(R.id.rl_tabbar_3_layout).performClick();
        waitForItems((RecyclerView) a.findViewById(R.id.recycle_Micro_web), 1);
        // 协作: the published cooperations (a header row and one cooperation)
        a.findViewById(R.id.rl_tabbar_4_layout).performClick();
        View list = a.findViewById(R.id.swip_recycler_cooperation_main);
        waitForItems(((SwipeRecyclerView) list).getRecyclerView(), 2);
    }
}
