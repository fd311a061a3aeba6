package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;

import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Main1ViewTest {
    private CommunityTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new CommunityTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    private static int rows(BaseActivity host, int id) {
        return ((SwipeRecyclerView) host.findViewById(id)).getRecyclerView().getAdapter().getItemCount();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsTheIntranetAndThePartnerCirclesFilteredByTypeAndTheirMenuAndStyle() throws Exception {
        // a verified member sees the intranet: banner, my apps and messages
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_CHK_STAT, "S");
        t.store.table("banners").put("b1", new JSONObject().put("bannerName", "年会").put("imageUrl", "http://img/b1.png").put("linkUrl", "http://news/1"));
        t.store.table("apps").put("a1", new JSONObject().put("applicationId", "a1").put("applicationName", "考勤").put("linkUrl", "http://apps/kq")
                .put("applicationStat", "S"));
        t.store.table("mainBodies").put("m1", new JSONObject().put("messageId", "m1").put("messageTitle", "放假通知").put("bodyName", "行政部")
                .put("bodyImage", "").put("releaseTime", "2026-12-13"));
        String work = t.circle("技术交流", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        // circleSort "01" is the circle left by the type filter below, and "02" is the one
        // filtered out.
        t.store.table("circles").get(work).put("circleSort", "01");
        String life = t.circle("跑步团", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        t.store.table("circles").get(life).put("circleSort", "02");

        // the main container opens on the home tab
        final MainContainerActivity host = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // The three home queries finish in any order, so each is awaited before the rows are
        // counted.
        t.waitForCommand("queryMainBody", 1);
        t.waitForCommand("queryBanner", 1);
        t.waitForCommand("queryApp", 1);
        // the banner row, the apps row and one message, and no word of the panel for the unverified
        assertEquals(3, rows(host, R.id.recycleView_fragment_community_intranet_main));
        // KEY_USER_CHK_STAT "S" marks the user as verified, so the forbidden panel stays hidden.
        assertFalse(host.findViewById(R.id.tv_fragment_community_intranet_main_forbidden).isShown());

        // the partner circles, then only the professional ones
        host.findViewById(R.id.tv_common_top_banner_switch2).performClick();
        t.waitForCommand("queryMyCircleInfo", 1);
        assertEquals(2, rows(host, R.id.recycleView_fragment_community_list));
        host.findViewById(R.id.tv_common_top_banner_switch2).performClick();
        ((RadioGroup) latestPopup().getContentView().findViewById(R.id.rg_pop_main1_view_manager_type))
                .check(R.id.rb_pop_main1_view_manager_type2);
        // The count is cumulative: 2 is the refetch after the type change, not the first load.
        t.waitForCommand("queryMyCircleInfo", 2);
        assertEquals(1, rows(host, R.id.recycleView_fragment_community_list));

        // the "+" menu, and from its manage entry the circles' top settings
        host.findViewById(R.id.iv_fragment_community_list_manager).performClick();
        View menu = latestPopup().getContentView();
        assertEquals("新建圈子", ((TextView) menu.findViewById(R.id.pop_fragment_community_list_new)).getText().toString());
        // The menu's scan entry is expected to stay hidden here.
        assertEquals(View.GONE, menu.findViewById(R.id.pop_fragment_community_list_scan).getVisibility());
        menu.findViewById(R.id.pop_fragment_community_list_manage).performClick();
        // The manage entry opens a new popup, so the latest one is fetched again rather than
        // reusing the menu.
        latestPopup().getContentView().findViewById(R.id.tv_pop_main1view_manage_stick).performClick();
        assertEquals(CommunityManagerTopActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // and its show style: the list
        host.findViewById(R.id.iv_fragment_community_list_manager).performClick();
        latestPopup().getContentView().findViewById(R.id.pop_fragment_community_list_manage).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_pop_main1view_manage_style).performClick();
        View styles = latestPopup().getContentView();
        ((RadioGroup) styles.findViewById(R.id.rg_pop_layout_main1_show_style)).getChildAt(2).performClick();
        styles.findViewById(R.id.tv_pop_layout_main1_show_style).performClick();
        // The default 2 differs from 3, so the assertion fails if the style was never saved.
        assertEquals(3, AccountInfo.getInstance().getInt("DangDai_CloudCol_group_show_style", 2));
        // a circle's row in the list shows its name alone
        final View circles = host.findViewById(R.id.recycleView_fragment_community_list);
        // The row in the new style appears only once the list has been rebuilt, so it is polled
        // for.
        t.waitFor("the list's row", () -> circles.findViewById(R.id.ll_item_layout_main1_list) != null);
        // Only 技术交流 passes the type filter, and its row shows no text but the name.
        assertEquals(Arrays.asList("技术交流"), CommunityTestSupport.shownTexts(circles.findViewById(R.id.ll_item_layout_main1_list)));
    }
}
