/*
 * Joins a meeting for an SDK caller in stages and reports results through the TangCallback given
 * to the constructor. joinMeeting first checks the caller's voice settings, then posts a join
 * request. The returned command line is parsed into key/value pairs, built into a CmdlineBean,
 * checked against the app-wide allowed voice types, and followed by a meeting-info fetch. When
 * that fetch ends, successful or not, the preferred voice type picks VoIP, PSTN, no audio or an
 * audio-choice dialog; routes end in MeetingActivity, a failure callback, or a hand-off of the
 * callback to AudioPermActivity or TempActivity. State shared across calls includes the cached
 * dialog, the last-accepted time and SharedUtils flags that make the permission request and the
 * permission alert one-time.
 */
package com.cydelix.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.http.biz.req.MeetingInfoReq;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.audio.AudioChooseDialog;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.AndroidVersion;
import com.cydelix.tangmeeting.util.PermState;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.StatUtil;
import com.cydelix.tangmeeting.util.SystemUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Describe：加入房间
 */
public class ConferenceControl<T> {
    /**
     * Minimum gap in milliseconds between two join responses that are acted on; a response
     * arriving too soon after the last accepted one is dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Built lazily on the first audio choice and reused afterwards, so its show listener is
     * attached only once.
     */
    private AudioChooseDialog mAudioChooseDialog;
    /**
     * Time of the last join response acted on; it is per instance, so the gap is only enforced
     * across calls on the same ConferenceControl.
     */
    private long lastClickTime = 0;

    /**
     * Receives the success or failure of the join flow; it is also handed to AudioPermActivity or
     * TempActivity when either takes over.
     */
    private TangCallback<String> mCallback;
    /**
     * Used to start activities, read strings, show dialogs and read or write SharedUtils flags;
     * activities are started with FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;


    public ConferenceControl(Context context, TangCallback<String> callback) {
        this.mCallback = callback;
        this.mContext = context;
    }

    /**
     * 加入会议
     */
    public void joinMeeting(ConferenceReq conferenceReq) {

        // start is captured here and used for the cmdline-duration stats in the response handlers
        // below.
        StatUtil.trackJoinMeetingEventBegin();
        final long start = System.currentTimeMillis();

        // Copies the caller's identity fields into the join request; the tempUserId saved after an
        // earlier successful join is sent along, or an empty string when none was saved.
        SDKJoinConferenceReq req = new SDKJoinConferenceReq(conferenceReq.getUserId(), conferenceReq.getName(), conferenceReq.getPcode(), conferenceReq.getIconUrl());
        req.setTempUserId((String) SharedUtils.get(mContext, "tempUserId", ""));
        LogUtil.i("TAG", "tempUserId--->" + req.getTempUserId());
        req.setFrom(conferenceReq.getFrom());
        req.setConferenceId(conferenceReq.getConferenceId());
        req.setUcDomain(conferenceReq.getUcDomain());
        // First check, against the caller's own allowed types: bad settings fail with 17000 before
        // any network call. The same range check runs again after the response, against the
        // app-wide allowed types.
        if (!inRangWithJoinVoiceType(conferenceReq.getPreferredVoiceType(), conferenceReq.getAllowUserChooseVoiceType())) {
            settingInvalid();
        } else {
            // Every remaining step runs inside this subscriber; the helper methods below are its
            // members so they can read conferenceReq and start.
            HttpMethods.getInstance().joinConference(req, new BaseSubscriber<String>() {
                @Override
                public void onSuccess(String s) {
                    // On an x86 device the join fails with 40020 even though the server answered;
                    // no stats are recorded on this path.
                    if (SystemUtils.isX86()) {
                        BaseResp<String> temp = new BaseResp<>();
                        temp.setReturn(false, 40020, mContext.getString(R.string.e50707));
                        mCallback.onCallback(temp);
                    } else if (TextUtils.isEmpty(s)) {
                        BaseResp<String> temp = new BaseResp<>();
                        temp.setReturn(false, 40010, mContext.getString(R.string.gnet_main_conf_call_string_failed));
                        mCallback.onCallback(temp);
                        StatUtil.trackGetCmdLineEndWithContext(mContext, "fail", System.currentTimeMillis() - start);
                        StatUtil.trackJoinMeetingEndWithContext(mContext, "fail");
                    } else {

                        // 保存服务器返回的数据
                        ConferenceContext.getInstance().setConfCallStringData(s);

                        Map<String, String> maps = new HashMap<>();
                        // Double quotes are removed first so they do not end up inside keys or
                        // values.
                        String cmdline = s.replaceAll("\"", "");
                        // Parses a command line of the form /key:value/key:value. For example
                        // /confId:12/userId:a/b gives confId=12 and userId=a/b, because a value
                        // runs lazily up to the next slash that is followed by a word key and a
                        // colon, or to the end. A repeated key keeps its last value.
                        String regex = "/([_\\w]+):(.*?)(?=(/([_\\w]+):)|$)";
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(cmdline);
                        while (m.find()) {
                            String key = m.group(1);
                            String value = m.group(2);
                            if (StringUtils.isNotBlank(key)) {
                                LogUtil.i("", key + "/" + value);
                                maps.put(key, value);
                            }
                        }

                        // A null bean is treated below as failure 40010.
                        CmdlineBean cmdlineBean = CmdlineBean.updateCmdLine(maps, conferenceReq);

                        // Gap check: if the last accepted response was at 5000 ms and this one at
                        // 5600 ms, 600 is not above 1000, so the response is ignored with no
                        // callback and no stats.
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentTime;

                            if (cmdlineBean != null) {
                                // Runs the range check against the allowed types in the app-wide
                                // command line, plus a subset test of the caller's allowed types
                                // against them; failing either reports 17000.
                                if (inRangWithJoinVoiceType(conferenceReq.getPreferredVoiceType(), TangSdkApp.getmCmdLine().getAllowUserChooseVoiceType())
                                        && checkAllowUserChooseVoiceType(conferenceReq.getAllowUserChooseVoiceType())) {
                                    // A non-Nil caller setting replaces the allowed types in the
                                    // shared command line; the subset test just passed, so the
                                    // stored set can only shrink.
                                    if (conferenceReq.getAllowUserChooseVoiceType() != AllowUserChooseVoiceType.AllowUserChooseVoiceType_Nil) {
                                        TangSdkApp.getmCmdLine().setAllowUserChooseVoiceType(conferenceReq.getAllowUserChooseVoiceType());
                                    }
                                    //保存tempUserId
                                    SharedUtils.put(mContext, "tempUserId", cmdlineBean.getUserId());


                                    MeetingInfoReq req = new MeetingInfoReq("6", cmdlineBean.getConfId(), cmdlineBean.getUserId(), "false");
                                    // The flow waits for this request: both onSuccess and onFailed
                                    // call onGetMeetingInfoComplete, so a failed fetch still lets
                                    // the user in, only without cached info.
                                    HttpMethods.getInstance().getMeetingInfo(req, new BaseSubscriber<MeetingInfoResp>() {
                                        @Override
                                        public void onSuccess(MeetingInfoResp resp) {
                                            // 缓存配置信息
                                            if (resp != null) {
                                                // Only a non-null response is cached.
                                                SpfUtil.getInstance(TangSdkApp.getAppContext()).setMeetingInfoData(resp);
                                            }

                                            onGetMeetingInfoComplete();
                                        }

                                        @Override
                                        public void onFailed(int code, String errorMsg) {
                                            onGetMeetingInfoComplete();
                                        }

                                    });

                                    // Logged as success once the info request has been sent, not
                                    // when it completes.
                                    StatUtil.trackGetCmdLineEndWithContext(mContext, "success", System.currentTimeMillis() - start);
                                } else {
                                    settingInvalid();
                                }
                            } else {
                                // A null bean is reported like an empty command line, with 40010
                                // and failed stats.
                                BaseResp<String> temp = new BaseResp<>();
                                temp.setReturn(false, 40010, mContext.getString(R.string.gnet_main_conf_call_string_failed));
                                mCallback.onCallback(temp);

                                StatUtil.trackGetCmdLineEndWithContext(mContext, "fail", System.currentTimeMillis() - start);
                                StatUtil.trackJoinMeetingEndWithContext(mContext, "fail");
                            }
                        }

                    }


                }

                // Request failure: the server's code and message go to the caller unchanged and
                // into both stats.
                @Override
                public void onFailed(int code, String errorMsg) {
                    BaseResp<String> temp = new BaseResp<>();
                    temp.setReturn(false, code, errorMsg);
                    mCallback.onCallback(temp);

                    StatUtil.trackGetCmdLineEndWithContext(mContext, String.valueOf(code), System.currentTimeMillis() - start);
                    StatUtil.trackJoinMeetingEndWithContext(mContext, String.valueOf(code));
                }

                // Bit subset test: true when every bit of the caller's type is also set in the
                // shared command line's type. With values 1 and 3, 1|3 = 3 passes; with 4 and 3, 7
                // != 3 fails.
                private boolean checkAllowUserChooseVoiceType(AllowUserChooseVoiceType allowUserChooseVoiceType) {
                    AllowUserChooseVoiceType bossType = TangSdkApp.getmCmdLine().getAllowUserChooseVoiceType();
                    return (allowUserChooseVoiceType.getValue() | bossType.getValue()) == bossType.getValue() ? true : false;
                }

                // Routes on the caller's preferred type; any value other than VOIP, PSTN or
                // NO_VOICE, such as NONE, opens the audio-choice dialog.
                private void onGetMeetingInfoComplete() {
                    if (conferenceReq.getPreferredVoiceType() == PreferredVoiceType.VOIP) {
                        enterMeetingWithVoip();
                    } else if (conferenceReq.getPreferredVoiceType() == PreferredVoiceType.PSTN) {
                        enterMeetingWithPstn();
                    } else if (conferenceReq.getPreferredVoiceType() == PreferredVoiceType.NO_VOICE) {
                        enterMeetingWithoutAudio();
                    } else {
                        showAudioChoose();
                    }
                }

                private void showAudioChoose() {
                    // The show listener is attached only when the dialog is built, and on every
                    // show it re-syncs the buttons from the shared command line and the current
                    // permission state.
                    if (mAudioChooseDialog == null) {
                        mAudioChooseDialog = new AudioChooseDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
                        mAudioChooseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                // 同步控制pstn/voip按钮显示隐藏
                                if (TangSdkApp.getmCmdLine().isShowVoip()) {
                                    mAudioChooseDialog.showVoipBtn();
                                } else {
                                    mAudioChooseDialog.hideVoipBtn();
                                }
                                if (TangSdkApp.getmCmdLine().isShowPstn()) {
                                    mAudioChooseDialog.showPstnBtn();
                                    //同步控制pstn按钮可用，禁用
                                    if (TangSdkApp.getmCmdLine().checkAudioSelectType() == 1 && LoginContext.getInstance().isTrailUser()) {
                                        mAudioChooseDialog.setPstnBtnDisabled();
                                    } else {
                                        mAudioChooseDialog.setPstnBtnEnabled();
                                    }
                                } else {
                                    mAudioChooseDialog.hidePstnBtn();
                                }
                                // 同步控制VOIP按钮状态
                                if (!PermissionsChecker.hasRecordAudioPerm(mContext)) {
                                    boolean hasShowPermAlert = (boolean) SharedUtils.get(mContext, "lackAudioPerm", false);
                                    if (hasShowPermAlert) {
                                        mAudioChooseDialog.setVoipBtnDisabled();
                                    }
                                } else {
                                    mAudioChooseDialog.setVoipBtnEnabled();
                                }
                            }
                        });

                    }
                    mAudioChooseDialog.show();
                    // Set again on every call to showAudioChoose, after show().
                    mAudioChooseDialog.setActionListener(new AudioChooseDialog.AudioChooseActionListener() {
                        @Override
                        public void onMaskViewClicked() {
                            hideAudioChoose();
                        }

                        @Override
                        public void onVoipClicked() {
                            // check perm;
                            PermState permState = PermissionsChecker.checkRecordAudioRecPerm(mContext);
                            // Only DENIED and GRANTED are acted on; any other state leaves the
                            // dialog open with no callback.
                            if (PermState.DENIED == permState) {
                                showLackAudioPermDialog();
                            } else if (PermState.GRANTED == permState) {
                                hideAudioChoose();
                                enterMeetingWithVoip();
                            }

                        }

                        @Override
                        public void onPstnClicked() {
                            enterMeetingWithPstn();
                            hideAudioChoose();
                        }

                        @Override
                        public void onNoneClicked() {
                            enterMeetingWithoutAudio();
                            hideAudioChoose();
                        }
                    });
                    // Paired with hideContentView, which hideAudioChoose calls after dismiss().
                    mAudioChooseDialog.showContentView();
                }

                private void hideAudioChoose() {
                    // Does nothing when the dialog was never built or is not showing, so each
                    // handler can call it unconditionally.
                    if (mAudioChooseDialog != null && mAudioChooseDialog.isShowing()) {
                        mAudioChooseDialog.dismiss();
                        mAudioChooseDialog.hideContentView();
                    }
                }

                private void enterMeetingWithVoip() {
                    // check perm;
                    if (!PermissionsChecker.hasRecordAudioPerm(mContext)) {
                        boolean hasAsked = (boolean) SharedUtils.get(mContext, "audioPermAsked", false);
                        if (!hasAsked) {
                            if (AndroidVersion.hasMarshmallow()) {
                                // go to permission dialog
                                Intent intent = new Intent(mContext, AudioPermActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AudioPermActivity.permCallbak = mCallback;
                                mContext.startActivity(intent);
                            } else {
                                gotoMeeting(MainBusiness.AUDIO_VOIP);
                            }
                            // Set on both branches, so any later VoIP attempt without the
                            // permission takes the 40001 path.
                            SharedUtils.put(mContext, "audioPermAsked", true);
                        } else {
                            BaseResp<String> temp = new BaseResp<>();
                            temp.setReturn(false, 40001, mContext.getString(R.string.gnet_lack_audio_perm_msg2));
                            mCallback.onCallback(temp);
                        }
                    } else {
                        gotoMeeting(MainBusiness.AUDIO_VOIP);
                    }
                }

                private void enterMeetingWithPstn() {
                    // Call-in needs no phone number; call-out needs one.
                    if (TangSdkApp.getmCmdLine().isCallIn()) {
                        gotoMeeting(MainBusiness.AUDIO_PSTN_CALL_IN);
                    } else {
                        // 直呼，检查电话号码
                        if (TextUtils.isEmpty(conferenceReq.getPstnCallNumber())) {
                            // When the caller gave no number, the second temporary phone in
                            // ConferenceContext is preferred over the first. If both are empty the
                            // number becomes an empty string and gotoMeeting asks the user for
                            // one.
                            String historyNumber = ConferenceContext.getInstance().getTempPhone();
                            String secondPhone = ConferenceContext.getInstance().getTempSecondPhone();
                            if (!TextUtils.isEmpty(secondPhone)) {
                                historyNumber = secondPhone;
                            }
                            String phoneNum = "";
                            if (!TextUtils.isEmpty(historyNumber)) {
                                phoneNum = historyNumber;
                            }
                            conferenceReq.setPstnCallNumber(phoneNum);
                        }
                        gotoMeeting(MainBusiness.AUDIO_PSTN_CALL_OUT);
                    }
                }

                private void enterMeetingWithoutAudio() {
                    gotoMeeting(MainBusiness.AUDIO_NONE);
                }

                // Starts MeetingActivity with the chosen audio type and reports success right
                // after startActivity, without waiting for the meeting itself.
                private void gotoMeeting(int audioType) {
                    Intent intent = new Intent(mContext, MeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("audioType", audioType);
                    if (audioType == MainBusiness.AUDIO_PSTN_CALL_OUT) {
                        // 没有可用的电话号码时先让用户输入
                        if (TextUtils.isEmpty(conferenceReq.getPstnCallNumber())) {
                            Intent phoneInputIntent = new Intent(mContext, TempActivity.class);
                            phoneInputIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TempActivity.permCallbak = mCallback;
                            mContext.startActivity(phoneInputIntent);
                            return;
                        } else {
                            intent.putExtra("phoneNum", conferenceReq.getPstnCallNumber());
                        }
                    }
                    mContext.startActivity(intent);
                    BaseResp<String> temp = new BaseResp<>();
                    temp.setReturn(true);
                    mCallback.onCallback(temp);
                }

                private void showLackAudioPermDialog() {
                    // The alert appears once, tracked by the lackAudioPerm flag; later VoIP
                    // attempts without the permission get only a toast. The flag also makes later
                    // dialog shows disable the VoIP button.
                    boolean hasShowPermAlert = (boolean) SharedUtils.get(mContext, "lackAudioPerm", false);
                    if (!hasShowPermAlert) {
                        QsAlertDialog.Builder builder = new QsAlertDialog.Builder(mContext);
                        builder.setTitle("")
                                .setMessage(mContext.getString(R.string.gnet_lack_audio_perm_msg))
                                .setNegativeButton(mContext.getString(R.string.gnet_lack_audio_perm_negative),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Opens the system permission page; no callback is
                                                // sent from here.
                                                SystemUtils.gotoPermissionEditPage(mContext);

                                                dialog.dismiss();
                                            }
                                        });
                        // The second button is left out only when checkAudioSelectType() is 1 and
                        // isTrailUser() is false. When clicked, a trial user with type 1 sees the
                        // apply or applied dialog instead of joining by PSTN; anyone else enters
                        // by PSTN.
                        if (TangSdkApp.getmCmdLine().checkAudioSelectType() != 1 || LoginContext.getInstance().isTrailUser()) {
                            builder.setPositiveButton(mContext.getString(R.string.gnet_lack_audio_perm_positive),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if (LoginContext.getInstance().isTrailUser() && TangSdkApp.getmCmdLine().checkAudioSelectType() == 1) {
                                                if (LoginContext.getInstance().getApplyed()) {
                                                    new ApplyedDialog(mContext).show();
                                                } else {
                                                    new ApplyDialog(mContext).show();
                                                }
                                            } else {
                                                enterMeetingWithPstn();
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                        }
                        QsAlertDialog dialog = builder.create();
                        dialog.show();

                        // Closes the audio dialog so the alert is not stacked over it.
                        hideAudioChoose();

                        SharedUtils.put(mContext, "lackAudioPerm", true);
                    } else {
                        QsToast.show(mContext, mContext.getString(R.string.gnet_lack_audio_perm_msg2));
                    }
                }
            });
        }


    }

    /**
     * 判断调用SDK传入的话音类型在话音类型的合理范围内
     *
     * @param preferredVoiceType       用户传入的话音
     * @param allowUserChooseVoiceType boss给分配的话音字段
     * @return 返回是否在范围
     */
    private boolean inRangWithJoinVoiceType(PreferredVoiceType preferredVoiceType, AllowUserChooseVoiceType allowUserChooseVoiceType) {
        // Returns true for NONE or NO_VOICE, or when the allowed type is Nil. PSTN passes unless
        // the allowed value equals the VOIP value exactly. Any other preference passes only if
        // ANDing it with the allowed value gives the VOIP value; with a VOIP value of 1,
        // preferring VOIP against allowed 3 gives 1 & 3 = 1, so it passes.
        boolean inRange = true;
        if (preferredVoiceType == PreferredVoiceType.NONE || preferredVoiceType == PreferredVoiceType.NO_VOICE) {
            return inRange;
        }

        if (allowUserChooseVoiceType == AllowUserChooseVoiceType.AllowUserChooseVoiceType_Nil) {
            return inRange;
        }

        if (preferredVoiceType == PreferredVoiceType.PSTN) {
            inRange = allowUserChooseVoiceType.getValue() == PreferredVoiceType.VOIP.getValue() ? false : true;
        } else {
            inRange = PreferredVoiceType.VOIP.getValue() == (allowUserChooseVoiceType.getValue() & preferredVoiceType.getValue()) ? true : false;
        }
        return inRange;

    }


    /**
     * Reports error 17000 when the voice settings fail the range or subset check.
     */
    private void settingInvalid() {
        BaseResp<String> temp = new BaseResp<>();
        temp.setReturn(false, 17000, mContext.getString(R.string.gnet_set_user_voice_choose_type_failed));
        mCallback.onCallback(temp);
    }
}
