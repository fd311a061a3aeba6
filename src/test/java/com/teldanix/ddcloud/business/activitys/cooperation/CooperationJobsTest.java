/*
 * Covers the cooperation screens against CoopInfoBackend, which is started fresh for each test and
 * holds tables such as coops, schemes, reports and publications. Each test seeds rows with
 * backend.put and builds an activity through Robolectric with the extras from its initParam. It
 * then acts on the activity's views and polls with StartSupport.waitFor until the table it should
 * change shows the change. Status fields such as coopStat are compared as the strings the screens
 * store, for example 10 before and 20 after a scheme is handed in.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.AboutMeCooperationFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.AboutMeDirectPreparationFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.AboutMeSubmittedFragment;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cooperations: create, handle, the about-me lists, details, cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CooperationJobsTest {

    /**
     * Gives access to the server, the signed-in user's custId and the tables. Started in setUp and
     * stopped in tearDown.
     */
    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A cooperation published by another user. */
    private String othersCooperation() throws Exception {
        // A second user, different from backend.custId, is registered so that the seeded
        // cooperation has a publisher other than the signed-in user.
        String other = "6002";
        StartSupport.addUser(backend.server, other, "13800000002", "韩梅梅");
        // The id from nextId is used both as the row's key and as its coopSeq.
        String seq = backend.nextId();
        backend.put("coops", seq, new JSONObject().put("coopSeq", seq).put("comName", "乙公司").put("coopDemand", "找渠道")
                .put("coopValidity", "L").put("coopStat", "10").put("publishCustId", other)
                .put("coopPersonName", "韩梅梅").put("coopPersonTel", "13800000002"));
        return seq;
    }

    @Test
    public void createsACooperationWithItsCompanyAndContact() throws Exception {
        CooperationNewActivity a = Robolectric.buildActivity(CooperationNewActivity.class,
                new Intent().putExtras(CooperationNewActivity.initParam(true, ""))).setup().get();
        ((EditText) a.findViewById(R.id.mcet_activity_cooperation_new_introduction)).setText("寻找华东渠道");
        // Tapping the 请选择 label opens the validity list. Item 1 is chosen and confirmed, and the
        // stored coopValidity is later expected to be O.
        StartSupport.tap(a.getWindow().getDecorView(), "请选择");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs posted UI work, so the submit button's enabled state
        // reflects the choice.
        ShadowLooper.idleMainLooper();
        assertTrue(a.findViewById(R.id.btn_activity_cooperation_new).isEnabled());
        a.findViewById(R.id.btn_activity_cooperation_new).performClick();
        // Submission is asynchronous, and the wait ends once exactly one coop is stored.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.size("coops") == 1;
            }
        });
        JSONObject coop = backend.only("coops");
        // Only the introduction was typed. The company and contact name therefore come from what
        // the backend holds for the signed-in user.
        assertEquals("甲公司", coop.getString("comName"));
        assertEquals("寻找华东渠道", coop.getString("coopDemand"));
        assertEquals("O", coop.getString("coopValidity"));
        assertEquals("李雷", coop.getString("coopPersonName"));
        assertEquals(backend.custId, coop.getString("publishCustId"));
    }

    @Test
    public void handlesAnotherUsersCooperation() throws Exception {
        final String coopSeq = othersCooperation();
        CooperationHandleActivity a = Robolectric.buildActivity(CooperationHandleActivity.class,
                new Intent().putExtras(CooperationHandleActivity.initParam(coopSeq, "乙公司-协作", "2017-01-01"))).setup().get();
        ((EditText) a.findViewById(R.id.mcet_activity_cooperation_handle_introduction)).setText("我们有华东渠道");
        a.findViewById(R.id.btn_activity_cooperation_handle).performClick();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.size("schemes") == 1;
            }
        });
        JSONObject scheme = backend.only("schemes");
        assertEquals(coopSeq, scheme.getString("coopSeq"));
        assertEquals("我们有华东渠道", scheme.getString("schemeContent"));
        // Handing in a scheme moves the seeded cooperation's coopStat from 10 to 20.
        assertEquals("20", backend.get("coops", coopSeq).getString("coopStat"));
    }

    @Test
    public void listsLaunchedCooperationsAndCancelsOne() throws Exception {
        final String seq = backend.nextId();
        backend.put("coops", seq, new JSONObject().put("coopSeq", seq).put("comName", "甲公司").put("coopDemand", "找客户")
                .put("coopName", "甲公司-李雷-协作").put("coopValidity", "L").put("coopStat", "10").put("publishCustId", backend.custId));
        CooperationAboutMeActivity a = Robolectric.buildActivity(CooperationAboutMeActivity.class).setup().get();
        final RecyclerView list = ((SwipeRecyclerView) a.findViewById(R.id.fragment_about_me_recyclerView)).getRecyclerView();
        // The list loads asynchronously, and its adapter stays null until then.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
            }
        });
        // A row is created and bound straight from the adapter, so its click handlers exist
        // without laying out the list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        TextView cancel = (TextView) row.itemView.findViewById(R.id.tv_cooperation_3);
        assertEquals("取消发布", cancel.getText().toString());
        cancel.performClick();
        // The cancel confirmation is a PopupWindow, found as the latest popup through the
        // application's shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tv_yes).performClick();
        // Confirming the cancel is expected to change the stored coopStat from 10 to 40.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return backend.get("coops", seq).getString("coopStat").equals("40");
            }
        });
    }

    @Test
    public void checksTheDetailsOfALaunchedCooperation() throws Exception {
        final String coopSeq = othersCooperation();
        final ILaunchedCooperationCheckDetailsActivity a = Robolectric.buildActivity(ILaunchedCooperationCheckDetailsActivity.class,
                new Intent().putExtras(ILaunchedCooperationCheckDetailsActivity.initParam(coopSeq))).setup().get();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The view is looked up again on each poll, and its text is compared with the
                // seeded coopDemand.
                TextView demand = (TextView) a.findViewById(R.id.tv_frag_check_detail_cooperation_introduction);
                return demand != null && demand.getText().toString().equals("找渠道");
            }
        });
    }

    /** The about-me pages other than "launched": my schemes, my direct reports, my weekly reports. */
    @Test
    public void listsWhatIWorkOnReportedAndSubmitted() throws Exception {
        String coopSeq = othersCooperation();
        backend.put("schemes", "s1", new JSONObject().put("schemeSeq", "s1").put("coopSeq", coopSeq).put("custId", backend.custId)
                .put("schemeContent", "我们有渠道").put("schemeStat", "00"));
        backend.put("reports", "r1", new JSONObject().put("reportSeq", "r1").put("coopSeq", "").put("custId", backend.custId)
                .put("reportType", "S").put("reportStat", "R").put("contractName", "直报合同").put("returnReason", "缺附件"));
        backend.put("publications", "p1", new JSONObject().put("publicationSeq", "p1").put("custId", backend.custId)
                .put("publicationName", "周报").put("publicationTime", "2017-06-01"));
        final CooperationAboutMeActivity a = Robolectric.buildActivity(CooperationAboutMeActivity.class).setup().get();
        ViewPager pages = (ViewPager) a.findViewById(R.id.cooperation_about_me_viewpager);
        // kinds[page - 1] pairs pages 1 to 3 with the fragment class expected on each. Page 0, the
        // launched list, is covered by another test.
        final Class<?>[] kinds = {AboutMeCooperationFragment.class, AboutMeDirectPreparationFragment.class, AboutMeSubmittedFragment.class};
        for (int page = 1; page <= 3; page++) {
            pages.setCurrentItem(page);
            final Class<?> kind = kinds[page - 1];
            StartSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                        // The ViewPager can keep several fragments attached at once, so only a
                        // fragment of the expected class is inspected. Its list counts when its
                        // adapter holds exactly one row.
                        View list = kind.isInstance(f) && f.getView() != null ? f.getView().findViewById(R.id.fragment_about_me_recyclerView) : null;
                        RecyclerView.Adapter adapter = list == null ? null : ((SwipeRecyclerView) list).getRecyclerView().getAdapter();
                        if (adapter != null && adapter.getItemCount() == 1) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Test
    public void modifyingACooperationKeepsItsValidity() throws Exception {
        final String seq = backend.nextId();
        backend.put("coops", seq, new JSONObject().put("coopSeq", seq).put("comName", "甲公司").put("coopDemand", "找客户")
                .put("coopName", "甲公司-李雷-协作").put("coopValidity", "T").put("coopStat", "01").put("publishCustId", backend.custId)
                .put("coopPersonName", "李雷").put("coopPersonTel", "13800000001"));
        CooperationNewActivity a = Robolectric.buildActivity(CooperationNewActivity.class,
                new Intent().putExtras(CooperationNewActivity.initParam(false, seq))).setup().get();
        // the loaded validity, opened and confirmed as it is, stays
        StartSupport.tap(a.getWindow().getDecorView(), "自发布日起3个月内有效");
        // The dialog is confirmed without choosing an item, so the loaded validity is kept as it
        // is.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("自发布日起3个月内有效", ((TextView) a.findViewById(R.id.tv_activity_cooperation_new_validity)).getText().toString());
        ((EditText) a.findViewById(R.id.mcet_activity_cooperation_new_introduction)).setText("找华东客户");
        a.findViewById(R.id.btn_activity_cooperation_new).performClick();
        // The wait ends when the edited demand reaches the store.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return backend.get("coops", seq).getString("coopDemand").equals("找华东客户");
            }
        });
        // The seeded validity T is still stored after the save.
        assertEquals("T", backend.get("coops", seq).getString("coopValidity"));
    }
}
