package com.velvovik.cloud.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.FirstLetterUtil;
import com.velvovik.library.util.UtilFile;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A file or folder of a library: as the server lists it, as the local database keeps it, and as
 * the screens pass it on (Parcelable).
 */
public class FileData extends BaseData implements Parcelable {

    public static final String KEY_MOUNT_ID = "mount_id";
    public static final String KEY_FULLPATH = "fullpath";
    public static final String KEY_FILENAME = "filename";
    public static final String KEY_DIR = "dir";
    public static final String KEY_FILEHASH = "filehash";
    public static final String KEY_FILESIZE = "filesize";
    public static final String KEY_HASH = "hash";
    public static final String KEY_HID = "hid";
    public static final String KEY_LAST_DATELINE = "last_dateline";
    public static final String KEY_LAST_MEMBER_ID = "last_member_id";
    public static final String KEY_LAST_MEMBER_NAME = "last_member_name";
    public static final String KEY_CREATE_MEMBER_ID = "create_member_id";
    public static final String KEY_CREATE_MEMBER_NAME = "create_member_name";
    public static final String KEY_CREATE_DATELINE = "create_dateline";
    public static final String KEY_LOCK = "lock";
    public static final String KEY_FAVORITES = "favorites";
    public static final String KEY_CMD = "cmd";
    /** The key of the permission list in the property JSON, as PropertyData.createForFile reads it. */
    private static final String KEY_PERMISSON = "permisson";

    /** Lock: 0 none, 1 locked by another member, 2 locked by me. */
    private int lock;
    private int mountId;
    private String fullpath = "";
    /**
     * The parent folder's path, or "" for an item at the library's root.
     */
    private String upFullpath = "";
    private String filename = "";
    /**
     * 1 for a folder, 0 for a file.
     */
    private int dir;
    private String filehash = "";
    private long filesize;
    private String uuidHash = "";
    private String hid = "";
    private long dateline;
    private int lastMemberId;
    private String lastMemberName = "";
    private int createId;
    private String createMemberName = "";
    private long createTime;
    /** Sync state (DatabaseColumns.SyncStatus): a file as the server lists it is REMOTE. */
    private int state = DatabaseColumns.SyncStatus.REMOTE.ordinal();
    private String property = "";
    private String favoritesJson = "";
    private int cmd = -1;
    /**
     * Not written to the parcel: a copy from a parcel starts unselected.
     */
    private boolean selected;
    private boolean sync;
    private String fileUri = "";
    private long photoDateline;
    private boolean header;

    public FileData() {
    }

    /**
     * A folder's item: the permissions the server gave for the folder become the item's property.
     * Returns null for a null object or one without a path.
     */
    public static FileData create(JSONObject json, String parentPath, ArrayList<String> permissions) {
        if (json == null) {
            return null;
        }
        String fullpath = json.optString(KEY_FULLPATH);
        // The path and library make up the item's identity (equals, hashCode), so an entry without
        // a path is dropped.
        if (TextUtils.isEmpty(fullpath)) {
            return null;
        }
        FileData data = new FileData();
        data.fullpath = fullpath;
        // Without a given parent, it is taken from the path: "a/b/c.txt" gives "a/b", and "c.txt"
        // gives "".
        data.upFullpath = parentPath != null ? parentPath : parentOf(fullpath);
        // A missing filename falls back to the path's last part: "a/b/c.txt" gives "c.txt".
        data.filename = json.optString(KEY_FILENAME, nameOf(fullpath));
        data.mountId = json.optInt(KEY_MOUNT_ID);
        data.dir = json.optInt(KEY_DIR);
        data.filehash = json.optString(KEY_FILEHASH);
        data.filesize = json.optLong(KEY_FILESIZE);
        data.uuidHash = json.optString(KEY_HASH);
        data.hid = json.optString(KEY_HID);
        data.dateline = json.optLong(KEY_LAST_DATELINE);
        data.lastMemberId = json.optInt(KEY_LAST_MEMBER_ID);
        data.lastMemberName = json.optString(KEY_LAST_MEMBER_NAME);
        data.createId = json.optInt(KEY_CREATE_MEMBER_ID);
        data.createMemberName = json.optString(KEY_CREATE_MEMBER_NAME);
        data.createTime = json.optLong(KEY_CREATE_DATELINE);
        data.lock = json.optInt(KEY_LOCK);
        // A missing cmd reads as -1 (nothing to do); optInt's own default of 0 would mean deleted.
        data.cmd = json.optInt(KEY_CMD, -1);
        JSONArray favorites = json.optJSONArray(KEY_FAVORITES);
        // Kept as JSON text; getFavorites parses it again each time it is asked.
        data.favoritesJson = favorites != null ? favorites.toString() : "";
        // The item's own permission list wins. The folder's list is used only when the item has
        // none.
        JSONArray own = json.optJSONArray(KEY_PERMISSON);
        if (own == null && permissions != null) {
            own = new JSONArray(permissions);
        }
        // With neither list, property stays empty, so getPermissionPropertyData returns null and
        // canRead and canPreview allow the action.
        if (own != null) {
            try {
                JSONObject propertyObject = new JSONObject();
                propertyObject.put(KEY_PERMISSON, own);
                data.property = propertyObject.toString();
            } catch (Exception ignored) {
            }
        }
        // A parsed item counts as a successful answer, like one read straight from the server.
        data.setCode(200);
        return data;
    }

    public static FileData create(JSONObject json, ArrayList<String> permissions) {
        return create(json, null, permissions);
    }

    public static FileData create(JSONObject json) {
        return create(json, null, null);
    }

    /** The row at the top of a list (return to the parent folder); it is never sorted. */
    public static FileData createHeadData() {
        FileData data = new FileData();
        data.header = true;
        // dir 1 gives it the folder icon in getExt. Its path, name and library stay empty.
        data.dir = 1;
        return data;
    }

    private static String parentOf(String fullpath) {
        int index = fullpath.lastIndexOf('/');
        // index > 0: a path with no '/', or one whose only '/' is first ("/a"), has no parent and
        // gets "".
        return index > 0 ? fullpath.substring(0, index) : "";
    }

    private static String nameOf(String fullpath) {
        // With no '/', lastIndexOf gives -1, so the whole path is the name.
        return fullpath.substring(fullpath.lastIndexOf('/') + 1);
    }

    /** The file's permissions (from its property), or null when it has none. */
    public PropertyData getPermissionPropertyData() {
        // An empty property means no permission list, and every check built on this then allows
        // the action.
        if (TextUtils.isEmpty(property)) {
            return null;
        }
        try {
            return PropertyData.createForFile(new JSONObject(property));
        } catch (Exception e) {
            // An unreadable property also counts as none, so it allows rather than forbids.
            return null;
        }
    }

    public boolean canPreview() {
        PropertyData propertyData = getPermissionPropertyData();
        // Read permission alone is also enough to preview.
        return propertyData == null || propertyData.isFilePreview() || propertyData.isFileRead();
    }

    public boolean canRead() {
        PropertyData propertyData = getPermissionPropertyData();
        return propertyData == null || propertyData.isFileRead();
    }

    /** The library this file lies in, as the local list of libraries has it. */
    public CompareMount generateMountData() {
        CompareMount mount = MountDataBaseManager.getInstance().getMountByMountId(mountId);
        // Never null: a library missing from the local list gives an empty CompareMount.
        return mount != null ? mount : new CompareMount();
    }

    /** The icon of the file's type. */
    public int getExt(Context context) {
        if (dir == 1) {
            return R.drawable.yk_ic_dir;
        }
        return UtilFile.getExtensionIcon(context, filename);
    }

    /** The ids of the favourite lists the file is in. */
    public ArrayList<Integer> getFavorites() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(favoritesJson)) {
            try {
                JSONArray array = new JSONArray(favoritesJson);
                for (int i = 0; i < array.length(); i++) {
                    // An entry that is not a number reads as 0.
                    list.add(array.optInt(i));
                }
            } catch (Exception ignored) {
            }
        }
        return list;
    }

    public String getThumbSmall() {
        // FILE_THUMBNAIL_FORMAT must take its arguments in this order: uuidHash, filehash,
        // extension, and the library id as an int.
        return String.format(YKConfig.FILE_THUMBNAIL_FORMAT, uuidHash, filehash, UtilFile.getExtension(filename), mountId);
    }

    /** 0 a digit, 1 a letter, 2 anything else: names sort in that order, then by their letters. */
    public int getFirstCharacterType() {
        if (TextUtils.isEmpty(filename)) {
            return 2;
        }
        char c = filename.charAt(0);
        if (Character.isDigit(c)) {
            return 0;
        }
        if (Character.isLetter(c)) {
            return 1;
        }
        return 2;
    }

    public String getFirstLetters() {
        // FirstLetterUtil's letter goes before the name, so sorting by this string groups by that
        // letter, then by the name. Lower case keeps case from splitting groups.
        String letter = TextUtils.isEmpty(filename) ? "" : FirstLetterUtil.getFirstLetter(filename);
        return (letter + (filename == null ? "" : filename)).toLowerCase();
    }

    /** The file as the embedding app reads it, with the given entries added. */
    public String getUcJsonData(HashMap<String, Object> extra) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("mount_id", mountId);
        map.put("dir", dir);
        map.put("fullpath", fullpath);
        map.put("filename", filename);
        map.put("filehash", filehash);
        map.put("filesize", filesize);
        map.put("hash", uuidHash);
        // Here the key is "dateline", while the server's JSON names the same value last_dateline.
        map.put("dateline", dateline);
        map.put("create_dateline", createTime);
        map.put("create_member_name", createMemberName);
        map.put("last_member_name", lastMemberName);
        // An entry of extra with the same key replaces the file's own value.
        if (extra != null) {
            map.putAll(extra);
        }
        return new Gson().toJson(map);
    }

    public String getUcJsonData() {
        return getUcJsonData(null);
    }

    /** The file as a new dialog starts with it. */
    public HashMap<String, Object> toCreateDialogFileMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("mount_id", mountId);
        map.put("fullpath", fullpath);
        map.put("filename", filename);
        map.put("filehash", filehash);
        map.put("filesize", filesize);
        map.put("hash", uuidHash);
        map.put("hid", hid);
        map.put("dir", dir);
        return map;
    }

    public boolean isHeader() {
        return header;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getMountId() {
        return mountId;
    }

    public void setMountId(int mountId) {
        this.mountId = mountId;
    }

    public String getFullpath() {
        return fullpath;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public String getUpFullpath() {
        return upFullpath;
    }

    public void setUpFullpath(String upFullpath) {
        this.upFullpath = upFullpath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public String getFilehash() {
        return filehash;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getUuidHash() {
        return uuidHash;
    }

    public void setUuidHash(String uuidHash) {
        this.uuidHash = uuidHash;
    }

    public String getHid() {
        return hid;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getLastMemberId() {
        return lastMemberId;
    }

    public void setLastMemberId(int lastMemberId) {
        this.lastMemberId = lastMemberId;
    }

    public String getLastMemberName() {
        return lastMemberName;
    }

    public void setLastMemberName(String lastMemberName) {
        this.lastMemberName = lastMemberName;
    }

    public int getCreateId() {
        return createId;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public String getCreateMemberName() {
        return createMemberName;
    }

    public void setCreateMemberName(String createMemberName) {
        this.createMemberName = createMemberName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getFavoritesJson() {
        return favoritesJson;
    }

    public void setFavoritesJson(String favoritesJson) {
        this.favoritesJson = favoritesJson;
    }

    /** What a compare list asks for: 0 deleted, -1 nothing, otherwise added or changed. */
    public int getCmd() {
        return cmd;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public long getPhotoDateline() {
        return photoDateline;
    }

    public void setPhotoDateline(long photoDateline) {
        this.photoDateline = photoDateline;
    }

    /**
     * The same file is at the same path of the same library: the favourite lists read back from the
     * offline cache hold copies, from which FileFragment removes a file by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileData)) {
            return false;
        }
        FileData other = (FileData) o;
        return mountId == other.mountId && TextUtils.equals(fullpath, other.fullpath);
    }

    @Override
    public int hashCode() {
        // This uses the same two fields as equals, so equal items hash alike. Change both
        // together.
        return 31 * mountId + (fullpath == null ? 0 : fullpath.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field. selected is not written,
        // and of BaseData only the code is.
        dest.writeInt(getCode());
        dest.writeInt(lock);
        dest.writeInt(mountId);
        dest.writeString(fullpath);
        dest.writeString(upFullpath);
        dest.writeString(filename);
        dest.writeInt(dir);
        dest.writeString(filehash);
        dest.writeLong(filesize);
        dest.writeString(uuidHash);
        dest.writeString(hid);
        dest.writeLong(dateline);
        dest.writeInt(lastMemberId);
        dest.writeString(lastMemberName);
        dest.writeInt(createId);
        dest.writeString(createMemberName);
        dest.writeLong(createTime);
        dest.writeInt(state);
        dest.writeString(property);
        dest.writeString(favoritesJson);
        dest.writeInt(cmd);
        dest.writeInt(sync ? 1 : 0);
        dest.writeString(fileUri);
        dest.writeLong(photoDateline);
        dest.writeInt(header ? 1 : 0);
    }

    protected FileData(Parcel in) {
        setCode(in.readInt());
        lock = in.readInt();
        mountId = in.readInt();
        fullpath = in.readString();
        upFullpath = in.readString();
        filename = in.readString();
        dir = in.readInt();
        filehash = in.readString();
        filesize = in.readLong();
        uuidHash = in.readString();
        hid = in.readString();
        dateline = in.readLong();
        lastMemberId = in.readInt();
        lastMemberName = in.readString();
        createId = in.readInt();
        createMemberName = in.readString();
        createTime = in.readLong();
        state = in.readInt();
        property = in.readString();
        favoritesJson = in.readString();
        cmd = in.readInt();
        sync = in.readInt() == 1;
        fileUri = in.readString();
        photoDateline = in.readLong();
        header = in.readInt() == 1;
    }

    public static final Creator<FileData> CREATOR = new Creator<FileData>() {
        @Override
        public FileData createFromParcel(Parcel in) {
            return new FileData(in);
        }

        @Override
        public FileData[] newArray(int size) {
            return new FileData[size];
        }
    };
}
