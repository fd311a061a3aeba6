/*
 * Models a dialog, with its id, name, type, members, attached files, settings and message
 * counters, built from server JSON, copied from another dialog, or rebuilt from a Parcel. The
 * create overloads that take a Bundle read an int under "code" and a JSON string under "response",
 * then pass the parsing to create(JSONObject). Several setters derive extra state: setFilesString
 * parses files and mountId, setSetting builds settingData, and setLastMessage truncates. getType,
 * getAvatar and getNameLetter fill in or cache a value on first read.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.library.data.BaseData;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.FirstLetterUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogData extends BaseData implements Parcelable, ImageLoadAble {

    private static final String TAG = "DialogData";

    public static final String LINK_DIALOG_ID_PREFIX = "link:";
    public static final String ORG_DIALOG_ID_PREFIX = "org:";
    public static final String NOTICE_DIALOG_ID_PREFIX = "notice:";
    public static final String REMIND_DIALOG_ID_PREFIX = "remind:";
    public static final String ENT_DIALOG_ID_PREFIX = "ent:";
    public static final String SEND_DIALOG_ID_PREFIX = "send:";
    public static final String SYS_DIALOG_ID_PREFIX = "sys:";

    public static final String DIALOG_TYPE_LINK = "link";
    @Deprecated
    public static final String DIALOG_TYPE_PRIVATE = "private";
    @Deprecated
    public static final String DIALOG_TYPE_MULTI = "multi";
    public static final String DIALOG_TYPE_OPEN = "open";
    public static final String DIALOG_TYPE_DISCUSS = "discuss";
    public static final String DIALOG_TYPE_SEND = "send";
    public static final String DIALOG_TYPE_REMIND = "remind";
    public static final String DIALOG_TYPE_NOTICE = "notice";
    public static final String DIALOG_TYPE_SYS = "sys";
    public static final String DIALOG_TYPE_GLOBAL = "global";
    public static final String DIALOG_TYPE_ENT = "ent";
    public static final String DIALOG_TYPE_ENT_CONTACT = "ent_contact";

    @Deprecated
    public static final String DIALOG_TYPE_ORG = "org";
    public static final String DIALOG_TYPE_ORG_CONTACT = "org_contact";

    private static final String KEY_TYPE = "type";
    private static final String KEY_CREATOR = "creator";
    private static final String KEY_MEMBER = "member";
    private static final String KEY_FILE = "file";
    private static final String KEY_DATELINE = "dateline";
    private static final String KEY_CREATE_DATELINE = "create_dateline";
    private static final String KEY_ENT_ID = "ent_id";
    public static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_UNREAD_COUNT = "unread_count";

    private ArrayList<DialogMemberData> memberList;
    private ArrayList<DialogFileData> files;
    private String id;
    private String name;
    private String type;
    private String creator;
    private String lastMessage;
    private int newMessageCount;
    private String setting;
    /**
     * Built by setSetting from the raw setting string; it is not written to a Parcel.
     */
    private DialogSettingData settingData;
    private String avatar;
    private int sticky;
    private long dateline;
    private long createDateline;
    private int entId;
    private boolean needCreate;
    /**
     * Cache filled by getNameLetter; it is not parceled and is not reset when the name changes.
     */
    private String nameLetter;
    private String filesString;
    /**
     * Taken from the last parsed file in setFilesString. It has no setter, so it changes only
     * there or when read from a Parcel.
     */
    private int mountId;
    private DialogMessageFileData searchFileData;
    private int unreadCount;

    public DialogData() {

    }

    /**
     * Reads in the same order writeToParcel writes. settingData, needCreate, nameLetter,
     * searchFileData and unreadCount are not in the stream and come back at their defaults.
     * setting is assigned directly here, so settingData stays null until setSetting is called.
     */
    protected DialogData(Parcel in) {
        id = in.readString();
        dateline = in.readLong();
        lastMessage = in.readString();
        setting = in.readString();
        name = in.readString();
        createDateline = in.readLong();
        type = in.readString();
        creator = in.readString();
        newMessageCount = in.readInt();
        avatar = in.readString();
        sticky = in.readInt();
        entId = in.readInt();
        filesString = in.readString();
        // Lists are read with the element class's loader so their elements' classes can be
        // resolved.
        memberList = in.readArrayList(DialogMemberData.class.getClassLoader());
        files = in.readArrayList(DialogFileData.class.getClassLoader());
        mountId = in.readInt();
    }

    public int getSticky() {
        return sticky;
    }

    public void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public long getCreateDateline() {
        return createDateline;
    }

    public void setCreateDateline(long createDateline) {
        this.createDateline = createDateline;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMountId() {
        return mountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces a null type with an empty string and stores it, so callers can compare the type
     * without a null check.
     */
    public String getType() {
        if (this.type == null) {
            this.type = "";
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getSetting() {
        return setting;
    }

    /**
     * A null setting leaves any earlier settingData in place; a non-null one replaces it with a
     * fresh parse.
     */
    public void setSetting(String setting) {
        this.setting = setting;
        if (setting != null) {
            settingData = new DialogSettingData();
            settingData.setSetting(setting);
        }
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        // Keeps at most the first 80 characters: a 100-character message is stored as its first
        // 80, and an 80-character one is kept unchanged.
        if (lastMessage != null && lastMessage.length() > 80) {
            this.lastMessage = lastMessage.substring(0, 80);
        } else {
            this.lastMessage = lastMessage;
        }
    }

    public ArrayList<DialogMemberData> getMemberList() {
        return memberList;
    }

    public void setMemberList(ArrayList<DialogMemberData> list) {
        this.memberList = list;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public String getAvatar() {
        // Same null-to-empty rule as getType, which means getAvatarUrl never returns null.
        if (this.avatar == null) {
            this.avatar = "";
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Copies the identity fields only; members, last message, setting and counters are not copied.
     * files and mountId are rebuilt because setFilesString parses the string again. Reading the
     * source through getType and getAvatar also turns its null type or avatar into an empty
     * string.
     */
    public static DialogData create(DialogData dialogData) {
        DialogData data = new DialogData();

        data.setId(dialogData.getId());
        data.setName(dialogData.getName());
        data.setType(dialogData.getType());
        data.setFilesString(dialogData.getFilesString());
        data.setAvatar(dialogData.getAvatar());
        data.setCreator(dialogData.getCreator());
        data.setCreateDateline(dialogData.getCreateDateline());
        data.setDateline(dialogData.getDateline());
        data.setEntId(dialogData.getEntId());

        return data;
    }

    /**
     * Returns null when the response is not valid JSON. On code 200 the body is parsed as a
     * dialog. Otherwise an empty dialog carries the code plus error_code and error_msg, which
     * default to 0 and an empty string when absent.
     */
    public static DialogData create(Bundle bundle) {
        int responseCode = bundle.getInt("code");
        JSONObject object = null;

        try {
            object = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {}

        if (object == null) {
            return null;
        } else {

            DialogData dialogData;
            if (responseCode == 200) {
                dialogData = DialogData.create(object);
                dialogData.setCode(responseCode);
            } else {
                dialogData = new DialogData();
                dialogData.setCode(responseCode);
                dialogData.setErrorCode(object.optInt("error_code"));
                dialogData.setErrorMsg(object.optString("error_msg"));
            }

            return dialogData;
        }
    }

    /**
     * A null object gives an empty DialogData rather than null, so list builders can add the
     * result directly.
     */
    public static DialogData create(JSONObject jsonObject) {
        DialogData dialogData = new DialogData();
        if (jsonObject != null) {

            dialogData.setId(jsonObject.optString(KEY_ID));
            dialogData.setName(jsonObject.optString(KEY_NAME));
            dialogData.setType(jsonObject.optString(KEY_TYPE));
            dialogData.setCreator(jsonObject.optString(KEY_CREATOR));
            dialogData.setDateline(jsonObject.optLong(KEY_DATELINE));
            dialogData.setCreateDateline(jsonObject.optLong(KEY_CREATE_DATELINE));
            // entId is set before the member loop so that each member is created with it.
            dialogData.setEntId(jsonObject.optInt(KEY_ENT_ID));
            dialogData.setFilesString(jsonObject.optString(KEY_FILE)); //会话有文件时候的数据格式是字符串
            // unread_count goes to unreadCount; newMessageCount is filled only through its setter
            // or a Parcel.
            dialogData.setUnreadCount(jsonObject.optInt(KEY_UNREAD_COUNT));

            ArrayList<DialogMemberData> memberList = new ArrayList<>();
            JSONArray json_members = jsonObject.optJSONArray(KEY_MEMBER);
            if (json_members != null) {
                for (int i = 0; i < json_members.length(); i++) {
                    JSONObject objectMember = json_members.optJSONObject(i);
                    DialogMemberData data = DialogMemberData.create(objectMember, dialogData.getEntId());
                    memberList.add(data);
                }
            }
            dialogData.setMemberList(memberList);

        }
        return dialogData;
    }

    /**
     * Unlike create(Bundle), an unparseable response still yields a dialog. The id is always
     * overwritten with dialogId, so the caller's id wins over any id in the body.
     */
    public static DialogData create(Bundle bundle, String dialogId) {
        int responseCode = bundle.getInt("code");
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {}

        DialogData data = null;
        if (jsonObject != null) {
            data = DialogData.create(jsonObject);
        } else {
            data = new DialogData();
        }

        data.setId(dialogId);
        data.setCode(responseCode);
        return data;
    }

    /**
     * Uses the same fallback as the dialogId variant but overwrites entId instead. Members were
     * already created with the entId from the body, so they do not see this value.
     */
    public static DialogData create (Bundle bundle, int entId) {
        int responseCode = bundle.getInt("code");
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {}

        DialogData data = null;
        if (jsonObject != null) {
            data = DialogData.create(jsonObject);
        } else {
            data = new DialogData();
        }

        data.setEntId(entId);
        data.setCode(responseCode);
        return data;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(dateline);
        dest.writeString(lastMessage);
        dest.writeString(setting);
        dest.writeString(name);
        dest.writeLong(createDateline);
        dest.writeString(type);
        dest.writeString(creator);
        dest.writeInt(newMessageCount);
        dest.writeString(avatar);
        dest.writeInt(sticky);
        dest.writeInt(entId);
        dest.writeString(filesString);
        dest.writeList(memberList);
        dest.writeList(files);
        dest.writeInt(mountId);
    }

    public static final Creator<DialogData> CREATOR = new Creator<DialogData>() {
        @Override
        public DialogData createFromParcel(Parcel in) {
            return new DialogData(in);
        }

        @Override
        public DialogData[] newArray(int size) {
            return new DialogData[size];
        }
    };

    @Override
    public ImageType getAvatarType() {
        return ImageType.DIALOG;
    }

    @Override
    public String getAvatarUrl() {
        return getAvatar();
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public boolean isNeedCreate() {
        return needCreate;
    }

    public void setNeedCreate(boolean needCreate) {
        this.needCreate = needCreate;
    }

    public ArrayList<DialogFileData> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<DialogFileData> files) {
        this.files = files;
    }

    public String getFilesString() {
        return filesString;
    }

    /**
     * A null or empty string is only stored, and the previous files list and mountId are kept. Any
     * other string replaces files with a fresh list before parsing.
     */
    public void setFilesString(String filesString) {
        this.filesString = filesString;
        if (TextUtils.isEmpty(filesString)) {
            return;
        }

        files = new ArrayList<>();
        DialogFileData fileData = null;

        try {
            JSONArray jsonArray = new JSONArray(filesString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                // Each parsed element is added in order; fileData keeps the last one parsed.
                DialogFileData item = DialogFileData.create(json);
                if (item != null) {
                    fileData = item;
                    files.add(item);
                }
            }

        } catch (JSONException e) {
            DebugFlag.logException(TAG, "json parse:" + e.getMessage());
        }

        // Invalid JSON, an empty array, or no parsed element all leave files as an empty
        // list and mountId unchanged.
        if (fileData == null) {
            return;
        }

        // Takes the mount id of the last parsed element: [{"mount_id":3},{"mount_id":7}] gives two
        // files and mountId 7.
        this.mountId = fileData.getMountId();
    }

    /**
     * Computes the letter from name only while the cache is empty, so a later setName keeps the
     * old letter. With an empty name it returns the cached value, which may be null.
     */
    public String getNameLetter() {
        if (TextUtils.isEmpty(nameLetter) && !TextUtils.isEmpty(name)) {
            nameLetter = FirstLetterUtil.getFirstLetter(name);
        }
        return nameLetter;
    }

    public DialogMessageFileData getSearchFileData() {
        return searchFileData;
    }

    public void setSearchFileData(DialogMessageFileData searchFileData) {
        this.searchFileData = searchFileData;
    }

    public DialogSettingData getSettingData() {
        return settingData;
    }

    public void setSettingData(DialogSettingData settingData) {
        this.settingData = settingData;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
