/*
 * Shared string keys and values for reading cloud-space server results and change notifications
 * about files, mount points and members, plus numeric server error codes. The constants only name
 * literals; parsing code compares incoming fields against them. Several values repeat across
 * groups. The group a key belongs to is therefore set by which notification is being read, not by
 * the string itself.
 */
package com.sellelor.calendarsdk.common;

public class CloudConstants {

    //inotify出错
    public static final int ERROR_40310 = 40310;
    //挂载点已存在
    public static final int ERROR_40311 = 40311;
    //可能文件不存在
    public static final int ERROR_40402 = 40402;
    //可能参数不全
    public static final int ERROR_40000 = 40000;
    //参数无效
    public static final int ERROR_40003 = 40003;

    //解析结果中返回的ERROR CODE
    public static final String RESULT_ERRORCODE = "error";
    //解析结果中返回的ERROR MESSAGE
    public static final String RESULT_ERRORMESSAGE = "message";


    /**
     * Numeric auth error codes whose names carry only the number; callers compare them as plain
     * ints.
     */
    public static final int AUTH_ERRORCODE_401141 = 401141;
    public static final int AUTH_ERRORCODE_401142 = 401142;
    public static final int AUTH_ERRORCODE_401143 = 401143;
    public static final int AUTH_ERRORCODE_401144 = 401144;


    // 通知文件相关-状态变更的类型
    public static final String FILE_TYPE_ADD = "add";
    /**
     * The words add and delete are also the values of MOUNT_TYPE_ADD, MOUNT_TYPE_DELETE,
     * MEMBER_OPERATE_ADD and MEMBER_OPERATE_DEL, so equal strings do not tell these kinds apart.
     */
    public static final String FILE_TYPE_DELETE = "delete";
    public static final String FILE_TYPE_MOVE = "move";
    public static final String FILE_TYPE_UPDATE = "update";
    public static final String FILE_TYPE_RENAME = "rename";

    // 通知文件相关-键值
    public static final String NOTIFY_FILE_OPERATE_TYPE = "type";
    /**
     * The key mount_id is shared with NOTIFY_MOUNT_ID and NOTIFY_MEMBER_MOUNT_ID. The operation
     * key type above is shared with NOTIFY_MOUNT_TYPE and NOTIFY_MEMBER_OPERATE_TYPE.
     */
    public static final String NOTIFY_FILE_NAME = "filename";
    public static final String NOTIFY_FILE_NAME_TO = "filename_to";
    public static final String NOTIFY_FILE_HASH = "hash";
    public static final String NOTIFY_FILE_FILEHASH = "filehash";
    public static final String NOTIFY_FILE_SIZE = "filesize";
    public static final String NOTIFY_FILE_MOUNT_ID = "mount_id";
    public static final String NOTIFY_FILE_ISDIR = "dir";
    public static final String NOTIFY_FILE_PERMISSION = "check_permission";

    // 通知挂载点相关-状态变更的类型
    public static final String MOUNT_TYPE_ADD = "add";
    public static final String MOUNT_TYPE_DELETE = "delete";
    /** 参数类型：更新所有FileInfo的UI属性 */
    @Deprecated
    public static final String MOUNT_TYPE_UPDATE = "update";
    /** 参数类型：更新挂载点或所有子节点的名称 */
    public static final String MOUNT_TYPE_UPDATE_NAME = "update_name";
    /** 参数类型：更新挂载点或所有子节点的头像 */
    public static final String MOUNT_TYPE_UPDATE_AVATAR = "update_url";

    // 通知挂载点相关-键值
    public static final String NOTIFY_MOUNT_ID = "mount_id";
    /**
     * The key url here is the same string as NOTIFY_MEMBER_MOUNT_AVATAR, while the avatar update
     * type MOUNT_TYPE_UPDATE_AVATAR uses the different value update_url.
     */
    public static final String NOTIFY_MOUNT_NAME = "name";
    public static final String NOTIFY_MOUNT_NAMETO = "name_to";
    public static final String NOTIFY_MOUNT_TYPE = "type";
    public static final String NOTIFY_MOUNT_URL = "url";

    //对于云空间类型 文件的属性信息
    /**
     * \brief 创建这个文件的用户的id.
     */
    public static final String FILEINFO_CREATE_USERID = "member_id";
    /**
     * \brief 创建这个文件的用户的名称.
     */
    public static final String FILEINFO_CREATE_USERNAME = "create_member_name";
    /**
     * \brief 文件的最后修改时间.
     */
    public static final String FILEINFO_LAST_DATELINE = "last_dateline";
    // 下面为inotify消息字段相关
    // 消息列表
    public static final String NOTIFY_MEMBER_LIST = "list";
    // 消息条数
    public static final String NOTIFY_MEMBER_COUNT = "count";

    // 消息头部相关-键值，挂载点头像
    public static final String NOTIFY_MEMBER_MOUNT_AVATAR = "url";
    //挂载点名
    public static final String NOTIFY_MEMBER_MOUNT_NAME = "mount_name";
    //挂载点ID
    public static final String NOTIFY_MEMBER_MOUNT_ID = "mount_id";
    // 消息条目相关-状态变更的类型
    public static final String NOTIFY_MEMBER_OPERATE_TYPE =
            "type";

    public static final String MEMBER_OPERATE_ADD = "add";
    public static final String MEMBER_OPERATE_DEL = "delete";
    /**
     * member_id is also the key that FILEINFO_CREATE_USERID names.
     */
    public static final String NOTIFY_MEMBER_ITEM_ID = "member_id";
    public static final String NOTIFY_MEMBER_ITEM_NAME = "member_name";
    public static final String NOTIFY_MEMBER_ITEM_PERMISSION = "permissions";

    public static final String MEMBER_PERMISSIONS_ADMIN = "ent_org";
}
