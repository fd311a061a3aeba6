package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
import com.teldanix.ddcloud.business.data.model.CircleDetailModel;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTopicDetailActivityTest {
    private CommunityTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new CommunityTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /** The first view under root that is a T, or whose text is text. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The root is checked before its children, so the search is depth-first in child order. A
        // null text matches any view of the type; a given text matches only a TextView whose text
        // equals it exactly.
        if (type.isInstance(root) && (text == null || (root instanceof TextView && text.equals(((TextView) root).getText().toString())))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null when nothing in the tree matches, so callers that chain a call on the result throw
        // there.
        return null;
    }

    /** Taps the circle's cell among the main container's partner circles; its topic list, once the topic shows. */
    private CommunityTopicListActivity openCircle(MainContainerActivity main) throws Exception {
        final View circles = main.findViewById(R.id.recycleView_fragment_community_list);
        // The circle's cell appears only once the partner circle list has loaded, so the wait is
        // needed before the tap.
        t.waitFor("the circle", () -> circles.findViewById(R.id.iv_item_layout_main1_grid) != null);
        circles.findViewById(R.id.iv_item_layout_main1_grid).performClick();
        CommunityTopicListActivity list = Robolectric.buildActivity(CommunityTopicListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // below the circle's header and its broadcast
        final RecyclerView rows = ((SwipeRecyclerView) list.findViewById(R.id.xrcv_activity_community_topic_list)).getRecyclerView();
        // Three rows in all: the circle's header, the broadcast row and the one seeded topic.
        t.waitFor("the topic", () -> rows.getAdapter().getItemCount() == 3
                && rows.findViewById(R.id.tv_item_layout_community_topic_list_broadcast_no_data) != null);
        // with a topic, the broadcast's row shows no empty-list panel
        assertFalse(rows.findViewById(R.id.tv_item_layout_community_topic_list_broadcast_no_data).isShown());
        // The topic's row is the third row and may not be laid out yet, so the list is scrolled to
        // it before its view is looked up.
        rows.scrollToPosition(2);
        t.waitFor("the topic's row", () -> rows.findViewById(R.id.ll_item_layout_community_topic_list) != null);
        return list;
    }

    @Test
    public void likesCommentsCollectsVotesCompletesJoinsAndBrowsesATopic() throws Exception {
        final String circleId = t.circle("读书会", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        // my topic: only its author completes its todo
        final String themeId = t.theme(circleId, CommunityTestSupport.ME, "周六读书");
        JSONObject theme = t.store.table("themes").get(themeId);
        theme.put("isBlackBoard", "Y");
        theme.put("picList", new JSONArray().put("http://img/p1.png"));
        theme.put("fileList", new JSONArray().put(new JSONObject().put("fileName", "书单.pdf").put("fileUrl", "http://files/list.pdf").put("fileSize", "12")));
        t.store.table("votes").put("v1", new JSONObject().put("voteId", "v1").put("themeId", themeId).put("voteTitle", "读哪本")
                .put("voteType", "02").put("voteStat", "O").put("options", new JSONArray()
                        .put(new JSONObject().put("option", "1").put("optionName", "红楼梦").put("voters", new JSONArray()))
                        .put(new JSONObject().put("option", "2").put("optionName", "三国").put("voters", new JSONArray()))));
        theme.put("votes", new JSONArray().put("v1"));
        t.store.table("todos").put("d1", new JSONObject().put("todoId", "d1").put("themeId", themeId).put("todoTitle", "准备")
                .put("options", new JSONArray().put(new JSONObject().put("optionName", "借书").put("optionStat", "N"))));
        theme.put("todos", new JSONArray().put("d1"));
        t.store.table("schedules").put("s1", new JSONObject().put("scheduleId", "s1").put("themeId", themeId).put("circleId", circleId)
                .put("name", "读书会").put("content", "带上书").put("startDt", "20261219100000").put("locationName", "")
                .put("members", new JSONArray().put(CommunityTestSupport.OTHER)));
        theme.put("schedules", new JSONArray().put("s1"));

        // from the main container's partner circles: the circle, its topic list, the topic
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        // Switches the main container to its partner circles before openCircle looks for the
        // circle's cell.
        main.findViewById(R.id.tv_common_top_banner_switch2).performClick();
        CommunityTopicListActivity list = openCircle(main);
        list.findViewById(R.id.xrcv_activity_community_topic_list).findViewById(R.id.ll_item_layout_community_topic_list).performClick();
        CommunityTopicDetailActivity d = Robolectric.buildActivity(CommunityTopicDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        t.waitForCommand("queryThemeDetail", 1);

        // like it, then the likes list shows me
        d.findViewById(R.id.tv_activity_community_topic_detail_like).performClick();
        t.waitForCommand("thumbsUp", 1);
        // A like is stored under a key of the form "01/<themeId>/<userId>".
        assertTrue(t.store.table("thumbs").containsKey("01/" + themeId + "/" + CommunityTestSupport.ME));
        d.findViewById(R.id.tv_activity_community_topic_detail_like_list).performClick();
        CommunityTopicDetailLikeActivity likes = Robolectric.buildActivity(CommunityTopicDetailLikeActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        t.waitForCommand("queryThumbLogPage", 1);
        assertEquals(1, ((SwipeRecyclerView) likes.findViewById(R.id.xrcv_activity_community_detail_like)).getRecyclerView().getAdapter().getItemCount());

        // comment on it and collect it
        ((EditText) d.findViewById(R.id.et_activity_community_topic_detail_comment)).setText("我去");
        d.findViewById(R.id.tv_activity_community_topic_detail_comment_send).performClick();
        t.waitForCommand("comment", 1);
        // The count of detail queries must reach three, the reload after the comment included,
        // before the comment box is checked.
        t.waitForCommand("queryThemeDetail", 3);
        assertEquals(1, ((LinearLayout) d.findViewById(R.id.ll_activity_community_topic_detail_comment)).getChildCount());
        d.findViewById(R.id.tv_activity_community_topic_detail_collect).performClick();
        t.waitForCommand("collect", 1);
        // A collect is stored under "<userId>/<themeId>".
        assertTrue(t.store.table("collects").containsKey(CommunityTestSupport.ME + "/" + themeId));

        // vote for both books (the vote takes several), and complete the todo
        View votes = d.findViewById(R.id.ll_activity_community_topic_detail_vote);
        find(votes, CompoundButton.class, "红楼梦").setChecked(true);
        find(votes, CompoundButton.class, "三国").setChecked(true);
        // Both options are checked before the vote button is pressed, so a single castVote call
        // carries both choices.
        find(votes, TextView.class, "投票").performClick();
        t.waitForCommand("castVote", 1);
        assertEquals(CommunityTestSupport.ME, t.store.table("votes").get("v1").getJSONArray("options").getJSONObject(0).getJSONArray("voters").getString(0));
        assertEquals(CommunityTestSupport.ME, t.store.table("votes").get("v1").getJSONArray("options").getJSONObject(1).getJSONArray("voters").getString(0));
        // the topic list counts one voter
        assertNotNull(find(openCircle(main).findViewById(R.id.xrcv_activity_community_topic_list), TextView.class, "投票  1人已投"));
        View todos = d.findViewById(R.id.ll_activity_community_topic_detail_todo);
        find(todos, CompoundButton.class, null).setChecked(true);
        find(todos, TextView.class, "提交").performClick();
        t.waitForCommand("completeTodo", 1);
        assertEquals("S", t.store.table("todos").get("d1").getJSONArray("options").getJSONObject(0).getString("optionStat"));

        // join the date, shown as the create screen shows it
        find(d.findViewById(R.id.ll_activity_community_topic_detail_attach), TextView.class, "读书会  2026-12-19 10:00").performClick();
        CommunityTopicDateBrowseActivity date = Robolectric.buildActivity(CommunityTopicDateBrowseActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        t.waitForCommand("queryScheduleDetail", 1);
        assertEquals("2026-12-19 10:00", ((TextView) date.findViewById(R.id.tv_activity_community_topic_date_browse_time)).getText().toString());
        date.findViewById(R.id.tv_activity_community_topic_date_browse_operation).performClick();
        t.waitForCommand("joinSchedule", 1);
        // The member list now holds OTHER and me.
        assertEquals(2, t.store.table("schedules").get("s1").getJSONArray("members").length());

        // the circle's broadcast, pictures and files
        CircleDetailModel circle = new CircleDetailModel();
        // The circle model is built by hand because the broadcast screen takes it through
        // initParam, not by id.
        circle.setCircleId(circleId);
        circle.setCircleName("读书会");
        circle.setIsMember("Y");
        circle.setIsAdmin("N");
        circle.setCircleType("02");
        CommunityTopicBroadcastActivity b = t.start(CommunityTopicBroadcastActivity.class,
                CommunityTopicBroadcastActivity.initParam(circle, "T"));
        t.waitForCommand("queryBlackBoard", 1);
        assertTrue(((SwipeRecyclerView) b.findViewById(R.id.xrcv_activity_community_topic_broadcast)).getRecyclerView().getAdapter().getItemCount() >= 1);
        CommunityTopicPicActivity p = t.start(CommunityTopicPicActivity.class, CommunityTopicPicActivity.initParam(circleId, "读书会", "N"));
        t.waitForCommand("queryCirclePic", 1);
        assertTrue(((SwipeRecyclerView) p.findViewById(R.id.xrcv_activity_community_topic_pic)).getRecyclerView().getAdapter().getItemCount() >= 1);
        CommunityTopicFileActivity f = t.start(CommunityTopicFileActivity.class, CommunityTopicFileActivity.initParam(circleId));
        t.waitForCommand("queryDocument", 1);
        ListView files = (ListView) f.findViewById(R.id.lv_activity_community_topic_file);
        assertEquals(1, files.getAdapter().getCount());
        // The file opens in a browser, which this device has none of: the start is only recorded.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(false);
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        Intent open = shadowOf(f).getNextStartedActivity();
        // The started intent's data is the stored file url, which shows the file row passes it on
        // unchanged.
        assertEquals("http://files/list.pdf", open.getDataString());
    }

    @Test
    public void theBroadcastOpenedFromTheTopicListComesBackAfterTheAppWasKilled() throws Exception {
        String circleId = t.circle("读书会", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        // Only this topic is marked as a broadcast, so the broadcast screen should list exactly
        // one item.
        t.store.table("themes").get(t.theme(circleId, CommunityTestSupport.ME, "周六读书")).put("isBlackBoard", "Y");
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        main.findViewById(R.id.tv_common_top_banner_switch2).performClick();
        CommunityTopicListActivity list = openCircle(main);
        // the broadcast's row, above the topic
        final RecyclerView rows = ((SwipeRecyclerView) list.findViewById(R.id.xrcv_activity_community_topic_list)).getRecyclerView();
        // The broadcast row is at position 1, right below the circle's header.
        rows.scrollToPosition(1);
        t.waitFor("the broadcast's row", () -> rows.findViewById(R.id.ll_item_layout_community_topic_list_broadcast) != null);
        rows.findViewById(R.id.ll_item_layout_community_topic_list_broadcast).performClick();
        Intent broadcast = shadowOf(list).getNextStartedActivity();

        // a new process: only the intent is left
        CommunityTopicBroadcastActivity.initParam(null, null);
        CommunityTopicBroadcastActivity b = Robolectric.buildActivity(CommunityTopicBroadcastActivity.class, broadcast).setup().get();
        t.waitForCommand("queryBlackBoard", 1);
        assertEquals(1, ((SwipeRecyclerView) b.findViewById(R.id.xrcv_activity_community_topic_broadcast)).getRecyclerView().getAdapter().getItemCount());
    }
}
