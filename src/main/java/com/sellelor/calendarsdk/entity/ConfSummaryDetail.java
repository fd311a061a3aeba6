/*
 * Plain data holder for one conference summary's details: UTC times, text sections such as
 * decisions, attendees and location, and the fields of an attached task and its owner. isUpdated
 * reports an edit only when updateTime is strictly greater than createTime.
 */
package com.sellelor.calendarsdk.entity;

/**
 * 会议纪要详情实体
 *
 */
public class ConfSummaryDetail {
    public int summaryId;
    public long eventId;
    public int creator;
    public long createTime;//utc
    public long updateTime;//utc
    public long confStartTime;//utc
    public String confSummary;
    public String confTitle;
    public String conferenceTitle;
    public String confDecision;
    public String confAttends;
    public String confLocation;
    public int groupId;
    public int taskId;
    public String DocUrl;
    public int ownerId;
    public String ownerName;
    public long completeTime;
    public String taskDesc;

    /**
     * 判断是否已经被修改过
     */
    public boolean isUpdated() {
        return updateTime > createTime;
    }
}
