package com.sellelor.calendarsdk.entity;

import android.content.Context;

import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.ConferenceReq;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;

/**
 * 进入会议：以登录用户的ID和姓名、会议的密码（主持人用主持人密码）向会议SDK发起入会，
 * 取到的接入号作为直接拨打的电话。入会失败时提示失败原因。
 */
public class EnterConferenceUtil {
    private static final String TAG = EnterConferenceUtil.class.getSimpleName();

    private EnterConferenceUtil() {
    }

    public static ConferenceReq buildRequest(Conference conference, String from, String accessNumber) {
        // Requires a logged-in user; getUser must not be null here.
        UserInfo user = MyApplication.getInstance().getUser();
        // The conference owner joins with the host password, everyone else with the attendee
        // password.
        String pcode = conference.isOwenConf(user.userID) ? conference.hosterPwd : conference.confPwd;
        ConferenceReq req = new ConferenceReq(String.valueOf(user.userID), user.realName, pcode, user.avatarUrl);
        req.setConferenceId(String.valueOf(conference.confID));
        req.setFrom(from);
        req.setPstnCallNumber(accessNumber);
        return req;
    }

    public static void enterConference(final Context context, Conference conference, String from, String accessNumber) {
        ConferenceReq req = buildRequest(conference, from, accessNumber);
        LogUtil.i(TAG, "enterConference->confId = %d, from = %s", conference.confID, from);
        // context is held by the callback until the join answers, for the failure toast.
        TangInterface.joinConference(context, req, new TangCallback<String>() {
            @Override
            public void onCallback(BaseResp<String> resp) {
                // A null response and a success are both silent; only a failure shows its message.
                if (resp != null && !resp.isSuccess()) {
                    LogUtil.w(TAG, "enterConference->failed, code = %d, msg = %s", resp.getCode(), resp.getMsg());
                    PromptUtil.showToastMessage(context, resp.getMsg(), true);
                }
            }
        });
    }
}
