package com.cydelix.net.http.resp.bean;

/**
 * 会议信息：主题、主持人、电话入会号码
 */
public class MeetingInfoResp {
    /**
     * Gson fills these from the reply's "data" object; keys absent there stay null.
     */
    private String confId;
    private String title;
    private String hostName;
    private String callInNumber;

    public String getConfId() {
        return confId;
    }

    public String getTitle() {
        return title;
    }

    public String getHostName() {
        return hostName;
    }

    public String getCallInNumber() {
        return callInNumber;
    }
}
