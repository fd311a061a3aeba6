package com.cydelix.tangmeeting.bean;

import com.cydelix.TangSdkApp;
import com.cydelix.sdk.AllowUserChooseVoiceType;
import com.cydelix.sdk.ConferenceReq;
import com.cydelix.tangmeeting.state.LoginContext;

import java.util.Map;

/**
 * 服务器下发的入会命令行（/key:value/...）中的会议参数
 */
public class CmdlineBean {
    private String confId;
    private String userId;
    private String userName;
    private String title;
    private AllowUserChooseVoiceType allowUserChooseVoiceType = AllowUserChooseVoiceType.AllowUserChooseVoiceType_Nil;
    private boolean callIn;
    private String callInNumber;
    private int audioSelectType;
    private boolean allowHostCall;
    private boolean showContactsInConf;
    private boolean showInvite;
    private boolean showChat;

    /**
     * Builds the bean from the command line and makes it the current one (TangSdkApp.getmCmdLine); null when the
     * command line names no conference or user.
     */
    public static CmdlineBean updateCmdLine(Map<String, String> maps, ConferenceReq req) {
        String confId = maps.get("confId");
        String userId = maps.get("userId");
        // Returns null with the current command line and trial flag left unchanged.
        if (confId == null || confId.length() == 0 || userId == null || userId.length() == 0) {
            return null;
        }
        CmdlineBean bean = new CmdlineBean();
        bean.confId = confId;
        bean.userId = userId;
        // Only a missing key falls back to the request's name; an empty userName in the command
        // line is kept as "".
        bean.userName = maps.containsKey("userName") ? maps.get("userName") : req.getName();
        bean.title = maps.containsKey("title") ? maps.get("title") : "";
        // A missing or non-numeric voiceType means 3, which shows VoIP and phone. Values outside
        // 0..3 become Nil, which shows neither.
        bean.allowUserChooseVoiceType = AllowUserChooseVoiceType.valueOf(toInt(maps.get("voiceType"), 3));
        // Only exactly 1 means true, so "2" or "true" read as false. The same holds for the flags
        // below.
        bean.callIn = toInt(maps.get("callIn"), 0) == 1;
        bean.callInNumber = maps.containsKey("callInNumber") ? maps.get("callInNumber") : "";
        bean.audioSelectType = toInt(maps.get("audioSelectType"), 0);
        bean.allowHostCall = toInt(maps.get("allowHostCall"), 0) == 1;
        bean.showContactsInConf = toInt(maps.get("showContacts"), 0) == 1;
        // These two come from the request, not the command line.
        bean.showInvite = req.isShowInvite();
        bean.showChat = req.isShowChat();
        // Side effect: the trial flag on LoginContext is set even before this bean becomes
        // current.
        LoginContext.getInstance().setTrailUser(toInt(maps.get("trial"), 0) == 1);
        // Replaces any earlier command line before returning.
        TangSdkApp.setmCmdLine(bean);
        return bean;
    }

    private static int toInt(String s, int def) {
        try {
            // Whitespace is trimmed, so " 2 " gives 2 and "abc" gives def.
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getConfId() {
        return confId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public AllowUserChooseVoiceType getAllowUserChooseVoiceType() {
        return allowUserChooseVoiceType;
    }

    public void setAllowUserChooseVoiceType(AllowUserChooseVoiceType type) {
        allowUserChooseVoiceType = type;
    }

    public boolean isShowVoip() {
        // Bit tests: 3 makes both isShowVoip and isShowPstn true, 1 only VoIP, Nil (0) neither.
        return (allowUserChooseVoiceType.getValue() & AllowUserChooseVoiceType.AllowUserChooseVoiceType_VOIP.getValue()) != 0;
    }

    public boolean isShowPstn() {
        return (allowUserChooseVoiceType.getValue() & AllowUserChooseVoiceType.AllowUserChooseVoiceType_PSTN.getValue()) != 0;
    }

    /** 1: the phone audio is a paid feature, so trial users may not use it. */
    public int checkAudioSelectType() {
        return audioSelectType;
    }

    public boolean isCallIn() {
        return callIn;
    }

    public String getCallInNumber() {
        return callInNumber;
    }

    public boolean isAllowHostCall() {
        return allowHostCall;
    }

    public boolean isShowContactsInConf() {
        return showContactsInConf;
    }

    public boolean isShowInvite() {
        return showInvite;
    }

    public boolean isShowChat() {
        return showChat;
    }
}
