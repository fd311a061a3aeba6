/*
 * Holds app-wide constants: string key names whose values mostly mirror their constant names in
 * lower case, three connection-state codes, a mutable login state field, an exit-meeting broadcast
 * action with its two type codes, and a nested set of error codes. The string keys are grouped by
 * comment into RabbitMQ settings, user binding data and resource or screen values. Code that
 * shares these values must reference the constants, since several string values differ from their
 * names, such as the message exchange and the consumer id.
 */
package com.cydelix.tangmeeting.common;

public final class Constants {
    /**
     * As a compile-time constant, any branch on RELEASE is resolved when the code is compiled.
     */
    public static final boolean RELEASE = true;
    public static final String KEY_BASE_URL = "key_base_url";
    public static final String GLOBAL_ACCESS_CONFERENCE = "global_access_conference";
    public static final String GLOBAL_SYSTEM_SHARE_FILE_NAME = "global_system_share_file_name";
    public static final String GLOBAL_SYSTEM_SHARE_LAUNCH = "global_system_share_launch";
    public static final String GLOBAL_CALENDAR_LAUNCH = "global_calendar_launch";
    public static final String GLOBAL_CALENDAR_LAUNCH_CONFID = "global_calendar_launch_confid";

    public static final String GLOBAL_NET_TYPE = "global_net_type";
    public static final String GLOBAL_DEVICE_ID = "global_device_id";
    public static final String GLOBAL_CLIENT_TYPE = "global_client_type";
    public static final String GLOBAL_DEVICE_IMEI = "global_device_imei";
    public static final String GLOBAL_DEVICE_PHONENUM = "global_device_phone";
    public static final String GLOBAL_CUSTOM_CODE = "global_custom_code";


    //rabbitmq
    public static final String GLOBAL_ROUTING_KEY = "global_routing_key";
    /**
     * The host, master and slave keys are separate entries; nothing here relates them to one
     * another.
     */
    public static final String GLOBAL_MQSERVER_HOST = "global_mqserver_host";
    public static final String GLOBAL_MQSERVER_MASTER = "global_mqserver_master";
    public static final String GLOBAL_MQSERVER_SLAVE = "global_mqserver_slave";
    public static final String GLOBAL_RABBITMQ_USER = "global_rabbitmq_user";
    public static final String GLOBAL_RABBITMQ_PWD = "global_rabbitmq_pwd";

    /**
     * These three values use "rabbitmq" where the constant names use "MQ", so the string is not
     * derivable from the name.
     */
    public static final String GLOBAL_MQ_MSG_EXCHANGE = "global_rabbitmq_msg_exchange";
    public static final String GLOBAL_MQ_APNS_EXCHANGE = "global_rabbitmq_apns_exchange";
    public static final String GLOBAL_MQ_STATUS_EXCHANGE = "global_rabbitmq_status_exchange";

    /**
     * The codes rise with progress, from 0 (not connected) through 1 (connecting) to 2
     * (connected).
     */
    public static final int STATE_CONNECTED = 2;//已连接
    public static final int STATE_CONNECTING = 1;//连接中
    public static final int STATE_NOT_CONNECT = 0;//未连接

    /**
     * A non-final static, so its value is shared process-wide and changes at runtime; it starts at
     * STATE_NOT_CONNECT (0).
     */
    public static int USER_LOGIN_STATE = STATE_NOT_CONNECT;


    //用户绑定消息 start
    public static final String GLOBAL_USER_LOGINTIME = "global_user_logintime";
    public static final String GLOBAL_USER_PREFNAME = "global_user_prefname";
    public static final String GLOBAL_USER_DBNAME = "global_user_dbname";
    public static final String GLOBAL_USER_SITEID = "global_user_siteid";
    public static final String GLOBAL_USER_KEY = "global_user_key";
    //用户绑定消息 end

    //资源紧张 start
    public static final String GLOBAL_RESOURCE_ID = "global_resource_id";
    public static final String GLOBAL_CONFNET_TYPE = "global_confnet_type";
    public static final String GLOBAL_SCREEN_WIDTHPX = "global_screen_widthpx";
    public static final String GLOBAL_SCREEN_HEIGTHPX = "global_screen_heigthpx";
    //资源紧张 end

    public static final String GLOBAL_MQCONSUME_ID = "global_consume_id"; //rabbitMq 消息消费者

    public static final String GLOBAL_SESSION_COOKIE = "global_session_cookie";

    public static final String GLOBAL_MODIFY_INITIALPWD = "global_modify initialpwd";

    //判断用户信息是否完整
    public static final String GLOBAL_COMPLETE_USERINFO = "global_complete_userinfo";

    public static final String GLOBAL_ADDRESSBOOK_NEEDUPDATE = "global_addressbook_needupdate"; //通讯录发生更改，需要更新

    public static final String GLOBAL_LOGIN_SESSIONID = "global_login_sessionid";


    private static final String TAG = "Constants";

    /**
     * Receivers must match this exact action string; the two TYPE_EXIT_MEETING codes below tell
     * leaving (1) apart from ending (2).
     */
    public final static String ACTION_EXIT_MEETING = "com.sellelor.onemeeting.ExitMeeting";  //退出会议广播
    public static final int TYPE_EXIT_MEETING_LEAVE_CONF = 1;  //离开会议
    public static final int TYPE_EXIT_MEETING_END_CONF = 2;   //结束会议


    //针对错误信息的错误码
    public static class ErrorCodeConstants {
        public static final int SUCCESS = 0;//成功
        public static final int ERROR_AUDIO_MICRO = 40001;//麦克风被占用
        public static final int ERROR_EMPTY_CMDLINE = 40010;//CMDLINE为空
        public static final int ERROR_SYSTEM_X86 = 40020;//系统环境不支持
        public static final int ERROR_JOINED_FAILED = 40030;//入会失败
        public static final int ERROR_SET_USER_CHOOSE_VOICE_TYPE = 17000;//设置VOIP+DIAL-OUT的PHONE模式出错
    }
}
