package com.cydelix.client.tangsdkwapper;

import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.CallType;
import com.tang.gnettangsdkui.entity.GroupEntity;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserStatus;
import com.tang.gnettangsdkui.entity.UserType;
import com.tang.gnettangsdkui.interfaces.ICallDelegate;
import com.tang.gnettangsdkui.interfaces.ICallDelegatePrivate;

import java.util.ArrayList;

/**
 * 会议业务：通过 TangSDKInstance 以多人通话的方式入会、选择语音、离会
 */
public class MainBusiness {
    /** Audio types of the meeting screen: none, VoIP, the engine dials my phone, I dial in. */
    public static final int AUDIO_NONE = 0;
    public static final int AUDIO_VOIP = 1;
    public static final int AUDIO_PSTN_CALL_OUT = 2;
    public static final int AUDIO_PSTN_CALL_IN = 3;

    private static MainBusiness sInstance;
    private boolean mLeaving;

    public static synchronized MainBusiness getInstance() {
        if (sInstance == null) {
            sInstance = new MainBusiness();
        }
        return sInstance;
    }

    /** Joins the conference of the command line as a group call. */
    public void joinConf(String cmdline, String confId, String title, String userId, String userName,
                         ICallDelegate delegate, ICallDelegatePrivate delegatePrivate) {
        // Cleared on every join, so a leave flag from an earlier conference does not carry over.
        mLeaving = false;
        TangSDKInstance sdk = TangSDKInstance.getInstance();
        // Both delegates are set before initGroupCall and startCallByJoinkey, so they are in place
        // when the call starts.
        sdk.setDelegate(delegate);
        sdk.setDelegatePrivate(delegatePrivate);
        UserEntity myself = new UserEntity(userId, UserType.Recipient, userName, null, UserStatus.UserStatus_NotJoined);
        sdk.initGroupCall(CallType.CallType_Audio.value(), myself,
                new GroupEntity(confId, title, null, new ArrayList<UserEntity>()));
        sdk.startCallByJoinkey(cmdline);
    }

    public boolean isInConference() {
        CallState state = TangSDKInstance.getInstance().getCallState();
        // Every state except Idle and Ended counts as in conference, including disconnected and
        // reconnecting states.
        return state != CallState.CallState_Idle && state != CallState.CallState_Ended;
    }

    /** Starts the audio chosen before joining, once the conference is joined. */
    public void startAudio(int audioType, String phoneNum) {
        TangSDKInstance sdk = TangSDKInstance.getInstance();
        if (audioType == AUDIO_VOIP) {
            sdk.startVOIP();
        } else if (audioType == AUDIO_PSTN_CALL_OUT) {
            // VoIP is stopped before the engine dials my phone, so both audio paths are never
            // asked for at once.
            sdk.stopVOIP();
            sdk.startPhone(phoneNum);
        } else {
            // AUDIO_NONE, AUDIO_PSTN_CALL_IN and any unknown value only stop VoIP; for call-in the
            // user dials the number.
            sdk.stopVOIP();
        }
    }

    public void mute(boolean mute) {
        TangSDKInstance.getInstance().muteMySelf(mute);
    }

    public void enableSpeaker(boolean enable) {
        TangSDKInstance.getInstance().enableLoudSpeaker(enable);
    }

    /** True while a leave asked by this user is under way. */
    public boolean isLeaving() {
        return mLeaving;
    }

    public void leaveConf() {
        // Does nothing outside a conference, so isLeaving stays false. Only joinConf clears the
        // flag once it is set.
        if (!isInConference()) {
            return;
        }
        // Set before stopCall, so call-end callbacks raised by the stop can tell a user leave from
        // a dropped call.
        mLeaving = true;
        TangSDKInstance.getInstance().stopCall();
    }
}
