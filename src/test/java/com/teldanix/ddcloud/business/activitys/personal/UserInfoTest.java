package com.teldanix.ddcloud.business.activitys.personal;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.activitys.commons.LoginRegisterActivity;
import com.teldanix.ddcloud.business.activitys.commons.MainContainerActivity;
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

/** The user's own data: the settings, info, phone and email screens' words, info and name change, phone and email changes with their codes, settings' log out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private BackendServer server;
    /**
     * This is the user's stored record. Checks read it under the store's lock, because the backend
     * writes to it.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        me = PersonalSupport.user(server, "1001", "13800000001", "张三", "");
        PersonalSupport.signIn(server, "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void infoIsShownAndTheNameChanged() throws Exception {
        final UserInfoSetActivity a = Robolectric.buildActivity(UserInfoSetActivity.class).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.tv_userName);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "张三".equals(name.getText().toString());
            }
        });
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.tv_userPhone)).getText().toString());

        StartSupport.tap(screen(a), "姓名");
        // The name screen is started for a result. The test feeds that result back itself instead
        // of running the screen.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UserNameSetActivity.class.getName(), started.getComponent().getClassName());
        // "name" is the extra the name screen returns, as UserNameSetActivityTest asserts.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("name", "李四"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the backend keeps the new name, and no reload of the old info has put it back on the screen
                synchronized (server.store()) {
                    return "李四".equals(me.optString("usrName")) && "李四".equals(name.getText().toString());
                }
            }
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String hint(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getHint().toString();
    }

    @Test
    public void settingsInfoPhoneAndEmailScreensSayWhatTheyAreFor() throws Exception {
        MainContainerActivity main = Robolectric.buildActivity(MainContainerActivity.class).setup().get();
        main.findViewById(R.id.rl_tabbar_5_layout).performClick();
        main.findViewById(R.id.tv_main5_setting).performClick();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("设置", settings.getTitle().toString());
        assertEquals("意见反馈", text(settings, R.id.tv_advise));
        assertEquals("退出登录", text(settings, R.id.tv_exit));
        // its rows show their words where a tap reaches them; about opens the about screen
        assertNotNull(StartSupport.tappable(screen(settings), "清除缓存"));
        assertNotNull(StartSupport.tappable(screen(settings), "消息推送"));
        StartSupport.tap(screen(settings), "关于51伙伴");
        assertEquals(AboutDDcloudActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        StartSupport.tap(screen(settings), "个人信息");
        // The info screen is built from the intent settings started, so it gets what settings
        // passed to it.
        final UserInfoSetActivity info = Robolectric.buildActivity(UserInfoSetActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("个人信息", info.getTitle().toString());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "张三".equals(text(info, R.id.tv_userName));
            }
        });
        // Each row's label must be reachable by a tap, not merely present in the layout.
        for (String row : new String[] {"头像", "姓名", "邮箱", "公司", "部门", "职位"}) {
            assertNotNull(row, StartSupport.tappable(screen(info), row));
        }
        // and its values stand on the screen, in their rows
        for (int value : new int[] {R.id.tv_userName, R.id.tv_userPhone, R.id.tv_userEmail}) {
            // The resource entry name becomes the failure message, so a failing check names the
            // view.
            assertTrue(info.getResources().getResourceEntryName(value), StartSupport.onScreen(info.findViewById(value)));
        }
        StartSupport.tap(screen(info), "手机号");
        // The phone and email screens are started for a result, so info can take their changes
        // when they return.
        Activity phone = Robolectric.buildActivity(UserPhoneSetActivity.class, shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("修改手机号", phone.getTitle().toString());
        assertEquals("+86", text(phone, R.id.tv_area_select_flag));
        assertEquals("请输入新手机号", hint(phone, R.id.mce_activity__login_username));
        assertEquals("请输入验证码", hint(phone, R.id.mce_activity__login_pwd));
        assertEquals("获取验证码", text(phone, R.id.tv_activity_login_request_sms_code));
        assertEquals("确定", text(phone, R.id.btn_activity_login_login));

        StartSupport.tap(screen(info), "邮箱");
        Activity email = Robolectric.buildActivity(UserEmailSetActivity.class, shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("修改邮箱", email.getTitle().toString());
        assertEquals("请输入新邮箱地址", hint(email, R.id.edit_Email));
        assertEquals("请输入验证码", hint(email, R.id.mce_activity__login_pwd));
        assertEquals("获取验证码", text(email, R.id.tv_activity_login_request_sms_code));
        assertEquals("确定", text(email, R.id.btn_activity_login_login));
    }

    @Test
    public void emailIsChangedWithTheCodeSentToIt() throws Exception {
        final UserEmailSetActivity a = Robolectric.buildActivity(UserEmailSetActivity.class).setup().get();
        EditText email = (EditText) a.findViewById(R.id.edit_Email);
        EditText code = (EditText) a.findViewById(R.id.mce_activity__login_pwd);
        // With the address empty, confirm is refused at once with a toast.
        a.findViewById(R.id.btn_activity_login_login).performClick();
        assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());

        email.setText("zhang@example.com");
        a.findViewById(R.id.tv_activity_login_request_sms_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Codes are kept in "emailCodes" keyed by the address. Poll until the backend has
                // written one.
                return PersonalSupport.record(server, "emailCodes", "zhang@example.com") != null;
            }
        });
        // This picks a code sure to differ from the one sent: "111111" if the sent code is
        // "000000", else "000000".
        code.setText("000000".equals(PersonalSupport.record(server, "emailCodes", "zhang@example.com").optString("code")) ? "111111" : "000000");
        a.findViewById(R.id.btn_activity_login_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The same stored code is read again, so the right code must still be accepted after one
        // wrong try.
        code.setText(PersonalSupport.record(server, "emailCodes", "zhang@example.com").optString("code"));
        a.findViewById(R.id.btn_activity_login_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Success finishes the screen, and its result carries the new address as
                // "userEmail".
                return a.isFinishing();
            }
        });
        assertEquals("zhang@example.com", shadowOf(a).getResultIntent().getStringExtra("userEmail"));
        synchronized (server.store()) {
            assertEquals("zhang@example.com", me.optString("usrEmail"));
        }
    }

    @Test
    public void phoneIsChangedWithTheSmsCodeSentToTheNewNumber() throws Exception {
        // The current phone must be known before the screen is built, so that entering it again
        // can be refused.
        AccountInfo.getInstance().setString("DangDai_CloudCol_userMp", "13800000001");
        final UserPhoneSetActivity a = Robolectric.buildActivity(UserPhoneSetActivity.class).setup().get();
        EditText phone = (EditText) a.findViewById(R.id.mce_activity__login_username);
        phone.setText("13800000001");
        a.findViewById(R.id.tv_activity_login_request_sms_code).performClick();
        // This is checked without waiting, so the refusal happens on the click itself.
        assertEquals("请输入新的电话号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13900000002");
        a.findViewById(R.id.tv_activity_login_request_sms_code).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The code must go to the new number, 13900000002, not to the current one.
                return StartSupport.smsCode(server, "13900000002") != null;
            }
        });
        ((EditText) a.findViewById(R.id.mce_activity__login_pwd)).setText(StartSupport.smsCode(server, "13900000002"));
        a.findViewById(R.id.btn_activity_login_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // The new number comes back to the caller as "modifyUsrMp", and the backend record holds
        // it too.
        assertEquals("13900000002", shadowOf(a).getResultIntent().getStringExtra("modifyUsrMp"));
        synchronized (server.store()) {
            assertEquals("13900000002", me.optString("usrMp"));
        }
    }

    @Test
    public void logOutSignsTheAppOut() {
        UserSettingActivity a = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        a.findViewById(R.id.tv_exit).performClick();
        // Logging out asks first. Only the positive button signs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Run the work posted to the main looper after the confirm, so the start and the cleared
        // account are in place before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After logging out, the user id reads as empty and the access token is empty or absent.
        assertEquals("", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        assertFalse(AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", "").length() > 0);
    }
}
