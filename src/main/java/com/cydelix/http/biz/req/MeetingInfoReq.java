package com.cydelix.http.biz.req;

/**
 * 获取会议信息的请求
 */
public class MeetingInfoReq {
    private String clientType;
    private String confId;
    private String userId;
    private String needDetail;

    /**
     * Gson serialises these fields under these names as the request JSON. needDetail is sent as
     * the string given.
     */
    public MeetingInfoReq(String clientType, String confId, String userId, String needDetail) {
        this.clientType = clientType;
        this.confId = confId;
        this.userId = userId;
        this.needDetail = needDetail;
    }

    public String getConfId() {
        return confId;
    }

    public String getUserId() {
        return userId;
    }
}
