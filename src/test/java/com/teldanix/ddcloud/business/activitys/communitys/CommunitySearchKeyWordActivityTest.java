package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommunitySearchKeyWordActivityTest {
    private CommunityTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new CommunityTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void findsCirclesByKeywordJoinsOneAndLeavesIt() throws Exception {
        final String circleId = t.circle("周末读书会", CommunityTestSupport.OTHER);
        t.circle("跑步团", CommunityTestSupport.OTHER);

        final CommunitySearchKeyWordActivity s = t.start(CommunitySearchKeyWordActivity.class,
                CommunitySearchKeyWordActivity.initParam("读书"));
        t.waitForCommand("serchCircle", 1);
        assertEquals(1, ((SwipeRecyclerView) s.findViewById(R.id.xrcv_acitivity_community_search))
                .getRecyclerView().getAdapter().getItemCount());

        // join from the circle's topic list
        final CommunityTopicListActivity list = t.start(CommunityTopicListActivity.class, CommunityTopicListActivity.initParam(circleId));
        t.waitForCommand("queryCircleDetail", 1);
        StartSupport.tap(list.getWindow().getDecorView(), "加入圈子");
        t.waitForCommand("joinCycle", 1);
        assertTrue(t.store.table("circleMembers").containsKey(circleId + "/" + CommunityTestSupport.ME));

        // leave it from the circle's "more" page
        t.waitForCommand("queryCircleDetail", 2);
        // (the circle's tools stand in the bar under its topics)
        assertTrue(StartSupport.onScreen(list.findViewById(R.id.iv_activity_community_topic_list_tool_more)));
        list.findViewById(R.id.iv_activity_community_topic_list_tool_more).performClick();
        CommunityTopicListMoreActivity more = org.robolectric.Robolectric.buildActivity(CommunityTopicListMoreActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        more.findViewById(R.id.tv_activity_group_topic_list_more_exit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        t.waitForCommand("quitCircle", 1);
        assertFalse(t.store.table("circleMembers").containsKey(circleId + "/" + CommunityTestSupport.ME));
    }
}
