package com.tang.gnettangsdkui.interfaces;

import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.PhoneState;

/**
 * 通话界面的回调：成员列表、说话人、视频窗口、桌面共享、通话状态
 */
public interface ICallDelegatePrivate {
    void onUserListUpdated();

    void onLoudSpeakerStatusChanged(boolean bLoudSpeaker);

    void onIsSpeakingChanged(String strSpeakingNames);

    void onVideoItemAdded(String userId, long confUserId);

    void onVideoItemDeleted(String userId, long confUserId);

    void onVideoAnnotationItemDeleted(String userId, long confUserId);

    boolean onVideoAnnotationEnable(String userId);

    /**
     * Returns the surface the user's video is drawn on, or null to show nothing.
     */
    Object onVideoItemAttachSurface(String userId, long confUserId);

    void onVideoItemDetachSurface(String userId, long confUserId, Object videoSurface);

    void onVideoItemShowed(String userId, long confUserId);

    void onDesktopShared();

    void onDesktopShareStopped();

    void onDesktopViewerShowed();

    void onDesktopViewerStopped();

    void onVideoCallClosed();

    void onCallStateChanged(CallState callState);

    /**
     * Elapsed call time in whole seconds.
     */
    void onCallingTimeElpased(long nSeconds);

    void onVOIPQualityIsBad();

    void onPhoneCallResult(boolean bSucceeded);

    void onPhoneStateChanged(PhoneState phoneState);

    void onHiddenAnimation();

    boolean hasVideoAnnotation();

    void onRestoreAnnotationVideo(long confUserId);

    void onMinimizeVideo();
}
