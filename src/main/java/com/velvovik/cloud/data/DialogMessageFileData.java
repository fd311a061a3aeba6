/*
 * Holds one file attached to a dialog message, built from server JSON (a JSON array whose first
 * object is used, or a single object) or copied from a FileData, and passed between Android
 * components as a Parcelable. Two values are derived lazily and cached in fields on first read:
 * the thumbnail URL, formatted from hash, filehash, file extension and mount id, and the
 * PropertyData parsed from the permission string. getMapForJson writes the file fields back out
 * under the same keys that create(JSONObject) reads. The message id, dialog id, dateline and
 * permission string are not in that JSON and are set separately, as
 * DialogMessageListData.createFileListFromMessageDatas does.
 */
package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.UtilFile;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogMessageFileData implements ImageLoadAble, Parcelable, FileViewAbleData {

    /**
     * JSON keys shared by create(JSONObject) for reading and getMapForJson for writing; KEY_STATUS
     * is only read, never put in the map.
     */
    static final public String KEY_MOUNT_ID = "mount_id";
    static final public String KEY_HASH = "hash";
    static final public String KEY_FILENAME = "filename";
    static final public String KEY_FILEHASH = "filehash";
    static final public String KEY_HID = "hid";
    static final public String KEY_DIR = "dir";
    static final public String KEY_FILESIZE = "filesize";
    static final public String KEY_FULLPATH = "fullpath";
    static final public String KEY_STATUS = "status";

    /**
     * Values for status; create(JSONObject) stores whatever integer the JSON holds, and a missing
     * key gives 0, which is STATUS_NORMAL.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_CACHING = 1;

    private static final String TAG = "DialogMessageFileData";

    private int mountId;
    private String hash;
    private String fileName;
    private String filehash;
    private String hid;
    /**
     * Empty until getThumbSmall fills it; no JSON key sets it, but once built it travels through
     * the parcel.
     */
    private String thumbSmall;
    private int dir;
    private long fileSize;
    /**
     * Not read from JSON or from the parcel; it is set from the owning message's dateline.
     */
    private long dateline = 0;
    private String fullPath;
    private int status;

    private String messageId;
    private String dialogId;

    /**
     * Raw permission text copied from the owning message; messageFilePermission is parsed from it
     * on demand and cached.
     */
    private String messageFilePermissionString;
    private PropertyData messageFilePermission;

    public DialogMessageFileData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value. Only these eleven fields travel, so messageId, dialogId,
     * dateline and the parsed permission come back at their defaults, and the permission is parsed
     * again from the string when asked for.
     */
    public DialogMessageFileData(Parcel in) {
        mountId = in.readInt();
        hash = in.readString();
        fileName = in.readString();
        filehash = in.readString();
        hid = in.readString();
        thumbSmall = in.readString();
        dir = in.readInt();
        fileSize = in.readLong();
        fullPath = in.readString();
        status = in.readInt();
        messageFilePermissionString = in.readString();
    }

    /**
     * Returns null for null or empty input, for text that is not a JSON array (the exception is
     * logged), for an empty array, and when the first element is not an object. Elements after the
     * first are ignored, so an array of two file objects yields only the first.
     */
    public static DialogMessageFileData create(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        DialogMessageFileData dialogMessageFileData = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                dialogMessageFileData = DialogMessageFileData.create(jsonArray.optJSONObject(0));
            }
        } catch (JSONException e) {
            DebugFlag.logException(TAG, "json parse exception:" + e.getMessage());
        }
        return dialogMessageFileData;
    }

    /**
     * Missing keys fall back to the org.json opt defaults, empty string for text and 0 for
     * numbers, so a partial object still yields a full instance; thumbSmall is left empty for
     * getThumbSmall to build.
     */
    public static DialogMessageFileData create(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        DialogMessageFileData dialogMessageFileData = new DialogMessageFileData();
        dialogMessageFileData.setFilehash(jsonObject.optString(KEY_FILEHASH));
        dialogMessageFileData.setFileName(jsonObject.optString(KEY_FILENAME));
        dialogMessageFileData.setHash(jsonObject.optString(KEY_HASH));
        dialogMessageFileData.setHid(jsonObject.optString(KEY_HID));
        dialogMessageFileData.setMountId(jsonObject.optInt(KEY_MOUNT_ID));
        dialogMessageFileData.setDir(jsonObject.optInt(KEY_DIR));
        dialogMessageFileData.setFileSize(jsonObject.optLong(KEY_FILESIZE));
        dialogMessageFileData.setFullPath(jsonObject.optString(KEY_FULLPATH));
        dialogMessageFileData.setStatus(jsonObject.optInt(KEY_STATUS));
        return dialogMessageFileData;
    }

    /**
     * Builds the thumbnail URL from YKConfig.FILE_THUMBNAIL_FORMAT with hash, filehash, the file
     * name's extension and mountId, in that argument order, and stores it. Later changes to those
     * fields do not rebuild it while the cached value is non-empty.
     */
    public String getThumbSmall() {
        if (TextUtils.isEmpty(thumbSmall)) {
            thumbSmall = String.format(YKConfig.FILE_THUMBNAIL_FORMAT, hash, filehash, UtilFile.getExtension(fileName), mountId);
        }
        return thumbSmall;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mountId);
        dest.writeString(hash);
        dest.writeString(fileName);
        dest.writeString(filehash);
        dest.writeString(hid);
        dest.writeString(thumbSmall);
        dest.writeInt(dir);
        dest.writeLong(fileSize);
        dest.writeString(fullPath);
        dest.writeInt(status);
        dest.writeString(messageFilePermissionString);
    }

    /**
     * Lets Android rebuild instances from a parcel through the Parcel constructor above.
     */
    public static final Creator<DialogMessageFileData> CREATOR = new Creator<DialogMessageFileData>() {

        @Override
        public DialogMessageFileData createFromParcel(Parcel source) {
            return new DialogMessageFileData(source);
        }

        @Override
        public DialogMessageFileData[] newArray(int size) {
            return new DialogMessageFileData[size];
        }
    };

    @Override
    public int getMountId() {
        return mountId;
    }

    public void setMountId(int mountId) {
        this.mountId = mountId;
    }

    @Override
    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getFilehash() {
        return filehash;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    @Override
    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    /**
     * Parses the permission string only the first time it is needed and keeps the result, so
     * setting a new string afterwards does not replace an already parsed value. Returns null when
     * no string was set and no value was assigned directly.
     */
    public PropertyData getMessageFilePermission() {
        if (messageFilePermission == null && !TextUtils.isEmpty(messageFilePermissionString)) {
            messageFilePermission = PropertyData.generateMessageFilePropertyData(messageFilePermissionString);
        }
        return messageFilePermission;
    }

    public void setMessageFilePermission(PropertyData messageFilePermission) {
        this.messageFilePermission = messageFilePermission;
    }

    public String getMessageFilePermissionString() {
        return messageFilePermissionString;
    }

    public void setMessageFilePermissionString(String messageFilePermissionString) {
        this.messageFilePermissionString = messageFilePermissionString;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Mirrors create(JSONObject) for the eight file fields under the same keys; status, thumbnail,
     * message and dialog ids, dateline and permission are left out.
     */
    public HashMap<String, Object> getMapForJson() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(KEY_MOUNT_ID, mountId);
        map.put(KEY_HASH, hash);
        map.put(KEY_FILENAME, fileName);
        map.put(KEY_FILEHASH, filehash);
        map.put(KEY_HID, hid);
        map.put(KEY_FILESIZE, fileSize);
        map.put(KEY_DIR, dir);
        map.put(KEY_FULLPATH, fullPath);

        return map;
    }

    /**
     * Copies the file fields from a FileData, taking hash from its uuid hash; status stays 0
     * (STATUS_NORMAL) and the thumbnail is built later from the copied values.
     */
    public static DialogMessageFileData create(FileData fileData) {
        DialogMessageFileData dialogMessageFileData = new DialogMessageFileData();
        dialogMessageFileData.setMountId(fileData.getMountId());
        dialogMessageFileData.setHash(fileData.getUuidHash());
        dialogMessageFileData.setFileName(fileData.getFilename());
        dialogMessageFileData.setFilehash(fileData.getFilehash());
        dialogMessageFileData.setHid(fileData.getHid());
        dialogMessageFileData.setFileSize(fileData.getFilesize());
        dialogMessageFileData.setDir(fileData.getDir());
        dialogMessageFileData.setFullPath(fileData.getFullpath());
        return dialogMessageFileData;
    }

    @Override
    public ImageType getAvatarType() {
        return ImageType.FILE;
    }

    /**
     * Serves the lazily built thumbnail URL as this file's image, with getAvatarType reporting it
     * as a FILE image; reading it fills the thumbSmall cache.
     */
    @Override
    public String getAvatarUrl() {
        return getThumbSmall();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }
}
