/*
 * Holds the caller's settings for joining a meeting and is passed to
 * ConferenceControl.joinMeeting. It is a plain mutable bean. ConferenceControl copies its identity
 * and routing fields into the join request and uses the two voice-type fields to validate and
 * route audio. It may also fill in pstnCallNumber from stored phone numbers.
 */
package com.cydelix.sdk;

/**
 * Describe：传给SDK的参数实体
 */

public class ConferenceReq {
    private String conferenceId;

    private String from;

    private String name;

    private String pcode;

    private String ucDomain;

    private String userId;

    private String iconUrl;

    private boolean isShowInvite;

    /**
     * Chat defaults to shown, while isShowInvite defaults to false.
     */
    private boolean isShowChat = true;
    /**
     * 所需支持的音频类型
     */
    private AllowUserChooseVoiceType allowUserChooseVoiceType = AllowUserChooseVoiceType.AllowUserChooseVoiceType_Nil;
    /**
     * 首选的音频
     */
    private PreferredVoiceType preferredVoiceType = PreferredVoiceType.VOIP;

    /**
     * Reached only through the deprecated accessors; defaults to true.
     */
    private boolean isCallSelf = true;

    /**
     * 直接拨打的电话
     */
    private String pstnCallNumber;

    /**
     * Leaves every field at its default; the identity fields stay null until set.
     */
    public ConferenceReq() {
    }

    /**
     * @param userId 用户id
     * @param name   显示名称
     * @param pcode  密码
     */
    public ConferenceReq(String userId, String name, String pcode) {
        this.userId = userId;
        this.name = name;
        this.pcode = pcode;
    }

    /**
     * @param userId   用户id
     * @param name     显示名称
     * @param pcode    密码
     * @param iconUrl  头像url
     */
    public ConferenceReq(String userId, String name, String pcode, String iconUrl) {
        this.userId = userId;
        this.name = name;
        this.pcode = pcode;
        this.iconUrl = iconUrl;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getUcDomain() {
        return ucDomain;
    }

    public void setUcDomain(String ucDomain) {
        this.ucDomain = ucDomain;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isShowInvite() {
        return isShowInvite;
    }

    public void setShowInvite(boolean showInvite) {
        isShowInvite = showInvite;
    }

    public boolean isShowChat() {
        return isShowChat;
    }

    public void setShowChat(boolean showChat) {
        isShowChat = showChat;
    }

    @Deprecated
    public boolean isCallSelf() {
        return isCallSelf;
    }

    @Deprecated
    public void setCallSelf(boolean callSelf) {
        isCallSelf = callSelf;
    }

    /**
     * Describe: 设置允许用户选择的音频类型
     */
    public void setAllowUserChooseVoiceType(AllowUserChooseVoiceType allowUserChooseVoiceType) {
        // Nil, the default, means no restriction in ConferenceControl's checks and leaves the
        // app-wide allowed types unchanged.
        this.allowUserChooseVoiceType = allowUserChooseVoiceType;
    }

    public AllowUserChooseVoiceType getAllowUserChooseVoiceType() {
        return this.allowUserChooseVoiceType;
    }

    public PreferredVoiceType getPreferredVoiceType() {
        return preferredVoiceType;
    }

    /**
     * VOIP is the default; NONE makes ConferenceControl show the audio-choice dialog.
     */
    public void setPreferredVoiceType(PreferredVoiceType preferredVoiceType) {
        this.preferredVoiceType = preferredVoiceType;
    }

    public String getPstnCallNumber() {
        return pstnCallNumber;
    }

    /**
     * For call-out, ConferenceControl replaces an empty number with a stored phone number, or with
     * an empty string when none is stored.
     */
    public void setPstnCallNumber(String pstnCallNumber) {
        this.pstnCallNumber = pstnCallNumber;
    }
}
