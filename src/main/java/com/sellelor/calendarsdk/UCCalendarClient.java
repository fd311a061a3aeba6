package com.sellelor.calendarsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sellelor.calendarsdk.activity.conf.AddConferenceActivity;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.SystemInit;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.common.UCCommonClient;
import com.sellelor.calendarsdk.util.PreferenceMgr;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 日历SDK对宿主程序的入口：初始化、设置会议帐号号码、用帐号ID和令牌登录、退出，
 * 以及打开会议详情和新建会议界面。
 */
public class UCCalendarClient {

    private UCCalendarClient() {
    }

    /**
     * 初始化SDK（宿主 Application 启动时调用一次）：运行环境、文件传输、偏好设置中保存的服务器，
     * 以及配置中指定的服务器（优先）。
     */
    public static void init(Context context, UCCalendarConfig config) {
        // Uses the application context so the SDK keeps no reference to the caller's Activity.
        Context app = context.getApplicationContext();
        MyApplication.getInstance().init(app, config);
        SystemInit.initEnv(app);
        SystemInit.initAppRunningEnv(app);
        SystemInit.initFSFT(app);
        // Runs after the SystemInit calls so this address is the one left in
        // UC_CURRENT_ENV_SERVER. It is also saved, so it becomes the stored choice. A null or
        // empty address leaves both unchanged.
        if (config != null && !StringUtil.isEmpty(config.getServerAddress())) {
            Constants.UC_CURRENT_ENV_SERVER = config.getServerAddress();
            PreferenceMgr.getInstance(app).setStringConfigValue(Constants.UC_CURRENT_ENV_KEY, config.getServerAddress());
        }
    }

    public static void setUserStatusListener(UCCalendarUserStatusListener listener) {
        MyApplication.getInstance().setUserStatusListener(listener);
    }

    /**
     * 设置会议帐号的电话号码，保存到配置和偏好设置中。
     */
    public static void setPhoneNumber(String phoneNumber) {
        MyApplication app = MyApplication.getInstance();
        app.getCalendarConfig().setPhoneNumber(phoneNumber);
        // Before init there is no context, so the number is kept only in the config and is not
        // persisted.
        if (app.getContext() != null) {
            PreferenceMgr.getInstance(app.getContext()).setStringConfigValue("phone_number", phoneNumber);
        }
    }

    /**
     * 在后台线程登录，结果在主线程交给回调。
     */
    public static void login(final String userId, final String userToken, final UCCalendarLoginCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Set when either result is reported, so the fallback below never sends a second result
        // for the same login.
        final AtomicBoolean told = new AtomicBoolean(false);
        final UCCalendarLoginCallback mainCallback = new UCCalendarLoginCallback() {
            @Override
            public void onSuccess() {
                told.set(true);
                // Posted to the main looper, so the caller's callback runs on the main thread
                // whatever thread UCCommonClient reports from.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the login still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(final UCCalendarError err) {
                told.set(true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(err);
                        }
                    }
                });
            }
        };
        ThreadPool.COMMON_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                ReturnMessage rm = UCCommonClient.getInstance().login(userId, userToken, mainCallback);
                // 无响应(173)、响应无法解析(174)或会话失效时 UCCommonClient 不调用回调，这里补上
                if (!told.get() && !rm.isSuccessFul()) {
                    // The error code is taken from the ReturnMessage. It is checked only after
                    // login returns, so only a failed result with no earlier report gets here.
                    mainCallback.onError(UCCalendarError.create(rm.errorCode));
                }
            }
        });
    }

    /**
     * 退出登录（通话中不能退出，由 MyApplication 提示）。
     */
    public static void logout() {
        MyApplication.getInstance().loginOut();
    }

    public static boolean isLogin() {
        return MyApplication.getInstance().hasUser();
    }

    /**
     * 打开会议详情。
     */
    public static void showConfDetail(Context context, long eventId) {
        ConferenceMgrImpl.getInstance().showConfMsg(context, 0, 0, eventId);
    }

    /**
     * 打开新建会议界面，userIds 为预先选中的参会人ID。
     */
    public static void createConference(Context context, List<String> userIds) {
        Intent intent = new Intent(context, AddConferenceActivity.class);
        // A non-Activity context has no task, so startActivity needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putStringArrayListExtra(AddConferenceActivity.OLD_USERIDS,
                userIds == null ? new ArrayList<String>() : new ArrayList<String>(userIds));
        context.startActivity(intent);
    }
}
