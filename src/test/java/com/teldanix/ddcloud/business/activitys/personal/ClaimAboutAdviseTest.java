/*
 * Drives three personal-page screens under Robolectric against a backend started fresh for each
 * test. The screens are the identity re-claim, the update check on the about page, and sending
 * feedback. Each test builds its activity and clicks through it. It then polls with waitFor until
 * the activity finishes or a dialog appears. Finally it checks the app's stored account values and
 * the backend's records, reading the backend only while holding the store's monitor.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** The company identity re-claimed, a new version found from the about page, advice sent. */
@RunWith(RobolectricTestRunner.class)
public class ClaimAboutAdviseTest {

    private BackendServer server;
    /**
     * The backend's record for user 1001. The claim tests expect the claim to change this object
     * in place, so its chkStat is read directly.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // Creates user 1001 on the backend. The feedback test later expects this id as the sender.
        me = PersonalSupport.user(server, "1001", "13800000001", "张三", "");
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void identityIsReclaimed() throws Exception {
        Intent intent = new Intent().putExtra("usrName", "张三").putExtra("comName", "甲公司")
                .putExtra("deptName", "研发部").putExtra("comDuty", "工程师");
        final ReIdentityClaimActivity a = Robolectric.buildActivity(ReIdentityClaimActivity.class, intent).setup().get();
        StartSupport.tap(a.getWindow().getDecorView(), "这是我");
        // A finishing activity signals that the claim request came back and was handled. waitFor
        // keeps polling until then.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // Both sides must agree: the app's cached chkStat and the backend's record must each read
        // S.
        assertEquals("S", AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", ""));
        synchronized (server.store()) {
            assertEquals("S", me.optString("chkStat"));
        }
    }

    @Test
    public void identityIsReclaimedOnceTheTimedOutTokenIsRenewed() throws Exception {
        // The server does not accept this access token, so the claim must go through the timeout
        // path and still end in S.
        AccountInfo.getInstance().setString("DangDai_CloudCol_accessToken", "stale");
        final ReIdentityClaimActivity a = Robolectric.buildActivity(ReIdentityClaimActivity.class,
                new Intent().putExtra("usrName", "张三").putExtra("comName", "甲公司")).setup().get();
        StartSupport.tap(a.getWindow().getDecorView(), "这是我");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertEquals("S", AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", ""));
        synchronized (server.store()) {
            assertEquals("S", me.optString("chkStat"));
        }
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        synchronized (server.store()) {
            // Puts a version row under key 01 with a number well above the app's own, so the check
            // has to offer an update.
            server.store().table("versions").put("01", new JSONObject().put("versionNo", "99.0.0")
                    .put("downloadUrl", "http://127.0.0.1/app.apk").put("updateDesc", "修复问题"));
        }
        AboutDDcloudActivity a = Robolectric.buildActivity(AboutDDcloudActivity.class).setup().get();
        a.findViewById(R.id.tv_about_check_update).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The message must start with the version line, then the description on the next
                // line. Any further text is not checked.
                return d != null && String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()).startsWith("发现新版本 v99.0.0\n修复问题");
            }
        });
    }

    @Test
    public void adviceIsSent() throws Exception {
        final AdviseActivity a = Robolectric.buildActivity(AdviseActivity.class).setup().get();
        a.findViewById(R.id.tv_advise_submit).performClick();
        // The empty field is refused with a toast at once, before any request. That is why no wait
        // is needed here.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edit_advise_content)).setText("希望增加夜间模式");
        a.findViewById(R.id.tv_advise_submit).performClick();
        // The activity finishes only after the feedback is sent, so the backend record is read
        // after this point.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        synchronized (server.store()) {
            // Takes the first record of the feedbacks table. The test expects that record to be
            // the feedback just sent.
            JSONObject feedback = server.store().table("feedbacks").values().iterator().next();
            assertEquals("希望增加夜间模式", feedback.optString("feedbackContent"));
            assertEquals("1001", feedback.optString("custId"));
        }
    }
}
