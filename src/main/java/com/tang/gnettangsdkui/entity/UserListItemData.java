package com.tang.gnettangsdkui.entity;

/**
 * 成员列表的一行：用户信息和其在会中的语音、视频、共享状态
 */
public class UserListItemData {
    /**
     * Starts as an empty entity so getUserID and getUserStatus work before setUserEntity; passing
     * null there would make both throw.
     */
    private UserEntity userEntity = new UserEntity();
    private boolean isMySelf;
    /**
     * Stays 0 until setConfUserId is called.
     */
    private long confUserId;
    private boolean isMute;
    /**
     * Defaults to NONE rather than null.
     */
    private VoiceType voiceType = VoiceType.NONE;
    private boolean isSpeaking;
    private boolean isVideoShared;
    private boolean isDesktopShared;
    /**
     * Held as Object to match the surface parameters of the video session calls.
     */
    private Object videoSurface;

    public UserEntity getUserEntity() {
        return userEntity;
    }

    /** The row shows this entity itself (self or the peer), so later changes to it, like a bound number, show too. */
    public void setUserEntity(UserEntity entity) {
        userEntity = entity;
    }

    public String getUserID() {
        return userEntity.getUserId();
    }

    public UserStatus getUserStatus() {
        return userEntity.getUserStatus();
    }

    public boolean isMySelf() {
        return isMySelf;
    }

    public void setIsMySelf(boolean mySelf) {
        isMySelf = mySelf;
    }

    public long getConfUserId() {
        return confUserId;
    }

    public void setConfUserId(long confUserId) {
        this.confUserId = confUserId;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setIsMute(boolean mute) {
        isMute = mute;
    }

    public VoiceType getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(VoiceType voiceType) {
        this.voiceType = voiceType;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setIsSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    public boolean isVideoShared() {
        return isVideoShared;
    }

    public void setIsVideoShared(boolean videoShared) {
        isVideoShared = videoShared;
    }

    public boolean isDesktopShared() {
        return isDesktopShared;
    }

    public void setIsDesktopShared(boolean desktopShared) {
        isDesktopShared = desktopShared;
    }

    public Object getVideoSurface() {
        return videoSurface;
    }

    public void setVideoSurface(Object videoSurface) {
        this.videoSurface = videoSurface;
    }
}
