/*
 * Robolectric tests of the main container's mine tab and the lists it leads to. setUp starts a
 * backend and seeds user 1001 with a department and duty, a circle, a topic posted by that user
 * with a vote and a schedule, a comment and a collect. It signs the user in last, so the screens
 * load the finished data. Rows written straight into the store are added while holding the store's
 * lock. The tests open the tab, follow its entries with the intents they start, and wait for the
 * rows to show.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDetailActivity;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The mine tab of the main container: the personal center, and from it my dynamics, comments and collects. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Started in setUp and stopped in tearDown, so each test starts from the same seeded store.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        JSONObject me = PersonalSupport.user(server, "1001", "13800000001", "张三", "甲公司");
        // The seeding runs while holding the store's monitor, as one step with respect to any code
        // that also synchronizes on the store.
        synchronized (server.store()) {
            // Changes the user record PersonalSupport.user returned; the personal center shows
            // these two joined as "研发部/工程师".
            me.put("deptName", "研发部").put("comDuty", "工程师");
            server.store().table("circles").put("c1", new JSONObject().put("circleId", "c1").put("circleName", "技术圈"));
            // Topic 2001 is posted by 1001, which makes it one of the user's own dynamics.
            server.store().table("themes").put("2001", new JSONObject().put("themeId", "2001").put("circleId", "c1")
                    .put("postCustId", "1001").put("themeContent", "第一篇动态").put("postTime", "2026-12-01 10:00:00")
                    .put("picList", new JSONArray()).put("fileList", new JSONArray()));
            // its vote, in which I chose both options, and its date
            server.store().table("votes").put("v1", new JSONObject().put("voteId", "v1").put("themeId", "2001").put("voteTitle", "读哪本")
                    .put("voteType", "02").put("options", new JSONArray()
                            .put(new JSONObject().put("optionName", "红楼梦").put("voters", new JSONArray().put("1001")))
                            .put(new JSONObject().put("optionName", "三国").put("voters", new JSONArray().put("1001")))));
            // The compact start "20261219100000" is expected to show as "2026-12-19 10:00".
            server.store().table("schedules").put("s1", new JSONObject().put("scheduleId", "s1").put("themeId", "2001")
                    .put("name", "读书会").put("startDt", "20261219100000"));
            // The user's comment on topic 2001; tapping it opens the topic.
            server.store().table("comments").put("3001", new JSONObject().put("commentId", "3001").put("custId", "1001")
                    .put("commentType", "01").put("commentObj", "2001").put("content", "写得好").put("time", "2026-12-02 10:00:00"));
            // Collect rows are keyed collectType/collectObj/custId, so this is the user's collect
            // of topic 2001.
            server.store().table("collects").put("01/2001/1001", new JSONObject().put("custId", "1001").put("collectType", "01")
                    .put("collectObj", "2001").put("remark", "").put("time", "2026-12-03 10:00:00"));
        }
        // Sign-in comes after the seeding, so anything loaded at sign-in already sees the full
        // data.
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMineTabShowsThePersonalCenter() throws Exception {
        MainContainerActivity a = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // The fifth tab bar entry opens the mine tab.
        a.findViewById(R.id.rl_tabbar_5_layout).performClick();
        final TextView position = (TextView) a.findViewById(R.id.tv_main5_position);
        // The position text arrives with the loaded profile, so it is polled rather than read at
        // once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "研发部/工程师".equals(position.getText().toString());
            }
        });
        assertEquals("甲公司", ((TextView) a.findViewById(R.id.tv_main5_company)).getText().toString());
        a.findViewById(R.id.tv_main5_setting).performClick();
        assertEquals(UserSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits for at least n items, not exactly n, and treats an adapter that is not set yet as not
     * ready.
     */
    private static void waitForRows(final SwipeRecyclerView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView.Adapter adapter = list.getRecyclerView().getAdapter();
                return adapter != null && adapter.getItemCount() >= n;
            }
        });
    }

    /** Whether v or a view under it shows text. */
    private static boolean shows(View v, String text) {
        // A depth-first search that returns at the first match; a view that is not a ViewGroup
        // skips the loop.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void myDynamicsCommentsAndCollectsAreListed() throws Exception {
        MainContainerActivity a = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        a.findViewById(R.id.rl_tabbar_5_layout).performClick();
        a.findViewById(R.id.tv_main5_dynamic).performClick();
        // Builds the dynamics screen from the intent the tab's entry started, so it gets the same
        // extras.
        DynamicActivity d = Robolectric.buildActivity(DynamicActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        final SwipeRecyclerView dynamics = (SwipeRecyclerView) d.findViewById(R.id.xRecycleView);
        waitForRows(dynamics, 1);
        // my topic's vote counts me once, and its date shows as the create screen shows it
        waitFor(() -> shows(dynamics, "投票  1人已投"));
        // By the time the vote text shows, the schedule date has been formatted too.
        assertTrue(shows(dynamics, "2026-12-19 10:00"));
        // a tap on my topic's words opens it, and so does one on my comment
        StartSupport.tap(d.getWindow().getDecorView(), "第一篇动态");
        assertEquals(CommunityTopicDetailActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // The comments and collects screens are built with no intent and load the signed-in user's
        // rows.
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class).setup().get();
        waitForRows((SwipeRecyclerView) c.findViewById(R.id.comment_recycleView), 1);
        StartSupport.tap(c.getWindow().getDecorView(), "写得好");
        assertEquals(CommunityTopicDetailActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        FollowActivity f = Robolectric.buildActivity(FollowActivity.class).setup().get();
        // One collect row: the seeded collect of topic 2001.
        waitForRows((SwipeRecyclerView) f.findViewById(R.id.xRecycleView), 1);
    }

    @Test
    public void myDynamicsTodoShowsItsDoneCountAndItsTotal() throws Exception {
        synchronized (server.store()) {
            // Of the two options, one has optionStat "S" and one "N", so the row reads one done
            // out of two.
            server.store().table("todos").put("t1", new JSONObject().put("todoId", "t1").put("themeId", "2001").put("todoTitle", "会前准备")
                    .put("options", new JSONArray().put(new JSONObject().put("optionName", "订场地").put("optionStat", "S"))
                            .put(new JSONObject().put("optionName", "发通知").put("optionStat", "N"))));
        }
        MainContainerActivity a = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        a.findViewById(R.id.rl_tabbar_5_layout).performClick();
        a.findViewById(R.id.tv_main5_dynamic).performClick();
        DynamicActivity d = Robolectric.buildActivity(DynamicActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        final SwipeRecyclerView dynamics = (SwipeRecyclerView) d.findViewById(R.id.xRecycleView);
        waitFor(() -> shows(dynamics, "任务清单  已完成1项/共2项"));
    }
}
