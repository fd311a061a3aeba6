package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.zhy.view.flowlayout.TagFlowLayout;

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

/** After the identity claim: the fields I follow chosen, then friends recommended and asked. */
@RunWith(RobolectricTestRunner.class)
public class AttentionRecommendTest {

    private BackendServer server;
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // The lock stays held because the users are changed after they are stored.
        synchronized (server.store()) {
            // put() on the returned records changes the stored users. 1001 and 1002 share a
            // company, making 1002 a colleague, and 1003 is at another.
            me = StartSupport.addUser(server, "1001", "13800000001", "张三").put("comName", "甲公司");
            StartSupport.addUser(server, "1002", "13800000002", "李四").put("comName", "甲公司")
                    .put("deptName", "研发部").put("comDuty", "工程师");
            StartSupport.addUser(server, "1003", "13800000003", "王五").put("comName", "乙公司");
            for (String[] l : new String[][]{{"L1", "互联网"}, {"L2", "金融"}, {"L3", "教育"}}) {
                server.store().table("concernLabels").put(l[0], new JSONObject().put("labelId", l[0]).put("lableName", l[1]));
            }
            // L2 is followed already, so the second tag starts selected.
            me.put("concerns", new JSONArray().put("L2"));
            JSONObject s = server.store().openSession("1001");
            // Signed in by storing the id and token directly.
            AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", "1001", "DangDai_CloudCol_accessToken", s.getString("shortToken"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFieldsIFollowAreShownAndChanged() throws Exception {
        final MyAttentionActivity a = Robolectric.buildActivity(MyAttentionActivity.class,
                new Intent().putExtra("FromIdentityAndIsMe", "FromIdentityAndIsMe")).setup().get();
        final TagFlowLayout tags = (TagFlowLayout) a.findViewById(R.id.id_flowlayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tags.getChildCount() == 3;
            }
        });
        assertEquals("互联网", ((TextView) tags.getChildAt(0)).getText().toString());
        assertTrue(tags.getChildAt(1).isSelected()); // followed before
        // The first tag adds L1 to the followed L2. "Next" sends both.
        tags.getChildAt(0).performClick();
        a.findViewById(R.id.next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (server.store()) {
                    // Compared as JSON text, so the order counts: L1 before L2, as the labels are
                    // listed.
                    return "[\"L1\",\"L2\"]".equals(String.valueOf(me.optJSONArray("concerns")));
                }
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        assertEquals(FriendsRecommendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecommendedUserAndAColleagueAreAsked() throws Exception {
        final FriendsRecommendActivity a = Robolectric.buildActivity(FriendsRecommendActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.listview);
        // The last header holds the people-one-may-know list.
        final View head = list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list); // people one may know
        final RecyclerView recycle = (RecyclerView) head.findViewById(R.id.recycle);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter l = list.getAdapter();
                // Both answers must be in: the header's adapter set, and at least one row beyond
                // the headers and footers.
                return recycle.getAdapter() != null && l.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        assertEquals("您有1位同事在51伙伴", ((TextView) head.findViewById(R.id.count)).getText().toString());
        // The first row after the headers is the colleague, 1002.
        View colleague = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("李四", ((TextView) colleague.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("甲公司/研发部/工程师", ((TextView) colleague.findViewById(R.id.tv_userPosition)).getText().toString());
        colleague.findViewById(R.id.recommand_add).performClick();

        RecyclerView.Adapter adapter = recycle.getAdapter();
        assertEquals(2, adapter.getItemCount()); // everyone but me
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The header was built by getView outside the list's layout, so its rows are created
            // and bound by hand here.
            RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(a), 0);
            adapter.bindViewHolder(h, i);
            if ("王五".equals(((TextView) h.itemView.findViewById(R.id.user_name)).getText().toString())) {
                h.itemView.findViewById(R.id.add_friends).performClick();
            }
        }
        a.findViewById(R.id.next).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        assertEquals(MainContainerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        synchronized (server.store()) {
            // Asks are keyed "from>to". Both the colleague and the recommended user must hold one.
            assertEquals("W", server.store().table("friendApplies").get("1001>1002").optString("stat"));
            assertEquals("W", server.store().table("friendApplies").get("1001>1003").optString("stat"));
        }
    }
}
