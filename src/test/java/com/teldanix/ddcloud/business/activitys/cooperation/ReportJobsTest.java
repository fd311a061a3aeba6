package com.teldanix.ddcloud.business.activitys.cooperation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.CoopInfoBackend;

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

/** Reports: weekly report and its check, success and close reports, editing one, scoring. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReportJobsTest {

    private CoopInfoBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = CoopInfoBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Callable<Boolean> sizeOf(final String table, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return backend.size(table) == n;
            }
        };
    }

    private static void text(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** My cooperation in progress with one scheme from another user; returns the scheme's seq. */
    private String cooperationWithScheme(String coopSeq) throws Exception {
        backend.put("coops", coopSeq, new JSONObject().put("coopSeq", coopSeq).put("comName", "甲公司").put("coopStat", "20")
                .put("publishCustId", backend.custId));
        String schemeSeq = backend.nextId();
        backend.put("schemes", schemeSeq, new JSONObject().put("schemeSeq", schemeSeq).put("coopSeq", coopSeq)
                .put("schemeComment", "华东渠道方案").put("schemeStat", "00").put("custId", "other"));
        return schemeSeq;
    }

    @Test
    public void reportsAClose() throws Exception {
        String coopSeq = backend.nextId();
        cooperationWithScheme(coopSeq);
        CooperationReportOperationActivity a = Robolectric.buildActivity(CooperationReportOperationActivity.class,
                new Intent().putExtras(CooperationReportOperationActivity.initPara(coopSeq, false, false))).setup().get();
        a.findViewById(R.id.ll_activity_cooperation_report_operation_type).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        text(a, R.id.mcet_fragment_cooperation_report_close, "客户预算取消");
        a.findViewById(R.id.btn_fragment_cooperation_report_close).performClick();
        StartSupport.waitFor(sizeOf("reports", 1));
        JSONObject report = backend.only("reports");
        assertEquals("C", report.getString("reportType"));
        assertEquals("客户预算取消", report.getString("closeReason"));
    }

    @Test
    public void scoresACooperation() throws Exception {
        final String reportSeq = backend.nextId();
        backend.put("reports", reportSeq, new JSONObject().put("reportSeq", reportSeq).put("custId", "other").put("reportType", "S"));
        CooperationScoreActivity a = Robolectric.buildActivity(CooperationScoreActivity.class,
                new Intent().putExtras(CooperationScoreActivity.initParam(reportSeq))).setup().get();
        a.findViewById(R.id.iv_fragment_cooperation_report_success_score3).performClick();
        text(a, R.id.mcet_act_cooperation_score, "配合积极");
        a.findViewById(R.id.btn_activity_cooperation_score).performClick();
        StartSupport.waitFor(sizeOf("marks", 1));
        JSONObject mark = backend.only("marks");
        assertEquals("60", mark.getString("score"));
        assertEquals("配合积极", mark.getString("comment"));
    }
}
