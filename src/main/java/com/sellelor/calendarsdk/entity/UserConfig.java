/*
 * Holds per-user feature switches and limits as public fields that callers write directly. Each
 * canXxx method treats any nonzero flag as enabled and zero as disabled. The limit and alarm
 * getters substitute fixed defaults when the stored value is out of range. It is Serializable, so
 * UserInfo serializes it along with the user through its non-transient config field.
 */
package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 
 * 用户配置
 */
public class UserConfig implements Serializable {
    private static final String TAG = "UserConfig";

    // 用户登录之后，需要更新的config配置
    public int cloudDiskType = 0;
    public int todoTaskType = 0;
    public int imType = 2;
    public int calendarType = 2;
    public int confType = 2;
    public int callType = 2;
    public int appCenterType = 2;
    public int appMomentsType = 2;
    public int appScanType = 2;
    public int pbxType = 0;
    public int cloud_meeting = 2; // 0 不可使用
    public int meeting_room = 2; // 0 不可使用
    public int meeting_email_participant = 2; // 0 不支持邀请邮箱参会人
    /**
     * Stored in seconds and read only through getCalendarAlarmMinutes, which converts the value
     * and applies the default.
     */
    public int calendar_alarm_second = -1; // -1表示使用默认值
    public int document = 2; // 是否支持归档文件
    public int bbs_task_receive = 2; // 是否支持收取任务信息
    public int conf_call_forward = 0;
    public int pbx_call_forward = 0;
    public int trip_remind = 0; // 行程提醒

    public boolean isAllowChangePwd = true; // 修改密码权限(默认为true)
    public boolean loginNameUseSuffix;
    public String loginNameSuffix;

    // 用户登陆之后，pbx给的config配置
    public String pbxToken;
    public String pbxDeveloperKey;

    // 群配置
    public int groupCountLimit = 500; // 创建群/讨论组限制的上限
    public int groupMemberLimit = 1000; // 群成员人数上限
    public int smallMemberLimit = 200; // 支持的小型群的人数上限

    public UserConfig() {
    }

    public boolean canUseIM() {
        return imType != 0;
    }

    public boolean canUseCalendar() {
        return calendarType != 0;
    }

    public boolean canUseConf() {
        return confType != 0;
    }

    public boolean canUseCall() {
        return callType != 0;
    }

    public boolean canUseAppCenter() {
        return appCenterType != 0;
    }

    public boolean canUseAppMoments() {
        return appMomentsType != 0;
    }

    public boolean canUseScan() {
        return appScanType != 0;
    }

    public boolean canUsePBX() {
        return pbxType != 0;
    }

    public boolean canUseCloudMeeting() {
        return cloud_meeting != 0;
    }

    public boolean canUseMeetingRoom() {
        return meeting_room != 0;
    }

    public boolean canInivitEmailParticipant() {
        return meeting_email_participant != 0;
    }

    public boolean canUseDocument() {
        return document != 0;
    }

    public boolean canUseTudou() {
        return todoTaskType != 0;
    }

    public boolean canReceiveTaskBBS() {
        return bbs_task_receive != 0;
    }

    public boolean canUserTripRemind() {
        return trip_remind != 0;
    }

    public boolean canConfForward() {
        return conf_call_forward != 0;
    }

    public boolean canPbxForward() {
        return pbx_call_forward != 0;
    }

    public boolean canUseCloud() {
        return cloudDiskType != 0;
    }

    /**
     * A positive stored value is returned unchanged; 0 or a negative value gives 500.
     * getGroupMemberLimit and getSmallMemberLimit follow the same pattern.
     */
    public int getGroupCountLimit() {
        return groupCountLimit > 0 ? groupCountLimit
                : 500;
    }

    public int getGroupMemberLimit() {
        return groupMemberLimit > 0 ? groupMemberLimit
                : 1000;
    }

    public int getSmallMemberLimit() {
        return smallMemberLimit > 0 ? smallMemberLimit
                : 200;
    }

    /**
     * Integer division truncates, so 90 seconds gives 1 minute and 59 seconds gives 0. Any
     * negative value, including the initial -1, yields 3 minutes.
     */
    public int getCalendarAlarmMinutes() {
        return calendar_alarm_second >= 0 ? calendar_alarm_second / 60 : 3;
    }

    @Override
    public String toString() {
        return "UserConfig{" + "cloudDiskType=" + cloudDiskType + "todoTaskType=" + todoTaskType
                + ", imType=" + imType + ", calendarType=" + calendarType
                + ", confType=" + confType + ", callType=" + callType
                + ", appCenterType=" + appCenterType + ", appMomentsType="
                + appMomentsType + ", appScanType=" + appScanType + ", pbxType="
                + pbxType + ", isAllowChangePwd=" + isAllowChangePwd + ", loginNameUseSuffix=" + loginNameUseSuffix
                + ", loginNameSuffix='" + loginNameSuffix + '\'' + ", groupCountLimit=" + groupCountLimit + ", groupMemberLimit=" + groupMemberLimit
                + ", calendar_alarm_second = " + calendar_alarm_second + '}';
    }
}
