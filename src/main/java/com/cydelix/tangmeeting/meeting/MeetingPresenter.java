package com.cydelix.tangmeeting.meeting;

import android.os.Handler;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.common.Constants;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.PhoneState;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.entity.UserStatus;
import com.tang.gnettangsdkui.interfaces.ICallDelegate;
import com.tang.gnettangsdkui.interfaces.ICallDelegatePrivate;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议逻辑：入会、语音、成员列表、掉线重连、离会；会议状态通知 SDK 调用方
 */
public class MeetingPresenter implements ICallDelegate, ICallDelegatePrivate {
    /**
     * Wait before each reconnect attempt. With MAX_RECONNECT at 6, the call is given up after
     * about 6 × 5 s = 30 s of waiting.
     */
    private static final long RECONNECT_DELAY = 5000L;
    private static final int MAX_RECONNECT = 6;

    /** Told each change of the meeting (see TangInterface.setMeetingStatusListener). */
    public static TangCallback<TangInterface.MeetingStatus> mMeetingStatusCallBack;

    /** What the meeting screen shows. */
    public interface View {
        void showState(CallState state);

        void showUsers(List<UserListItemData> users);

        void showMute(boolean mute);

        void showSpeaker(boolean on);

        void showCallingTime(long seconds);

        void closeMeeting();

        /** Puts a view for the user's video on screen and returns its surface. */
        Object attachVideo(String userId, long confUserId);

        void detachVideo(Object surface);

        void videoShowed(long confUserId);

        /** The view that a shared desktop is drawn in. */
        android.widget.ImageView getDesktopView();

        void showDesktop(boolean show);

        boolean isAnnotating();
    }

    private View mView;
    /**
     * Bound to the Looper of the thread that builds the presenter, so reconnect attempts run on
     * that thread.
     */
    private final Handler mHandler = new Handler();
    private int mAudioType;
    private String mPhoneNum;
    /**
     * Set when the call first reaches Calling, or when attach finds it already succeeded. Until
     * then an Ended means the join failed.
     */
    private boolean mJoined;
    /**
     * True from OFFLINE until RE_ONLINE, so each of them is reported once per outage.
     */
    private boolean mOffline;
    /**
     * Reconnect attempts in the current outage. It is reset to 0 when the call is back in Calling.
     */
    private int mRetries;
    /**
     * Local flag that starts false. The SDK's mute state is not read back.
     */
    private boolean mMute;

    public MeetingPresenter(View view) {
        mView = view;
    }

    /** Joins the conference of the current command line with the audio chosen before, or shows the running one. */
    public void start(int audioType, String phoneNum) {
        mAudioType = audioType;
        mPhoneNum = phoneNum;
        // An already running conference is only taken over, not joined again. attach marks it
        // joined when the SDK reports success, so audio is not started twice.
        if (MainBusiness.getInstance().isInConference()) {
            attach();
            return;
        }
        CmdlineBean cmd = TangSdkApp.getmCmdLine();
        // Without a command line there is nothing to join. The caller is told the join failed and
        // the screen closes.
        if (cmd == null) {
            onJoinFailed();
            return;
        }
        // This presenter gets both the public and the private call callbacks.
        MainBusiness.getInstance().joinConf(ConferenceContext.getInstance().getConfCallStringData(), cmd.getConfId(),
                cmd.getTitle(), cmd.getUserId(), cmd.getUserName(), this, this);
    }

    /** Takes the call's callbacks back (after the floating view had them) and shows the current state. */
    public void attach() {
        TangSDKInstance sdk = TangSDKInstance.getInstance();
        // The private delegate is always taken. The public one is taken only while a conference
        // runs.
        sdk.setDelegatePrivate(this);
        if (MainBusiness.getInstance().isInConference()) {
            sdk.setDelegate(this);
        }
        // Keeps an earlier true; this line never turns it back to false.
        mJoined = mJoined || sdk.isCallSucceeded();
        mView.showState(sdk.getCallState());
        // Redraws the member list now instead of waiting for the next update.
        onUserListUpdated();
    }

    public void detach() {
        // Clears the private delegate only if it is still this one, so one set meanwhile by
        // another view stays.
        if (TangSDKInstance.getInstance().getDelegatePrivate() == this) {
            TangSDKInstance.getInstance().setDelegatePrivate(null);
        }
        // Drops pending reconnect attempts so none runs after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void toggleMute() {
        mMute = !mMute;
        MainBusiness.getInstance().mute(mMute);
        mView.showMute(mMute);
    }

    public void toggleSpeaker() {
        // Flips the SDK's current speaker state. The view changes only in
        // onLoudSpeakerStatusChanged.
        MainBusiness.getInstance().enableSpeaker(!TangSDKInstance.getInstance().isLoudSpeakerStatus());
    }

    /** Shows a user's shared video, or hides it when it shows. */
    public void toggleVideo(String userId) {
        TangSDKInstance sdk = TangSDKInstance.getInstance();
        if (sdk.isVideoItemShowing(userId)) {
            UserListItemData item = sdk.getVideoInstanceListItemData(userId);
            // An annotation session on this video is looked up by the user's conference id and
            // closed before the video is hidden.
            WhiteboardManager.WhiteboardSession annotation = item == null ? null
                    : WhiteboardManager.getInstance().getSessionByMagicNumber(item.getConfUserId());
            if (annotation != null) {
                sdk.closeSession(annotation.getSessionID());
            }
            sdk.videoHideVideoItem(userId, false);
        } else if (sdk.getVideoInstanceListItemData(userId) != null) {
            sdk.openVideoCall();
            sdk.videoShowVideoItem(userId);
        }
    }

    public void leave() {
        MainBusiness.getInstance().leaveConf();
    }

    private void notifyStatus(TangInterface.MeetingStatus status) {
        // With no listener the status is dropped. Every status goes out as a successful response.
        if (mMeetingStatusCallBack != null) {
            BaseResp<TangInterface.MeetingStatus> resp = new BaseResp<TangInterface.MeetingStatus>();
            resp.setReturn(true);
            resp.setData(status);
            mMeetingStatusCallBack.onCallback(resp);
        }
    }

    private void onJoinFailed() {
        // The callback is cleared before it is called. A second failure, such as onCallFailure
        // then Ended, reports nothing more but still closes the screen.
        TangCallback<String> callback = MeetingFragment.mJoinedMeetingCallback;
        MeetingFragment.mJoinedMeetingCallback = null;
        if (callback != null) {
            BaseResp<String> resp = new BaseResp<String>();
            resp.setReturn(false, Constants.ErrorCodeConstants.ERROR_JOINED_FAILED,
                    TangSdkApp.getAppContext().getString(com.cydelix.tangmeeting.R.string.meeting_join_failed));
            callback.onCallback(resp);
        }
        mView.closeMeeting();
    }

    @Override
    public void onCallStateChanged(CallState callState) {
        mView.showState(callState);
        switch (callState) {
            case CallState_Calling:
                // Audio starts once, on the first Calling. A later Calling after an outage only
                // reports RE_ONLINE.
                if (!mJoined) {
                    mJoined = true;
                    MainBusiness.getInstance().startAudio(mAudioType, mPhoneNum);
                }
                if (mOffline) {
                    mOffline = false;
                    mRetries = 0;
                    notifyStatus(TangInterface.MeetingStatus.RE_ONLINE);
                }
                break;
            case CallState_Disconnected:
                // OFFLINE is reported once per outage, though every Disconnected posts another
                // attempt.
                if (!mOffline) {
                    mOffline = true;
                    notifyStatus(TangInterface.MeetingStatus.OFFLINE);
                }
                // mRetries grows when an attempt runs, not when it is posted. Once it reaches 6,
                // the next Disconnected leaves the conference.
                if (mRetries < MAX_RECONNECT) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRetries++;
                            TangSDKInstance.getInstance().reconnectCall();
                        }
                    }, RECONNECT_DELAY);
                } else {
                    MainBusiness.getInstance().leaveConf();
                }
                break;
            case CallState_Ended:
                // Ended before ever reaching Calling counts as a failed join.
                if (!mJoined) {
                    onJoinFailed();
                    return;
                }
                // Our own leave gives LEAVE and everyone gone gives END. Any other end is reported
                // as ended by the host.
                if (MainBusiness.getInstance().isLeaving()) {
                    notifyStatus(TangInterface.MeetingStatus.LEAVE);
                } else if (TangSDKInstance.getInstance().isAllUsersLeft()) {
                    notifyStatus(TangInterface.MeetingStatus.END);
                } else {
                    notifyStatus(TangInterface.MeetingStatus.HOST_END_MEETING);
                }
                mView.closeMeeting();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserListUpdated() {
        // Only users in the Joined state are shown.
        List<UserListItemData> users = new ArrayList<UserListItemData>();
        for (UserListItemData item : TangSDKInstance.getInstance().getUserItemDataList()) {
            if (item.getUserStatus() == UserStatus.UserStatus_Joined) {
                users.add(item);
            }
        }
        mView.showUsers(users);
    }

    @Override
    public void onLoudSpeakerStatusChanged(boolean bLoudSpeaker) {
        mView.showSpeaker(bLoudSpeaker);
    }

    @Override
    public void onCallingTimeElpased(long nSeconds) {
        mView.showCallingTime(nSeconds);
    }

    @Override
    public void onCallFailure() {
        onJoinFailed();
    }

    @Override
    public void onFinishCall(int second) {
        mView.closeMeeting();
    }

    @Override
    public void onIsSpeakingChanged(String strSpeakingNames) {
    }

    @Override
    public void onVideoItemAdded(String userId, long confUserId) {
        // Video changes redraw the member list.
        onUserListUpdated();
    }

    @Override
    public void onVideoItemDeleted(String userId, long confUserId) {
        onUserListUpdated();
    }

    @Override
    public void onVideoAnnotationItemDeleted(String userId, long confUserId) {
    }

    @Override
    public boolean onVideoAnnotationEnable(String userId) {
        return mView.isAnnotating();
    }

    @Override
    public Object onVideoItemAttachSurface(String userId, long confUserId) {
        return mView.attachVideo(userId, confUserId);
    }

    @Override
    public void onVideoItemDetachSurface(String userId, long confUserId, Object videoSurface) {
        mView.detachVideo(videoSurface);
    }

    @Override
    public void onVideoItemShowed(String userId, long confUserId) {
        mView.videoShowed(confUserId);
    }

    @Override
    public void onDesktopShared() {
        // The SDK draws the shared desktop into the view's ImageView. The view is made visible on
        // onDesktopViewerShowed.
        TangSDKInstance.getInstance().desktopStartView(mView.getDesktopView());
    }

    @Override
    public void onDesktopShareStopped() {
        mView.showDesktop(false);
    }

    @Override
    public void onDesktopViewerShowed() {
        mView.showDesktop(true);
    }

    @Override
    public void onDesktopViewerStopped() {
        mView.showDesktop(false);
    }

    @Override
    public void onVideoCallClosed() {
    }

    @Override
    public void onVOIPQualityIsBad() {
    }

    @Override
    public void onPhoneCallResult(boolean bSucceeded) {
    }

    @Override
    public void onPhoneStateChanged(PhoneState phoneState) {
    }

    @Override
    public void onHiddenAnimation() {
    }

    @Override
    public boolean hasVideoAnnotation() {
        return mView.isAnnotating();
    }

    @Override
    public void onRestoreAnnotationVideo(long confUserId) {
    }

    @Override
    public void onMinimizeVideo() {
    }

    @Override
    public void onSwitchToPBX() {
    }

    @Override
    public void onSwitchToPurePhone() {
    }

    @Override
    public void onHideView() {
    }

    @Override
    public void onAcceptCall() {
    }

    @Override
    public void onRejectCall() {
    }

    @Override
    public void onCancelCall() {
        mView.closeMeeting();
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    public void onParticipantEnter(UserEntity userEntity) {
    }

    @Override
    public void onParticipantLeave(UserEntity userEntity) {
    }

    @Override
    public void onCallPeerPhoneSucceeded() {
    }

    @Override
    public void onCallSuccess() {
    }

    @Override
    public void onInviteMember() {
    }

    @Override
    public ArrayList<String> getMyPhoneNumberList() {
        ArrayList<String> numbers = new ArrayList<String>();
        // A null or empty number gives an empty list.
        if (mPhoneNum != null && mPhoneNum.length() > 0) {
            numbers.add(mPhoneNum);
        }
        return numbers;
    }

    @Override
    public ArrayList<String> getPhoneNumberList(String countryCode) {
        // The country code is ignored, and the same single number is returned.
        return getMyPhoneNumberList();
    }

    @Override
    public void onNewPhoneNumberCalled(String phoneNumber) {
        // The number becomes the second phone, as ConferenceContext.saveDialledPhone describes.
        ConferenceContext.getInstance().saveDialledPhone(phoneNumber);
    }

    @Override
    public void onSendQuickReplayMessage(int index) {
    }

    @Override
    public ArrayList<String> getQuickReplayMessages() {
        return new ArrayList<String>();
    }

    @Override
    public void onInviteMember(String number) {
    }

    @Override
    public void onStartGetUserProfile(String userId) {
    }

    @Override
    public void onStartGetGroupProfile(String groupId) {
    }

    @Override
    public void onStartGetJoinKey() {
    }
}
