/*
 * Describes a file attached to a dialog, built from a JSON object, from a FileData, or from a
 * Parcel. It provides an image address through getAvatarUrl, which formats a thumbnail string from
 * the hash, filehash, file extension and mount id once and caches it. The Parcel constructor and
 * writeToParcel share one fixed field order that must stay in step.
 */
package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.util.UtilFile;

import org.json.JSONObject;

public class DialogFileData implements ImageLoadAble, Parcelable, FileViewAbleData {

    public static final String KEY_MOUNT_ID = "mount_id";
    public static final String KEY_HASH = "hash";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_FILEHASH = "filehash";
    public static final String KEY_HID = "hid";
    public static final String KEY_DIR = "dir";
    public static final String KEY_FILESIZE = "filesize";
    public static final String KEY_FULLPATH = "fullpath";
    public static final String KEY_EXIST = "exist";

    private int mountId;
    private String hash;
    private String fileName;
    private String filehash;
    private String hid;
    private int dir = 0;
    private long fileSize = 0L;
    private String fullPath;
    private long dateline = 0;
    private String thumbSmall;
    /**
     * Defaults to true, so objects built without an exist flag, such as those from FileData, count
     * as existing.
     */
    private boolean exist = true;

    /**
     * Returns null for a null object. Missing keys give empty strings or 0, except exist.
     */
    public static DialogFileData create(JSONObject json) {
        if (json == null) {
            return null;
        }

        DialogFileData data = new DialogFileData();
        data.setFilehash(json.optString(KEY_FILEHASH));
        data.setFileName(json.optString(KEY_FILENAME));
        data.setHash(json.optString(KEY_HASH));
        data.setHid(json.optString(KEY_HID));
        data.setMountId(json.optInt(KEY_MOUNT_ID));
        data.setDir(json.optInt(KEY_DIR));
        data.setFileSize(json.optLong(KEY_FILESIZE));
        data.setFullPath(json.optString(KEY_FULLPATH));
        // A missing exist key reads as 1, so the file counts as present; 0 or any value other than
        // 1 marks it absent.
        data.setExist(json.optInt(KEY_EXIST, 1) == 1);
        return data;
    }


    /**
     * Formats the thumbnail once and caches it, so later changes to hash, filehash, fileName or
     * mountId do not update it while the cached value is non-empty. Because thumbSmall is also
     * parceled, a copy read from a Parcel keeps the sender's string.
     */
    public String getThumbSmall() {
        if (TextUtils.isEmpty(thumbSmall)) {
            thumbSmall = String.format(YKConfig.FILE_THUMBNAIL_FORMAT, hash, filehash, UtilFile.getExtension(fileName), mountId);
        }
        return thumbSmall;
    }

    public DialogFileData(){}

    /**
     * Reads in the order writeToParcel writes. dateline is not in the stream, so a copy read from
     * a Parcel has it at 0.
     */
    public DialogFileData(Parcel in) {
        mountId = in.readInt();
        hash = in.readString();
        fileName = in.readString();
        filehash = in.readString();
        hid = in.readString();
        thumbSmall = in.readString();
        dir = in.readInt();
        fileSize = in.readLong();
        fullPath = in.readString();
        exist = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor, with exist written as one byte.
     */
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
        dest.writeByte((byte) (exist ? 1 : 0));
    }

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

    public static final Creator<DialogFileData> CREATOR = new Creator<DialogFileData>() {
        @Override
        public DialogFileData createFromParcel(Parcel in) {
            return new DialogFileData(in);
        }

        @Override
        public DialogFileData[] newArray(int size) {
            return new DialogFileData[size];
        }
    };

    /**
     * Copies FileData's uuid hash into hash and leaves exist true, dateline 0 and thumbSmall
     * unset, so the thumbnail is formatted on first use.
     */
    public static DialogFileData create(FileData fileData) {
        DialogFileData dialogFileData = new DialogFileData();
        dialogFileData.setMountId(fileData.getMountId());
        dialogFileData.setHash(fileData.getUuidHash());
        dialogFileData.setFileName(fileData.getFilename());
        dialogFileData.setFilehash(fileData.getFilehash());
        dialogFileData.setHid(fileData.getHid());
        dialogFileData.setFileSize(fileData.getFilesize());
        dialogFileData.setDir(fileData.getDir());
        dialogFileData.setFullPath(fileData.getFullpath());
        return dialogFileData;
    }

    @Override
    public ImageType getAvatarType() {
        return ImageType.FILE;
    }

    /**
     * Returns the lazily formatted thumbnail, so calling it fills the cache.
     */
    @Override
    public String getAvatarUrl() {
        return getThumbSmall();
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
