/*
 * Gathers the names used for database columns, tables, content URIs and MIME types, together with
 * integer codes for transfer records and static checks that classify a status. Column names sit in
 * nested interfaces, and AccountColumns, NetColumns and CompareColumns implement them so callers
 * reach the names through one class; the first two also take BaseColumns, which adds _ID and
 * _COUNT. Everything is a constant, an enum or a static method, so no instance or call order is
 * needed.
 */
package com.velvovik.cloud.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.velvovik.cloud.Constants;

public class DatabaseColumns {

    /**
     * Nothing here fixes how these states are stored; if a caller persists ordinal() values,
     * reordering or inserting constants changes what stored numbers mean.
     */
    public enum SyncStatus {
        UPLOADING,//上传中
        ORG_FOLDER_CREATE,//组织创建文件夹
        DOWNLOADING,//下载中
        NORMALLY,  //无任何状态
        SYNCED,    //已同步
        REMOTE,    //同步失败
        DELETED,   //已删除(库中没有了)
        DISKDELETE,//磁盘缺失(服务器有，本地没有)
        ADDED_UPLOAD_QUEUE,//加入上传队列
        UPLOAD_CANCELING,//取消上传中
        CACHING,        //缓存中
        ADD_CACHE_QUEUE//加入缓存队列
    }

    /**
     * Interface fields are implicitly public static final. The prefix groups reuse text such as
     * "id", "name" and "property", so several constants can hold equal strings, and editing one
     * leaves the others unchanged.
     */
    public interface IContact {
        String C_ENT_ID = "entid";

        /**
         * Member names use bare column text, while the C_COMMON_CONTACT_ names mostly add a
         * "member" prefix, so the two groups share only "state" and "outid".
         */
        String C_MEMBER_ID = "id";
        String C_MEMBER_LETTER = "letter";
        String C_MEMBER_NAME = "name";
        String C_MEMBER_TITLE = "title";
        String C_MEMBER_EMAIL = "email";
        String C_MEMBER_PHONE = "phone";
        String C_MEMBER_OUT_ID = "outid";
        String C_MEMBER_STATE = "state";
        String C_MEMBER_PROPERTY = "property";

        String C_GROUP_ID = "id";
        String C_GROUP_NAME = "name";
        String C_GROUP_PARENT_ID = "parentid";
        String C_GROUP_PROPERTY = "property";
        String C_GROUP_CODE = "code";
        String C_GROUP_COUNT = "count";
        String C_GROUP_CHILD = "child";

        String C_GROUP_IN_LIBRARY_PATH = "path";
        String C_GROUP_IN_LIBRARY_MOUNT_ID = "mountid";
        String C_GROUP_IN_LIBRARY_GROUP_ID = "groupid";
        String C_GROUP_IN_LIBRARY_ROLE_ID = "roleid";
        String C_GROUP_IN_LIBRARY_PROPERTY = "property";

        String C_MEMBER_IN_LIBRARY_ROLE_ID = "roleid";
        String C_MEMBER_IN_LIBRARY_MEMBER_ID = "memberid";
        String C_MEMBER_IN_LIBRARY_ADDTIME = "addtime";
        String C_MEMBER_IN_LIBRARY_MOUNT_ID = "mountid";
        String C_MEMBER_IN_LIBRARY_PROPERTY = "property";
        String C_MEMBER_IN_LIBRARY_STATE = "state";
        String C_MEMBER_IN_LIBRARY_ROLE_IDS = "roleids";
        String C_MEMBER_IN_LIBRARY_MEMBERTYPE = "membertype";

        String C_MEMBER_IN_GROUP_MEMBER_ID = "memberid";
        String C_MEMBER_IN_GROUP_GROUP_ID = "id";

        String C_COMMON_CONTACT_USER_ID = "userid";
        String C_COMMON_CONTACT_MEMBER_LETTER = "memberletter";
        String C_COMMON_CONTACT_MEMBER_NAME = "membername";
        String C_COMMON_CONTACT_MEMBER_TITLE = "membertitle";
        String C_COMMON_CONTACT_MEMBER_EMAIL = "memberemail";
        String C_COMMON_CONTACT_MEMBER_PHONE = "memberphone";
        String C_COMMON_CONTACT_MEMBER_STATE = "state";
        String C_COMMON_CONTACT_OUT_ID = "outid";
        String C_COMMON_CONTACT_ID = "memberid";
    }


    /**
     * Names for the mount, sync, version, shortcut, folder permission and ents groups.
     */
    public interface ICompare {
        String C_MOUNTS_ORG_USE = "orguse";
        String C_MOUNTS_ORG_TYPE = "orgtype";
        String C_MOUNTS_ORG_FIND = "orgfind";
        String C_MOUNTS_ENT_ID = "entid";

        String C_MOUNTS_ORG_LOG_URL = "orglogurl";
        String C_MOUNTS_ORG_DESCRIPTION = "orgdescription";
        String C_MOUNTS_NAME = "name";
        String C_MOUNTS_MEMBER_TYPE = "membertype";

        String C_MOUNTS_ADD_DATELINE = "adddateline";
        String C_MOUNTS_ALLOW_NOTIFY = "allownotify";
        String C_MOUNTS_OWN_MEMBER_ID = "ownmemberid";
        String C_MOUNTS_ROLE_IDS = "roleids";

        String C_MOUNTS_ORGID = "orgid";
        String C_MOUNTS_ORGNAME = "orgname ";
        String C_MOUNTS_MOUNTID = "mountid ";
        String C_MOUNTS_ORG_TOTAL = "orgtotal";
        String C_MOUNTS_RELITIVE_PARENT = "parent";
        String C_MOUNTS_RELITIVE_SUB = "sub";
        String C_MOUNTS_MEMBER_COUNT = "membercount";
        String C_MOUNTS_GROUP_COUNT = "groupcount";
        String C_MOUNTS_ORG_PROPERTY = "property";

        String C_MOUNTS_MEMBER_INIT_FLAG = "memberinitflag";
        String C_MOUNTS_MEMBER_DIFFERENT_DATELINE = "memberdifferdateline";

        String C_MOUNTS_STORAGE_POINT = "storagepoint";
        String C_MOUNTS_TOTAL = "total";
        String C_MOUNTS_USE = "use";

        /**
         * C_SYNC_PARENT shares "parent" with C_MOUNTS_RELITIVE_PARENT, and C_SYNC_TYPE,
         * C_SYNC_VERSION and C_SYNC_PATH reuse text found elsewhere in this file.
         */
        String C_SYNC_CREATORID = "creatorid";
        String C_SYNC_LOCKMEMBERNAME = "lockname";
        String C_SYNC_PHOTO_DATELINE = "photo_dateline";
        String C_SYNC_DISKVERSION = "diskversion";
        String C_SYNC_LOCKTIME = "locktime";
        String C_SYNC_PARENT = "parent";
        String C_SYNC_PROPERTY = "property";
        String C_SYNC_CREATORTIME = "creatortime";
        String C_SYNC_FILENAME = "filename";
        String C_SYNC_DIR = "dir";
        String C_SYNC_ACTLAST = "actlast";
        String C_SYNC_VERSION = "version";
        String C_SYNC_LOCKID = "lockid";
        String C_SYNC_FAVORITES = "favorites";
        String C_SYNC_FILEHASH = "filehash";
        String C_SYNC_FILE_URL = "file_url";
        String C_SYNC_STATUS = "status";
        String C_SYNC_PATH = "path";
        String C_SYNC_LASTMEMBERNAME = "lastname";
        String C_SYNC_FILESIZE = "filesize";
        String C_SYNC_CREATORNAME = "creatorname";
        String C_SYNC_TYPE = "type";
        String C_SYNC_LASTMEMBERID = "lastid";
        String C_SYNC_LASTTIME = "lasttime";
        String C_SYNC_UUIDHASH = "uuidhash";
        String C_SYNC_LOCK = "lock";

        /**
         * C_VERSION_DATELINE has the same text as ShortCutsData's KEY_DATELINE.
         */
        String C_VERSION_ORG = "org";
        String C_VERSION_DATELINE = "dateline";
        String C_VERSION_VERSION = "version";
        String C_VERSION_LOCAL = "local";
        String C_VERSION_PATH = "path";
        String C_VERSION_CHANGEKEY = "changekey";
        String C_VERSION_SYNCTYPE = "synctype";

        /**
         * Same text as ShortCutsList.KEY_LIST.
         */
        String C_SHORT_CUTS_LIST = "list";

        String C_FOLDER_PERMISSION_MOUNT_ID = "mountid";
        String C_FOLDER_PERMISSION_GROUP_ID = "groudid";
        String C_FOLDER_PERMISSION_MEMBER_ID = "memberid";
        String C_FOLDER_PERMISSION_PERMISSION = "permission";
        String C_FOLDER_PERMISSION_FULLPATH = "fullpath";

        /**
         * C_ENTS_ADDDATELINE equals C_MOUNTS_ADD_DATELINE within this interface, so both resolve
         * to one name wherever they are used.
         */
        String C_ENTS_ROLES = "roles";
        String C_ENTS_ADDDATELINE = "adddateline";
        String C_ENTS_ENTNAME = "entname";
        String C_ENTS_ENTID = "entid";
        String C_ENTS_ENT_MEMBER_COUNT = "membercount";
        String C_ENTS_ENT_ADMIN = "entadmin";
        String C_ENTS_ENT_SUPER_ADMIN = "entsuperadmin";
        String C_ENTS_ADDTIME = "addtime";
        String C_ENTS_PROPERTY = "property";
        String C_ENTS_ENT_MEMBER_INIT_FLAG = "entmemberinitflag";
        String C_ENTS_ENT_MEMBER_NAME = "membername";
        String C_ENTS_ENABLE_PUBLISH_NOTICE = "enablepublishnotice";
        String C_ENTS_ENABLE_CREATE_ORG = "enablecreateorg";
        String C_ENTS_ENABLE_MANAGE_MEMBER = "enablemanagemember";
    }

    /**
     * The dialog and message groups both use "dateline" and "file", and the dialog member groups
     * repeat "memberid".
     */
    public interface IChat {
        String C_DIALOG_ENT_ID = "entid";
        String C_DIALOG_DIALOG_ID = "dialogid";
        String C_DIALOG_NAME = "name";
        String C_DIALOG_TYPE = "type";
        String C_DIALOG_MOUNT_ID = "mountid";
        String C_DIALOG_CREATOR = "creator";

        String C_DIALOG_DATELINE = "dateline";
        String C_DIALOG_CREATE_DATELINE = "createdateline";
        String C_DIALOG_LASTMSG = "lastmessage";
        String C_DIALOG_SETTING = "setting";
        String C_DIALOG_STICKY = "sticky";
        String C_DIALOG_SESSION_ID = "session_id";
        String C_DIALOG_FILE = "file";
        String C_DIALOG_GET_SETTING_DATELINE = "getsettingdateline";
        String C_DIALOG_READ_MESSAGE_DATELINE = "readmessagedateline";
        String C_DIALOG_UNREAD_COUNT = "unreadcoount";

        String C_DIALOG_MEMBER_TEMP_MEMBERIDS_MEMBERID = "memberid";

        String C_DIALOG_MEMBER_RELATIVE_DIALOG_ID = "dialogid";
        String C_DIALOG_MEMBER_RELATIVE_MEMBER_ID = "memberid";
        String C_DIALOG_MEMBER_RELATIVE_JOIN_DATELINE = "joindateline";

        String C_DIALOG_MEMBER_ENT_ID = "entid";
        String C_DIALOG_MEMBER_ID = "memberid";
        String C_DIALOG_MEMBER_NAME = "membername";
        String C_DIALOG_MEMBER_AVATAR = "avatar";

        String C_DIALOG_MESSAGE_ID = "id";
        String C_DIALOG_MESSAGE_SENDER = "sender";
        String C_DIALOG_MESSAGE_DATELINE = "dateline";
        String C_DIALOG_MESSAGE_CONTENT = "content";
        String C_DIALOG_MESSAGE_ACT = "act";
        String C_DIALOG_MESSAGE_FILE = "file";
        String C_DIALOG_MESSAGE_METADATA = "metadata";
        String C_DIALOG_MESSAGE_STAT = "stat";
        String C_DIALOG_MESSAGE_PERMISSION = "permission";
        String C_DIALOG_MESSAGE_PROPERTY = "property";
        String C_DIALOG_MESSAGE_FILE_NAME = "file_name";
    }

    /**
     * Combines the IAccount names with _ID and _COUNT from BaseColumns under the "account" table
     * name.
     */
    public static final class AccountColumns implements IAccount, BaseColumns {

        public static final String TABLE_NAME = "account";
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + Constants.DATA_BASE_AUTHORITY + "/" + TABLE_NAME);
        /**
         * By the Android convention, the dir type describes a result of many rows and the item
         * type a single row.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.netease.account";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.netease.account";
    }

    public interface IAccount {
        String C_NAME = "name";
        String C_DOMAIN = "domain";
    }

    /**
     * C_DATA uses "_data", the same column name that Android's MediaStore uses for a file path.
     */
    public interface INet {
        String C_URI = "uri";
        String C_MIMETYPE = "mimetype";
        String C_DATA = "_data";
        String C_CURRENTBYTES = "current";
        String C_TOTALBYTES = "total";
        String C_TITLE = "title";
        String C_VISIBLE = "visible";
        String C_STATUS = "status";
        String C_TYPE = "type";
        String C_OPERATION = "operation";
        String C_MOUNTID = "mount_id";
        String C_SYNC = "sync";
        String C_LASTMODIFY = "lastmodify";
        String C_FILEHASH = "filehash";
        String C_CREATE_DATELINE = "createdateline";
        String C_ERROR_DESCRIPTION = "error_description";
        String C_SERVER_PATH = "server_path";
        String C_DIALOG_ID = "dialogid";
        String C_ACCOUNT_ID = "account";
        String C_DATA_TYPE = "data_type";
        String C_UPLOAD_SERVER = "upload_server";
        String C_UPLOAD_SESSION = "upload_session";
        String C_FILE_VERSION = "file_version";
    }

    /**
     * Adds the int codes stored with the INet columns and static checks on status values.
     */
    public static final class NetColumns implements INet, BaseColumns {

        public static final String TABLE_NAME = "netinfo";

        public static Uri CONTENT_URI = Uri.parse("content://"
                + Constants.DATA_BASE_AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.netease.netinfo";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.netease.netinfo";

        /**
         * These values start at 1, so 0 matches neither.
         */
        public static final int RUNNUNG_YES = 1;
        public static final int RUNNUNG_NO = 2;

        /**
         * Here 0 means visible and 1 hidden.
         */
        public static final int VISIBLE_YES = 0;
        public static final int VISIBLE_NO = 1;

        /**
         * Codes 1 to 6 lie below 200, so they never fall inside the HTTP-style ranges that the
         * checks below also accept.
         */
        public static final int STATUS_PENDING = 1;
        public static final int STATUS_COMPRESSING = 2;
        public static final int STATUS_RUNNING = 3;
        public static final int STATUS_SUCCESS = 4;
        public static final int STATUS_ERROR = 5;
        public static final int STATUS_CANCELED = 6;


        public static final int TYPE_DOWNLOAD = 1;

        public static final int TYPE_UPLOAD = 2;

        /**
         * No operation constant takes the value 3.
         */
        public static final int OPERATION_NORMAL = 0;
        public static final int OPERATION_OPEN = 1;
        public static final int OPERATION_SHARE = 2;

        public static final int OPERATION_VERSION_VIEW = 4;


        public static final int SYNC_NO = 0;
        public static final int SYNC_YES = 1;

        /**
         * Data type codes run from 0 to 2.
         */
        public static final int DATA_TYPE_DOWNLOAD_WITH_PATH = 0;
        public static final int DATA_TYPE_DOWNLOAD_WITH_FILEHASH = 1;
        public static final int DATA_TYPE_PREVIEW_FILE = 2;

        /**
         * Only STATUS_PENDING (1) counts; running, error, success and HTTP-style codes all return
         * false.
         */
        public static boolean isStatusSuspended(int status) {
            return (status == STATUS_PENDING);
        }

        /**
         * These tests accept the STATUS_SUCCESS and STATUS_ERROR constants as well as the
         * HTTP-style ranges, 200-299 and 400-599.
         */
        public static boolean isStatusSuccess(int status) {
            // E.g. 4 and 204 return true; 3, 5 and 300 return false.
            return (status == STATUS_SUCCESS || (status >= 200 && status < 300));
        }

        public static boolean isStatusError(int status) {
            // E.g. 5, 404 and 599 return true; 4 and 600 return false.
            return (status == STATUS_ERROR || (status >= 400 && status < 600));
        }

        public static boolean isStatusCompleted(int status) {
            return false;
        }

    }

    /**
     * Exposes the ICompare names through a class; unlike the other two column classes it doesn't
     * take BaseColumns, so it has no _ID or _COUNT.
     */
    public static final class CompareColumns implements ICompare {

    }

}
