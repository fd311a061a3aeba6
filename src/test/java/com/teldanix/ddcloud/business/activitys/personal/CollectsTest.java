package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDetailActivity;
import com.teldanix.ddcloud.business.activitys.information.InfromationWebNewActivity;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** What I follow (my collects, from the mine tab): a topic, a deleted topic and an article, each opened its own way. */
@RunWith(RobolectricTestRunner.class)
public class CollectsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        PersonalSupport.user(server, "1001", "13800000001", "张三", "");
        PersonalSupport.user(server, "1002", "13800000002", "李四", "");
        synchronized (server.store()) {
            server.store().table("circles").put("c1", new JSONObject().put("circleId", "c1").put("circleName", "技术圈"));
            server.store().table("themes").put("2001", new JSONObject().put("themeId", "2001").put("circleId", "c1")
                    .put("postCustId", "1002").put("themeContent", "第一篇动态"));
            // A type "01" collect points at a theme id, and theme 2001 exists.
            server.store().table("collects").put("k1", new JSONObject().put("custId", "1001").put("collectType", "01").put("collectObj", "2001"));
            // No theme 2999 exists, so this collect becomes the deleted-topic row.
            server.store().table("collects").put("k2", new JSONObject().put("custId", "1001").put("collectType", "01").put("collectObj", "2999"));
            // A type "02" collect carries its own title (remark), url, summary and image instead
            // of pointing at a stored record.
            server.store().table("collects").put("k3", new JSONObject().put("custId", "1001").put("collectType", "02").put("collectObj", "a9")
                    .put("remark", "一篇文章").put("type", "03").put("url", "http://127.0.0.1/a9").put("summary", "摘要").put("image", ""));
        }
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachCollectShowsAndOpensItsOwnWay() throws Exception {
        FollowActivity a = Robolectric.buildActivity(FollowActivity.class).setup().get();
        final RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.xRecycleView)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Wait for all three rows: a collect whose theme is missing still produces a row.
                return list.getAdapter().getItemCount() == 3;
            }
        });
        View article = row(list, 0); // newest first
        assertEquals("一篇文章", text(article, R.id.follow_item_title));
        View screen = a.getWindow().getDecorView();
        // The tap goes through the window by text, so it reaches the row the list laid out, not
        // the copy row() builds.
        StartSupport.tap(screen, "一篇文章");
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(InfromationWebNewActivity.class.getName(), opened.getComponent().getClassName());
        // An article opens the web page with its own url.
        assertEquals("http://127.0.0.1/a9", opened.getStringExtra("url"));

        View deleted = row(list, 1);
        assertEquals("抱歉，该主题已被删除", text(deleted, R.id.follow_item_title));
        StartSupport.tap(screen, "抱歉，该主题已被删除");
        // The toast's wording differs from the row title by one character; both are matched
        // exactly.
        assertEquals("抱歉，主题已被删除", ShadowToast.getTextOfLatestToast());

        View topic = row(list, 2);
        assertEquals("第一篇动态", text(topic, R.id.follow_item_title));
        // The circle name is found through the theme's circleId, and the author through its
        // postCustId.
        assertEquals("技术圈", text(topic, R.id.follow_item_community_name));
        assertEquals("李四", text(topic, R.id.follow_item_author_name));
        // Scroll first so the third row is laid out and the tap can find it.
        list.scrollToPosition(2);
        StartSupport.tap(screen, "第一篇动态");
        assertEquals(CommunityTopicDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds and binds a fresh holder, outside the list, just to read its texts. View type 0 is
     * used for every kind of collect.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.bindViewHolder(h, position);
        return h.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
