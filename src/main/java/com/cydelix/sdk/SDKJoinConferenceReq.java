/*
 * Holds the parameters for joining a conference as a mutable bean. The constructor fills the
 * caller's identity fields, reads a stored temporary user id from shared settings, and fixes
 * reqFrom. appId and clientType stay at 6 because only private setters can change them. Among the
 * display flags, chat and self-call default to on and invite defaults to off.
 */
package com.cydelix.sdk;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.util.SharedUtils;

/**
 * * 3.	会议ID
 * * 4.	会议密码
 * * 5.	用户ID
 * * 6.	用户名
 * * 7.	用户头像
 * * 8.	是否显示邀请按钮(默认为false)
 * * 9.	是否显示聊天按钮(默认为true)
 * * 10.	是否呼叫自己(默认为true)
 * * 11.	客户端生成的临时用户id
 * * 12.	公有云专有域名
 */

public class SDKJoinConferenceReq {
    /**
     * appId and clientType both start at 6, and their setters are private, so code outside this
     * class always reads 6.
     */
    private int appId = 6;
    private int clientType = 6;
    private String ucDomain;
    private String userId;
    private String name;
    private String conferenceId;
    private String from;
    private String pcode;
    private String iconUrl;
    private boolean isShowInvite;
    /**
     * isShowChat and isCallSelf are true and isShowInvite is false until their setters are called.
     */
    private boolean isShowChat = true;
    private boolean isCallSelf = true;
    private String tempUserId;
    private String reqFrom;

    public int getAppId() {
        return appId;
    }

    /**
     * Private, so only code inside this class can change the value.
     */
    private void setAppId(int appId) {
        this.appId = appId;
    }

    public int getClientType() {
        return clientType;
    }

    private void setClientType(int clientType) {
        this.clientType = clientType;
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

    public String getTempUserId() {
        return tempUserId;
    }

    public void setTempUserId(String tempUserId) {
        this.tempUserId = tempUserId;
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

    public boolean isCallSelf() {
        return isCallSelf;
    }

    public void setCallSelf(boolean callSelf) {
        isCallSelf = callSelf;
    }

    /**
     * ucDomain, conferenceId and from are not set here and stay null until their setters run.
     */
    public SDKJoinConferenceReq(String userId, String name, String pcode, String iconUrl) {
        this.userId = userId;
        this.name = name;
        this.pcode = pcode;
        this.iconUrl = iconUrl;
        // Looks up the "tempUserId" entry through the application context held by TangSdkApp,
        // passing an empty string as the default and casting the stored value to String.
        tempUserId = (String) SharedUtils.get(TangSdkApp.getAppContext(), "tempUserId", "");
        // Every instance built by this constructor starts with reqFrom set to "phoneSDK", and only
        // setReqFrom changes it.
        reqFrom = "phoneSDK";
    }

    public String getReqFrom() {
        return reqFrom;
    }

    public void setReqFrom(String reqFrom) {
        this.reqFrom = reqFrom;
    }
}
