package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** A user's connections: the friends grouped by company, the count of them and of requests waiting. */
@RunWith(RobolectricTestRunner.class)
public class UserConnectionsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        PersonalSupport.user(server, "1001", "13800000001", "张三", "甲公司");
        PersonalSupport.user(server, "1002", "13800000002", "李四", "甲公司");
        PersonalSupport.user(server, "1003", "13800000003", "王五", "乙公司");
        PersonalSupport.user(server, "1004", "13800000004", "赵六", "甲公司");
        // 1005 has no company and is only a requester, so 1005 is in no friend group.
        PersonalSupport.user(server, "1005", "13800000005", "钱七", "");
        // 1001 is custId in one pair and friendCustId in two, yet all three count as its friends:
        // "共有3个朋友".
        PersonalSupport.friends(server, "1001", "1002");
        PersonalSupport.friends(server, "1003", "1001");
        PersonalSupport.friends(server, "1004", "1001");
        // This one waiting request is the "1" on the new-friends count.
        PersonalSupport.request(server, "1005", "1001", "我是钱七");
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void friendsAreGroupedByCompany() throws Exception {
        UserConnectionsActivity a = Robolectric.buildActivity(UserConnectionsActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.connection_xListView);
        // The adapter is set only once the friends have arrived from the backend.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });
        assertEquals("共有3个朋友", ((TextView) a.findViewById(R.id.tv_connection_All_friend_num)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_connection_friend_num)).getText().toString());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Two groups: 甲公司 with 1002 and 1004, and 乙公司 with 1003.
        assertEquals(2, adapter.getGroupCount());
        // The test does not fix the group order. jia is 甲公司's index and 1 - jia is 乙公司's, which
        // holds only while there are exactly two groups.
        int jia = "甲公司".equals(text(adapter.getGroupView(0, true, null, list), R.id.invite_member_groupName)) ? 0 : 1;
        assertEquals("(2)", text(adapter.getGroupView(jia, true, null, list), R.id.invite_member_groupNum));
        // 乙公司's only member is 王五, so child 0 of that group must be that name.
        assertEquals("王五", text(adapter.getChildView(1 - jia, 0, true, null, list), R.id.tv_lv_item_name));

        // with friends the empty note is hidden; the buttons say where they lead, and new friends opens its screen
        assertFalse(a.findViewById(R.id.tv_no_connection).isShown());
        View screen = a.getWindow().getDecorView();
        assertNotNull(StartSupport.tappable(screen, "添加好友"));
        assertNotNull(StartSupport.tappable(screen, "查找好友"));
        assertNotNull(StartSupport.tappable(screen, "我的二维码"));
        StartSupport.tap(screen, "新的朋友");
        assertEquals(NewFriendsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
