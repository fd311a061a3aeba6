/*
 * Declares a flat set of public int constants that give names to status and error codes. The class
 * has no state and no methods, so other code only reads these values. Constants are grouped by
 * comment headers and by numeric band, for example the FT_ codes, database codes, UCC_ network and
 * login codes, conference codes, BBS_ codes, feedback validation codes and UCAC_ codes. Each one
 * is a compile-time constant, so Java copies its value into every class that reads it, and
 * changing a number means recompiling those classes. Many names share one value, so a bare number
 * does not always tell which condition it stands for.
 */
package com.sellelor.calendarsdk.base;

/**
 * The class is final, so it cannot be extended. Every member is static, so callers read a value as
 * ErrorCodeConstants.NAME and never need an instance.
 */
public final class ErrorCodeConstants {
    /**
     * In the FT_ status group, 0 is success and 1 is failure, and 2 and 3 are further states.
     * FT_OK holds the same 0 as RESULT_OK and UCAC_SUCCESS, so any of these names tests the same
     * result.
     */
    public static final int FT_OK = 0;
    public static final int FT_FAIL = 1;
    public static final int FT_WAIT = 2;
    public static final int FT_SUCCEED_FINISH = 3;
    /**
     * FT_FINISH holds 1, the same value as FT_FAIL and FT_P2P_CALLBACK_OK. A comparison against
     * any one of the three also matches the other two, and a switch cannot list two of them as
     * case labels because duplicate labels do not compile.
     */
    public static final int FT_FINISH = 1;

    /**
     * This is 3 again, the value of FT_SUCCEED_FINISH, so a status of 3 equals both names.
     */
    public static final int FT_ERROR_NETSESSION_EXCEPTION = 3;

    /**
     * 7 is also the value of UCAC_NET_DISABLED, so the number alone does not say which of the two
     * is meant.
     */
    public static final int FT_UPLOAD_INTERRUPT = 7;

    /**
     * The FT_ service and worker-thread codes run from 20 to 25.
     */
    public static final int FT_ERROR_FS_SERVICE_NOTOPEN = 20;

    public static final int FT_ERROR_P2P_SERVICE_NOTOPEN = 21;

    /**
     * FS_ERROR_DEL_PERMISSION also takes 21, the same as FT_ERROR_P2P_SERVICE_NOTOPEN just above,
     * so a result of 21 equals both.
     */
    public static final int FS_ERROR_DEL_PERMISSION = 21;

    public static final int FT_ERROR_TASK_NOT_EXIST = 22;

    public static final int FT_ERROR_NO_IDLE_WORK_THREAD = 23;

    public static final int FT_ERROR_WORK_EVENT_EXCEPTION = 24;

    public static final int FT_ERROR_WORK_THREAD_EXCEPTION = 25;

    /**
     * FT_P2P_CALLBACK_OK is 1, which is also FT_FAIL and FT_FINISH. A test of result ==
     * FT_P2P_CALLBACK_OK therefore also passes for the plain failure value.
     */
    public static final int FT_P2P_CALLBACK_OK = 1;

    /**
     * No other FT_ name uses 11, but UCAC_UCAS_CONNECT_SUCCESS further down does.
     */
    public static final int FT_ERROR_PARAMETER = 11;

    public static final int FT_ERROR_SPACE_NOT_ENOUGH = 5;

    public static final int FT_ERROR_SERVER_EXCEPTION = 6;

    /**
     * 33 stands apart from the other FT_ codes, which all stay at or below 25.
     */
    public static final int FT_ERROR_NETCONNECT_EXCEPTION = 33;

    /**
     * Storage and file conditions take 201 through 204, a band that no other constant in the class
     * uses.
     */
    public static final int DISK_NO_SPACE_ERRORCODE = 201;
    public static final int SDCARD_NOT_FOUND_ERRORCODE = 202;
    public static final int FILE_NOTFOUND_ERRORCODE = 203;
    public static final int FILE_NOT_INVALID = 204;

    // 连接服务器失败
    public static final int CONNECTION_SERVER_FAILURE = 30001;

    // 连接超时
    public static final int CONNECTION_TIME_OUT = 30002;

    /**
     * Database codes take 150 through 159, one value each, with the bare DATABASE_ name at 159.
     * They are declared out of numeric order (151 comes before 150), so check the values rather
     * than the order when adding one.
     */
    public static final int DATABASE_NOSPACE_ERRORCODE = 151;
    public static final int DATABASE_CONNECTION_ERRORCODE = 150;
    public static final int DATABASE_NOCOLUMN_ERRORCODE = 152;
    public static final int DATABASE_FILEACCESS_ERRORCODE = 153;
    public static final int DATABASE_CONSTRAINT_ERRORCODE = 154;
    public static final int DATABASE_LOCKED_ERRORCODE = 155;
    public static final int DATABASE_SQLEXCEPTION_ERRORCODE = 156;
    public static final int DATABASE_CURSOR_ERRORCODE = 157;
    public static final int DATABASE_NODATA_ERRORCODE = 158;
    public static final int DATABASE_ERRORCODE = 159;
    /**
     * 1201 also belongs to ERROR_CONF_NO_SUPPORT_PRODUCT and RESULT_CONFERENCE_PRODUCT_NO_SUPPORT
     * further down, so a result of 1201 matches three names from unrelated groups.
     */
    public static final int MESSAGE_CANNOTSAVE_ERRORCODE = 1201;
    /**
     * 190 stands alone, outside the 150s database band.
     */
    public static final int MQ_CONNECT_ERRORCODE = 190;
    /**
     * Parameter checks take 101 through 104, and each value is used only once in the class.
     */
    public static final int PARAM_EMPTY_ERRORCODE = 101;
    public static final int PARAM_PATTERN_ERRORCODE = 102;
    public static final int PARAM_FILENOTEXIST_ERRORCODE = 103;
    public static final int PARAM_DIRNOTEXIST_ERRORCODE = 104;

    /**
     * The UCC_ network and parsing codes cluster from 170 to 180, with 174 declared ahead of 170.
     * No constant here takes 177.
     */
    public static final int UCC_JSON_PARSE_ERRORCODE = 174;

    public static final int UCC_NONETWORK_ERRORCODE = 170;
    public static final int UCC_NETWORK_CONNECT_ERRORCODE = 171;
    public static final int UCC_RESPONSE_TIMEOUT_ERRORCODE = 172;
    public static final int UCC_SERVER_RESPONSE_ERRORCODE = 173;
    public static final int UCC_BUSINESS_ERRORCODE = 175;
    public static final int UCC_LOCAL_BUSINESS_ERRORCODE = 176;
    public static final int UCC_ICALENDAR_PARSE_ERRORCODE = 179;
    public static final int UCC_HTTP_RESPONSE_ERROR = 178;
    /**
     * 405 falls outside the 170 to 180 band around it and is not repeated anywhere else in the
     * class.
     */
    public static final int UCC_REQUEST_METHOD_ERROR = 405;
    // 180 连接错误
    public static final int UCC_UNKOWN_HOST_ERRORCODE = 180;
    /**
     * 3001 is also RESULT_EMAIL_NULL in the feedback block, so a value of 3001 equals both names.
     */
    public static final int UCC_CONNECT_DB_ERROR = 3001;
    public static final int UCC_CONVERSATION_ERROR = 10240;
    public static final int UCC_COMMON_PARAMS_INVALID = 10100;
    public static final int UCC_COMMON_MODIFY_INVALID = 10124;
    public static final int UCC_CONTACTER_NO_AVAIABLE = 10192;
    public static final int UCC_CONTACTERADD_ALREADY_EXIST = 10509;
    public static final int UCC_QUERY_MSGLIST_ERROR = 4010;
    /**
     * 10101 appears again as UCC_LOGIN_SESSION_TIMEOUT in the login block, so either name tests
     * the same number.
     */
    public static final int UCC_RESPONSE_SESSION_TIMOUT = 10101;

    // Login
    public static final int UCC_CONNECT_UMS_ERROR = 2001;// 连接UMS失败
    /**
     * The login block mixes bands: 1001 to 1003 for password and account state, mostly 10xxx
     * values for request checks, and 201xx values for names ending in _CAS. For example,
     * UCC_LOGIN_SITEURL_UNDEFINED is 10437, while its _CAS twin is 20105.
     */
    public static final int UCC_LOGIN_PWD_EXPIRED = 1001;
    public static final int UCC_LOGIN_PWD_COMPLEX_ERROR = 1002;// 密码复杂度不符合要求
    public static final int UCC_LOGIN_ACCOUNT_DISABLE = 1003;//账号锁定
    public static final int UCC_LOGIN_SESSION_TIMEOUT = 10101;// session已超时
    /**
     * 20103 is used again by UCC_FORGOTPWD_ACCOUNT_ERROR in the UPM block.
     */
    public static final int UCC_LOOKUP_PWD_ERROR_CAS = 20103;
    public static final int UCC_LOGIN_SITEURL_UNDEFINED = 10437;
    public static final int UCC_LOGIN_SITEURL_UNDEFINED_CAS = 20105;
    public static final int UCC_LOGIN_PARAM_EMPTY = 10134;
    public static final int UCC_LOGIN_ACCOUNT_PATTERN_ERROR = 10135;
    public static final int UCC_LOGIN_PWD_ERROR = 10128;//密码错误
    public static final int UCC_LOGIN_LOOKUP_FAILURE = 10136;
    public static final int UCC_VERSION_NEED_UPDATE = 10152;
    public static final int UCC_ACCOUNTVERIFY_IS_LDAP_AUTHORIZE = 10155;

    // 修改密码
    public static final int UCC_NOT_ALLOWCHANGE_PASSWORD = 20113;
    /**
     * 3002 is also RESULT_EMAIL_INVALID in the feedback block.
     */
    public static final int UCC_PWDMODIFY_COMPLEX_ERROR = 3002;
    public static final int UCC_PWDMODIFY_ERROR = 10428;
    public static final int UCC_PWDMODIFY_FAILURE = 10109;
    /**
     * Each password-modify rule that has a _CAS twin carries two numbers, one 10xxx and one 201xx.
     * For example, TYPE1_INVALID is 10147 and TYPE1_INVALID_CAS is 20128, so a check that covers
     * both forms has to compare against both values.
     */
    public static final int UCC_PWDMODIFY_FAILURE_CAS = 20121;
    public static final int UCC_PWDMODIFY_LDAP_ACCOUNT_ERROR = 20139;
    public static final int UCC_PWDMODIFY_LENGTH_INVALID = 10146;
    public static final int UCC_PWDMODIFY_LENGTH_INVALID_CAS = 20126;
    public static final int UCC_PWDMODIFY_NOTSAMEASOLD_ERROR = 10126;
    public static final int UCC_PWDMODIFY_NOTSAMEASOLD_ERROR_CAS = 20117;
    public static final int UCC_PWDMODIFY_NOTSAMEAS_NOLD_ERROR = 10130;
    public static final int UCC_PWDMODIFY_NOTSAMEAS_NOLD_ERROR_CAS = 20120;
    public static final int UCC_PWDMODIFY_OLDPWD_ERROR = 10110;
    public static final int UCC_PWDMODIFY_TYPE1_INVALID = 10147;
    public static final int UCC_PWDMODIFY_TYPE1_INVALID_CAS = 20128;
    public static final int UCC_PWDMODIFY_TYPE2_INVALID = 10148;
    public static final int UCC_PWDMODIFY_TYPE2_INVALID_CAS = 20129;
    public static final int UCC_PWDMODIFY_TYPE3_INVALID = 10149;
    public static final int UCC_PWDMODIFY_TYPE3_INVALID_CAS = 20130;

    /**
     * 3019 and 3020 are part of a run from 3001 to 3020 whose members are spread across the class:
     * 3001 to 3013 in the feedback block, 3014 to 3016 with the conference-name codes, and 3017
     * and 3018 elsewhere. RESULT_PASSWORD_INVALID, at 2021, lies outside that run.
     */
    public static final int RESULT_PARTY_PWD_IS_NULL = 3019;
    public static final int RESULT_PASSWORD_NULL = 3020;
    public static final int RESULT_PASSWORD_INVALID = 2021;


    // 忘记密码
    public static final int UCC_FORGOTPWD_SEND_SMS_FAILED = 20142;
    /**
     * Forgot-password failures take 201xx values. 20142 to 20146 are consecutive, while 20125 and
     * 20114 lie outside that run.
     */
    public static final int UCC_FORGOTPWD_SEND_EMAIL_FAILED = 20143;
    public static final int UCC_FORGOTPWD_EMAIL_IS_NOT_EXIST = 20144;
    public static final int UCC_FORGOTPWD_EMAIL_IS_NOT_VERIFIED = 20145;
    public static final int UCC_FORGOTPWD_PHONE_IS_NOT_VERIFIED = 20146;
    public static final int UCC_FORGOTPWD_MOBILE_IS_NOT_EXIST = 20125;
    public static final int UCC_FORGOTPWD_CODEINPUT_ERROR = 20114;

    // 验证码发送
    public static final int UCC_CODESEND_ACCOUNT_NOT_EXIST_ERROR = 20104;
    /**
     * Verification-code sending uses 20104, 20109, 20136 and 20137, and none of these is shared
     * with another name.
     */
    public static final int UCC_CODESEND_FREQUENTLY_ERROR = 20109;
    public static final int UCC_CODESEND_FREQUENTLY_HOUR = 20136;
    public static final int UCC_CODESEND_EXPIRE_ERROR = 20137;

    public static final int UCC_FILE_NOT_EXIST_ERROR = 10902;
    public static final int UCC_P2P_FILE_NOT_EXIST_ERROR = 10470;

    /**
     * Group-state codes 301 and 302 have message-sending counterparts, by name, at 10450 and
     * 10243, so the same group condition has a number in two separate bands.
     */
    public static final int UCC_GROUP_END_ERROR = 302;
    public static final int UCC_GROUP_QUIT_ERROR = 301;
    public static final int UCC_SENDMSG_GROUPEND_ERROR = 10243;
    public static final int UCC_SENDMSG_GROUPQUIT_ERROR = 10450;

    public static final int RESULT_USER_RESIDENCE_IS_NULL = 3017;

    /**
     * 303 follows the 301 and 302 group pair and is used only once.
     */
    public static final int UCC_DOCUMENT_INVALID_ERROR = 303;

    /**
     * RESULT_OK shares 0 with FT_OK and UCAC_SUCCESS. RESULT_FAILURE's -1 equals UCAC_FAILURE and
     * ERROR_CONF_PARAM_ILLEGALL, and RESULT_OTHER's -2 equals ERROR_REQUEST_FAIL.
     */
    public static final int RESULT_OK = 0;
    /**
     * 其他异常
     */
    public static final int RESULT_OTHER = -2;
    /**
     * 失败
     */
    public static final int RESULT_FAILURE = -1;

    // 联系人
    public static final int RESULT_CONTACTER_UPDATING = 5001;
    /**
     * Contact codes run from 5001 to 5003. The 5001 above is also ERROR_CANCEL_CONF_ALREADY_EXIST,
     * so a result of 5001 matches both names.
     */
    public static final int RESULT_CONTACTER_NO_THE_CONTACTER = 5002;
    public static final int RESULT_CONTACTER_NO_CONTACTER_DETAIL = 5003;

    // 服务端返回码

    /**
     * 创建会议时间非法
     */
    public static final int ERROR_START_TIME_ERROR = 50502;

    /**
     * 开始时间比结束时间大，或者会议时长非法
     */
    public static final int ERROR_END_DATE_ERROR = 50505;

    /**
     * 指定会议ID已存在
     */
    public static final int ERROR_CREATE_CONF_ERROR = 50503;

    /**
     * 会议已结束
     */
    public static final int ERROR_CONF_IS_OVER = 50710;

    /**
     * 会议已锁定
     */
    public static final int ERROR_CONF_IS_LOCKED = 50714;

    /**
     * 加入会议失败
     */
    public static final int ERROR_JOIN_CONF_FAILED = 50707;

    /**
     * 暂不支持该产品
     */
    public static final int ERROR_CONF_NO_SUPPORT_PRODUCT = 1201;

    /**
     * 您不是会议的发起方
     */
    public static final int ERROR_CONF_NO_OWNERSHIP = 1203;

    /**
     * 若在会议结束后 30 分钟内，不允许再加入会议
     */
    public static final int ERROR_JOIN_CONF_NOT_ALLOWED = 50711;

    /**
     * 13002, 6007, 8014 and 50726 are each used only once in the class.
     */
    public static final int ERROR_SESSIONTOP_MAX = 13002;

    public static final int ERROR_COUNTFAILED = 6007;

    public static final int ERROR_PWDERROR = 8014;

    /**
     * 50726 is separate from CONFERENCE_NOT_EXIST at 1010 and ERROR_CONF_ID_NOT_EXIST at 51101, so
     * three different numbers carry names about a conference not existing.
     */
    public static final int ERROR_CONF_NOT_EXIST = 50726;


    /**
     * 开始会议时间最多提前45分钟
     */
    public static final int CONFERENCE_START_OVER_45MIN = 1044;

    /**
     * 主持人不能加入会议
     */
    public static final int CONFERENCE_HOSTER_IN_MEETING = 1045;


    /**
     * 会议中的参会人不能加入其他会议
     */
    public static final int CONFERENCE_MEMBER_IN_MEETING = 1046;

    /**
     * 不允许多方加入
     */
    public static final int CONFERENCE_NOT_ALLOW_JOIN = 1036;

    /**
     * 参会人不能在同一时间加入多场会议
     */
    public static final int CONFERENCE_USER_IN_MEETING = 1035;

    /**
     * 会议没有密码
     */
    public static final int CONFERENCE_PASSWORD_NOT_EXIST = 1034;

    /**
     * 会议时长不能大于24小时
     */
    public static final int CONFERENCE_DURATION_GT_24HOUR = 1033;

    /**
     * 距离会议开始时间不能大于30分钟
     */
    public static final int CONFERENCE_BEFORESTART_GT_30MIN = 1032;

    /**
     * 该账号已分配给其他用户使用，修改密码失败
     */
    public static final int CONFERENCE_ACCOUNT_ALREADY_IN_USE = 1031;

    /**
     * The two revocation codes are consecutive, 13500 and 13501.
     */
    public static final int ERROR_REVOCATION_2MINS = 13500;


    public static final int ERROR_REVOCATION_READED = 13501;


    /**
     * 加入ums失败
     */
    public static final int MONITOR_CONF_JNIJOIN_ERROR = 8001;

    /**
     * 此密码非会议密码，不允许加入会议
     */
    public static final int CONFERENCE_PWD_ERROR = 1028;

    /**
     * 会议参会人数已满
     */
    public static final int CONFERENCE_MEMBERS_FULL = 1029;

    /**
     * 不能加入未开始的会议
     */
    public static final int CONFERENCE_JOIN_NOT_START = 1030;

    /**
     * Monitor and queue codes sit in the 8000s: 8001, 8023, 8051 and 8052, with 8040 further down.
     */
    public static final int MONITOR_CONTACTSERVICEFAILED = 8023;

    /**
     * 4001 is also ERROR_GET_ACESS_NUM_FAIL later on, so the two cannot be told apart by value.
     */
    public static final int ERROR_MONITOROUTTIME = 4001;

    /**
     * 当前队列用户达到上限，
     */
    public static final int ERROR_MEETERNUMOUT = 8051;

    /**
     * 会议正在建立连接，请稍后
     */
    public static final int ERROR_CONNECTSERVICEASKING = 8052;

    /**
     * 此会议不是G-Next会议,无法获取此次会议参与人员
     */
    public static final int ERROR_CONF_IS_NOT_GNET = -1104;

    /**
     * 参与人超过200人
     */
    public static final int CONFERENCE_MEMBERS_GT_200 = 1016;


    /**
     * 获取邀请记录为空
     */
    public static final int CONFERENCE_RECORD_NOT_EXIST = 1015;

    /**
     * 会议已过期
     */
    public static final int CONFREENCE_OUT_DATE = 1014;

    /**
     * 会议进行中
     */
    public static final int CONFREENCE_IN_PROGRESS = 1013;

    /**
     * 会议未到开始时刻
     */
    public static final int CONFREENCE_NOT_START = 1012;

    /**
     * 不存在此会议
     */
    public static final int CONFERENCE_IS_NOT_EXITS = 1010;

    /**
     * 不存在此会议
     */
    public static final int CONFERENCE_NOT_EXIST = 1010;

    /**
     * 会议的开始时间必须大于或者等于当前时间
     */
    public static final int CONFREENCE_TIME_NOT_GT_CURRENTTIME = 1017;


    /**
     * 短号不存在。新建会议筛选出不支持短号的参与人
     */
    public static final int CONFERENCE_CUSTOMCODE_GET_FAILURE = 1008;

    /**
     * Conference codes from 1004 to 1080 are declared in no numeric order. Before adding one,
     * search the whole class for the number, because 1010 already has two names and 1018 is shared
     * with CALENDAR_OPERATE_FAILURE.
     */
    public static final int CONFERENCE_SERVER_CONNECT_FAILURE = 1007;

    /**
     * 用户未设置短号
     */
    public static final int CONFERENCE_ACCOUNT_NOT_BINDING = 1006;

    public static final int CONFERENCE_CONFLICT_WITH_OTHER_MEETING = 1004;

    /**
     * 会议创建失败
     */
    public static final int CONFERENCE_CREATE_FAILURE = 1018;

    public static final int CONFERENCE_IN_MEETING = 1055;

    /**
     * 账号的use_conf_id与会议号码不匹配
     */
    public static final int CONFERENCE_ACCOUNT_NOTMATCH_CONFID = 1026;


    /**
     * 会议已经结束
     */
    public static final int CONFERENCE_ALREADY_ENDED = 1020;
    /**
     * 取消会议失败，请稍后重试
     */
    public static final int CONFERENCE_CANCEL_FAILURE = 1021;
    /**
     * 会议已取消
     */
    public static final int CONFERENCE_ALREADY_CANCELED = 1023;
    /**
     * 参会人已加入(用来添加参会人时，判断已存在的情况)
     */
    public static final int CONFERENCE_MEMBER_ALREADY_JOIN = 1025;
    /**
     * 1019 sits between the create failure at 1018 and the ended code at 1020.
     */
    public static final int CONFERENCE_UPDATE_FAILURE = 1019;
    /**
     * 呼叫转接失败
     */
    public static final int CONFERENCE_FORWARD_ERROR = 4051;
    /**
     *当前帐号没有分配权限
     */
    public static final int CONFERENCE_NO_PERSSION = 1051;

    /**
     * 会议组信息不存在
     */
    public static final int CONFERENCE_GRANT_RELATIONSHIP_NOTEXIST = 1060;

    /**
     * 会议组授权关系已存在
     */
    public static final int CONFERENCE_GRANT_RELATIONSHIP_EXIST = 1053;

    /**
     * 会议已锁定不能加入
     */
    public static final int CONFERENCE_ALREADY_LOCKED = 1048;

    /**
     * This is the only negative CONFERENCE_ value. The 4019 and 4020 that follow form a
     * consecutive pair.
     */
    public static final int CONFERENCE_GROUPMEM_ALL_PATLIST = -7028;

    public static final int CONFERENCE_CHECK_UMS_FAILED = 4019;

    public static final int CONFERENCE_CHECK_RES_FAILED = 4020;

    /**
     * 1080 is used only once in the class.
     */
    public static final int CONFERENCE_EVENT_BIND_EXIST = 1080;


    // error code for group
    public static final int RESULT_GROUP_MEMBERCOUNT_REACH_LIMIT = 10362; // 大群上限
    /**
     * Every limit code in this block is a five-digit 10xxx value, and none is reused elsewhere in
     * the class.
     */
    public static final int RESULT_SMALL_GROUP_MEMBERCOUNT_REACH_LIMIT = 10387; // 小群上限
    public static final int RESULT_GROUP_COUNT_REACH_LIMIT = 10363;// 超过个群上限
    public static final int RESULT_ORG_MEMBERCOUNT_REACH_LIMIT = 10465;// 组织成员超过上限
    public static final int RESULT_MULTICHAT_COUNT_REACH_LIMIT = 10369;

    // error code for Event
    public static final int RESULT_CONFERENCE_PRODUCT_NO_SUPPORT = 1201;
    /**
     * 1202 is also ERROR_CONF_DO_ERROR further down. The 1201 above repeats
     * MESSAGE_CANNOTSAVE_ERRORCODE and ERROR_CONF_NO_SUPPORT_PRODUCT.
     */
    public static final int RESULT_CONFERENCE_CALL_OUT_FAIL = 1202;

    /**
     * 用户电话为空
     */
    public static final int RESULT_CONFERENCE_PHONE_EMPTY = -100;
    /**
     * 会议名字为空
     */
    public static final int RESULT_CONFERENCE_NAME_NULL = 3014;
    /**
     * 会议名字对象无效
     */
    public static final int RESULT_CONFERENCE_NAME_INVALID = 3015;
    /**
     * 会议名称长度错误
     */
    public static final int RESULT_CONFERENCE_NAME_LENGTH_ERROR = 3016;

    /**
     * The BBS_ codes are 7103xx and 7107xx values. Apart from ERROR_CYCLE_HAS_NO_EVENT_ERROR at
     * 100000, they are the only six-digit numbers in the class.
     */
    public static final int BBS_TASK_FEED_CANNOT_EDIT_ERROR = 710321;
    public static final int BBS_TASK_SUBTASK_NOT_EXIST_ERROR = 710322;

    public static final int BBS_TASK_SUBMMIT_FAILED_ERROR = 710323; //提交报告时，后台申请内存失败
    public static final int BBS_TASK_NUM_INCORRECT_ERROR = 710324;
    public static final int BBS_TASK_TXT_NUM_ERROR = 710325;  //数量不对或者文本格式不对
    public static final int BBS_TASK_SUBTASK_SAVE_FAILED_ERROR = 710326;  //存草稿过程中将list存入数据库失败
    //已提交的工作报告不能再提交
    public static final int BBS_TASK_IS_SBUMMITED_ERROR = 710327;
    public static final int BBS_TASK_IS_AUDITED_ERROR = 710328;  //提交的草稿所属报告已审核
    /**
     * 710330 is declared before 710329, so this block is not in numeric order.
     */
    public static final int BBS_TASK_INCORRECT_DATA_ERROR = 710330;
    public static final int BBS_TASK_NO_DATA_ERROR = 710329; //存草稿提交时传入数据为空
    public static final int BBS_TASK_NO_IMG_DESC_ERROR = 710331; // 图片描述为空

    //工作报告类_错误码定义_END

    // BBS Message errorcode

    /**
     *消息不存在或者已被删除
     */
    public static final int BBS_MSG_NOT_EXIST_OR_DELETED_ERROR = 710304;

    /**
     * Message codes use 710304 and 710307, and no constant here takes 710305 or 710306.
     */
    public static final int BBS_MSG_DELETE_FAILED_ERROR = 710307;

    public static final int BBS_COMMENT_DELETED_ERROR = 710704;
    /**
     * Comment codes move to the 7107xx range, at 710701 and 710704.
     */
    public static final int BBS_COMMENT_FAIL_ERROR= 710701;

    // BBS Task feed errorcode

    public static final int BBS_TASK_EXPIRED_ERROR = 710311;
    /**
     * Task feed codes run without gaps from 710311 to 710320 and continue from 710321 to 710331 in
     * the report block above, so the next unused number after that run is 710332.
     */
    public static final int BBS_TASK_CLOSED_ERROR = 710312;
    public static final int BBS_TASK_NOT_EXIST_ERROR = 710313;
    public static final int BBS_TASK_FEED_FAILED_ERROR = 710314;
    public static final int BBS_TASK_FEED_REPEAT_ERROR = 710315;
    public static final int BBS_TASK_FEED_NOT_EXIST_ERROR = 710316;
    public static final int BBS_TASK_FEED_HANDLED_ERROR = 710317;
    public static final int BBS_TASK_AUDIT_STATUS_ERROR = 710318;
    public static final int BBS_TASK_CLOSE_FAILED_ERROR = 710319;
    public static final int BBS_TASK_FEED_NOT_EXIST_CANNOT_EDIT_ERROR = 710320;






    /**
     * feedback 相关的错误码
     */
    public static final int RESULT_EMAIL_NULL = 3001;
    /**
     * Email validation takes 3001 to 3005, phone 3006 to 3010 and user name 3011 to 3013. 3001 and
     * 3002 are also UCC_CONNECT_DB_ERROR and UCC_PWDMODIFY_COMPLEX_ERROR.
     */
    public static final int RESULT_EMAIL_INVALID = 3002;
    public static final int RESULT_EMAIL_TOOLONG = 3003;
    public static final int RESULT_EMAIL_LAST_CHARS_IS_DOT = 3004;
    public static final int RESULT_EMAIL_NOT_TWO_DOT = 3005;

    public static final int RESULT_PHONENUM_NULL = 3006;
    public static final int RESULT_PHONENUM_COUNTRY_CODE_ERROR = 3007;
    public static final int RESULT_PHONENUM_EXT_NO_ERROR = 3008;
    public static final int RESULT_PHONENUM_INVALID = 3009;
    public static final int RESULT_PHONENUM_LENGTH_ERROR = 3010;

    public static final int RESULT_USERNAME_NULL = 3011;
    public static final int RESULT_USERNAME_INVALID = 3012;
    public static final int RESULT_USERNAME_LENGTH_ERROR = 3013;

    // 接入码状态无效
    public static final int ERROR_GET_ACESS_NUM_FAIL = 4001;
    /**
     * 4002 is used only once, but the 4001 just above equals ERROR_MONITOROUTTIME.
     */
    public static final int ERROR_COF_SUMMARY_NOT_EXIST = 4002;

    /**
     * Login-session codes sit in the 7029 to 7040 band, with 7029, 7030, 7031, 7037, 7039 and 7040
     * spread across this block and the ones below.
     */
    public static final int ERROR_NOLOGIN = 7030;// 用户未登录

    public static final int USER_NOT_EXIST = 6004; // 用户不存在objectId

    /**
     * 8040 belongs with the 8000s monitor codes. 6040 sits next to 6041,
     * ERROR_CONF_NOT_HAS_EXT_ATTEND_RIGHT, further down.
     */
    public static final int ERROR_MEETLOCKED = 8040;
    public static final int ERROR_CANNOT_ADD_OUTCONTACTER = 6040;

    public static final int EMAIL_HAS_ALREADY_ACTIVED = 9021;

    public static final int UCC_COMMIT_PARAM_ERROR = 10151;
    
    /**
     * 1101 is separate from the 1001 to 1003 login codes and from the conference codes between
     * 1004 and 1080.
     */
    public static final int LOGIN_GET_USERINFO_FAILURE = 1101;
    /**
     * 服务端接口请求返回FAILURE码
     */
    public static final int ERROR_REQUEST_FAIL = -2;

    public static final int ERROR_LOGIN_FAILED = 7037;
    public static final int ERROR_LOGINFAILED = 7031;
    public static final int ERROR_NUM_MANAGEROTHER = 7039;
    public static final int ERROR_NUM_ENTEROTHER = 7040;
    public static final int NO_CONF_UPDATE_TIME_DATA = 700;
    /**
     * UCAC_ codes run from 0 to 17 without gaps, plus -1 for failure. Several of these small
     * numbers repeat FT_ codes: 1 is FT_FAIL, 5 is FT_ERROR_SPACE_NOT_ENOUGH and 11 is
     * FT_ERROR_PARAMETER, so a bare number does not identify its group.
     */
    public static final int UCAC_SUCCESS = 0;
    public static final int UCAC_FAILURE = -1;
    public static final int UCAC_INPUT_ERROR = 1;
    public static final int UCAC_INVALID_OBJECT = 2;
    public static final int UCAC_CALL_ERROR = 3;
    public static final int UCAC_SEND_ERROR = 4;
    public static final int UCAC_RECEIVE_ERROR = 5;
    public static final int UCAC_HTTP_DISCONNECT = 6;
    public static final int UCAC_NET_DISABLED = 7;
    public static final int UCAC_CNAME_INVALID = 8;
    public static final int UCAC_SESSIONID_INVALID = 9;
    public static final int UCAC_WEB_CONNECT_SUCCESS = 10;
    public static final int UCAC_UCAS_CONNECT_SUCCESS = 11;
    public static final int UCAC_QUEUE_INVALID = 12;
    public static final int UCAC_SHORT_RESOURCE = 13;
    public static final int UCAC_METHOD_NOT_ALLOWED = 14;
    public static final int UCAC_US_CONNECT_FAILED = 15;
    public static final int UCAC_DS_CONNECT_FAILED = 16;
    public static final int UCAC_DS_CONNECTING = 17;


    //UPM
    public static final int UCC_FORGOTPWD_ACCOUNT_ERROR=20103;
    public static final int UCC_FORGOTPWD_CODESEND_ERROR = 10426;
    public static final int UCC_FORGOTPWD_EMAIL_IS_NULL = 50000;

    /**
     * Profile results pair success and failure one apart, with success first. From 9100/9101
     * through 9114/9115, success is the even number. 9116 then stands alone, so from 9117/9118 on,
     * success is the odd number, and parity alone does not mark success.
     */
    public static final int MODIFY_USERNAME_SUCCESS = 9100;
    public static final int MODIFY_USERNAME_FAILURE = 9101;
    public static final int MODIFY_EMAIL_SUCCESS = 9102;
    public static final int MODIFY_EMAIL_FAILURE = 9103;

    public static final int MODIFY_COUNTRYCODE_PHONE_SUCCESS = 9104;
    public static final int MODIFY_COUNTRYCODE_PHONE_FAILURE = 9105;

    public static final int ADD_PARTY_PWD_SUCCESS = 9106;
    public static final int ADD_PARTY_PWD_FAILURE = 9107;

    public static final int MODIFY_PARTY_PWD_SUCCESS = 9108;
    public static final int MODIFY_PARTY_PWD_FAILURE = 9109;

    public static final int SUBMIT_FEEDBACK_SUCCESS = 9110;
    public static final int SUBMIT_FEEDBACK_FAILURE = 9111;

    public static final int SET_CALLIN_TONE_SUCCESS = 9112;
    public static final int SET_CALLIN_TONE_FAILURE = 9113;

    public static final int SET_CALLOUT_TONE_SUCCESS = 9114;
    public static final int SET_CALLOUT_TONE_FAILURE = 9115;

    public static final int CHECK_VERSION_FAILURE = 9116;

    public static final int DEL_PARTY_PWD_SUCCESS = 9117;
    public static final int DEL_PARTY_PWD_FAILURE = 9118;

    public static final int REBIND_HOST_PWD_FAILURE = 9119;

    /**
     * 3018 fills the gap between RESULT_USER_RESIDENCE_IS_NULL at 3017 and
     * RESULT_PARTY_PWD_IS_NULL at 3019.
     */
    public static final int FEEDBACK_MSG_IS_NULL = 3018;
    /**
     * 1018 equals CONFERENCE_CREATE_FAILURE, so the two names compare equal.
     */
    public static final int CALENDAR_OPERATE_FAILURE = 1018;

    /**
     * 7029 is the lowest value in the 70xx login band.
     */
    public static final int ERROR_LOGIN_OUTTIME = 7029;


    /**
     * 500 is used only once in the class.
     */
    public static final int SUBMIT_WEIBO_NO_RIGHT = 500;

    /**
     * 会议权限为空
     */
    public static final int ERROR_NO_PERMISION = 54000;

    /**
     * 不允许进行会议预约
     */
    public static final int ERROR_CONF_NOT_ALLOWED = 6056;

    /**
     * 10443 is in the same 10xxx range as the group limit codes but does not repeat any of them.
     */
    public static final int ERROR_GROUP_TOO_LARGE = 10443;

    /**
     * 创建云会议预约时，没有帐号权限
     */
    public static final int ERROR_CONF_NOT_HAS_EXT_ATTEND_RIGHT = 6041;

    /**
     * This -1 equals RESULT_FAILURE and UCAC_FAILURE.
     */
    public static final int ERROR_CONF_PARAM_ILLEGALL = -1;

    /**
     * 1202 equals RESULT_CONFERENCE_CALL_OUT_FAIL.
     */
    public static final int ERROR_CONF_DO_ERROR = 1202;

    /**
     * 主动加入，加入会议失败，密码错误
     */
    public static final int ERROR_CONF_PART_PASSWORD_ERROR = 1206;

    /**
     * 会议已修改
     */
    public static final int ERROR_CONF_CHANGED_TWO_MONTHS = 4055;

    /**
     * 会议拒绝失败，会议不存在
     */
    public static final int ERROR_REJECT_CONF_IS_NOT_EXIST = 4050;

    /**
     * 会议ID不存在
     */
    public static final int ERROR_CONF_ID_NOT_EXIST = 51101;

    /**
     * 51101 and 51109 form a 511xx band that no other constant here uses.
     */
    public static final int ERROR_CONF_NOT_RECORD = 51109;

    /**
     * 周期会议中没有会议
     */
    public static final int ERROR_CYCLE_HAS_NO_EVENT_ERROR = 100000;

    // 预约会议类
    public static final int ERROR_CANCEL_CONF_ALREADY_EXIST = 5001;
    /**
     * 取消会议失败
     */
    public static final int ERROR_CANCEL_CONF_FAILED = 50901;
    /**
     * 取消的会议不存在
     */
    public static final int ERROR_CANCEL_CONF_NOT_EXIST = 50902;
    /**
     * 会议已在进行中
     */
    public static final int ERROR_CANCEL_IN_MEETING = 50903;

    // 预约会议相关ERROR_CODE
    /**
     * 会议已过期
     */
    public static final int ERROR_CONF_OUT_OF_DATE = 50802;
    /**
     * 修改会议失败
     */
    public static final int ERROR_EDIT_FAILED = 50801;
    /**
     * 会议已结束
     */
    public static final int ERROR_EDIT_OUT_OF_DATE = 50802;
    /**
     * 会议时间错误
     */
    public static final int ERROR_EDIT_START_TIME_ERROR = 50803;
    /**
     * 会议已开始
     */
    public static final int ERROR_EDIT_CONF_STARTED = 50804;
    /**
     * 会议不存在
     */
    public static final int ERROR_EDIT_CONF_NOT_EXIST = 50805;
    /**
     * 会议已结束
     */
    public static final int ERROR_EDIT_CONF_IS_OVER = 50806;

}
