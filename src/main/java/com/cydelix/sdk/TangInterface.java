/*
 * Gives host apps one static entry point into the meeting SDK. It stores language and server base
 * URL in shared settings, joins or reopens a conference, uploads logs, leaves, and drives a
 * floating ball shown while the meeting is minimized. State shared across calls lives in static
 * fields: SDKConfig.SHOW_MINIMZE gates the ball and front-bringing methods, and listeners are
 * stored on MeetingFragment, MeetingPresenter and MeetingActivity. isConferenceCreated asks the
 * native service how many conferences are running, and that count decides whether joinConference
 * starts a new join or only reopens MeetingActivity.
 */
package com.cydelix.sdk;

import android.content.Context;
import android.content.Intent;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingFragment;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.util.LanguageSettingUtil;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.TANG_VARENUM;
import com.tang.gnettangsdk.gnettangsdkConstants;

@SuppressWarnings("unused")
public final class TangInterface {
    public enum Language {
        CHINESE,     // 中文
        ENGLISH      // 英文
    }

    public enum Environment {
        ONLINE,      // 线上
        BETA,        // 测试
        OFFLINE     // 线下
    }

    public enum MeetingMinimze {
        YES,      // 显示功能
        NO        // 不显示功能
    }


    /**
     * Each constant carries a fixed number (NORMAL 0, MIN 1, BEFORE 2), which getStatus returns.
     */
    public enum MeetingMinimzeStatus {
        NORMAL(0),    // 普通界面
        MIN(1),        // 最小化理界面
        BEFORE(2);    // 入会前界面

        private int status;

        MeetingMinimzeStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

    }

    /**
     * Each constant carries a fixed number from 0 (END) to 4 (RE_ONLINE), which getStatus returns.
     */
    public enum MeetingStatus {
        END(0),             // 会议结束
        LEAVE(1),           // 会议离开
        OFFLINE(2),         // 用户掉线，掉线重连成功之前通知上层
        HOST_END_MEETING(3), // 主持人结束会议
        RE_ONLINE(4);       // 掉线重连成功

        private int status;

        MeetingStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }


    /**
     * 初始化多语言
     *
     * @param language
     */
    public static void initLanguage(Context mContext, Language language) {
        // CHINESE saves "zh" and ENGLISH saves "en"; a null language makes the switch throw
        // NullPointerException before anything is saved.
        switch (language) {
            case CHINESE:
                LanguageSettingUtil.getInstance(mContext).saveLanguage("zh");
                break;
            case ENGLISH:
                LanguageSettingUtil.getInstance(mContext).saveLanguage("en");
                break;
            default:
                LanguageSettingUtil.getInstance(mContext).saveLanguage("zh");
                break;
        }
        // Runs after the save, so the refresh sees the code just written.
        LanguageSettingUtil.getInstance(mContext).refreshLanguage();
    }


    /**
     * 初始化环境
     *
     * @param environment
     */
    public static void initEnvironment(Environment environment) {
        // Each environment writes its own URL under "key_base_url", and the default branch writes
        // the same value as BETA; a null environment throws NullPointerException.
        switch (environment) {
            case ONLINE:
                SharedUtils.put(TangSdkApp.getAppContext(), "key_base_url", "https://online.sdk.example/rest/");
                break;
            case BETA:
                SharedUtils.put(TangSdkApp.getAppContext(), "key_base_url", "https://beta.sdk.example/rest/");
                break;
            case OFFLINE:
                SharedUtils.put(TangSdkApp.getAppContext(), "key_base_url", "https://offline.sdk.example/rest/");
                break;
            default:
                SharedUtils.put(TangSdkApp.getAppContext(), "key_base_url", "https://beta.sdk.example/rest/");
                break;
        }

    }

    /**
     * 入会
     *
     * @param mContext
     * @param info
     * @param mCallback
     */
    public static void joinConference(Context mContext, ConferenceReq info, TangCallback<String> mCallback) {
        // When a conference is already running, no join request is made and mCallback is neither
        // stored nor invoked; the existing meeting screen is simply brought up.
        if (isConferenceCreated()) {
            Intent broadCastIntent = new Intent(mContext, MeetingActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context
            // that is not an Activity.
            broadCastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(broadCastIntent);
        } else {
            // The callback is stored statically before the join starts, replacing any callback
            // from an earlier join.
            MeetingFragment.mJoinedMeetingCallback = mCallback;
            ConferenceControl<String> conferenceControl = new ConferenceControl<String>(mContext, mCallback);
            conferenceControl.joinMeeting(info);
        }
    }

    /**
     * 日志上传接口
     *
     * @param userId
     * @param desc
     * @param mCallback
     */
    public static void uploadLogs(String userId, String desc, TangCallback<String> mCallback) {
        // Each call builds a fresh LogSubmitControl bound to this call's callback.
        LogSubmitControl<String> logSubmitControl = new LogSubmitControl<String>(mCallback);
        logSubmitControl.logSubmit(userId, desc);
    }
    /**
     * 主动离会
     */
    public static void exitConference() {
        MainBusiness.getInstance().leaveConf();
    }

    /**
     * 会议状态监听
     *
     * @param mCallback
     */
    public static void setMeetingStatusListener(TangCallback<MeetingStatus> mCallback) {
        // A null callback is ignored and keeps the earlier listener; a non-null one replaces it.
        if (mCallback != null) {
            MeetingPresenter.mMeetingStatusCallBack = mCallback;
        }
    }

    /**
     * 是否显示会议最小化功能
     * @param isShow
     */
    public static void showMinimzeFucBtn(MeetingMinimze isShow){
        // A null value makes the switch throw NullPointerException and leaves SHOW_MINIMZE
        // unchanged.
        switch(isShow) {
            case YES:
                SDKConfig.SHOW_MINIMZE = true;
                break;
            case NO:
                SDKConfig.SHOW_MINIMZE = false;
                break;
            default:
                SDKConfig.SHOW_MINIMZE = false;
                break;
        }
    }

    /**
     * 会议界面切换状态监听
     *
     * @param mCallback
     */
    public static void setMinimzeStatusLIstener(TangCallback<MeetingMinimzeStatus> mCallback) {
        // As with the meeting status listener, null keeps the previous listener and non-null
        // replaces it.
        if (mCallback != null) {
            MeetingActivity.mMinimzeStatusCallBack = mCallback;
        }
    }

    /**
     * 保存日志路径
     *
     * @param context
     * @param logPath
     */
    public static void setLogPath(Context context, String logPath) {
        TangSdkApp.setLogPath(context, logPath);
    }

    /**
     * 判断是否在入会，如果会议室个数大于0表示已创建会议
     *
     * @return
     */
    public static boolean isConferenceCreated() {
        // count stays 0 unless the native result has type TANG_VT_UINT, so a result of any other
        // type reads as no conference running.
        long count = 0;
        CGNetTangVariant result = new CGNetTangVariant();
        GNetTangSDKWrapper.getGNetTangService().getGNetTangConfig(gnettangsdkConstants.GNNETTANGCONFIG_GETRUNNINGCONFERENCESUM, result);
        TANG_VARENUM vt = TANG_VARENUM.swigToEnum(result.getVt());
        if (vt == TANG_VARENUM.TANG_VT_UINT) {
            count = result.getUintVal();
        }
        return count > 0;
    }

    /**
     * 显示浮球
     * 使用：1.注册回调监听 TangInterface.setMinimzeStatusLIstener
     * 2.入会前调用 showMinimzeFucBtn 设置是否显示浮球
     * 3.入会回调 参数为MeetingMinimzeStatus 
     * MIN状态显示浮球 BEFORE状态显示浮球 NORMAL状态隐藏浮球
     * 4.切换到后台onPause  再次切换到前台onResume
     */
    public static void showBall(Context mContext) {
        // The context is set on the shared BallUtil instance before showBall, which then uses it.
        BallUtil.getInstance().setContext(mContext);
        BallUtil.getInstance().showBall();
    }

    /**
     * 隐藏浮球
     *
     * @param mContext
     */
    public static void hideBall(Context mContext) {
        BallUtil.getInstance().hideBall(mContext);
    }

    /**
     * 进入全屏
     *
     * @param mContext
     */
    public static void bringMeetingToFront(Context mContext) {
        // Does nothing when minimizing is turned off; otherwise it hides the ball and then opens
        // the meeting screen.
        if (SDKConfig.SHOW_MINIMZE) {
            TangInterface.hideBall(mContext);
            Intent broadCastIntent = new Intent(mContext, MeetingActivity.class);
            broadCastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(broadCastIntent);
        }
    }

    /**
     * onResume方法调用
     *
     * @param mContext
     */
    public static void onResume(Context mContext) {
        // The ball comes back on resume only when minimizing is on and a conference is running;
        // after the user has left the meeting, the count is 0 and no ball is shown.
        if (SDKConfig.SHOW_MINIMZE) {
            if (isConferenceCreated()) {
                showBall(mContext);
            }
        }
    }

    /**
     * onPause方法调用
     *
     * @param mContext
     */
    public static void onPause(Context mContext) {
        // Hides the ball whenever minimizing is on, without checking whether a conference is
        // running.
        if (SDKConfig.SHOW_MINIMZE) {
            hideBall(mContext);
        }
    }


    /**
     * 获取底层版本号接口
     *
     * @return
     */
    public static String getGnetTangVersion() {
        // Returns whatever version string the native service reports.
        return com.tang.gnettangsdk.GNetTangSDKWrapper.getGNetTangService().getGNetTangVersion();
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public static String getSdkVersion() {
        return com.cydelix.sdk.SDKConfig.SDK_VERSION;
    }

}
