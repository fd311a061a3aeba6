/*
 * Stores the app's cached server data as JSON files under the cache folder of the configured root
 * path, and reads it back. Path helpers join the root with fixed segments. Each data type has a
 * setter that builds a file path and hands the object to the inherited convertJsonToFile, and a
 * getter that rebuilds the same path, reads the file as UTF-8 and parses it with Gson. A getter
 * and its setter must build identical paths, because the path is their only link. Account info
 * works differently: it is passed through Util.strEnDecodeXor and kept through YKConfig, with a
 * file under the root as a fallback for reading.
 */
package com.velvovik.cloud.tansinterface;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.AccountInfoData;
import com.velvovik.cloud.data.DeviceListData;
import com.velvovik.cloud.data.DialogMessageListData;
import com.velvovik.cloud.data.EntRoleListData;
import com.velvovik.cloud.data.FavoritesListData;
import com.velvovik.cloud.data.FileListData;
import com.velvovik.cloud.data.FileRemarkListData;
import com.velvovik.cloud.data.GroupListData;
import com.velvovik.cloud.data.LibLogoListData;
import com.velvovik.cloud.data.SettingListData;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;
import com.velvovik.library.util.UtilOffline;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class YKUtilOffline extends UtilOffline {

    /**
     * Names without a trailing slash are file names, or get "/" appended by the caller. Names
     * ending in "/" are folder segments joined straight onto getCachePath(); for example,
     * CACHE_MESSAGE gives "<root>/cache/message/".
     */
    public final static String CACHE_FILE = "file";
    public final static String CACHE_FILE_DEVICES = "device";
    public final static String CACHE_FILE_ENT_ROLE_DATA_LIST = "ent_role_data";
    public final static String CACHE_FILE_PREVIEW_SERVER_SETTING = "preview_server_setting";
    public final static String CACHE_MESSAGE = "message/";
    public static final String CACHE_CONTACT_MEMBER_GROUPS = "contact_member_groups/";
    public final static String CACHE_FILENAME_RECENT_MODIFIES = "recent_modified";
    public final static String CACHE_FILENAME_CONTACTS_AND_GROUP = "contacts_and_group";
    public final static String CACHE_FAVORITES = "favorites/";
    public final static String CACHE_FILENAME_USERINFO = "userinfo";
    public static final String CACHE_FILE_LOGOS = "logos";
    public static final String CACHE_OPEN_TEMP_PATH = "open_temp_path/";

    public static final String CACHEPATH_FILENAME_CACHE = "last_message";

    /**
     * Folder segments below the cache folder. Each ends in "/" so further names can be appended
     * without adding a separator.
     */
    public final static String CACHEPATH_TEMP = ".temp/";
    public final static String CACHEPATH_ZIP_TEMP = "zips/";
    public final static String CACHEPATH_AUDIO_TEMP = "audio/";
    public final static String CACHEPATH_FILE = "file/";
    public final static String CACHEPATH_SCAN_TEMP = "scan/";
    public final static String CACHEPATH_CONTACTS_AND_GROUP = ".contacts_and_group/";

    /**
     * Built fresh on each call from YKConfig.getRootPath(), so a change of root takes effect on
     * the next call. The result always ends in "/".
     */
    public static String getCachePath() {
        return YKConfig.getRootPath() + "/" + "cache/";
    }

    public static String getCacheTempPath() {
        return getCachePath() + CACHEPATH_TEMP;
    }

    public static String getOpenTempPath() {
        return getCachePath() + CACHE_OPEN_TEMP_PATH;
    }

    /**
     * The folders nest; for example, root "/r" gives "/r/cache/.temp/zips/". The scan and audio
     * paths follow the same pattern under .temp/.
     */
    public static String getZipCachePath() {
        return getCacheTempPath() + CACHEPATH_ZIP_TEMP;
    }

    public static String getScanCachePath() {
        return getCacheTempPath() + CACHEPATH_SCAN_TEMP;
    }

    public static String getAudioCachePath() {
        return getCacheTempPath() + CACHEPATH_AUDIO_TEMP;
    }

    public static void delCache() {
        // Builds the same string as getCachePath() inline and deletes the whole cache folder,
        // including its temp, message and favorites data.
        Util.deleteFile(YKConfig.getRootPath() + "/" + "cache/");
    }

    public static void delUserInfo() {
        // Removes only the fallback file that getUserInfoData reads. The string held through
        // YKConfig is not touched here.
        Util.deleteFile(YKConfig.getRootPath() + File.separator + CACHE_FILENAME_USERINFO);
    }

    public static void delUserAppPath() {
        Util.deleteFile(YKConfig.getUserPath());
    }

    public static void clearUserChatDb() {
        // The database name is appended directly to getUserPath(). That path must end with a
        // separator for the name to land inside the folder.
        Util.deleteFile(YKConfig.getUserPath() + "cipher_chat.db");
    }

    /**
     * 设置用户信息
     *
     * @param data
     */
    public static void setUserInfoData(AccountInfoData data) {
        // The object is turned into JSON, passed through Util.strEnDecodeXor, and stored through
        // YKConfig. fileName below only feeds the log line; nothing is written to that path here.
        String userInfo = Util.strEnDecodeXor(objectToJson(data), "");
        String fileName = YKConfig.getRootPath() + File.separator + CACHE_FILENAME_USERINFO;
        DebugFlag.logInfo("UtilOffline", "fileName:" + fileName);
        YKConfig.setUserInfoJsonString(CustomApplication.getInstance(), userInfo);
    }

    public static AccountInfoData getUserInfoData() {
        // Reading mirrors setUserInfoData: the YKConfig string goes through the same
        // strEnDecodeXor call before it is parsed. If the result is empty, the file under the root
        // is read and passed through the same call instead. If that file is missing too, null is
        // returned.
        String userInfo = Util.strEnDecodeXor(YKConfig.getUserInfoJsonString(CustomApplication.getInstance()), "");
        if (TextUtils.isEmpty(userInfo)) {
            String fileName = YKConfig.getRootPath() + File.separator + CACHE_FILENAME_USERINFO;
            DebugFlag.logInfo("UserInfo", fileName);
            File file = new File(fileName);
            if (!file.exists()) {
                DebugFlag.logInfo("UserInfo", "not exist");
                return null;
            }
            userInfo = Util.strEnDecodeXor(UtilFile.readFileData(fileName, "UTF-8"), "");
        }

        AccountInfoData data = null;
        // Malformed JSON or an IllegalArgumentException from Gson leaves data null. Callers
        // therefore get null for a damaged record as well as for a missing one.
        try {
            final Gson gson = new Gson();
            data = gson.fromJson(userInfo, AccountInfoData.class);
        } catch (JsonSyntaxException exception) {

        } catch (IllegalArgumentException exception) {

        }

        return data;
    }

    /**
     * 获取最近文件
     *
     * @param type
     * @return
     */
    public static FileListData getSmartFolder(int type) {
        FileListData data = new FileListData();
        // The type is appended to the file name, so each type has its own file; for example, type
        // 2 reads "<root>/cache/file/recent_modified_2".
        String fileName = getCachePath() + CACHE_FILE + "/" + CACHE_FILENAME_RECENT_MODIFIES + "_" + type;
        File file = new File(fileName);
        if (!file.exists()) {
            // A missing file yields an object with an empty list rather than null.
            data.setFileList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            DebugFlag.logInfo("YKUtilOffline", "getSmartFolder: " + json);
            try {
                final Gson gson = new Gson();
                // On a parse exception, data keeps the new object from above, on which setList was
                // never called. Gson returns null for empty input, so an empty file yields null.
                data = gson.fromJson(json, FileListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    /**
     * 设置最近文件
     *
     * @param data
     * @param type
     */
    public static void setSmartFolder(FileListData data, int type) {
        // Must build the same path as getSmartFolder for the same type, or the data written here
        // is never read back.
        String fileName = getCachePath() + CACHE_FILE + "/" + CACHE_FILENAME_RECENT_MODIFIES + "_" + type;
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取设备列表
     *
     * @return
     */
    public static DeviceListData getCacheDevices() {
        DeviceListData data = new DeviceListData();
        // Devices use one fixed file directly in the cache folder. A missing file gives an empty
        // list; a parse failure returns the fresh object without a list set.
        String fileName = getCachePath() + CACHE_FILE_DEVICES;
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, DeviceListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException e) {

            }
        }
        return data;
    }

    /**
     * 设置设备列表
     *
     * @param data
     */
    public static void setCacheDevices(DeviceListData data) {
        String fileName = getCachePath() + CACHE_FILE_DEVICES;
        convertJsonToFile(fileName, data);
    }

    /**
     * 设置企业角色列表数据
     *
     * @param data
     */
    public static void setCacheEntDataList(EntRoleListData data) {
        // Writes to the exact path that getCacheEntRoleDataList reads.
        String fileName = getCachePath() + CACHE_FILE_ENT_ROLE_DATA_LIST;
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取企业角色列表数据
     *
     * @return
     */
    public static EntRoleListData getCacheEntRoleDataList() {
        EntRoleListData data = null;
        String fileName = getCachePath() + CACHE_FILE_ENT_ROLE_DATA_LIST;
        File file = new File(fileName);

        // Unlike most getters here, a missing file returns null rather than an empty list, and so
        // does a parse failure. Callers must check for null.
        if (!file.exists()) {
            data = null;
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, EntRoleListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException e) {

            }
        }
        return data;
    }

    /**
     * 设置服务器设置列表
     *
     * @param data
     */
    public static void setCacheAccountSettingDataList(SettingListData data) {
        String fileName = getCachePath() + CACHE_FILE_PREVIEW_SERVER_SETTING;
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取设置的服务器列表
     *
     * @return
     */
    public static SettingListData getCacheAccountSettingDataList() {
        // Follows the same null-on-missing rule as the enterprise role getter: no file, or
        // unreadable JSON, returns null.
        SettingListData data = null;
        String fileName = getCachePath() + CACHE_FILE_PREVIEW_SERVER_SETTING;
        File file = new File(fileName);

        if (!file.exists()) {
            data = null;
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, SettingListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException e) {

            }
        }

        return data;
    }

    /**
     * 获取库图标列表
     *
     * @return
     */
    public static LibLogoListData getCacheLibLogo() {
        // Library logos follow the empty-list-on-missing pattern, with the file directly under the
        // cache folder.
        LibLogoListData data = new LibLogoListData();
        String fileName = getCachePath() + CACHE_FILE_LOGOS;
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, LibLogoListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException e) {

            }
        }
        return data;
    }

    public static void setCacheLibLogo(LibLogoListData data) {
        // Must match the path in getCacheLibLogo.
        String fileName = getCachePath() + CACHE_FILE_LOGOS;
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取会话文件
     *
     * @param dialog
     * @return
     */
    public static DialogMessageListData getCacheMessageFile(String dialog) {
        DialogMessageListData data = new DialogMessageListData();
        // The dialog string follows "file_"; for example, dialog "d1" reads
        // "<root>/cache/message/file_d1". The link, collect and remind getters differ only in this
        // prefix.
        String fileName = getCachePath() + CACHE_MESSAGE + "file" + "_" + dialog;
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, DialogMessageListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    /**
     * 设置会话文件
     *
     * @param data
     */
    public static void setCacheMessageFile(DialogMessageListData data, String dialog) {
        // Must match the path built in getCacheMessageFile for the same dialog.
        String fileName = getCachePath() + CACHE_MESSAGE + "file" + "_" + dialog;
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取会话分享
     *
     * @param dialog
     * @return
     */
    public static DialogMessageListData getCacheMessageLink(String dialog) {
        DialogMessageListData data = new DialogMessageListData();
        // Uses the "link_" prefix in the same message folder. A missing file gives an empty list.
        String fileName = getCachePath() + CACHE_MESSAGE + "link" + "_" + dialog;
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, DialogMessageListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    /**
     * 设置会话分享
     *
     * @param data
     */
    public static void setCacheMessageLink(DialogMessageListData data, String dialog) {
        // Must match the path in getCacheMessageLink.
        String fileName = getCachePath() + CACHE_MESSAGE + "link" + "_" + dialog;
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取会话收藏
     *
     * @param dialog
     * @return
     */
    public static DialogMessageListData getCacheMessageCollect(String dialog) {
        DialogMessageListData data = new DialogMessageListData();
        // Uses the "collect_" prefix.
        String fileName = getCachePath() + CACHE_MESSAGE + "collect" + "_" + dialog;
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, DialogMessageListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    /**
     * 设置会话收藏
     *
     * @param data
     */
    public static void setCacheMessageCollect(DialogMessageListData data, String dialog) {
        // Must match the path in getCacheMessageCollect.
        String fileName = getCachePath() + CACHE_MESSAGE + "collect" + "_" + dialog;
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取会话提醒
     *
     * @param dialog
     * @return
     */
    public static DialogMessageListData getCacheMessageRemind(String dialog) {
        DialogMessageListData data = new DialogMessageListData();
        // Uses the "remind_" prefix.
        String fileName = getCachePath() + CACHE_MESSAGE + "remind" + "_" + dialog;
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, DialogMessageListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    /**
     * 设置会话提醒
     *
     * @param data
     */
    public static void setCacheMessageRemind(DialogMessageListData data, String dialog) {
        // Must match the path in getCacheMessageRemind.
        String fileName = getCachePath() + CACHE_MESSAGE + "remind" + "_" + dialog;
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取会话所有提醒
     *
     * @return
     */
    public static DialogMessageListData getCacheAllMessageRemind() {
        DialogMessageListData data = new DialogMessageListData();
        // The literal "all" stands where a dialog id goes, so getCacheMessageRemind("all")
        // resolves to this same file.
        String fileName = getCachePath() + CACHE_MESSAGE + "remind" + "_" + "all";
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, DialogMessageListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    /**
     * 设置会话所有提醒
     *
     * @param data
     */
    public static void setCacheAllMessageRemind(DialogMessageListData data) {
        String fileName = getCachePath() + CACHE_MESSAGE + "remind" + "_" + "all";
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取会话所有收藏
     *
     * @return
     */
    public static DialogMessageListData getCacheAllMessageCollect() {
        DialogMessageListData data = new DialogMessageListData();
        // The same applies here: getCacheMessageCollect("all") reads this file too.
        String fileName = getCachePath() + CACHE_MESSAGE + "collect" + "_" + "all";
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, DialogMessageListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    /**
     * 设置会话所有收藏
     *
     * @param data
     */
    public static void setCacheAllMessageCollect(DialogMessageListData data) {
        // Must match the path in getCacheAllMessageCollect.
        String fileName = getCachePath() + CACHE_MESSAGE + "collect" + "_" + "all";
        convertJsonToFile(fileName, data);
    }

    public static FileRemarkListData getCacheFileRemarkList() {
        FileRemarkListData data = new FileRemarkListData();
        // File remarks live in the message folder under the fixed name file_remark, next to the
        // per-dialog files.
        String fileName = getCachePath() + CACHE_MESSAGE + "file_remark";
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, FileRemarkListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    public static void setCacheFileRemarkList(FileRemarkListData data) {
        // Must match the path in getCacheFileRemarkList.
        String fileName = getCachePath() + CACHE_MESSAGE + "file_remark";
        convertJsonToFile(fileName, data);
    }

    /**
     * 获取联系人所在群信息
     *
     * @param memberId
     * @return
     */
    public static GroupListData getCacheContactMemberGroups(int memberId) {
        GroupListData data = new GroupListData();
        // Each member id gets its own file; for example, memberId 7 reads
        // "<root>/cache/contact_member_groups/member_7".
        String fileName = getCachePath() + CACHE_CONTACT_MEMBER_GROUPS + "member" + "_" + memberId;
        File file = new File(fileName);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(fileName, "UTF-8");
            try {
                final Gson gson = new Gson();
                data = gson.fromJson(json, GroupListData.class);
            } catch (JsonSyntaxException exception) {

            } catch (IllegalArgumentException exception) {

            }
        }
        return data;
    }

    public static void setCacheContactMemberGroups(GroupListData data, int memberId) {
        // Must match the path in getCacheContactMemberGroups for the same memberId.
        String fileName = getCachePath() + CACHE_CONTACT_MEMBER_GROUPS + "member" + "_" + memberId;
        convertJsonToFile(fileName, data);
    }

    /**
     * 本地获取联系人头像
     *
     * @param url
     * @return
     */
    public static Drawable getLocalImage(String url) {
        Drawable perDrawable = null;
        try {
            // The first 38 characters of url are dropped, and the rest becomes the file name
            // inside the .contacts_and_group folder. A url shorter than that throws
            // StringIndexOutOfBoundsException, and a null url throws NullPointerException. The
            // IOException catch covers neither, so both reach the caller.
            final File file = new File(getCachePath() + CACHEPATH_CONTACTS_AND_GROUP + url.substring(38));
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                perDrawable = Drawable.createFromStream(in, "src");
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null when the file does not exist or when an IOException occurs while reading.
        return perDrawable;
    }

    public static void setCacheFavorites(FavoritesListData data) {
        // The file is named favorites inside the favorites/ folder. If it already exists,
        // UtilFile.deleteDirectory removes it first. The new data is written only when that call
        // returns true; otherwise the old file stays.
        String name = YKUtilOffline.getCachePath() + CACHE_FAVORITES + "favorites";
        File file = new File(name);
        if (file.exists()) {
            boolean result = UtilFile.deleteDirectory(file);
            if (result)
                convertJsonToFile(name, data);
        } else {
            convertJsonToFile(name, data);
        }
    }

    public static FavoritesListData getCacheFavorites() {
        FavoritesListData data = new FavoritesListData();
        String name = YKUtilOffline.getCachePath() + CACHE_FAVORITES + "favorites";
        File file = new File(name);
        if (!file.exists()) {
            data.setList(new ArrayList<>());
        } else {
            String json = UtilFile.readFileData(name, "UTF-8");
            final Gson gson = new Gson();
            // Only JsonSyntaxException is caught here; an IllegalArgumentException from Gson
            // reaches the caller.
            try {
                data = gson.fromJson(json, FavoritesListData.class);
            } catch (JsonSyntaxException exception) {
                data = null;
            }
            // A cut-off or empty file reads as no cache.
            if (data == null) {
                data = new FavoritesListData();
                data.setList(new ArrayList<>());
            }
        }
        // Never null: a missing, empty or malformed file all end with a new object holding an
        // empty list.
        return data;
    }
}
