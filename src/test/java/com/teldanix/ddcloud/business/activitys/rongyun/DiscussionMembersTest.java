package com.teldanix.ddcloud.business.activitys.rongyun;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.CustInfoModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

/** A discussion group's members: a friend added from the friend list, a member removed. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionMembersTest {

    private BackendServer server;
    private String discussionId;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        String[][] users = {{"1001", "张三"}, {"1002", "李四"}, {"1003", "王五"}};
        // Seeding is done holding the store's lock, as every other read and write of the store in
        // these tests is.
        synchronized (server.store()) {
            for (String[] u : users) {
                // Each user's phone is "1380000" plus the id, e.g. "13800001001" for 1001.
                StartSupport.addUser(server, u[0], "1380000" + u[0], u[1]);
            }
            // User 1001 has two friends, 1002 and 1003; these two are the rows the add screen
            // lists.
            server.store().table("friends").put("a", new JSONObject().put("custId", "1001").put("friendCustId", "1002"));
            server.store().table("friends").put("b", new JSONObject().put("custId", "1001").put("friendCustId", "1003"));
            JSONObject s = server.store().openSession("1001");
            // 1001 is signed in with the short token of a session opened for them.
            AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", "1001", "DangDai_CloudCol_accessToken", s.getString("shortToken"));
        }
        RongIMClient.getInstance().connect("1001", null);
        final AtomicReference<String> id = new AtomicReference<String>();
        // The discussion starts as 1001 and 1002, so only 1003 is left to add.
        RongIMClient.getInstance().createDiscussion("讨论组", Arrays.asList("1002"), new RongIMClient.CreateDiscussionCallback() {
            public void onSuccess(String discussionId) {
                id.set(discussionId);
            }

            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // The callback only runs once the main looper is idled; if creation fails, the id stays
        // null.
        ShadowLooper.idleMainLooper();
        discussionId = id.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the current-member list passed to the screens, with each name equal to its id and no
     * head picture.
     */
    private static ArrayList<CustInfoModel> members(String... ids) {
        ArrayList<CustInfoModel> list = new ArrayList<CustInfoModel>();
        for (String id : ids) {
            CustInfoModel m = new CustInfoModel();
            m.setCustId(id);
            m.setUsrName(id);
            m.setHeadUrl("");
            list.add(m);
        }
        return list;
    }

    /**
     * Reads the members from the IM client. If the lookup fails, d stays null and the test fails
     * here.
     */
    private List<String> memberIds() {
        final AtomicReference<Discussion> d = new AtomicReference<Discussion>();
        RongIMClient.getInstance().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
            public void onSuccess(Discussion discussion) {
                d.set(discussion);
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        ShadowLooper.idleMainLooper();
        return d.get().getMemberIdList();
    }

    @Test
    public void aFriendIsAdded() throws Exception {
        Intent intent = new Intent().putExtras(ConversationDiscussionManagerAddActivity.initParam(discussionId, members("1001", "1002")));
        final ConversationDiscussionManagerAddActivity a = Robolectric.buildActivity(ConversationDiscussionManagerAddActivity.class, intent).setup().get();
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_activity_conversation_discussion_manager_add);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 0 holds the two friends, 1002 and 1003.
        assertEquals(2, adapter.getChildrenCount(0));
        for (int i = 0; i < 2; i++) {
            android.view.View child = adapter.getChildView(0, i, false, null, list);
            if (child.findViewById(R.id.ll_child).isEnabled()) { // 1002 is a member already
                child.findViewById(R.id.ll_child).performClick();
            }
        }
        // The banner's text button confirms the selection and adds the picked friends.
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(Arrays.asList("1001", "1002", "1003"), memberIds());
    }

    @Test
    public void aMemberIsRemoved() throws Exception {
        Intent intent = new Intent().putExtras(ConversationDiscussionManagerRemoveActivity.initParam(discussionId, members("1001", "1002")));
        final ConversationDiscussionManagerRemoveActivity a = Robolectric.buildActivity(ConversationDiscussionManagerRemoveActivity.class, intent).setup().get();
        RecyclerView rcv = (RecyclerView) a.findViewById(R.id.rcv_activity_conversation_discussion_manager_remove);
        RecyclerView.Adapter adapter = rcv.getAdapter();
        assertEquals(1, adapter.getItemCount()); // the user is not offered for removal
        // Taps the row whose text is "1002".
        StartSupport.tap(a.getWindow().getDecorView(), "1002");
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // Removal asks for confirmation; nothing is removed until the positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals(Arrays.asList("1001"), memberIds());
    }
}
