package com.teldanix.ddcloud.business.activitys.commons.maincontainerviews;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
import com.teldanix.ddcloud.business.activitys.discovery.DiscoverSearchListActivity;
import com.teldanix.ddcloud.business.activitys.discovery.MicroOfficialWebActivity;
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

/** The information, discovery and cooperation tabs of the main container. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainTabsTest {

    /**
     * One backend serves the information, discovery and cooperation tabs.
     */
    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
        // One module, so the information tab bar is expected to hold two tabs: hot spots plus this
        // module.
        backend.put("modules", "m1", new JSONObject().put("moduleId", "m1").put("moduleName", "行业"));
        // An empty image URL leaves the micro site to be listed by its name alone.
        backend.put("microwebs", "w1", new JSONObject().put("microwebName", "丁公司").put("microwebLinkUrl", "http://micro.example/1")
                .put("microwebImageUrl", ""));
        // This single cooperation is the second of the two rows expected on the cooperation tab.
        backend.put("coops", "c1", new JSONObject().put("coopSeq", "c1").put("comName", "乙公司").put("coopDemand", "找渠道")
                .put("coopName", "乙公司-韩梅梅-协作").put("coopValidity", "L").put("coopStat", "10").put("publishCustId", "6002"));
        // a hot-spot news article with pictures, and four hot keywords (three a page)
        backend.put("articles", "img1", new JSONObject().put("id", "img1").put("pageId", "2017071211241070300001")
                .put("title", "展会图集").put("editmodelId", "1")
                .put("remarks", backend.server.fileUrl("a.png") + "," + backend.server.fileUrl("b.png")));
        // Four keywords at three a page: the first page shows 3 and the next page shows 1.
        String[] words = {"新能源", "芯片", "物流", "医疗"};
        for (int i = 0; i < words.length; i++) {
            backend.put("discoverKeywords", "k" + i, new JSONObject().put("word", words[i]));
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The adapter may still be null until data arrives, so a null check comes before the count.
     */
    private static void waitForItems(final RecyclerView list, final int n) throws Exception {
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        });
    }

    private static String text(MainContainerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInformationDiscoveryAndCooperationTabs() throws Exception {
        final MainContainerActivity a = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // 资讯: the hot spots and one tab per module the backend offers
        a.findViewById(R.id.rl_tabbar_1_layout).performClick();
        // The tab bar may not exist until the tab has been built, hence the null check.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TabLayout tabs = (TabLayout) a.findViewById(R.id.message_tablayout);
                return tabs != null && tabs.getTabCount() == 2;
            }
        });
        // the hot spots' news row with its pictures is laid out
        final ListView news = (ListView) a.findViewById(R.id.information_xlistView);
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A ListView's rows exist only after layout, so the test waits for the title view
                // to appear.
                return news.findViewById(R.id.threePic_tv_title) != null;
            }
        });
        // Trimmed, since only the title's words matter here.
        assertEquals("展会图集", ((TextView) news.findViewById(R.id.threePic_tv_title)).getText().toString().trim());
        // 发现: the micro official sites, and the hot keywords a page at a time
        a.findViewById(R.id.rl_tabbar_3_layout).performClick();
        waitForItems((RecyclerView) a.findViewById(R.id.recycle_Micro_web), 1);
        // a micro official site opens where its name is tapped
        StartSupport.tap(a.getWindow().getDecorView(), "丁公司");
        Intent micro = shadowOf(a).getNextStartedActivity();
        assertEquals(MicroOfficialWebActivity.class.getName(), micro.getComponent().getClassName());
        // The extra carries the site's microwebLinkUrl unchanged.
        assertEquals("http://micro.example/1", micro.getStringExtra("url"));
        // its search bar and links say where they lead
        assertEquals("搜索企业、资讯", text(a, R.id.edit_search_main3));
        assertEquals("热门圈子", text(a, R.id.main_3_tv_hot_community));
        assertEquals("热门主题", text(a, R.id.main_3_tv_hot_theme));
        assertEquals("更多可能认识的人", text(a, R.id.friend_all_mayBe));
        assertEquals("更多微官网", text(a, R.id.main3_Micro_web_more));
        assertEquals("换一批", text(a, R.id.tv_change));
        final ViewGroup keywords = (ViewGroup) a.findViewById(R.id.flowlayout);
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return keywords.getChildCount() == 3;
            }
        });
        a.findViewById(R.id.tv_change).performClick();
        // The page change is synchronous: no wait is needed, and the remaining 1 keyword shows at
        // once.
        assertEquals(1, keywords.getChildCount());
        keywords.getChildAt(0).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(DiscoverSearchListActivity.class.getName(), search.getComponent().getClassName());
        // The search receives the shown text of the tapped keyword, whichever keyword that is.
        assertEquals(((TextView) keywords.getChildAt(0)).getText().toString(), search.getStringExtra("keyWord"));
        // 协作: the published cooperations (a header row and one cooperation)
        a.findViewById(R.id.rl_tabbar_4_layout).performClick();
        View list = a.findViewById(R.id.swip_recycler_cooperation_main);
        waitForItems(((SwipeRecyclerView) list).getRecyclerView(), 2);
    }
}
