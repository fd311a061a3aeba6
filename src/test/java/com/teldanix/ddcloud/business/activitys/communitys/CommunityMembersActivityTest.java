/*
 * Drives the circle-member screens under Robolectric against the server and store held by
 * CommunityTestSupport. Each step seeds rows in t.store, starts an activity, clicks its views,
 * waits until a named command has reached the server a given number of times, and then checks the
 * stored rows that command changed. The first test takes one circle through listing, manager
 * promotion, keyword search, inviting a friend, approving a join request and pinning. The second
 * checks that the invite list still appears when a failed first load is followed by a reload. Each
 * test builds a new support object in setUp and hands it back through stop in tearDown.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.data.model.MyCircleInfoModel;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryMyCircleInfo;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommunityMembersActivityTest {
    /**
     * New for every test. Every seed, start and wait below goes through it.
     */
    private CommunityTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new CommunityTestSupport();
    }

    @After
    public void tearDown() {
        // JUnit runs tearDown after a failed assertion too, so stop is reached whatever the test's
        // outcome.
        t.stop();
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 4000 pixels so its rows are bound. Only
     * then can findViewHolderForAdapterPosition return them. 4000 pixels is tall enough for the
     * few rows these tests create.
     */
    private static RecyclerView list(View swipe) {
        RecyclerView r = ((SwipeRecyclerView) swipe).getRecyclerView();
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 4000);
        return r;
    }

    /**
     * Reads the activity's private manageWindow field by reflection and returns the popup's
     * content view. A missing field throws NoSuchFieldException, and a field still null throws
     * NullPointerException, so call it only after the click that opens the manager menu.
     */
    private static View popup(Object activity) throws Exception {
        Field f = activity.getClass().getDeclaredField("manageWindow");
        f.setAccessible(true);
        return ((PopupWindow) f.get(activity)).getContentView();
    }

    /** Taps a picture as a user does: the nearest clickable view that holds it, once it is on screen. */
    private static void tapPicture(View picture) {
        assertTrue(StartSupport.onScreen(picture));
        View v = picture;
        // Climbs the parent chain to the nearest clickable view. At the root the parent is a
        // ViewParent that is not a View, so v becomes null and the assertNotNull below fails.
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull(v);
        v.performClick();
    }

    @Test
    public void listsSearchesInvitesVerifiesManagesAndPinsMembers() throws Exception {
        // t.circle returns the new circle's id. Member, pending and pin rows are all keyed as
        // circleId/custId, as the lookups below show.
        final String circleId = t.circle("读书会", CommunityTestSupport.ME, CommunityTestSupport.OTHER);
        t.store.table("users").put("9003", new JSONObject().put("custId", "9003").put("usrName", "王五").put("headUrl", ""));
        t.store.table("users").put("9004", new JSONObject().put("custId", "9004").put("usrName", "赵六").put("headUrl", ""));
        // The pending request uses the same circleId/custId key that the approval step later
        // expects to be gone.
        t.store.table("pendingMembers").put(circleId + "/9003", new JSONObject().put("circleId", circleId).put("custId", "9003")
                .put("verifyContent", "想加入").put("id", "1"));
        // A friends row from ME to 9004. The invite step expects 9004 to be offered on the friend
        // list.
        t.store.table("friends").put("f1", new JSONObject().put("custId", CommunityTestSupport.ME).put("friendCustId", "9004"));

        // the list: the top row, me, and the other member; make the other member a manager
        CommunityMembersActivity m = t.start(CommunityMembersActivity.class, CommunityMembersActivity.initParam(circleId, "Y", "Y"));
        // Command counts accumulate over the whole test. That is why the keyword search further
        // down waits for queryCircleMember to reach 2, not 1.
        t.waitForCommand("queryCircleMember", 1);
        RecyclerView rows = list(m.findViewById(R.id.xrcv_activity_community_member));
        // Position 1 holds ME's row, whose picture is tapped next, and position 2 holds OTHER's
        // row, whose manager button is clicked after that.
        assertEquals(3, rows.getAdapter().getItemCount());
        // a tap on my own picture opens my card
        tapPicture(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.riv_item_activity_community_member_me_me));
        // Waiting for the card's queryIsFriends call confirms the tap reached the card before the
        // manage menu is used.
        t.waitForCommand("queryIsFriends", 1);
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_item_community_member_manager).performClick();
        // The sort item of the manage menu sends manageMember. After it, OTHER's membership row is
        // expected to hold role A.
        popup(m).findViewById(R.id.tv_pop_main1view_manage_sort).performClick();
        t.waitForCommand("manageMember", 1);
        assertEquals("A", t.store.table("circleMembers").get(circleId + "/" + CommunityTestSupport.OTHER).getString("role"));

        // search by keyword
        CommunityMembersKeyWordActivity k = t.start(CommunityMembersKeyWordActivity.class,
                CommunityMembersKeyWordActivity.initParam(circleId, "Y", "Y"));
        EditText box = (EditText) k.findViewById(R.id.et_activity_community_member);
        box.setText("李");
        box.requestFocus();
        // Setting the shadow's current focus makes the activity see the box as focused when the
        // Enter key arrives.
        org.robolectric.Shadows.shadowOf(k).setCurrentFocus(box);
        // Only the ACTION_DOWN of Enter is sent. It starts the search, which raises the
        // queryCircleMember count to 2.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        t.waitForCommand("queryCircleMember", 2);
        // Exactly one member of the circle is expected to match the keyword.
        assertEquals(1, list(k.findViewById(R.id.xrcv_activity_community_member)).getAdapter().getItemCount());

        // invite a friend
        CommunityInvitedMemberActivity inv = t.start(CommunityInvitedMemberActivity.class,
                CommunityInvitedMemberActivity.initParam(circleId, "Y"));
        t.waitForCommand("queryInviteMembersNew", 1);
        ExpandableListView friends = (ExpandableListView) inv.findViewById(R.id.expListView);
        // Group 0 is expanded first. Child 0 is then built straight from the adapter rather than
        // found on screen.
        friends.expandGroup(0);
        View child = friends.getExpandableListAdapter().getChildView(0, 0, false, null, friends);
        // the friend's row shows the friend's name, and the screen no empty-list panel
        assertEquals(Arrays.asList("赵六"), CommunityTestSupport.shownTexts(child));
        assertFalse(inv.findViewById(R.id.tv_activity_community_member_invited_nodata).isShown());
        // Clicking the child row selects the friend. The banner's text view then sends
        // inviteMembers, after which 9004 must be stored as a member.
        child.findViewById(R.id.ll_child).performClick();
        inv.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        t.waitForCommand("inviteMembers", 1);
        assertTrue(t.store.table("circleMembers").containsKey(circleId + "/9004"));

        // agree to a join request, opened by a tap on the list's "入会验证" row
        StartSupport.tap(m.getWindow().getDecorView(), "入会验证");
        CommunityMembersAgreeOrRefuseActivity v = org.robolectric.Robolectric.buildActivity(CommunityMembersAgreeOrRefuseActivity.class,
                org.robolectric.Shadows.shadowOf(m).getNextStartedActivity()).setup().get();
        t.waitForCommand("queryPendingMember", 1);
        RecyclerView pending = list(v.findViewById(R.id.xrcv_activity_community_members_agree_or_refuse));
        assertEquals(1, pending.getAdapter().getItemCount());
        pending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_community_member_agree_or_refuse_agree).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        t.waitForCommand("verifyPendingMember", 1);
        assertTrue(t.store.table("circleMembers").containsKey(circleId + "/9003"));
        assertFalse(t.store.table("pendingMembers").containsKey(circleId + "/9003"));

        // pin the circle on top of my list
        final ArrayList<MyCircleInfoModel> mine = new ArrayList<MyCircleInfoModel>();
        // The query is run directly to obtain the model list that the pin screen takes as its
        // parameter. Failures are ignored, so a failed query shows only as the wait below never
        // being met.
        new QueryMyCircleInfo(new LoadDataListener() {
            @SuppressWarnings("unchecked")
            public void onDataLoadSuccess(Object result) {
                mine.addAll((ArrayList<MyCircleInfoModel>) result);
            }

            public void onDataLoadFail(int errorNo, String info) {
            }
        }, "00", "").run();
        t.waitFor("my circles", new Callable<Boolean>() {
            public Boolean call() {
                return !mine.isEmpty();
            }
        });
        CommunityManagerTopActivity top = t.start(CommunityManagerTopActivity.class, CommunityManagerTopActivity.initParam(mine));
        RecyclerView others = (RecyclerView) top.findViewById(R.id.rcv_activity_manager_top_all);
        // measure(0, 0) passes UNSPECIFIED specs. The fixed 2000-pixel layout then binds the rows,
        // so the first circle's row at position 0 can be found.
        others.measure(0, 0);
        others.layout(0, 0, 1080, 2000);
        others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_layout_main1_list_top).performClick();
        top.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        t.waitForCommand("topManager", 1);
        // The pin is stored on ME's own membership row as isTop.
        assertEquals("Y", t.store.table("circleMembers").get(circleId + "/" + CommunityTestSupport.ME).getString("isTop"));
    }

    @Test
    public void friendsToInviteShowWhenAReloadFollowsAFailedLoad() throws Exception {
        final String circleId = t.circle("读书会", CommunityTestSupport.ME, CommunityTestSupport.OTHER);
        t.store.table("users").put("9004", new JSONObject().put("custId", "9004").put("usrName", "赵六").put("headUrl", ""));
        t.store.table("friends").put("f1", new JSONObject().put("custId", CommunityTestSupport.ME).put("friendCustId", "9004"));
        // The url prefix in the global config is rewritten between the two loads. The test relies
        // on the screen reading it again for the reload.
        android.content.SharedPreferences config = t.app.getSharedPreferences(
                com.teldanix.ddcloud.business.base.BaseApplication.GLOBAL_CONFIG_NAME, 0);

        // the first load finds no server, the next one (a tap on the panel) does
        config.edit().putString("_DDCLOUD_GLOBAL_CONFIG_url_prefix", "http://127.0.0.1:1/ump/interface").commit();
        // Port 1 on the loopback address is expected to refuse the connection, so the first load
        // fails and the no-data panel is shown.
        final CommunityInvitedMemberActivity inv = t.start(CommunityInvitedMemberActivity.class,
                CommunityInvitedMemberActivity.initParam(circleId, "Y"));
        final View panel = inv.findViewById(R.id.ll_activity_community_member_invited_nodata);
        // waitFor polls until the lambda holds. The panel becoming visible is the only sign that
        // the failed load has finished.
        t.waitFor("the network error", () -> panel.getVisibility() == View.VISIBLE);
        // commit writes synchronously, so the reload started by the next click already sees the
        // test server's URL.
        config.edit().putString("_DDCLOUD_GLOBAL_CONFIG_url_prefix", t.server.url()).commit();
        panel.performClick();
        t.waitForCommand("queryInviteMembersNew", 1);

        // After the successful reload the friend list is shown and the error panel is hidden
        // again.
        assertTrue(inv.findViewById(R.id.expListView).isShown());
        assertFalse(panel.isShown());
    }
}
