package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.maincontainerviews.Main1View;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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

    @Test
    public void showsTheIntranetAndThePartnerCirclesFilteredByType() throws Exception {
        // a verified member sees the intranet: banner, my apps and messages
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_CHK_STAT, "S");
        t.store.table("banners").put("b1", new JSONObject().put("bannerName", "年会").put("imageUrl", "http://img/b1.png").put("linkUrl", "http://news/1"));
        t.store.table("apps").put("a1", new JSONObject().put("applicationId", "a1").put("applicationName", "考勤").put("linkUrl", "http://apps/kq")
                .put("applicationStat", "S"));
        t.store.table("mainBodies").put("m1", new JSONObject().put("messageId", "m1").put("messageTitle", "放假通知").put("bodyName", "行政部")
                .put("bodyImage", "").put("releaseTime", "2026-12-13"));
        String work = t.circle("技术交流", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        t.store.table("circles").get(work).put("circleSort", "01");
        String life = t.circle("跑步团", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        t.store.table("circles").get(life).put("circleSort", "02");

        // the main container's top banner holds the switch, as the view expects of its host
        final BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.setContentView(R.layout.layout_main1);
        Main1View home = new Main1View(host);
        host.addContentView(home.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        home.OnViewShow();
        home.OnViewResume();
        t.waitForCommand("queryMainBody", 1);
        t.waitForCommand("queryBanner", 1);
        t.waitForCommand("queryApp", 1);
        // the banner row, the apps row and one message
        assertEquals(3, rows(host, R.id.recycleView_fragment_community_intranet_main));

        // the partner circles, then only the professional ones
        host.findViewById(R.id.tv_common_top_banner_switch2).performClick();
        t.waitForCommand("queryMyCircleInfo", 1);
        assertEquals(2, rows(host, R.id.recycleView_fragment_community_list));
        host.findViewById(R.id.tv_common_top_banner_switch2).performClick();
        Field f = Main1View.class.getDeclaredField("chooseTypePop");
        f.setAccessible(true);
        ((RadioGroup) ((PopupWindow) f.get(home)).getContentView().findViewById(R.id.rg_pop_main1_view_manager_type))
                .check(R.id.rb_pop_main1_view_manager_type2);
        t.waitForCommand("queryMyCircleInfo", 2);
        assertEquals(1, rows(host, R.id.recycleView_fragment_community_list));
    }
}
