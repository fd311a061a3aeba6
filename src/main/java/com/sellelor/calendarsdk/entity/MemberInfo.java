package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 讨论组/群的一个成员：用户ID、姓名、加入时间和状态（0 在组内，1 已退出），
 * 以及该成员对群的设置（规则、免打扰、置顶、提醒、显示范围）。
 */
public class MemberInfo implements Serializable {
    /**
     * Fixed version number, so serialized copies stay readable as long as the fields still match.
     */
    private static final long serialVersionUID = 1L;

    public int userID;
    public String realName;
    public int joinTime;
    /**
     * 0 means still in the group, 1 means the member has left.
     */
    public int joinState;
    public int rule;
    public int remindtime;
    public int isDisturb;
    public int isTop;
    public int isRemind;
    public int display_scope;
    public int member_status;
}
