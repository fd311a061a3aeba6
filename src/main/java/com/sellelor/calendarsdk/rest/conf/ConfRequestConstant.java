/*
 * Collects the JSON key names that ConfRequestPacker writes into conference request bodies, so
 * every packer method uses one spelling per field. The constants are plain strings with no
 * behaviour of their own. Several distinct constants hold the same string: REQUEST_CONF_ID and
 * REQUEST_CONFERENCE_ID are both "conferenceId", so putting both into one JSONObject leaves a
 * single field holding the last value written.
 */
package com.sellelor.calendarsdk.rest.conf;

/**
 * 会议请求常量类
 */
public class ConfRequestConstant {

    /**
     * Included in create-conference bodies and binding requests; the create packer removes it only
     * from the copy it logs, never from the body it returns.
     */
    public static final String REQUEST_SESSION_ID = "sessionId";                    // 用户session
    /**
     * The create, update and cancel packers always write 2 here, while the forward and join
     * packers take the value from their caller.
     */
    public static final String REQUEST_APPID = "appId";                                // 登录类型
    public static final String REQUEST_USER_ID = "userId";                            // 用户id
    public static final String REQUEST_CONF_ID = "conferenceId";                        // 会议ID
    public static final String REQUEST_CONF_ISGNET = "isGnet";                        // 是否是GNet会议
    public static final String REQUEST_CONF_WHOLE_TYPE = "wholeType";                    // 是否是全天会议
    public static final String REQUEST_START_TIME = "startTime";                    // 开始时间
    public static final String REQUEST_END_TIME = "endTime";                        // 结束时间
    public static final String REQUEST_PAGENUM = "page";                            // 页数
    /**
     * Page size for the conference list; the list packer omits it unless the caller passes a value
     * above zero.
     */
    public static final String REQUEST_LIMIT = "limit";
    public static final String REQUEST_EVENT_ID_FILTER = "eventIdFilter";
    /**
     * Its presence rules differ by packer: create and cancel send it only when above zero, list,
     * brief and detail queries when zero or more, and update, forward and invite replies always.
     */
    public static final String REQUEST_SHARE_USER_ID = "shareUserId";                //被共享者id
    public static final String REQUEST_PARTICIPANTSLIST = "participantsLists";        //"与会人员列表";
    public static final String REQUEST_CONF_NAME = "title";                            //"会议名称";
    /**
     * Not a stored field: the packers send (endTime - startTime) / 60 with integer division, so
     * start 1000 and end 4600 give 60.
     */
    public static final String REQUEST_CONF_DURATION = "length";                        // "会议长度";
    public static final String REQUEST_CONF_ROOM_LIST = "roomList";                        // 会议室列表
    public static final String REQUEST_CONF_EQUIP_LIST = "equipList";                        // 设备列表
    public static final String REQUEST_CONF_LOCATION = "location";                    // "会议地点";
    public static final String REQUEST_CONF_IMPORTANCE = "importance";                // "是否重要";
    public static final String REQUEST_CONF_SUMMARY = "summary";                        // "会议描述";
    public static final String REQUEST_CONF_LANGUAGE = "language";                    // "会议使用语言";
    public static final String REQUEST_EMAIL_LANGUAGE = "email_language";            // "发送邮件使用语言";
    /**
     * Holds a nested object built from the recurrence property, not a scalar, and is left out when
     * that object cannot be built.
     */
    public static final String REQUEST_CONF_CYCLE_ROLE = "cycleRole";                // 周期会议规则
    public static final String REQUEST_CONF_TIMEZONE = "timezone";                    // 周期会议时区
    public static final String REQUEST_CONF_INTERVAL = "interval";                    // 相邻两次周期会议间隔
    public static final String REQUEST_CONF_FREQUENCY = "frequency";                    // 周期频率
    /**
     * Only written for weekly recurrence, just as REQUEST_CONF_BY_MONTH_DAY is only written for
     * monthly recurrence.
     */
    public static final String REQUEST_CONF_BY_DAY = "byday";                            // 周几开会
    public static final String REQUEST_CONF_BY_MONTH_DAY = "bymonthday";                // 每月几号开会
    public static final String REQUEST_CONF_REPEAT_COUNT = "repeatCount";            // 周期会议重复次数
    public static final String REQUEST_CONF_REPEAT_END_DATE = "repeatEndDate";        // 周期会议重复结束日期
    public static final String REQUEST_CONF_CATEGORY = "categories";                    // 会议类型
    public static final String REQUEST_CONF_EVENT_ID = "eventId";                    // 周期eventID
    public static final String REQUEST_HOST_ID = "hostId";
    public static final String REQUEST_INVITATELIST = "inviteList";        // 邀请列表
    /**
     * Its value depends on the participant type: the user id as a string for type 1, the email for
     * type 2 and the phone number for type 3.
     */
    public static final String REQUEST_CONFPART_ID = "user";
    public static final String REQUEST_CONFPART_NAME = "name";
    public static final String REQUEST_CONFPART_TYPE = "type";
    public static final String REQUEST_IS_CYCLE = "isCycle";        // 是否是周期会议
    public static final String REQUEST_JOINCONF_HOMEURL = "url";
    /**
     * Same string as REQUEST_CONFPART_NAME, so both resolve to the field "name" in any body they
     * are put into.
     */
    public static final String REQUEST_JOINCONF_USERNAME = "name";
    public static final String REQUEST_JOINCONF_PASSWORD = "pwd";
    public static final String REQUEST_JOINCONF_NEWNAME = "new_name";
    public static final String REQUEST_JOINCONF_FROM = "from";
    public static final String REQUEST_JOINCONF_DOMAIN = "domain";
    public static final String REQUEST_JOINCONF_TEMPUSERID = "tempUserId";        // 游客临时ID
    /**
     * Same string as REQUEST_CONF_PARTYLIST.
     */
    public static final String REQUEST_CONF_PARTYID = "partyList";                        // 外线电话号码列表
    public static final String REQUEST_JOINCONF_TEMPCONFID = "tempConfId";                // 会议id
    public static final String REQUEST_CONF_BILLINGCODE = "billingCode";                // 借用权限码
    public static final String REQUEST_USER_ACCOUNT = "userName";                // 用户帐号
    public static final String REQUEST_USER_PASSWORD = "password";                // 用户密码
    public static final String REQUEST_DOCUMENT_TYPE = "documentType";            // 返回多媒体文件真实名称
    public static final String REQUEST_DATA = "data";                                // data
    public static final String REQUEST_DELETETYPE = "deleteType";                // deleteType
    public static final String REQUEST_OPERATION = "operation";                        // 是否取消周期会议
    /**
     * Sent when a single occurrence of a recurring conference is edited, cancelled or forwarded.
     */
    public static final String REQUEST_ORI_START = "ori_start";
    public static final String REQUEST_CONTACT_ID = "contact_id";
    /**
     * Binding requests reuse this key, with 1 for bind and 2 for unbind.
     */
    public static final String REQUEST_STATUS = "status";                            // 状态(接受,拒绝会议)
    /**
     * Carried as a plain string by the detail query but as a JSON array of numbers by the sync
     * lookup.
     */
    public static final String REQUEST_EVENT_IDS = "eventIds";
    public static final String REQUEST_CONF_CONFSUMMARYID = "summaryId";                    // 会议纪要ID
    public static final String REQUEST_FILTER_ASC = "filterAsc";                    // 排序(true:升序;false:降序)
    public static final String REQUEST_CONF_CLIENT_TYPE = "clientType";                    // 客户端类型(android为3)
    public static final String REQUEST_CALL_OUT_CONF_PHONE = "phone";                // 呼出与会对象电话
    /**
     * Same string as REQUEST_USER_ID; it only appears inside the call-out party objects.
     */
    public static final String REQUEST_CALL_OUT_CONF_USERID = "userId";                // 与会对象ID
    public static final String REQUEST_CALL_OUT_CONF_ROLE = "role";                // 与会对象角色
    public static final String REQUEST_CONF_BIND_RESID = "resId";                    // 设备Id
    public static final String REQUEST_CONF_BIND_DATA = "bindingData";                // 绑定信息
    public static final String REQUEST_CONF_EVENT_SOURCE = "eventSource";                // 终端源
    public static final String REQUEST_CONF_EXTERNAL_ID = "externalId";                // 外部Id
    /**
     * Same string as REQUEST_CONF_ID.
     */
    public static final String REQUEST_CONFERENCE_ID = "conferenceId";
    public static final String REQUEST_CONF_PARTYLIST = "partyList";
    public static final String REQUEST_CONF_PHONE = "phone";
    public static final String REQUEST_CONF_ACFLAG = "acFlag";
    public static final String REQUEST_CONF_STRATEGY = "strategy";
    public static final String REQUEST_CONF_BRIDGENAME = "bridgeName";
    public static final String REQUEST_ROOMID = "roomId";
    public static final String REQUEST_ROOMPASSWORD = "roomPassword";
}
