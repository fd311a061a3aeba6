package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The new-friends page's head: users I share friends with, one of them asked to be a friend. */
@RunWith(RobolectricTestRunner.class)
public class CommonFriendsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        PersonalSupport.user(server, "1001", "13800000001", "张三", "");
        PersonalSupport.user(server, "1003", "13800000003", "王五", "");
        // Only 赵六 is given a company and duty, which the card is checked for below.
        PersonalSupport.user(server, "1004", "13800000004", "赵六", "乙公司").put("comDuty", "经理");
        // 1003 is a friend of mine and of 赵六, so 赵六 shares one friend with me. 王五 is left out
        // because he is already my friend.
        PersonalSupport.friends(server, "1001", "1003");
        PersonalSupport.friends(server, "1004", "1003");
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aUserWithACommonFriendIsAsked() throws Exception {
        NewFriendsActivity a = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        // The recycler sits in the last header. getView at a header position returns that header
        // view itself.
        final RecyclerView recycle = (RecyclerView) list.getAdapter()
                .getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.recycle);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the adapter's presence is awaited, and the count is asserted right after,
                // so the adapter must be set together with its data.
                return recycle.getAdapter() != null;
            }
        });
        RecyclerView.Adapter adapter = recycle.getAdapter();
        assertEquals(1, adapter.getItemCount()); // not my friend 王五
        RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(a), 0);
        adapter.bindViewHolder(h, 0);
        View row = h.itemView;
        assertEquals("赵六", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("乙公司", ((TextView) row.findViewById(R.id.user_company)).getText().toString());
        assertEquals("经理", ((TextView) row.findViewById(R.id.user_postion)).getText().toString());
        // The one shared friend is 1003.
        assertEquals("1位共同好友", ((TextView) row.findViewById(R.id.user_friend_common)).getText().toString());

        row.findViewById(R.id.add_friends).performClick();
        // The dialog is confirmed without editing its text, so the default greeting is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Friend applications are keyed sender>receiver.
                return PersonalSupport.record(server, "friendApplies", "1001>1004") != null;
            }
        });
        // The default greeting is built from the sender's name.
        assertEquals("你好！我是张三", PersonalSupport.record(server, "friendApplies", "1001>1004").optString("applyContent"));
    }
}
