/*
 * Robolectric tests that drive the report screens against a backend started fresh for each test,
 * fill in the fields, tap the buttons and then read back the rows the backend stored. Each test
 * seeds the "coops", "schemes" or "reports" rows it needs and builds the activity with the extras
 * from that screen's initPara or initParam helper. Loading and submitting finish off the main
 * thread, so each check polls with StartSupport.waitFor rather than asserting right after a click.
 * Two tests set the stored access token to "expired" before submitting, so the expected row
 * appears only once the app has renewed the token.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONArray;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reports: weekly report and its check, success and close reports, editing one, scoring. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReportJobsTest {

    /**
     * Assigned in setUp and stopped in tearDown, so rows never carry over from one test to the
     * next and exact counts such as sizeOf("reports", 1) stay meaningful.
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

    /**
     * Condition for StartSupport.waitFor that is true only while the named table holds exactly n
     * rows, so it stays false if a second, unexpected write pushes the count past n.
     */
    private Callable<Boolean> sizeOf(final String table, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return backend.size(table) == n;
            }
        };
    }

    /**
     * Sets the text of the EditText with the given id; if that id belongs to a view of another
     * type, the cast throws ClassCastException.
     */
    private static void text(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** My cooperation in progress with one scheme from another user; returns the scheme's seq. */
    private String cooperationWithScheme(String coopSeq) throws Exception {
        // The cooperation is published by backend.custId, the signed-in customer, which is what
        // lets the report screen treat it as the user's own.
        backend.put("coops", coopSeq, new JSONObject().put("coopSeq", coopSeq).put("comName", "甲公司").put("coopStat", "20")
                .put("publishCustId", backend.custId));
        // The scheme gets a fresh key and is tied to the cooperation only through coopSeq; it
        // starts with schemeStat "00" and belongs to "other".
        String schemeSeq = backend.nextId();
        backend.put("schemes", schemeSeq, new JSONObject().put("schemeSeq", schemeSeq).put("coopSeq", coopSeq)
                .put("schemeComment", "华东渠道方案").put("schemeStat", "00").put("custId", "other"));
        return schemeSeq;
    }

    @Test
    public void submitsAWeeklyReportAndChecksIt() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are filled in.
        WeeklyReportSubmitActivity a = Robolectric.buildActivity(WeeklyReportSubmitActivity.class).setup().get();
        text(a, R.id.et_activity_weekly_report_submit_company, "甲公司");
        text(a, R.id.et_activity_weekly_report_submit_introduction, "本周签约两家");
        a.findViewById(R.id.btn_activity_weekly_report_submit).performClick();
        // The submit is asynchronous, so the row is read only after exactly one publication has
        // been stored.
        StartSupport.waitFor(sizeOf("publications", 1));
        JSONObject p = backend.only("publications");
        assertEquals("本周签约两家", p.getString("publicationDetail"));

        // The check screen is opened with the seq of the stored publication, so it shows what the
        // backend returned rather than anything kept in memory.
        final CheckWeeklySubmitActivity check = Robolectric.buildActivity(CheckWeeklySubmitActivity.class, new Intent()
                .putExtra("publicationSeq", p.getString("publicationSeq")).putExtra("publicationName", "周报")).setup().get();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) check.findViewById(R.id.tv_activity_weekly_introduction)).getText().toString().equals("本周签约两家");
            }
        });
        // Checked only after the wait, once the loaded record has reached the screen.
        assertEquals("甲公司", ((TextView) check.findViewById(R.id.tv_activity_weekly_company_name)).getText().toString());
    }

    @Test
    public void reportsASuccessWithTheCheckedSchemeAndScore() throws Exception {
        final String coopSeq = backend.nextId();
        String schemeSeq = cooperationWithScheme(coopSeq);
        // Both flags are false here; the edit test passes true for the second one.
        final CooperationReportOperationActivity a = Robolectric.buildActivity(CooperationReportOperationActivity.class,
                new Intent().putExtras(CooperationReportOperationActivity.initPara(coopSeq, false, false))).setup().get();
        final LinearLayout schemes = (LinearLayout) a.findViewById(R.id.ll_fragment_cooperation_report_success_schemes);
        // The scheme checkboxes are added after the schemes load, and one child means the single
        // seeded scheme has arrived.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return schemes.getChildCount() == 1;
            }
        });
        ((CheckBox) schemes.getChildAt(0)).setChecked(true);
        text(a, R.id.et_fragment_cooperation_report_success_company, "甲公司");
        text(a, R.id.et_fragment_cooperation_report_success_contract_name, "渠道合同");
        ImageView star = (ImageView) a.findViewById(R.id.iv_fragment_cooperation_report_success_score4);
        // the stars come below the fields: the user scrolls down to them
        star.requestRectangleOnScreen(new Rect(0, 0, star.getWidth(), star.getHeight()), true);
        // Runs the work the scroll request posted, so onScreen sees the star in its scrolled
        // position.
        ShadowLooper.idleMainLooper();
        // Requires the star to be visible and to carry an image before clicking, so the click
        // stands for a tap a user could make.
        assertTrue(StartSupport.onScreen(star) && star.getDrawable() != null);
        // The fourth star gives the score "80" asserted below; in the scoring tests the third star
        // gives "60".
        star.performClick();
        a.findViewById(R.id.btn_fragment_cooperation_report_success).performClick();
        StartSupport.waitFor(sizeOf("reports", 1));
        JSONObject report = backend.only("reports");
        assertEquals("S", report.getString("reportType"));
        assertEquals("甲公司", report.getString("comName"));
        assertEquals("80", report.getString("score"));
        // The checked scheme's seq comes back under "chekedList", the field name as the backend
        // spells it.
        assertEquals(schemeSeq, report.getJSONArray("chekedList").getString(0));
        // Reporting a success moves the checked scheme from schemeStat "00" to "31".
        assertEquals("31", backend.get("schemes", schemeSeq).getString("schemeStat"));
    }

    @Test
    public void reportsAClose() throws Exception {
        String coopSeq = backend.nextId();
        cooperationWithScheme(coopSeq);
        CooperationReportOperationActivity a = Robolectric.buildActivity(CooperationReportOperationActivity.class,
                new Intent().putExtras(CooperationReportOperationActivity.initPara(coopSeq, false, false))).setup().get();
        // Switches the form to the close type before the close button is pressed.
        writeAClose(a);
        a.findViewById(R.id.btn_fragment_cooperation_report_close).performClick();
        StartSupport.waitFor(sizeOf("reports", 1));
        JSONObject report = backend.only("reports");
        assertEquals("C", report.getString("reportType"));
        assertEquals("客户预算取消", report.getString("closeReason"));
    }

    /** Picks the close report type and writes its reason. */
    private static void writeAClose(CooperationReportOperationActivity a) throws Exception {
        // Taps the view that shows the type prompt, which opens a list dialog of report types.
        StartSupport.tap(a.getWindow().getDecorView(), "请选择报备类型");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // Item 1 is the close type; the row view is built from the dialog's own adapter so the
        // click carries a real view.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work that the choice and the confirm posted, before the reason
        // field is filled.
        ShadowLooper.idleMainLooper();
        text(a, R.id.mcet_fragment_cooperation_report_close, "客户预算取消");
    }

    @Test
    public void editsAReturnedReportIntoAClose() throws Exception {
        String coopSeq = backend.nextId();
        cooperationWithScheme(coopSeq);
        // A report of type "S" in the returned state "R", which the screen should edit in place.
        final String reportSeq = backend.nextId();
        backend.put("reports", reportSeq, new JSONObject().put("reportSeq", reportSeq).put("coopSeq", coopSeq).put("custId", backend.custId)
                .put("reportType", "S").put("reportStat", "R").put("chekedList", new JSONArray()));
        final CooperationReportOperationActivity a = Robolectric.buildActivity(CooperationReportOperationActivity.class,
                new Intent().putExtras(CooperationReportOperationActivity.initPara(coopSeq, true, false))).setup().get();
        writeAClose(a);
        // the user submits again after a failure, until the report is changed
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Clicking inside the poll repeats the submit on each check until the stored
                // reason shows the change.
                a.findViewById(R.id.btn_fragment_cooperation_report_close).performClick();
                return backend.get("reports", reportSeq).optString("closeReason").equals("客户预算取消");
            }
        });
        assertEquals("C", backend.get("reports", reportSeq).getString("reportType"));
        // The report changed type in place: there is still only one row, now with type "C".
        assertEquals(1, backend.size("reports"));
    }

    @Test
    public void editsAReturnedDirectReport() throws Exception {
        final String reportSeq = backend.nextId();
        // A report with an empty coopSeq, tied to no cooperation, with old values that the form
        // should prefill.
        backend.put("reports", reportSeq, new JSONObject().put("reportSeq", reportSeq).put("coopSeq", "").put("custId", backend.custId)
                .put("reportType", "S").put("reportStat", "R").put("returnReason", "合同编号缺失").put("comName", "丙公司")
                .put("contractName", "旧合同").put("chekedList", new JSONArray()));
        final CooperationReportActivity a = Robolectric.buildActivity(CooperationReportActivity.class,
                new Intent().putExtras(CooperationReportActivity.initParam(true, true, "", reportSeq))).setup().get();
        // Waits for the prefilled contract name, so the load has finished before a field is edited
        // and the old values are not overwritten by a late load.
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((EditText) a.findViewById(R.id.et_fragment_cooperation_report_success_contract_name)).getText().toString().equals("旧合同");
            }
        });
        text(a, R.id.et_fragment_cooperation_report_success_contract_id, "HT-001");
        a.findViewById(R.id.btn_fragment_cooperation_report_success).performClick();
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.get("reports", reportSeq).optString("contractId").equals("HT-001");
            }
        });
        // Resubmitting moves reportStat from "R" to "00", and comName "丙公司" survives because the
        // form sent back its prefilled value.
        assertEquals("00", backend.get("reports", reportSeq).getString("reportStat"));
        assertEquals("丙公司", backend.get("reports", reportSeq).getString("comName"));
    }

    @Test
    public void scoresACooperation() throws Exception {
        final String reportSeq = backend.nextId();
        // A success report owned by "other", so the signed-in user scores someone else's report.
        backend.put("reports", reportSeq, new JSONObject().put("reportSeq", reportSeq).put("custId", "other").put("reportType", "S"));
        CooperationScoreActivity a = Robolectric.buildActivity(CooperationScoreActivity.class,
                new Intent().putExtras(CooperationScoreActivity.initParam(reportSeq))).setup().get();
        ImageView star = (ImageView) a.findViewById(R.id.iv_fragment_cooperation_report_success_score3);
        // No scroll is needed here: the star is already on screen on this form.
        assertTrue(StartSupport.onScreen(star) && star.getDrawable() != null);
        star.performClick();
        text(a, R.id.mcet_act_cooperation_score, "配合积极");
        a.findViewById(R.id.btn_activity_cooperation_score).performClick();
        StartSupport.waitFor(sizeOf("marks", 1));
        JSONObject mark = backend.only("marks");
        assertEquals("60", mark.getString("score"));
        assertEquals("配合积极", mark.getString("comment"));
    }

    @Test
    public void scoresACooperationOnceAnExpiredShortTokenIsRenewed() throws Exception {
        final String reportSeq = backend.nextId();
        backend.put("reports", reportSeq, new JSONObject().put("reportSeq", reportSeq).put("custId", "other").put("reportType", "S"));
        CooperationScoreActivity a = Robolectric.buildActivity(CooperationScoreActivity.class,
                new Intent().putExtras(CooperationScoreActivity.initParam(reportSeq))).setup().get();
        // The star is picked while the token is still valid, and only the submit runs with the
        // expired one.
        a.findViewById(R.id.iv_fragment_cooperation_report_success_score3).performClick();
        // the short token has run out meanwhile: the server asks for a refresh with the long token
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ACCESSTOKEN, "expired");
        a.findViewById(R.id.btn_activity_cooperation_score).performClick();
        StartSupport.waitFor(sizeOf("marks", 1));
        assertEquals("60", backend.only("marks").getString("score"));
    }

    /**
     * Runs with native graphics, so bitmap work on the picked photo uses real decoding.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void submitsAWeeklyReportWithAPhotoOnceAnExpiredShortTokenIsRenewed() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Points the upload host in the global config at the backend's upload endpoint, so the
        // photo lands in the backend's own file store.
        app.getSharedPreferences(com.teldanix.ddcloud.business.base.BaseApplication.GLOBAL_CONFIG_NAME, 0).edit()
                .putString("_DDCLOUD_GLOBAL_CONFIG_qiniu_up_host", backend.server.qiniuUpHost()).commit();
        java.io.File photo = new java.io.File(app.getCacheDir(), "week.png");
        // Writes an 8×8 PNG into the cache directory with ImageIO and keeps its bytes to compare
        // with the upload.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        byte[] bytes = java.nio.file.Files.readAllBytes(photo.toPath());
        WeeklyReportSubmitActivity a = Robolectric.buildActivity(WeeklyReportSubmitActivity.class).setup().get();
        text(a, R.id.et_activity_weekly_report_submit_company, "甲公司");
        text(a, R.id.et_activity_weekly_report_submit_introduction, "本周签约两家");
        org.robolectric.Shadows.shadowOf(app).checkActivities(false); // no gallery here: the pick is answered below
        android.widget.GridView photos = (android.widget.GridView) a.findViewById(R.id.gv_activity_weekly_report_submit);
        // Tapping the first grid cell starts a picker activity for a result.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent pick = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers the pick with the file's Uri, as a gallery would.
        org.robolectric.Shadows.shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        // the short token has run out meanwhile: the server asks for a refresh with the long token
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ACCESSTOKEN, "expired");
        a.findViewById(R.id.btn_activity_weekly_report_submit).performClick();
        StartSupport.waitFor(sizeOf("publications", 1));
        // The publication's imageList holds the upload key. The file can arrive after the
        // publication row, so there is a second wait for it.
        final String key = backend.only("publications").getJSONArray("imageList").getString(0);
        StartSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.server.store().file(key) != null;
            }
        });
        // Byte equality shows the photo was uploaded unchanged.
        assertTrue(java.util.Arrays.equals(bytes, backend.server.store().file(key)));
    }
}
