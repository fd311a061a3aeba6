package com.teldanix.ddcloud.business.widget;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicDetailActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyTodoDetailViewTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        synchronized (server.store()) {
            StartSupport.addUser(server, "9001", "13800000001", "张三");
            // Circle c1 is created by 9001, who is also given the membership row below with role
            // C.
            server.store().table("circles").put("c1", new JSONObject().put("circleId", "c1").put("circleName", "读书会")
                    .put("circleType", "02").put("creatorId", "9001").put("circleStat", "S"));
            // Membership rows are keyed by circle and user joined with a slash, here c1/9001.
            server.store().table("circleMembers").put("c1/9001", new JSONObject().put("circleId", "c1")
                    .put("custId", "9001").put("role", "C").put("isTop", "N").put("seq", 1L));
            server.store().table("themes").put("t1", new JSONObject().put("themeId", "t1").put("circleId", "c1")
                    .put("postCustId", "9001").put("themeContent", "周六读书").put("postTime", "2026-12-13 10:00:00")
                    .put("seq", 1L).put("isBlackBoard", "N").put("picList", new JSONArray()).put("fileList", new JSONArray())
                    .put("locationList", new JSONArray()).put("urlList", new JSONArray()).put("todos", new JSONArray().put("d1")));
            // a todo posted without items
            server.store().table("todos").put("d1", new JSONObject().put("todoId", "d1").put("themeId", "t1")
                    .put("todoTitle", "准备").put("options", new JSONArray()));
            // A fresh session, so both tokens stored below are ones the server accepts.
            JSONObject s = server.store().openSession("9001");
            AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ID, "9001");
            AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ACCESSTOKEN, s.getString("shortToken"));
            AccountInfo.getInstance().setString(AccountInfo.KEY_USER_REFRESHTOKEN, s.getString("longToken"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The topic's poster submits a todo that has no items: it is sent, the app goes on. */
    @Test
    public void thePosterSubmitsATodoWithoutItems() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityTopicDetailActivity.class)
                .putExtras(CommunityTopicDetailActivity.initParam("t1", "读书会", "02", "Y"));
        CommunityTopicDetailActivity detail = Robolectric.buildActivity(CommunityTopicDetailActivity.class, intent).setup().get();
        final View todos = detail.findViewById(R.id.ll_activity_community_topic_detail_todo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StartSupport.tappable(todos, "提交") != null;
            }
        });

        StartSupport.tap(todos, "提交");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Sending is proven by the server's own log of received calls, not by anything on
                // screen.
                return server.received().contains("completeTodo");
            }
        });
        assertFalse(detail.isFinishing());
    }
}
