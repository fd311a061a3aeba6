package com.velvovik.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.velvovik.library.Config;
import com.velvovik.library.callback.ParamsCallBack;

import java.io.File;

/**
 * The cloud's settings: where the server is (ConfigHelper fills the addresses from the host the
 * user set), where local files go, and what the user chose (passcode, sync, sort order, chat
 * datelines...), kept in the preferences.
 */
public class YKConfig {

    private static final String PREFS = "yk_config";
    /** The shared preferences that survive a sign-out (host, debug mode, intro pages). */
    private static final String PREFS_DEVICE = "yk_device_config";

    /** The server the app talks to when the user sets no host of his own. */
    public static final String DEFAULT_HOST = "cloud.velvovik.com";

    public static boolean HTTPS = true;
    public static String SCHEME_PROTOCOL = "https://";
    public static String URL_HOST = DEFAULT_HOST;
    /** The API's root: SCHEME_PROTOCOL + URL_HOST. */
    public static String URL_API = SCHEME_PROTOCOL + URL_HOST;
    /** Filled by the chat service from the server list the API gives. */
    public static String URL_SOCKET_IO_ADDRESS = "";
    /** A file's thumbnail: hash, filehash, extension, mount id. */
    public static String FILE_THUMBNAIL_FORMAT = URL_API + "/thumb/%s/%s.%s?mount_id=%d";
    /** The thumbnail of a file sent in a dialog: filehash, extension. */
    public static String DIALOG_FILE_THUMBNAIL_FORMAT = URL_API + "/thumb/dialog/%s.%s";
    /** A member's avatar by member id. */
    public static String URL_USER_AVATAR_FORMAT_BY_MEMBERID = URL_API + "/avatar/member/%d";
    /** The web page where a new company registers. */
    public static String URL_REGISTER_ENT = URL_API + "/register?type=ent";

    /** The AES key (16 bytes) a calling app encrypts the password of its login request with. */
    public static final String AES_PRIVATE_KEY = "ykCacheKey201612";

    public static final String SDCARD_PATH = Config.SDCARD_PATH;

    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_GKKEY = "gkkey";
    private static final String KEY_LOGIN_DATELINE = "login_dateline";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_USER_INFO_STATUS = "user_info_status";
    private static final String KEY_STATUS_ERROR = "status_error";
    private static final String KEY_CUSTOM_HOST = "custom_host";
    private static final String KEY_DEBUG_MODE = "debug_mode";
    private static final String KEY_LEADER_VERSION = "leader_version";

    /** The version of the intro pages; they show again when it grows. */
    private static final int LEADER_PAGE_VERSION = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences devicePrefs(Context context) {
        return context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE);
    }

    /** The application, set by ConfigHelper.init at start; the paths are under its folders. */
    static Context sContext;

    private static Context app() {
        return sContext;
    }

    // ---- account ----

    /** An account is bound: by the key of an app's sign-in, or by a name and password kept by the system. */
    public static boolean isAccountBind(Context context) {
        if (!TextUtils.isEmpty(getKey(context))) {
            return true;
        }
        android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(context);
        return Constants.ACCOUNT_TYPE != null && accountManager != null
                && accountManager.getAccountsByType(Constants.ACCOUNT_TYPE).length > 0;
    }

    public static String getKey(Context context) {
        return prefs(context).getString(KEY_GKKEY, "");
    }

    public static void saveKey(Context context, String key) {
        prefs(context).edit().putString(KEY_GKKEY, key).putLong(KEY_LOGIN_DATELINE, System.currentTimeMillis()).apply();
    }

    /** The access token of the API and the token that renews it. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    public static String getRefreshToken(Context context) {
        return prefs(context).getString("refresh_token", "");
    }

    public static void saveToken(Context context, String token, String refreshToken) {
        prefs(context).edit().putString("token", token).putString("refresh_token", refreshToken).apply();
    }

    public static int getAccountId(Context context) {
        return prefs(context).getInt(KEY_ACCOUNT_ID, 0);
    }

    public static void saveAccountId(Context context, int accountId) {
        prefs(context).edit().putInt(KEY_ACCOUNT_ID, accountId).apply();
    }

    public static long getLoginDateline(Context context) {
        return prefs(context).getLong(KEY_LOGIN_DATELINE, 0L);
    }

    public static String getUserInfoJsonString(Context context) {
        return prefs(context).getString(KEY_USER_INFO, "");
    }

    public static void setUserInfoJsonString(Context context, String userInfo) {
        prefs(context).edit().putString(KEY_USER_INFO, userInfo).apply();
    }

    /** 0 signing in, 1 signed in, 2 the sign-in failed. */
    public static int getUserInfoStatus(Context context) {
        return prefs(context).getInt(KEY_USER_INFO_STATUS, 0);
    }

    public static void saveUserInfoStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_USER_INFO_STATUS, status).apply();
    }

    public static String getStatusErrorString(Context context) {
        return prefs(context).getString(KEY_STATUS_ERROR, "");
    }

    public static void saveStatusErrorString(Context context, String error) {
        prefs(context).edit().putString(KEY_STATUS_ERROR, error).apply();
    }

    public static int getContactEntId(Context context) {
        return prefs(context).getInt("contact_ent_id", 0);
    }

    public static void saveContactEntId(Context context, int entId) {
        prefs(context).edit().putInt("contact_ent_id", entId).apply();
    }

    /**
     * Forgets everything of the signed-in account (the device settings stay).
     */
    public static void release(Context context) {
        prefs(context).edit().clear().apply();
        URL_SOCKET_IO_ADDRESS = "";
    }

    // ---- server ----

    public static String getCustomHost(Context context) {
        return devicePrefs(context).getString(KEY_CUSTOM_HOST, "");
    }

    public static void setCustomHost(Context context, String host) {
        devicePrefs(context).edit().putString(KEY_CUSTOM_HOST, host).apply();
    }

    public static boolean getDebugMode(Context context) {
        return devicePrefs(context).getBoolean(KEY_DEBUG_MODE, false);
    }

    public static void setDebugMode(Context context, boolean debugMode) {
        devicePrefs(context).edit().putBoolean(KEY_DEBUG_MODE, debugMode).apply();
    }

    /**
     * Whether a url points at the API's own server (the others are storage servers of a company).
     */
    public static boolean isInnerServerSite(String url) {
        return url != null && url.startsWith(URL_API);
    }

    public static String getPhoneName() {
        return Build.MODEL;
    }

    public static int getLeaderPageVersion(Context context) {
        return devicePrefs(context).getInt(KEY_LEADER_VERSION, 0);
    }

    public static void saveLeaderPageVersion(Context context) {
        devicePrefs(context).edit().putInt(KEY_LEADER_VERSION, LEADER_PAGE_VERSION).apply();
    }

    // ---- local paths ----

    public static String getRootPath() {
        File dir = app().getExternalFilesDir(null);
        if (dir == null) {
            dir = app().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** The folder of the signed-in account, ending with "/". */
    public static String getUserPath() {
        String path = getRootPath() + "/" + getAccountId(app()) + "/";
        new File(path).mkdirs();
        return path;
    }

    public static String getMountDBPath(int mountId) {
        String path = getUserPath() + "mount_" + mountId + "/";
        new File(path).mkdirs();
        return path;
    }

    private static String cacheDir(String name) {
        String path = getRootPath() + "/cache/" + name + "/";
        new File(path).mkdirs();
        return path;
    }

    /** Where a downloaded file is kept, by its content hash. */
    public static String getLocalFilePath(String filehash) {
        return cacheDir("files") + filehash;
    }

    /** The folder of the downloaded files (getLocalFilePath), which clearing the cache empties. */
    public static String getOfflineFilePath() {
        return cacheDir("files");
    }

    public static String getPdfFilePath(String filehash) {
        return cacheDir("pdf") + filehash + ".pdf";
    }

    public static String getOpenTempPath(String filehash, String filename) {
        String path = cacheDir("open") + filehash + "/";
        new File(path).mkdirs();
        return path + filename;
    }

    public static String getOpenTempPdfPath(String filehash) {
        return cacheDir("open") + filehash + ".pdf";
    }

    public static String getTransferTempPath(String filehash) {
        return cacheDir("transfer") + filehash + ".tmp";
    }

    public static String getBigThumbPath(String filehash) {
        return cacheDir("thumb") + filehash;
    }

    public static String getSyncPath() {
        return SDCARD_PATH + "/sync";
    }

    /**
     * Adds up the size of the cache folder in the background and hands the byte count (a Long) to
     * the callback on the main thread.
     */
    public static void getApplicationCache(final ParamsCallBack callBack) {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                return sizeOf(new File(getRootPath() + "/cache/"));
            }

            @Override
            protected void onPostExecute(Long size) {
                callBack.callBack(size);
            }
        }.execute();
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    // ---- user settings ----

    public static boolean getSettingPassWordLock(Context context) {
        return prefs(context).getBoolean("password_lock", false);
    }

    /** The passcode of the lock (SHA-1 of the digits), "" when none is set. */
    public static String getPasscode(Context context) {
        return prefs(context).getString("passcode", "");
    }

    public static void savePasscode(Context context, String passcodeHash) {
        prefs(context).edit().putString("passcode", passcodeHash).apply();
    }

    /** Whether the passcode lock is on (the same setting as getSettingPassWordLock). */
    public static boolean getScreenLock(Context context) {
        return getSettingPassWordLock(context);
    }

    public static void saveScreenLock(Context context, boolean lock) {
        prefs(context).edit().putBoolean("password_lock", lock).apply();
    }

    public static boolean getSettingPasswordLockPattern(Context context) {
        return prefs(context).getBoolean("password_lock_pattern", false);
    }

    public static void saveSettingPasswordLockPattern(Context context, boolean lock) {
        prefs(context).edit().putBoolean("password_lock_pattern", lock).apply();
    }

    public static boolean getCurrentLockStatus(Context context) {
        return prefs(context).getBoolean("current_lock", false);
    }

    public static void saveCurrentLockStatus(Context context, boolean locked) {
        prefs(context).edit().putBoolean("current_lock", locked).apply();
    }

    public static boolean getSettingAccessPushMessage(Context context) {
        return prefs(context).getBoolean("push_message", true);
    }

    public static void saveSettingAcesssPushMessage(Context context, boolean access) {
        prefs(context).edit().putBoolean("push_message", access).apply();
    }

    public static boolean getSettingRingtone(Context context) {
        return prefs(context).getBoolean("ringtone", true);
    }

    public static boolean getSettingeDisplayThumbnailsInWifi(Context context) {
        return prefs(context).getBoolean("thumbnails_in_wifi", false);
    }

    public static boolean getSettingFullScreenPreview(Context context) {
        return prefs(context).getBoolean("full_screen_preview", false);
    }

    public static boolean getOriginalUploadStatus(Context context) {
        return prefs(context).getBoolean("original_upload", false);
    }

    public static void saveOriginalUploadStatus(Context context, boolean original) {
        prefs(context).edit().putBoolean("original_upload", original).apply();
    }

    public static int getListSortType(Context context) {
        return prefs(context).getInt("list_sort_type", Constants.FILE_SORT_TYPE_FILENAME);
    }

    public static void saveListSortType(Context context, int sortType) {
        prefs(context).edit().putInt("list_sort_type", sortType).apply();
    }

    public static boolean getNeedRefreshWhenWakeUp(Context context) {
        return prefs(context).getBoolean("refresh_wake_up", false);
    }

    public static void setNeedRefreshWhenWakeUp(Context context, boolean need) {
        prefs(context).edit().putBoolean("refresh_wake_up", need).apply();
    }

    public static void setCacheMoundId(Context context, int mountId) {
        prefs(context).edit().putInt("cache_mount_id", mountId).apply();
    }

    /** The library and folder of the file last opened in another app (for uploading it back). */
    public static int getCacheMountId(Context context) {
        return prefs(context).getInt("cache_mount_id", 0);
    }

    public static String getCacheFullPath(Context context) {
        return prefs(context).getString("cache_fullpath", "");
    }

    public static void setCacheFullPath(Context context, String fullpath) {
        prefs(context).edit().putString("cache_fullpath", fullpath).apply();
    }

    // ---- a file opened in another app ----

    public static boolean getFileIsOutsideOpend(Context context) {
        return prefs(context).getBoolean("outside_opened", false);
    }

    public static void setFileIsOutsideOpend(Context context, boolean opened) {
        prefs(context).edit().putBoolean("outside_opened", opened).apply();
    }

    public static String getFileModifyPath(Context context) {
        return prefs(context).getString("modify_path", "");
    }

    public static void setFileModifyPath(Context context, String path) {
        prefs(context).edit().putString("modify_path", path).apply();
    }

    public static long getFileModifyTime(Context context) {
        return prefs(context).getLong("modify_time", 0L);
    }

    public static void setFileModifyTime(Context context, long time) {
        prefs(context).edit().putLong("modify_time", time).apply();
    }

    // ---- sync ----

    public static boolean getSyncStatus(Context context) {
        return prefs(context).getBoolean("sync_status", false);
    }

    public static int getSyncMountId(Context context) {
        return prefs(context).getInt("sync_mount_id", 0);
    }

    /** The local folders to sync, joined by ":". */
    public static String getSyncMountDirs(Context context) {
        return prefs(context).getString("sync_mount_dirs", "");
    }

    /** One sync option: "SyncImage", "SyncMovie", "SyncMusic", "SyncWifi". */
    public static boolean getSyncMountCheck(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    // ---- chat datelines: how far the dialogs, their settings and read marks were fetched ----

    public static long getDialogDateline(Context context) {
        return prefs(context).getLong("dialog_dateline", 0L);
    }

    public static void saveDialogDateline(Context context, long dateline) {
        prefs(context).edit().putLong("dialog_dateline", dateline).apply();
    }

    public static long getDialogSettingDateline(Context context) {
        return prefs(context).getLong("dialog_setting_dateline", 0L);
    }

    public static void saveDialogSettingDateline(Context context, long dateline) {
        prefs(context).edit().putLong("dialog_setting_dateline", dateline).apply();
    }

    public static long getReadMessageDateline(Context context) {
        return prefs(context).getLong("read_message_dateline", 0L);
    }

    public static void saveReadMessageDateline(Context context, long dateline) {
        prefs(context).edit().putLong("read_message_dateline", dateline).apply();
    }
}
