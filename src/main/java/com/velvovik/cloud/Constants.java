/*
 * Collects the app's shared keys and codes in one class: text keys for Intent extras and
 * preferences, integer selectors for modes, types and pages, activity request and result codes,
 * size and length caps, and an HTML template for email links. Nearly every member is a static
 * final primitive or String with a constant value, which the compiler copies into each caller, so
 * changing one means recompiling every class that uses it. Five static String fields are not final
 * and can be reassigned while the app runs. Three static initializer blocks fill lookup
 * collections for permission rank and label, a list of integer codes, and a download type table
 * when the class is first initialized. Those collections are final only as references; their
 * contents stay mutable and unsynchronized.
 */
package com.velvovik.cloud;

import android.util.SparseArray;

import com.velvovik.library.IConstant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no instance state; every member is static. Because it implements IConstant, that
 * interface's constants can also be reached through this class name.
 */
public class Constants implements IConstant {

    /**
     * Intent extra keys. A receiver matches an extra by its text, not by which constant supplied
     * it, so any two constants here with equal text read and write the same extra. Give every new
     * key text that no existing constant already uses.
     */
    public static final String EXTRA_FIRST_LOGIN = "first_login";
    public static final String EXTRA_DIR = "dir";
    public static final String EXTRA_MOUNT_ID = "mount_id";
    public static final String EXTRA_GALLERY_PIC_ARRAYLIST = "pic_array_list";
    public static final String EXTRA_ORG_ID = "org_id";
    public static final String EXTRA_ENT_ID = "ent_id";
    public static final String EXTRA_ENT_DATA = "ent_data";
    public static final String EXTRA_USERNAME = "key_username";
    public static final String EXTRA_PASSWORD = "key_password";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    public static final String EXTRA_HAS_NOTIFY = "has_notify";
    public static final String EXTRA_UPLOAD_PATH = "upload_fullpath";
    public static final String EXTRA_UPLOAD_LIST = "upload_list";
    public static final String EXTRA_CLOUD_LIB_NAME = "name";
    public static final String EXTRA_CLOUD_LIB_DESCRIBE = "describe";

    public static final String ACCOUNT_KEY = "key";
    public static final String AUTH_SUCCESS = "auth_success";

    //进入大图方式
    public static final String EXTRA_GALLERY_MODE = "gallery_mode";
    public static final String EXTRA_GALLERY_FILEDATA_ARRAYLIST = "file_array_list";
    /**
     * Values for the EXTRA_GALLERY_MODE extra, 0 through 4 counting the dialog image preview mode
     * below. Intent.getIntExtra with a default of 0 cannot tell a missing extra from
     * EXTRA_GALLERY_MODE_SINGLE, so pass another default to detect absence.
     */
    public static final int EXTRA_GALLERY_MODE_SINGLE = 0;
    public static final int EXTRA_GALLERY_MODE_LIST = 1;
    public static final int EXTRA_GALLERY_MODE_LOCAL = 2;
    public static final int EXTRA_GALLERY_MODE_PREVIEW = 3;

    public static final int EXTRA_GALLERY_MODE_DIALOG_MESSAGE_IMAGE_PREVIEW = 4;

    public static final String EXTRA_KEY_REFRESH_VIEW = "refresh_view";
    public static final String EXTRA_KEY_SEARCH_TYPE = "search_type";

    public static final String EXTRA_LIB_SPACE = "lib_space";
    public static final String EXTRA_LOCAL_PAGE_REFRESH = "extra_local_page_refresh";

    /**
     * The value stored under this key is one of the six type strings that follow. A string read
     * back from an Intent may be a different instance, so compare it with equals rather than ==.
     */
    public static final String EXTRA_KEY_PREVIEW_FILE_TYPE = "preview_file_type";
    public static final String EXTRA_KEY_PREVIEW_FILE_TYPE_TXT = "txt";
    public static final String EXTRA_KEY_PREVIEW_FILE_TYPE_DOC = "doc";
    public static final String EXTRA_KEY_PREVIEW_FILE_TYPE_IMAGE = "image";
    public static final String EXTRA_KEY_PREVIEW_FILE_TYPE_GKNOTE = "gknote";
    public static final String EXTRA_KEY_PREVIEW_FILE_TYPE_VIDEO = "video";
    public static final String EXTRA_KEY_PREVIEW_FILE_TYPE_OTHER = "other";

    public static final String EXTRA_FILEDATA_JSON_STRING = "file_data_jsonstring";
    public static final String EXTRA_REDIRECT_FILE_PATH = "redirect_file_path";

    // 预览打开的附件类型 详见VIEW_FILE_TYPE_*
    public static final String EXTRA_KEY_VIEW_FILE_TYPE = "preview_type";
    public static final int VIEW_FILE_TYPE_LIBRARY_FILE = 0;// 一般的文件列表
    public static final int VIEW_FILE_TYPE_SEND_FILE = 1;// 对话或公告里点开的文件

    //预览的附件大小上限(20 MB)
    public static final long PREVIEW_FILE_TYPE_IMAGE_SIZE_LIMIT = 20971520;
    /**
     * Size caps in bytes, typed long so they compare directly with File.length(). The text cap
     * 10485760 is 10 × 1024 × 1024, the image cap above is 20 × 1024 × 1024, and the document cap
     * is 100 × 1024 × 1024. For example, a 15 MB text file of 15728640 bytes exceeds the text cap
     * but would pass the image cap.
     */
    public static final long PREVIEW_FILE_TYPE_TXT_SIZE_LIMIT = 10485760;
    public static final long PREVIEW_FILE_TYPE_DOC_SIZE_LIMIT = 104857600;//100M

    public static final String EXTRA_KEY_PREVIEW_FILE_UNSUPPORT_FORMAT = "unsupport_format";

    public static final String EXTRA_KEY_PREVIEW_FILE_MODE = "file_detail";

    public static final String EXTRA_KEY_FILE_READ = "file_read";

    public static final String EXTRA_KEY_MEMBER_ID = "member_id";

    public static final String EXTRA_KEY_GROUP_DATA = "group_data";


    /**
     * Selectors for the EXTRA_CHECK_MODE extra. Multi-select modes run from 1 to 5 and
     * single-select modes are 14 and 15, so the two kinds never share a value, and 0 matches none
     * of them.
     */
    public static final int MULTI_CHECK_MODE_ADD_LIB_MEMBER = 1;
    public static final int MULTI_CHECK_MODE_ADD_DIALOG_MEMBER = 2;
    public static final int MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES = 3;
    public static final int MULTI_CHECK_MODE_PUBLISH_NOTICE_RANGE = 4;
    public static final int MULTI_CHECK_MODE_CHANGE_GROUP = 5;
    public static final int SINGLE_CHECK_MODE_ADD_LIB_DEPARTMENT = 14;
    public static final int SINGLE_CHECK_MODE_TRANSFER_MEMBER = 15;
    public static final String EXTRA_EXIST_MEMBER = "member_in_dialog";
    public static final String EXTRA_CHECK_MODE = "check_mode";
    public static final String EXTRA_BACK_MESSAGE_VIEW = "back_message_view";

    public static final int SHARE_FILE_MAX_SIZE = 30;
    public static final int PRE_UPLOAD_LIMIT_COUNT = 50;

    /**
     * Values carried under EXTRA_FOLDER_ACTION below. They are plain strings, so compare them with
     * equals.
     */
    public static final String FOLDER_ACTION_MOVE = "move";
    public static final String FOLDER_ACTION_COPY = "copy";
    public static final String FOLDER_ACTION_UPLOAD_FILE = "upload_file";
    public static final String FOLDER_ACTION_UPLOAD_FILE_WITH_FILEHASH = "upload_file_with_filehash";

    public static final String FOLDER_ACTION_SELECT_FILE = "select_file";

    public static final String EXTRA_FOLDER_ACTION = "folder_action";
    public static final String EXTRA_FOLDER_ACTION_FILESIZE = "filesize";
    public static final String EXTRA_FOLDER_ACTION_FILEHASH = "filehash";
    public static final String EXTRA_FOLDER_ACTION_FILENAME = "filename";
    public static final String EXTRA_FOLDER_ACTION_UPLOAD_LINK = "link";
    public static final String EXTRA_FOLDER_ACTION_UPLOAD_URIS = "upload_uris";
    public static final String EXTRA_FOLDER_ACTION_SELECT_MULTIPLE = "select_multiple";
    public static final String EXTRA_FOLDER_ACTION_UPLOAD_BUNDLE_PARAMS = "bundle_params";

    public static final String EXTRA_KEY_MOUNT_PROPERTY_DATA = "mount_property_data";
    public static final String EXTRA_CREATE_LIBRARY_ADDED_MEMBERS = "selected_members";
    public static final String EXTRA_ROLE_NAMES = "role_names";
    public static final String EXTRA_MEMBER_IDS = "member_ids";
    public static final String EXTRA_GROUPIDS = "groupids";
    public static final String EXTRA_GROUP_ID = "group_id";

    // 通讯部分
    public static final int CONTACT_ROOT_GROUP_ID = 0;
    public static final String EXTRA_EXIST_GROUPS = "exist_groups";
    public static final String EXTRA_ROLE_NAME = "role_name";

    public static final String EXTRA_SLIDE_URL = "slide_url";
    public static final String EXTRA_SLIDE_TITLE = "slide_title";
    public static final String EXTRA_SLIDE_KEY = "slide_key";

    public static final String SEARCH_LIMITS = "search_limits";

    public static final String EXTRA_DATELINE = "dateline";
    public static final String EXTRA_FULLPATH = "fullpath";

    public static final String EXTRA_LOCAL_FILE_PATH = "localFilePath";

    /**
     * LIB_NAME_MAX_LENGTH, GROUP_NAME_MAX_LENGTH and ORG_TYPE_ENT_PERSONAL all happen to be 20 but
     * are separate constants. Changing one does not change the others.
     */
    public static final int LIB_NAME_MAX_LENGTH = 20;
    public static final int GROUP_NAME_MAX_LENGTH = 20;
    public static final int ORG_TYPE_ENT_PERSONAL = 20;

    public static final String EXTRA_SELECT_TYPE = "select_type";
    public static final String EXTRA_GROUP_PARENT_NAME = "group_parent_name";

    /**
     * These three are not final and have no initializer, so each stays null until something
     * assigns it at runtime. A read that happens earlier, for instance during another class's
     * static initialization, sees null. They are not compile-time constants either, so callers
     * always read the current value rather than a copy made by the compiler.
     */
    public static String ACCOUNT_TYPE;
    public static String AUTHTOKEN_TYPE;
    public static String APPLICATION_PACKAGE_NAME;
    /**
     * Not final, so this value can be replaced at runtime. Unlike the final strings, it is not
     * copied into callers, and readers see any reassigned value.
     */
    public static String PROTOCOL_SCHEME = "ykp://";
    public static final String EXTRA_YKPACTION = "ykp_action";

    public static final String EXTRA_SEND_FILE_TYPE = "send_file_type";

    // 发送文件类型 0：普通发送面板 1：收藏 2：大图 3：预览进入

    public static final int SEND_FILE_TYPE_NORMAL = 0;
    public static final int SEND_FILE_TYPE_COLLECT = 1;
    public static final int SEND_FILE_TYPE_GALLERY = 2;
    public static final int SEND_FILE_TYPE_PREVIEW = 3;

    public static final int FILE_SORT_TYPE_FILENAME = 0;
    public static final int FILE_SORT_TYPE_DATELINE = 1;
    public static final int FILE_SORT_TYPE_FILESIZE = 2;

    public static final String STATUS_NUMBER_PWD = "number_pwd_status";

    public static final String SCREEN_PSW_OPEN = "screen_psw_open";
    public static final String SCREEN_PSW_SHUT_DOWN = "screen_psw_close";
    public static final String LOCK_MODE = "lockmode";
    public static final String LOCK_HANDLE_CLOSE = "lockclose";
    public static final String LOCK_HANDLE_PATTERN_TO_NUMBER = "pattern_to_number";
    /**
     * Lock modes are 1 and -1 rather than 0 and 1, so a default of 0 from an unset int preference
     * matches neither mode.
     */
    public static final int LOCK_MODE_NUMBER = 1;
    public static final int LOCK_MODE_PATTERN = -1;
    public static final String LOCK_PATTERN_NO_TITLE = "lock_pattern_no_title";

    /**
     * Pattern screen steps written in hex; 0x01 through 0x04 equal decimal 1 through 4.
     */
    public static final int MY_CREATE_PATTERN = 0x01;
    public static final int MY_COMPARE_PATTERN = 0x02;
    public static final int MY_CHANGE_COMPARE_PATTERN = 0x03;
    public static final int MY_CHANGE_CREATE_PATTERN = 0x04;

    public static final String PROGRESS_DIALOG_STATUS_COMPLETE = "status_complete";
    public static final String EXTRA_IS_DUMP = "is_dump";

    public static final String EXTRA_ACTION_TYPE = "action_type";
    //可能为ACTION_TYPE_UPLOAD
    public static final int ACTION_TYPE_UPLOAD = 3;

    public static final String EXTRA_ACTION_CHECK_FOR_COMPLETE = "check_for_complete";

    public static final int FILE_OPERATE_LOG_ACT_DOWNLOAD = 20;//下载
    public static final int FILE_OPERATE_LOG_ACT_PREVIEW = 21;//预览
    public static final String GKNOTE_URI = "gknote_uri";
    public static final String GKNOTE_EDIT = "gknote_edit";
    public static final String MDNOTE_URI = "mdnote_uri";
    public static final String FILEMODIFY_URI = "filemodify_uri";
    public static final String EXTRA_NAME_ORIGINPATH = "originPath";
    public static final String EXTRA_THUMBNAIL_URL = "localFilePath";

    /**
     * Page indexes belong to separate groups and their numbers repeat across groups. PAGE_MEMBER,
     * PAGE_MESSAGE, PAGE_FILE_RECENT and PAGE_CONTACT_COMMON are all 0, so compare a value only
     * with constants from its own group.
     */
    public static final int PAGE_DEPARTMENT = 1;
    public static final int PAGE_MEMBER = 0;


    public static final int PAGE_FILE = 1;
    public static final int PAGE_MESSAGE = 0;
    public static final int PAGE_FILE_RECENT = 0;
    public static final int PAGE_FILE_LIBRARY = 1;
    public static final int YUNKU_PRODUCT_TYPE = 100;
    public static final int PAGE_CONTACT = 2;
    public static final int PAGE_SETTING = 3;
    public static final int PAGE_APP_LEADER_FIRST = 0;
    public static final int PAGE_APP_LEADER_SECOND = 1;
    public static final int PAGE_APP_LEADER_THIRD = 2;
    public static final int PAGE_APP_LEADER_FOURTH = 3;

    public static final int PAGE_CONTACT_COMMON = 0;
    public static final int PAGE_CONTACT_COMPANY = 1;
    public static final int PAGE_CONTACT_MEMBER = 2;

    public static final int PAGE_MESSAGE_COLLECT = 0;
    public static final int PAGE_MESSAGE_REMIND = 1;

    public static final int PAGE_MESSAGE_ARRANGEMENT_FILE = 0;
    public static final int PAGE_MESSAGE_ARRANGEMENT_LINK = 1;
    public static final int PAGE_MESSAGE_ARRANGEMENT_COLLECT = 2;
    public static final int PAGE_MESSAGE_ARRANGEMENT_REMIND = 3;

    /**
     * This action text uses the com.velvovik.library prefix rather than this class's package.
     * Intent filters must match this exact string.
     */
    public static final String INTENT_ACTION_KEEP_SERVICE_ALIVE = "com.velvovik.library.action.KEEP_ALIVE";

    /**
     * Handle types skip 4: the defined values are 0, 1, 2, 3, 5 and 6, so code that switches over
     * them needs its own handling for 4.
     */
    public static final int HANDLE_TYPE_OPEN = 0;
    public static final int HANDLE_TYPE_OPEN_IGNORE_THIS_APP = 1;
    public static final int HANDLE_TYPE_SEND = 2;
    public static final int HANDLE_TYPE_CACHE = 3;
    public static final int HANDLE_TYPE_SAVE_TO_GALLERY = 5;
    public static final int HANDLE_TYPE_SAVE_TO_DOWNLOAD = 6;

    /**
     * Length bounds in characters: a username runs from 2 to 32, and a password has a minimum of
     * 6.
     */
    public static final int USER_NAME_LEAST_LENGTH = 2;
    public static final int USER_NAME_MAX_LENGTH = 32;
    public static final int USER_PASSWORD_LEAST_LENGTH = 6;

    public static final String EXTRA_REGISTER_LOGIN = "register_login";

    public static final String EXTRA_MEMBER_EMAIL = "member_email";
    public static final String EXTRA_MEMBER_PHONE = "member_phone";
    public static final String EXTRA_MEMBER_NAME = "member_name";

    public static final String EXTRA_ROLE_DATAS = "role_datas";
    public static final String EXTRA_REMIND_RESULT = "remind_persons";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Not final, so it can be reassigned at runtime. Each use reads the live value instead of a
     * compile-time copy.
     */
    public static String DATA_BASE_AUTHORITY = "";


    /**
     * Format string for String.format with six %s slots, filled in order: the link href, the link
     * text, two values set in a small coloured line and separated by four non-breaking spaces, one
     * value in a lighter small line, and one value wrapped in parentheses. Passing fewer than six
     * arguments throws MissingFormatArgumentException, and extra arguments are ignored. Arguments
     * are inserted as given with no escaping, so text containing < or & changes the resulting
     * markup.
     */
    public static final String EMAIL_LINK_CONTENT_FORMAT= "<a href=\"%s\">%s</a>" +
            "<p><font size=\"2\" color=\"#7f8999\">%s&nbsp;&nbsp;&nbsp;&nbsp;%s</font></p>" +
            "<small><p><font color=\"#bbbbbb\">%s</font></p></small>" +
            "<p>(%s)</p>";
    public static final int DIALOG_TOPIC_MAX_LENGTH = 20;
    public static final String EXTRA_DIALOG_ID = "dialogId";
    public static final String EXTRA_DIALOG_TOPIC = "dialog_topic";
    public static final String EXTRA_DIALOG_MEMBER_ADD_MODE = "dialog_member_add_mode";


    /**
     * Drawable ids for the chat add-function panel, in the same order as CHAT_FUNCTION_REMIND
     * through CHAT_FUNCTION_PHOTOS (0 to 3). FUNCTION_IMAGE_RES[CHAT_FUNCTION_FILE] therefore
     * gives the file button. The array has four slots, so valid indexes are 0 to 3, and
     * CHAT_FUNCTION_DRAWING (4) has no entry. final fixes only the array reference; its elements
     * can still be overwritten.
     */
    public static final int[] FUNCTION_IMAGE_RES = new int[]{
            R.drawable.chat_add_function_item_remind_btn,
            R.drawable.chat_add_function_item_file_btn,
            R.drawable.chat_add_function_item_gallery_btn,
            R.drawable.chat_add_function_item_photos_btn
    };

    public static final int CHAT_FUNCTION_REMIND = 0;
    public static final int CHAT_FUNCTION_FILE = 1;
    public static final int CHAT_FUNCTION_GALLERY = 2;
    public static final int CHAT_FUNCTION_PHOTOS = 3;
    public static final int CHAT_FUNCTION_DRAWING = 4;

    //最大聊天输入字符数
    public final static int MAX_CHAT_CONTENT_LENGTH = 800;
    // 聊天一次最多上传图片数量;
    public static final int DIALOG_MESSAGE_IMAGE_UPLOAD_LIMIT = 9;

    public static final String EXTRA_DIALOG_MESSAGE_UPLOAD_LOCALPATHS = "dialog_message_upload_localpaths";
    public static final String EXTRA_DIALOG_MESSAGE_UPLOAD_LOCALPATH = "dialog_message_upload_localpath";
    public static final String EXTRA_GROUP_DATAS = "group_datas";

    public static final String EXTRA_MESSAGE_METEDATA = "message_metedata";

    public static final String EXTRA_GROUP_DATA = "group_data";

    //remind 还是 collect
    public static final String DIALOG_MESSAGE_PREFERENCE_TYPE = "dialog_message_preference_type";

    public static final int DIALOG_MESSAGE_PREFERENCE_TYPE_COLLECT = 0x00;
    public static final int DIALOG_MESSAGE_PREFERENCE_TYPE_REMIND = 0x01;

    //收藏名字
    public static final String EXTRA_COLLECT_NAME = "collect_name";
    public static final String EXTRA_COLLECT_TYPE = "collect_type";

    //收藏名字限制
    public static final int COLLECT_NAME_MAX_LENGTH = 20;

    //对话消息列表限制
    public static final int MESSAGE_LIMIT_SIZE = 100;

    public static final int CHAT_MESSAGE_LIST_GET_ALL_SIZE = 200;
    public static final int CHAT_MESSAGE_LIST_NORMAL_SIZE = 50;

    public static final String EXTRA_DIALOG_MESSAGE_DATA = "dialog_message_data";

    public static final String EXTRA_DIALOG_SELECT_TYPE = "dialog_select_type";
    /**
     * Values for EXTRA_DIALOG_SELECT_TYPE, 0 to 2, written in hex to match the other dialog type
     * groups.
     */
    public static final int TYPE_DIALOG_SELECT_EXIST = 0x00;
    public static final int TYPE_DIALOG_SELECT_FORWARD = 0x01;
    public static final int TYPE_DIALOG_SELECT_SHARE_FILE = 0x02;

    public static final String EXTRA_NOTICE_IS_MODIFY = "notice_is_modify";

    public static final String EXTRA_CREATE_DIALOG_TYPE = "create_dialog_type";
    //普通创建类型
    public static final int TYPE_NEW_DIALOG_NORMAL = 0x00;
    //群成员创建私信类型
    public static final int TYPE_NEW_DIALOG_PRIVATE = 0x01;
    //转发创建类型
    public static final int TYPE_NEW_DIALOG_FORWARD = 0x02;
    //分享文件创建类型
    public static final int TYPE_NEW_DIALOG_SHARE_FILE = 0x03;

    public static final String EXTRA_DIALOG_DATA = "dialog_data";
    public static final String EXTRA_IS_EXIST_USER = "is_exist_user";

    public static final String EXTRA_LIB_LOGOS = "lib_logos";
    public static final String EXTRA_LIB_LOGO_URL = "lib_logo_URL";
    public static final String EXTRA_LIB_LOGO_VALUE = "lib_logo_values";

    public static final int CONTACT_MEMBERS_SEARCH_LIMIT_SIZE = 100;
    public static final int MEMBERS_LIMIT_SIZE = 500;
    public static final int GROUPS_LIMIT_SIZE = 500;
    public static final String EXTRA_FORWARD_MESSAGE_SUCCESSFUL = "forward_message_successful";

    /**
     * These values are negative, so they never equal a non-negative id or type value. -2 is not
     * used among them.
     */
    public static final int FAVORITES_STAR_FILE_ID = -1;
    public static final int FAVORITES_FILE_TYPE = -3;
    public static final int FAVORITES_SEARCH_TYPE = -4;
    public static final String EXTRA_FAVORITES_ITEM = "favorites_item";
    public static final String EXTRA_FAVORITES_ID = "favorites_id";
    public static final String EXTRA_FAVORITES_TEXT = "favorites_text";
    public static final String EXTRA_FAVORITES_DRAWABLE = "favorites_DRAWABLE";

    /**
     * Result codes 1300 to 1302 sit well above Activity.RESULT_CANCELED (0), RESULT_OK (-1) and
     * RESULT_FIRST_USER (1), so they cannot be mistaken for platform result codes.
     */
    public static final int RESULT_CODE_DEL_FAVORITES = 1300;
    public static final int RESULT_CODE_SET_FAVORITES_NAME = 1301;
    public static final int RESULT_CODE_SET_FAVORITES_COLOR = 1302;

    public static final String EXTRA_IS_OTHER_METHOD_LOGIN = "is_othermethod_login";

    public static final String EXTRA_IS_REDIRECT = "is_redirect";

    public static final int STATE_ENT_MEMBER_DISABLE = 0;
    public static final int STATE_ENT_MEMBER_NORMAL = 1;

    //聊天模型
    public static final int SOCKET_TYPE_SEND_MESSAGE = 2;
    public static final int SOCKET_TYPE_SEND_NOTICE = 3;
    public static final int SOCKET_TYPE_DELETE_MESSAGE = 4;
    public static final int SOCKET_TYPE_GET_FAVOURITE_LIST = 5;
    public static final int SOCKET_TYPE_ADD_FAVOURITE = 6;
    public static final int SOCKET_TYPE_DELETE_FAVOURITE = 7;
    public static final String EXTRA_ROLE_SELECTED_ITEM = "role_selected_item";

    /**
     * Request codes for startActivityForResult. Every request code in this class, up to 1220, fits
     * in 16 bits, which androidx FragmentActivity requires when a request is started from a
     * fragment.
     */
    public static final int REQUESTCODE_PICK_FROM_CAMERA = 1;
    public static final int REQUESTCODE_CROP_FROM_CAMERA = 2;
    public static final int REQUESTCODE_PICK_FROM_FILE = 3;
    public static final int REQUESTCODE_FROM_IMAGEPICKER = 4;
    public static final int REQUESTCODE_END_EDIT_MODE = 1013;

    public final static int REQUESTCODE_GET_SELECTED_PERSON = 1013;

    public final static int REQUESTCODE_GET_SELECTED_FILE = 1014;
    public final static int REQUESTCODE_GET_LIB_SETTING_CHANGED = 1015;

    public final static int REQUESTCODE_ROLE_SELECTED_RESULT = 1016;
    public final static int REQUESTCODE_REFRESH_DIALOG = 1017;
    public final static int REQUESTCODE_SELECTED_GROUP_DATAS = 1018;
    public final static int REQUESTCODE_SELECTED_MEMBER_DATAS = 1019;

    public static final String EXTRA_MEMBER_DATAS = "member_datas";

    public static final String EXTRA_REMIND_IS_ALL = "remind_is_all";
    public static final String EXTRA_REMIND_MEMBER_TYPE = "remind_member_type";

    public static final int TYPE_REMIND_MEMBER_DIALOG = 0;
    public static final int TYPE_REMIND_MEMBER_FILE_REMARK = 1;

    public static final String EXTRA_PERMISSION_DATA = "permission_data";
    public static final String EXTRA_WILL_CREATE_IF_NOT_EXIST = "will_create_if_not_exist";

    public static final String EXTRA_DIALOG_MESSAGE_IS_COMPRESS_UPLOAD = "is_compress_upload";
    public static final String EXTRA_DIALOG_MESSAGE_NEED_CLEAR_TOP_WHEN_FINISH = "need_clear_when_finish";
    public static final String EXTRA_DIALOG_MESSAGE_FILE_PERMISSIONS_MODE_SAVE = "dialog_message_file_permissions_mode_save";

    public final static String LINK_SHARE_TITLE = "shareTitle";
    public final static String LINK_SHARE_ACTION = "shareAction";

    //权限
    public final static int REQUESTCODE_PERMISSION_REQUEST_READ = 1218;
    // 请求权限
    public final static int REQUESTCODE_PERMISSION_NEED_REQUEST = 1219;

    public static final int TRANSFORM_MODE_NORMAL = 0x00;
    public static final int TRANSFORM_MODE_SEND = 0x01;
    public static final int TRANSFORM_MODE_EDIT = 0x02;

    public static final int SHORT_CUT_FILE_TYPE_FAVORITE = 0x01;
    public final static int SHORT_CUT_FILE_TYPE_LIB = 0x02;
    public final static int SHORT_CUT_FILE_TYPE_FOLDER = 0x03;

    public final static int REQUESTCODE_PERMISSION_REQUEST_CAMERA = 1220;

    public final static String EXTRA_FILEDATA = "filedata";
    public final static String EXTRA_FILEDATAS = "filedatas";

    /**
     * 0x04c1 is 1217, which falls between the decimal codes 1216 and 1218 declared elsewhere in
     * this class.
     */
    public static final int REQUESTCODE_CONTACT_GROUP_MEMBER_CHANGE = 0x04c1;

    public final static int REQUESTCODE_REFRESH_USERINFO = 1011;
    /**
     * The hex request codes 0x04b0 through 0x04b7 are 1200 through 1207, directly below the
     * decimal 1208 to 1220 block. For example, 0x04b3 here is 1203.
     */
    public final static int REQUESTCODE_DEVICE_INFO_CHANGE = 0x04b3;
    public final static int REQUESTCODE_LIB_GROUP_CHANGE = 0x04b0;

    public final static int REQUESTCODE_LIB_MEMBER_CHANGE = 0x04b1;

    public final static int REQUESTCODE_REFRESH_USERINFO_PHONE = 0x04b2;

    public static final int REQUESTCODE_REFRESH_FILE_LIST = 0x04b4;

    public final static int REQUESTCODE_SELECTED_EXIST_DIALOGS = 0x04b5;
    public static final String EXTRA_KEY_MEMBER_DATA = "member_data";
    /**
     * Search scope selectors 1 to 3. Because they start at 1, an int extra read with a default of
     * 0 matches none of them.
     */
    public static final int SEARCH_LIMITS_FILE = 0x01;
    public static final int SEARCH_LIMITS_DISCUSS = 0x02;
    public static final int SEARCH_LIMITS_CONTACT = 0x03;



    public final static int REQUESTCODE_REFRESH_FOLDER_PERMISSION = 0x04b7;
    public final static int REQUESTCODE_ENT_NOTICE_ITEM_READ = 1208;
    public final static int REQUESTCODE_ENT_NOTICE = 1209;
    public final static int REQUESTCODE_ENT_NOTICE_PUBLISH = 1210;
    public final static int REQUESTCODE_DIALOG_TOPIC_CHANGE = 1211;
    public final static int REQUESTCODE_DIALOG_MEMBER_DELETE = 1212;
    public final static int REQUESTCODE_DIALOG_SETTING_CHANGE = 1213;
    public final static int REQUESTCODE_DIALOG_FORWARD_MESSAGE = 1214;
    public final static int REQUESTCODE_DIALOG_MESSAGE_PREFERENCE_CHANGE = 1215;
    public final static int REQUESTCODE_DIALOG_MEMBER_REFRESH = 1216;

    /**
     * Maps a permission key to the string resource id of its label. get returns null for any key
     * not put in the block below; file_sync has a rank in PERMISSION_ORDER_MAP but no label here.
     * Unboxing a null result to int throws NullPointerException.
     */
    public static final HashMap<String, Integer> PERMISSION_MAP = new HashMap();

    /**
     * Rank of each permission key for sorting, with 0 first. As a blank final it must be assigned
     * exactly once, which the static block below does.
     */
    public static final HashMap<String, Integer> PERMISSION_ORDER_MAP;

    public static final int REQUESTCODE_REFRESH_CONTACT_MEMBER_INFO = 0x04b6;
    //权限排列顺序
    static {
        // Field initializers and static blocks run in textual order, so PERMISSION_MAP is already
        // constructed by the time this block fills it. A sort that compares ranks places
        // file_preview (0) before file_write (2). A key missing from this map yields null from
        // get.
        PERMISSION_ORDER_MAP = new HashMap<>();
        PERMISSION_ORDER_MAP.put("file_preview",0);
        PERMISSION_ORDER_MAP.put("file_read",1);
        PERMISSION_ORDER_MAP.put("file_write",2);
        PERMISSION_ORDER_MAP.put("file_delete",3);
        PERMISSION_ORDER_MAP.put("file_link",4);
        PERMISSION_ORDER_MAP.put("file_sync",5);

        PERMISSION_MAP.put("file_preview", R.string.folder_permission_preview);
        PERMISSION_MAP.put("file_read", R.string.folder_permission_download);
        PERMISSION_MAP.put("file_write", R.string.folder_permission_editor);
        PERMISSION_MAP.put("file_delete", R.string.folder_permission_del);
        PERMISSION_MAP.put("file_link", R.string.folder_permission_link);
    }
    /**
     * Integer codes matched as whole numbers, so 403 and 40310 are separate entries. Test
     * membership with contains, which boxes an int argument to Integer; remove(int) would remove
     * by index, not by value.
     */
    public static final ArrayList<Integer> RESOURCE_INVALID_CODES;

    static {
        RESOURCE_INVALID_CODES = new ArrayList<>();
        RESOURCE_INVALID_CODES.add(40323);
        RESOURCE_INVALID_CODES.add(403);
        RESOURCE_INVALID_CODES.add(404);
        RESOURCE_INVALID_CODES.add(40310);
        RESOURCE_INVALID_CODES.add(40310);
        RESOURCE_INVALID_CODES.add(40402);
    }


    public final static int REQUESTCODE_FOLDER_REDIRECT = 1010;

    public final static int REQUESTCODE_SCAN = 1007;
    public final static int REQUESTCODE_TAKE_AUDIO = 1008;
    public final static int REQUESTCODE_TAKE_PIC = 1009;

    /**
     * SparseArray from int keys to Integer values, holding only 0→0 and 1→1. get on any other key
     * returns null; get(key, fallback) returns the fallback instead.
     */
    public static final SparseArray<Integer> DOWNLOAD_TYPE_MAP;

    static {
        DOWNLOAD_TYPE_MAP = new SparseArray<>();
        DOWNLOAD_TYPE_MAP.put(0, 0);
        DOWNLOAD_TYPE_MAP.put(1, 1);
    }

}
