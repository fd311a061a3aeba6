/*
 * Holds the file names of two databases, a schema version number and, in one nested class per
 * table, that table's name and its column names as string constants. Each nested class groups one
 * table: TABLE_NAME names it and the COLUMN_ fields name its columns, so one constant can stand in
 * for each literal. Several tables use the same column string, such as "userid", "grpid", "cluid",
 * "event_id" or "chat_session_id", which gives rows in different tables a common column to
 * compare. There are no methods and no mutable state, so no call order applies.
 */
package com.sellelor.calendarsdk.db;

/**
 * Holds only static constants. Every String and int here is a compile-time constant expression, so
 * Java copies its value into each class that reads it. A changed value reaches those classes only
 * after they are recompiled as well.
 */
public final class DBConstants
{
	/**
	 * Plain int with nothing in this class tied to it, so renaming a table or column string below
	 * leaves this number as it is unless it is raised by hand.
	 */
	public static final int DB_VERSION = 1;
	/**
	 * None of the nested classes below says which of the two database files holds its table.
	 */
	public static final String DB_NAME = "uc.db";
	/**
	 * Must stay different from DB_NAME; if the two strings were equal they would name one file.
	 */
	public static final String DEVICE_DB_NAME = "device.db";
	
	//消息表
	public static class msg
	{
		/**
		 * msg is not declared final because temp_msg extends it. Making it final would stop
		 * temp_msg from compiling.
		 */
		public static final String TABLE_NAME = "message";
		/**
		 * The key column string is "msg_id", not the "_id" used by solar_term, country_code and
		 * c_detail_extend.
		 */
		public static final String COLUMN_ID = "msg_id";
		public static final String COLUMN_PRI = "pri";
		public static final String COLUMN_FROM_ID = "from_id";
		public static final String COLUMN_FROM_SITEID = "from_site_id";
		public static final String COLUMN_FROM_RESID = "from_res_id";
		public static final String COLUMN_TO_ID = "to_id";
		public static final String COLUMN_TO_SITEID = "to_site_id";
		public static final String COLUMN_TO_RESID = "to_res_id";
		/**
		 * Same string as session_info.COLUMN_SESSION_ID, so message rows and session rows store
		 * the session id under one column name.
		 */
		public static final String COLUMN_SESSION_ID = "chat_session_id";
		public static final String COLUMN_CONTENT_ID = "content_id";
		public static final String COLUMN_MSG_TIME = "msg_time";
		public static final String COLUMN_UPDATE_TIME = "update_time"; //msg_time + 消息下载时间（解决增量有消息比过去消息更大的问题）
		public static final String COLUMN_VERSION = "version";
		public static final String COLUMN_CONTENT = "msg_content";
		public static final String COLUMN_PROTOCOL_ID = "protocol_id";
		public static final String COLUMN_PROTOCOL_TYPE = "protocol_type";
		/**
		 * at_message uses the same "msg_seq" string. It also uses "msg_time", "from_id" and
		 * "to_id".
		 */
		public static final String COLUMN_MSG_SEQ = "msg_seq";
		public static final String COLUMN_UNREAD_COUNT = "unreads";
		public static final String COLUMN_STATE = "state";
		/**
		 * session_info.COLUMN_CONVERSATION holds the same "conversation" string.
		 */
		public static final String COLUMN_CONVERSATION = "conversation";
		/**
		 * The field says APP_TYPE, but the column string is "app_id". Only the string reaches the
		 * database.
		 */
		public static final String COLUMN_APP_TYPE = "app_id";
		public static final String COLUMN_AT_USER_LIST = "at_user_list";
	}
	
	//回话内消息表
	public static class temp_msg extends msg
	{
		/**
		 * Hides msg.TABLE_NAME only. temp_msg.COLUMN_ID and every other column field resolve to
		 * msg's constants through inheritance. Both tables therefore share one set of column
		 * strings, and renaming a column in msg renames it for temp_msg too.
		 */
		public static final String TABLE_NAME = "temp_msg";
	}
	
	//节假日表
	public static class solar_term
	{
		public static final String TABLE_NAME = "solar_term";
		/**
		 * Keyed by "_id", with the year held in its own column beside the date column "s_date".
		 */
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_DATE = "s_date";
		public static final String COLUMN_YEAR = "year";
		public static final String COLUMN_NAME = "name";
	}
	
	public static final class session_info
	{
		public static final String TABLE_NAME = "session_info";
		/**
		 * Same "chat_session_id" string as msg.COLUMN_SESSION_ID.
		 */
		public static final String COLUMN_SESSION_ID = "chat_session_id";
        public static final String COLUMN_HIDDEN = "hidden";
        public static final String COLUMN_SESSION_TITLE = "session_title";
        /**
         * The field name says MSGSEQ, but the stored column is "last_update_min_time". It pairs
         * with "last_update_max_time" on the next field. Use these fields rather than building
         * strings from the field names.
         */
        public static final String COLUMN_LAST_UPDATE_MSGSEQ = "last_update_min_time";
        public static final String COLUMN_LAST_UPDATE_TIME = "last_update_max_time";
        public static final String COLUMN_NEWMSG_NUM = "newmsg_num";
        public static final String COLUMN_LAST_DRAFT = "last_draft";
        /**
         * Sits beside "last_draft", giving each stored draft a separate timestamp column.
         */
        public static final String COLUMN_LAST_DRAFT_TIMESTAMP = "last_draft_timestamp";
        public static final String COLUMN_AT_FLAG = "at_flag";
        /**
         * Mirrors msg's "at_user_list" column with a "draft_" prefix.
         */
        public static final String COLUMN_DRAFT_AT_USER_LIST = "draft_at_user_list";
        public static final String COLUMN_CONVERSATION = "conversation";
    }
	
	//国家编码表
	public static final class country_code
	{
		public static final String TABLE_NAME = "country_code";
		/**
		 * Another "_id"-keyed table. It holds the Chinese name, the English name and the code
		 * string in three separate columns.
		 */
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_COUNTRY_CH_NAME = "country_cn_name";
		public static final String COLUMN_COUNTRY_EN_NAME = "country_en_name";
		public static final String COLUMN_COUNTRY_CODE = "country_code";
	}
	
	//系统网络流量记录
	public final static class traffic_statistics
	{
		public static final String TABLE_NAME = "traffic_statistics";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NETWORK_TYPE = "net_type"; //s:0,w:1,2:移动网络2g
		public static final String COLUMN_CONTENT_TYPE = "content_type";
		/**
		 * Rows store a byte count and a time in separate columns, alongside the network-type and
		 * content-type columns above.
		 */
		public static final String COLUMN_RATE_BYTES = "rate_bytes";
		public static final String COLUMN_RATE_TIME = "rate_time";
	}
	
	//系统设置信息表
	public static final class settings
	{
		public static final String TABLE_NAME = "settings";
		/**
		 * The column string is "key", and rows also carry "user_id". A setting row is therefore
		 * identified by key and user id together.
		 */
		public static final String COLUMN_KEY = "key";
		public static final String COLUMN_USER_ID = "user_id";
		public static final String COLUMN_VALUE = "value";
	}

	// 部门表
	public final static class department
	{
		public static final String TABLE_NAME = "department";
		/**
		 * The column strings "dept_id" and "dept_name" are also used by
		 * contacter.COLUMN_DEPARTMENT_ID and contacter.COLUMN_DEPARTMENT_NAME.
		 */
		public static final String COLUMN_ID = "dept_id";
		public static final String COLUMN_NAME = "dept_name";
		/**
		 * parent_id sits in the same table as dept_id. staff_number and cache_time are separate
		 * columns.
		 */
		public static final String COLUMN_PARENT_ID = "parent_id";
		public static final String COLUMN_CACHE_TIME = "cache_time";
		public static final String COLUMN_STAFF_NUMBER = "staff_number";
	}

	// 组织架构员工表
	public final static class organization_staff
	{
		public static final String TABLE_NAME = "organization_staff";
		/**
		 * This key column is "user_id" with an underscore. contacter, dept_staff_relation and
		 * cluster_member_relation spell theirs "userid".
		 */
		public static final String COLUMN_ID = "user_id";
		public static final String COLUMN_ACCOUNT = "user_account";
		public static final String COLUMN_ORG_ID = "org_id";
		public static final String COLUMN_DISPLAYNAME = "display_name";
		public static final String COLUMN_AVATAR = "avatar";
		public static final String COLUMN_POSITION = "position";
		public static final String COLUMN_MOBILE = "mobile";
		public static final String COLUMN_EMAIL = "email";
		public static final String COLUMN_ISADMIN = "is_admin";
		public static final String COLUMN_CARDVERSION = "card_version";
		public static final String COLUMN_SITEID = "site_id";
	}

	// 部门员工关系表
	public final static class dept_staff_relation
	{
		public static final String TABLE_NAME = "dept_staff_relation";
		/**
		 * COLUMN_ID here is the department column "deptid", with the user in "userid". It has no
		 * underscore, unlike department.COLUMN_ID ("dept_id").
		 */
		public static final String COLUMN_ID = "deptid";
		public static final String COLUMN_USER_ID = "userid";
	}

	// 关注人员关系表
	public final static class concern_people_relation
	{
		public static final String TABLE_NAME = "concern_people_relation";
		/**
		 * COLUMN_ID is the user column "userid". The second column, "relation", is the only other
		 * one.
		 */
		public static final String COLUMN_ID = "userid";
		public static final String COLUMN_RELATION = "relation";
	}
	
	//讨论组表
	public static final class discussion
	{
		/**
		 * The class is named discussion, but the table string is "discussion_group".
		 */
		public static final String TABLE_NAME = "discussion_group";
		public static final String COLUMN_ID = "grpid";
		public static final String COLUMN_NAME = "grpname";
		public static final String COLUMN_NAME_EN = "grpname_en";
		public static final String COLUMN_NAME_FLAG = "name_flag"; //名称标识(0--正常，1--我自己，2--其他人)						
		public static final String COLUMN_OWNER_ID = "owner_id";
		public static final String COLUMN_SITE_ID = "site_id";
		public static final String COLUMN_CREATE_TIME = "create_time";
		public static final String COLUMN_GRP_COUNT = "member_count";
		public static final String COLUMN_EXTERNAL_TYPE = "external_type";
		public static final String COLUMN_JOIN_STATE = "join_state"; // status //当前用户状态(0--未加入，1--已加入)
		public static final String COLUMN_STATE  = "state";// 群组状态(0:正常;-1：为空;1:禁言中 2:已解散)
		public static final String COLUMN_AVATAR_URL = "avatar_url";
		/**
		 * The field says IS_TOP, but the column string is "alert_switch".
		 */
		public static final String COLUMN_IS_TOP = "alert_switch"; //是否置顶(1:是,0:否)
		public static final String COLUMN_MSG_NOT_DISTURB = "msg_not_disturb";		
		public static final String COLUMN_UPDATE_VERSION = "update_version";
		public static final String COLUMN_TAG_INFO = "tag_info";
		public static final String COLUMN_MOUNT_ID = "mount_id";//挂载ID 需要从云盘获取
		/**
		 * This column string and the next are in camelCase, while the rest of the table uses
		 * snake_case.
		 */
		public static final String COLUMN_ONLYADMININVITE="onlyAdminInvite";//是否仅管理员可邀请
		public static final String COLUMN_REACHCOUNTLIMIT ="reachCountLimit";// 是不是最大数量限制
		public static final String COLUMN_INVITE_STATUS="invite_status";// 邀请添加讨论组状态(1--无需确认，0--需要确认),
		public static final String COLUMN_IS_DISPLAY = "is_display";
	}  
 //-----------------------------讨论组成员列表--------------------------//
	public final static class discussion_member_relation
	{
		/**
		 * The table string is "group_member_relation". Its "grpid" matches discussion.COLUMN_ID,
		 * so member rows and group rows share the group id column name.
		 */
		public static final String TABLE_NAME = "group_member_relation";
		public static final String COLUMN_ID = "grpid";
		public static final String COLUMN_USER_ID = "userid";
		public static final String COLUMN_DISPLAY_SCOPE = "display_scope"; //是否对非管理员不可见（0：可见，1：不可见）
		public static final String COLUMN_JOIN_TIME = "join_time";
		public static final String COLUMN_MEMBER_STATUS = "member_status"; //（1、加入/确认中  2、未参加  3、拒绝 ）
	}
 //群通知提醒设置(时间和规则)
	public static final class group_alert
	{
	 public static final String TABLE_NAME = "group_alert_rule";
	    /**
	     * The key string is "groupId" in camelCase, not the "grpid" used by discussion and
	     * discussion_member_relation.
	     */
	    public static final String COLUMN_ID = "groupId";
	    public static final String COLUMN_RULE = "alert_rule";
	    public static final String COLUMN_TIME = "alert_time";
	}

	// 群组相关功能表
	public final static class cluster
	{
		public static final String TABLE_NAME = "cluster";
		/**
		 * cluster_detail and cluster_member_relation use the same "cluid" key string.
		 */
		public static final String COLUMN_ID = "cluid";
		public static final String COLUMN_NAME = "clu_name";
		public static final String COLUMN_CARD_VERSION = "card_version";
		public static final String COLUMN_MSG_NOTICE_STATE = "msg_notice_state";
		public static final String COLUMN_JOIN_STATE = "join_state";
		public static final String COLUMN_HEAD_PORTRAIT = "head_portrait";
		public static final String COLUMN_TOTAL_MEMBER_NUM = "total_member_num";
	}

	// 群详情表
	public final static class cluster_detail
	{
		public static final String TABLE_NAME = "cluster_detail";
		public static final String COLUMN_ID = "cluid";
		/**
		 * Holds type, description, notice and owner columns keyed by the same "cluid" as cluster.
		 */
		public static final String COLUMN_CLUSTER_TYPE = "clu_type";
		public static final String COLUMN_CLUSTER_DESC = "clu_desc";
		public static final String COLUMN_CLUSTER_NOTICE = "clu_notice";
		public static final String COLUMN_OWNER_ID = "owner_id";
		public static final String COLUMN_OWNER_NAME = "owner_name";
	}

	// 群组成员关系
	public final static class cluster_member_relation
	{
		public static final String TABLE_NAME = "cluster_member_relation";
		public static final String COLUMN_ID = "cluid";
		public static final String COLUMN_USER_ID = "userid";
		/**
		 * The role column is "member_role", while contacter's role column is just "role".
		 */
		public static final String COLUMN_ROLE = "member_role";
	}
	
	//联系人表
	public static final class contacter
	{
		public static final String TABLE_NAME = "contacter";
		/**
		 * The same "userid" string is used by contacter_detail, dept_staff_relation,
		 * cluster_member_relation and discussion_member_relation.
		 */
		public static final String COLUMN_ID = "userid";
		public static final String COLUMN_USER_ACCOUNT = "user_account";
		public static final String COLUMN_ROLE = "role";
		public static final String COLUMN_REAL_NAME = "real_name";
		public static final String COLUMN_SITE_ID = "site_id";
		public static final String COLUMN_DESCRIPTION = "description";
		public static final String COLUMN_AVATAR_URL = "avatar_url";
		public static final String COLUMN_AVATAR_LOCAL_PATH = "avatar_local_path";
		public static final String COLUMN_POSITION = "position";
		/**
		 * The same strings as department.COLUMN_ID and department.COLUMN_NAME.
		 */
		public static final String COLUMN_DEPARTMENT_ID = "dept_id";
		public static final String COLUMN_DEPARTMENT_NAME = "dept_name";
		public static final String COLUMN_SEX = "sex";
		public static final String COLUMN_TODO_TASK_STATUS = "todo_task_status";// 待办任务的状态 0-可用 1-临时员工
		
		public static final String COLUMN_MOBILEPHONE = "mobilephone";
		public static final String COLUMN_WORKPHONE = "workphone";
		public static final String COLUMN_EMAIL = "email";
		public static final String COLUMN_REAL_NAME_EN = "real_name_en";
		/**
		 * The field says PINYIN_FULL, but the column string is "real_name_en_full", next to
		 * "real_name_en" above.
		 */
		public static final String COLUMN_NAME_PINYIN_FULL = "real_name_en_full";
		public static final String COLUMN_FELLOW_NUM = "fellow_num";
		public static final String COLUMN_MY_CONTACTER = "my_contacter";
		public static final String COLUMN_EMPLOYED_DATE = "employed_date";
		public static final String COLUMN_BIRTHDAY = "birthday";
		public static final String COLUMN_SUPERIOR_ID = "superior_id";
		public static final String COLUMN_SUPERIOR_NAME = "superior_name";
		public static final String COLUMN_RESERVE = "reserve";
		public static final String COLUMN_CARD_VERSION = "card_version";
		public static final String COLUMN_LDAP_FLAG = "ldap_flag";
		public static final String COLUMN_PERSONAL_SIGN = "personal_sign";
		
		public static final String COLUMN_PBX_NUMBER = "pbx_number";
		public static final String COLUMN_PBX_STATUS = "pbx_status";
	}
	
	//联系人细节表
	public final static class contacter_detail
	{
		public static final String TABLE_NAME = "contacter_detail";
		/**
		 * Every column string here except "family_register" also appears in contacter, so the same
		 * column names exist in both tables.
		 */
		public static final String COLUMN_ID = "userid";
		public static final String COLUMN_EMPLOYED_DATE = "employed_date";
		public static final String COLUMN_BIRTHDAY = "birthday";
		public static final String COLUMN_SEX = "sex";
		public static final String COLUMN_MOBILEPHONE = "mobilephone";
		public static final String COLUMN_WORKPHONE = "workphone";
		public static final String COLUMN_EMAIL = "email";
		public static final String COLUMN_FAMILY_REGISTER = "family_register";
		public static final String COLUMN_SUPERIOR_ID = "superior_id";
		public static final String COLUMN_SUPERIOR_NAME = "superior_name";
		public static final String COLUMN_FELLOW_NUM = "fellow_num";
		public static final String COLUMN_RESERVE = "reserve";
	}

	public static final class user_detail_tags
	{
		public static final String TABLE_NAME = "user_detail_tags";
		/**
		 * Uses "user_id" with an underscore and has no COLUMN_ID field. Each row carries a tag id,
		 * code, name and value, plus order and created/modified columns.
		 */
		public static final String COLUMN_USER_ID = "user_id";
		public static final String COLUMN_TAG_ID = "tag_id";
		public static final String COLUMN_TAG_CODE = "tag_code";
		public static final String COLUMN_TAG_NAME = "tag_name";
		public static final String COLUMN_TAG_VALUE = "tag_value";
		public static final String COLUMN_TAG_VALUE_LENGTH = "tag_value_length";
		public static final String COLUMN_IS_EDIT = "is_edit";
		public static final String COLUMN_TAG_ORDER = "tag_order";
		public static final String COLUMN_CREATED = "created";
		public static final String COLUMN_MODIFIED = "modified";
	}

	// 联系人详情扩展表
	public static final class c_detail_extend
	{
		/**
		 * The class name differs from the table string "user_detail_extend". Rows have their own
		 * "_id" key and refer to a user through the separate "userid" column.
		 */
		public static final String TABLE_NAME = "user_detail_extend";
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_USERID = "userid";
		public static final String COLUMN_NAME = "name";
		public static final String COLUMN_VALUE = "value";
		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_STATE = "state";
		public static final String COLUMN_LABEL = "label";
		public static final String COLUMN_SCOPE = "scope";
	}
	
	//历史登陆账户表
	public static final class history_account
	{
		public static final String TABLE_NAME = "history_account";
		/**
		 * This table has no COLUMN_ID field. The account string is its first column.
		 */
		public static final String COLUMN_USER_ACCOUNT = "user_account";
		public static final String COLUMN_PASSWORD = "password";
		/**
		 * The field says LAST_LOGIN_TIME, but the column string is "login_time". Manual logins
		 * have their own column on the next line.
		 */
		public static final String COLUMN_LAST_LOGIN_TIME = "login_time";
		public static final String COLUMN_LAST_MANUAL_LOGIN_TIME = "last_manual_login_time";
		public static final String COLUMN_AVATAR_URL = "avatar_url";
		public static final String COLUMN_SERVER_URL = "server_url";
		public static final String COLUMN_SITE_URL = "site_url";
		public static final String COLUMN_SITE_ID = "site_id";
		public static final String COLUMN_PHONE_NUMBER = "phone_number";
		public static final String COLUMN_PHONE_CONFIRM_FLAG = "phone_confirm_flag";
		public static final String COLUMN_CUSTOM_CODE = "custom_code";
	}
	
	
	//上传下载文件的记录
	public final static class file_transport
	{
		/**
		 * There is no COLUMN_ID or TABLE key field here. The closest identifiers are the send and
		 * receive task ids and "msg_local_key".
		 */
		public static final String TABLE_NAME = "file_transport";
		public static final String COLUMN_TRANSPORT_STATE = "transport_state";
		public static final String COLUMN_FILE_SIZE = "file_size";
		public static final String COLUMN_LOCAL_SAVEPATH = "local_save_path";
		public static final String COLUMN_IS_ZIP = "is_zip";
		public static final String COLUMN_FILE_NAME = "file_name";
		public static final String COLUMN_FILE_MD5 = "file_md5";
		public static final String COLUMN_INVITE_STATE = "invite_state";
		public static final String COLUMN_SEND_USERID = "send_userid";
		public static final String COLUMN_RECEIVE_USERID = "receive_userid";
		public static final String COLUMN_SEND_TASKID = "send_taskid";
		public static final String COLUMN_RECEIVE_TASKID = "receive_taskid";
		/**
		 * The column string is "msg_local_key", prefixed msg_ unlike the field.
		 */
		public static final String COLUMN_LOCAL_KEY = "msg_local_key";
	}
	
	
	
	public final static class file_summary_info
	{
		/**
		 * Holds a count beside the file name, suffix, id and a URL column "fs_url".
		 */
		public static final String TABLE_NAME = "file_summary_info";
		public static final String COLUMN_COUNT = "count";
		public static final String COLUMN_FS_URL = "fs_url";
		public static final String COLUMN_FILE_NAME = "file_name";
		public static final String COLUMN_FILE_SUFFIX = "file_suffix";
		public static final String COLUMN_FILE_ID = "file_id";
		
	}
	
	public final static class history_input
	{
		public static final String TABLE_NAME = "history_input";
		//分类：通话记录查询("call_record_query") 
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_KEY = "key";
		public static final String COLUMN_VALUE = "value";
		/**
		 * Next to "key" and "value", rows carry a count and an update timestamp.
		 */
		public static final String COLUMN_COUNT = "count";
		public static final String COLUMN_UPDATE_TIMESTAMP = "updatetimestamp";
	}
	
	//类型关键字时间戳
	public final static class key_timestamp
	{
		public static final String TABLE_NAME = "key_timestamp";
		public final static String COLUMN_KEY = "key";
		public final static String COLUMN_TYPE = "type";
		/**
		 * The field says TIMESTAMP, but the column string is "utime".
		 */
		public final static String COLUMN_TIMESTAMP = "utime";
	}
	//应用
	public final static class app_info
	{
		public static final String TABLE_NAME = "app_info";
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_DESC = "desc";
		public static final String COLUMN_LOGO_URL = "logoUrl";
		/**
		 * The field says ANDROID_URL, but the column string is just "url".
		 */
		public final static String COLUMN_ANDROID_URL = "url";
		public final static String COLUMN_APP_ID = "appId";
	}

	// 会议时间表
		public static final class conf_update_time
		{
			/**
			 * A user id column sits beside the start and end times. This class is nested at the
			 * same level as the others despite its indent.
			 */
			public static final String TABLE_NAME = "conf_update_time";
			public static final String COLUMN_START_TIME = "start_time";
			public static final String COLUMN_END_TIME = "end_time";
			public static final String COLUMN_USER_ID = "user_id";
		}
		
	//会议表
	public static final class conference
	{
		public static final String TABLE_NAME = "conference";
		/**
		 * conf_member_relation, recurrent_conf_time and recurrent_conf_exclude use the same
		 * "event_id" string as COLUMN_EVENT_ID. recurrent_conf_property uses it as COLUMN_ID.
		 */
		public static final String COLUMN_ID = "event_id";
		public static final String COLUMN_NAME = "conf_name";
		public static final String COLUMN_CONF_STATE = "conf_state";
		public static final String COLUMN_START_TIME = "start_time";
		public static final String COLUMN_END_TIME = "end_time";
		public static final String COLUMN_CONF_ID = "conf_id";
		public static final String COLUMN_CONF_DESC = "conf_desc";
		public static final String COLUMN_CONF_ADDRESS = "conf_address";
		public static final String COLUMN_CONF_DATE = "conf_date";
		public static final String COLUMN_CONF_PWD = "conf_pwd";
		public static final String COLUMN_HOSTER_ID = "hoster_id";
		public static final String COLUMN_HOSTER_NAME = "hoster_name";
		public static final String COLUMN_HOSTER_PWD = "hoster_pwd";
		public static final String COLUMN_IS_WHOLE_DAY_CONF = "is_whole_day_conf";
		public static final String COLUMN_IS_INSTANT_CONF = "is_instant_conf";
		public static final String COLUMN_DEVICE = "device"; //参会人入会设备类型（0未知1pc2手机3平板4会议终端5Web）
		public static final String COLUMN_IS_GNET_CONF = "is_gnet_conf";
		public static final String COLUMN_EQUIP = "equip";//M端,电话
		public static final String COLUMN_BILLINGCODE = "billingcode";
		/**
		 * The field says EXTRAS_INFO, but the column string is "addr_extrainfo".
		 */
		public static final String COLUMN_EXTRAS_INFO = "addr_extrainfo";
		public static final String COLUMN_LAST_SYNC_DATE = "last_sync_date";
		public static final String COLUMN_IS_RECURRENT = "is_recurrent";
		/**
		 * Holds another event's id in a column separate from "event_id".
		 */
		public static final String COLUMN_PARENT_EVENT_ID = "parent_event_id";
		public static final String COLUMN_LANGUAGE = "language";
		public static final String COLUMN_RESERVE = "reserve";
		public static final String COLUMN_ROOM_ID = "room_id";
		public static final String COLUMN_RELATE_GRPID = "relate_grpid";
		public static final String COLUMN_IMPORTANCE = "importance";
		public static final String COLUMN_LOCAL_UPDATE_TIME = "local_update_time";
		public static final String COLUMN_LAST_UPDATE_TIME = "last_update_time";
		public static final String COLUMN_ALLOW_EXT_ATTEND = "allow_ext_attend";
		public static final String COLUMN_TIMEZONE ="timezone";
		public static final String COLUMN_CATEGORIES ="categories";
		public static final String COLUMN_EXTERNALID = "external_id";
		/**
		 * The column string "eventSource" is camelCase, unlike the rest of this table.
		 */
		public static final String COLUMN_EVENT_SOURCE = "eventSource";
	}
	
	//会议表分享用户表
	public static final class conference_share_user
	{
		/**
		 * conference_share_user and conf_share_user carry the same table string "conf_share_user"
		 * and the same column string "share_userid". Either class therefore reaches one table.
		 */
		public static final String TABLE_NAME = "conf_share_user";
		/**
		 * Lacks the COLUMN_ prefix. conf_share_user.COLUMN_USER_ID holds the same string.
		 */
		public static final String SHARE_USER_ID = "share_userid";
	}

	//会议分享用户表
	public static final class conf_share_user
	{
		public static final String TABLE_NAME = "conf_share_user";
		public static final String COLUMN_USER_ID = "share_userid";
	}


	//会议参会人员表
	public static final class conf_member_relation
	{
		public static final String TABLE_NAME = "conf_member_relation";
		public static final String COLUMN_EVENT_ID = "event_id";
		/**
		 * The field says USER_ID, but the column string is "user_account".
		 */
		public static final String COLUMN_USER_ID = "user_account";
		public static final String COLUMN_INVITE_STATE = "invite_state";
		public static final String COLUMN_USER_TYPE = "user_type";
	}
	
	//循环会议表
	public static final class recurrent_conf_property
	{
		public static final String TABLE_NAME = "recurrent_conf_property";
		/**
		 * Key is "event_id", the same string as conference.COLUMN_ID.
		 */
		public static final String COLUMN_ID = "event_id";
		public static final String COLUMN_RECURRENT_TYPE = "recurrent_type";
		public static final String COLUMN_FREQUENCY = "frequency";
		public static final String COLUMN_BY_MONTH_DAY = "bymonthday";
		public static final String COLUMN_BY_DAY = "byday";
		public static final String COLUMN_BY_SET_POS = "bysetpos";
		public static final String COLUMN_BY_MONTH = "bymonth";
		public static final String COLUMN_INTERVAL = "interval";
		public static final String COLUMN_REPEAT_COUNT = "repeat_count";
		/**
		 * Holds a start and an end time separate from "repeat_count" above.
		 */
		public static final String COLUMN_REPEAT_START_TIME = "repeat_start_time";
		public static final String COLUMN_REPEAT_END_TIME = "repeat_end_time";
	}
	
	public static final class recurrent_conf_time
	{
		public static final  String TABLE_NAME = "recurrent_conf_time";
		/**
		 * Rows hold an event id with a start and end time, using the same "start_time" and
		 * "end_time" strings as conference.
		 */
		public static final String COLUMN_EVENT_ID = "event_id";
		public static final String COLUMN_START_TIME = "start_time";
		public static final String COLUMN_END_TIME = "end_time";
	}

	
	public static final  class recurrent_conf_exclude
	{
		public static final String TABLE_NAME = "recurrent_conf_exclude";
		public static final String COLUMN_EVENT_ID = "event_id";
		/**
		 * Pairs an event id with a single "exclude_date" column.
		 */
		public static final String COLUMN_EXCLUDE_DATE = "exclude_date";
	}
	
	//会话设置@信息表
	public static final class at_message
	{
		/**
		 * This table has no COLUMN_ID field. All four column strings are the same as msg's.
		 */
		public static final String TABLE_NAME = "at_message";
		public static final String COLUMN_MSG_SEQ = "msg_seq";
		public static final String COLUMN_MSG_TIME = "msg_time";
		public static final String COLUMN_FROM_ID = "from_id";
		public static final String COLUMN_TO_ID = "to_id";
	}
	
	public static final class call_record
	{
		public static final String TABLE_NAME = "call_record";
		/**
		 * The key string is "id". "call_uuid" and "login_id" are separate columns.
		 */
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_LOGIN_ID = "login_id";
		public static final String COLUMN_CALL_UUID = "call_uuid";
		public static final String COLUMN_PHONE_NUMBER = "phone_number";
		public static final String COLUMN_CONTACT_TYPE = "contact_type";
		public static final String COLUMN_USER_ID = "user_id";
		public static final String COLUMN_USER_NAME = "user_name";
		public static final String COLUMN_TIMESTAMP = "timestamp";
		public static final String COLUMN_DURATION = "duration";
		public static final String COLUMN_CALL_TYPE = "call_type";
		public static final String COLUMN_CALL_MODE = "call_mode";
		public static final String COLUMN_HAS_RECORD = "has_record";
		public static final String COLUMN_HAS_VIDEO = "has_video";
		public static final String COLUMN_CALL_RESULT = "call_result";
	}
	
	
	
	public static final class conf_address_used
	{
		public static final String TABLE_NAME = "conf_address_used";
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_LATITUDE = "latitude";
		public static final String COLUMN_LONGITUDE = "longitude";
		public static final String COLUMN_ADDRESS = "address";
		/**
		 * The field says UPDATE_TIMESTAMP, but the column string is "updTime" in camelCase.
		 */
		public static final String COLUMN_UPDATE_TIMESTAMP = "updTime";
		public static final String COLUMN_NAME="name";
		/**
		 * Holds a use count whose column string is "usedcount" with no separator.
		 */
		public static final String COLUMN_USED_COUNT="usedcount";
		public static final String COLUMN_TYPE="type";
	}
	
	public static final class expression
	{
		public static final String TABLE_NAME = "expression";
		/**
		 * Keyed by "id", with "user_id" and "type" beside it.
		 */
		public static final String COLUMN_ID = "id";
		public static final String COLUMN_USER_ID = "user_id";
		public static final String COLUMN_TYPE = "type";
		/**
		 * The field says INDEX, but the column string is "indexs".
		 */
		public static final String COLUMN_INDEX = "indexs";
		public static final String COLUMN_URL = "url";
		public static final String COLUMN_THUMBNAIL = "thumbnail";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_DESCRIBE = "describe";
		public static final String COLUMN_CREATED = "created";
		public static final String COLUMN_MODIFIED = "modified";
	}
}
