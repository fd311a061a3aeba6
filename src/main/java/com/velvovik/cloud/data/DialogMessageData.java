package com.velvovik.cloud.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.DebugFlag;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogMessageData extends BaseData implements Parcelable {

    private final static String LOG_TAG = DialogMessageData.class.getSimpleName();

    public static final String ACT_MESSAGE = "message";
    public static final String ACT_LINK_VISIT = "link_visit";
    public static final String ACT_LINK_DOWNLOAD = "link_download";
    public static final String ACT_LINK_SAVE = "link_save";
    public static final String ACT_LINK_UPLOAD = "link_upload";
    public static final String ACT_QUIT_DIALOG = "quit_dialog";
    public static final String ACT_JOIN_DIALOG = "join_dialog";
    public static final String ACT_BIND_SERVICE = "bind_service";
    public static final String ACT_BBS_REPLY = "bbs_reply";
    public static final String ACT_NOTIFY_ADMIN = "notify_admin";
    public static final String ACT_SERVICE_OVERDUE = "service_overdue";
    public static final String ACT_JOIN_ENT = "join_ent";
    public static final String ACT_QUIT_ENT = "quit_ent";
    public static final String ACT_JOIN_ORG = "join_org";
    public static final String ACT_QUIT_ORG = "quit_org";
    public static final String ACT_MEMBER_UPGRADE = "member_upgrade";
    public static final String ACT_MODIFY_MEMBER = "modify_member";
    public static final String ACT_MODIFY_MEMBER_ENT = "modify_member_ent";
    public static final String ACT_API_MEMBER = "api_member";
    public static final String ACT_TUTORIAL = "tutorial";
    public static final String ACT_BIND_DEVICE = "bind_device";
    public static final String ACT_OFFLINE = "offline";
    public static final String ACT_NOTICE = "notice";
    public static final String ACT_LOGIN_OTHER_PLACE = "login_other_place";
    public static final String ACT_LINK_UPDATE = "link_update";
    public static final String ACT_LOGIN_DIFF_IP = "login_diff_ip ";
    public static final String ACT_MODIFY_ENT_MEMBER = "modify_ent_member";
    public static final String ACT_FAVORITE = "favorite";
    public static final String ACT_SENDFILE = "sendfile";
    public static final String ACT_LIBRARY_EXIT = "already_exit_library";
    public static final String ACT_LINK_OPEN = "link_open";

    public static final String KEY_METADATA = "metadata";
    public static final String KEY_ACT = "act";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_FILE = "file";
    public static final String KEY_PROPERTY = "property";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_DIALOG_TYPE = "dialog_type";
    public static final String KEY_DIALOG_CREATOR = "dialog_creator";
    public static final String KEY_DIALOG_MEMBER = "dialog_member";
    public static final String KEY_ALL = "all";
    public static final String KEY_DIALOG_ENT_ID = "dialog_ent_id";
    public static final String KEY_DIALOG_ID = "dialog_id";
    public static final String KEY_STATE = "state";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TIME = "time";

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_READ = 1;
    public static final int STATUS_SENDING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_UPLOADING = 4;
    public static final int STATUS_UPLOAD_COMPLETE = 5;

    private static final String KEY_ID = "id";
    private static final String KEY_SENDER = "sender";
    private static final String KEY_DATELINE = "dateline";
    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_FAVORITE = "favorite";
    private static final String KEY_UPDATE_FIELDS = "update_fields";

    private String id;
    private int sender;
    private String dialog_id;
    private String property;
    private String act;
    private long dateline;
    private String content;
    private String fileString;
    private String metaDataString;
    private ArrayList<String> highlightArr = new ArrayList<String>();
    private ArrayList<DialogMessageFileData> fileList;
    private String favorite;

    private ArrayList<Integer> favoriteArray;


    private DialogMessageMetaData metaData;

    private boolean isImageMessage;
    private boolean isRemindMessage;
    private String imageUrl;

    private boolean showDateLine;

    private int status;

    private String permission;

    private PropertyData mMessageFilePermission;


    //服务器返还的时间戳
    private long serverResponseDateline;

    //更新字段的集合
    private ArrayList<String> updateFields;

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getContent() {
        if (!TextUtils.isEmpty(content))
            content = DialogMessageData.createReceiveMessageContent(content);
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
        if (!TextUtils.isEmpty(content)) {
            isRemindMessage = isRemindMessage(content);
            isImageMessage = isImageMessage(content);
            createHighLightNameArr(content);
        }
    }

    public String getFileString() {
        return fileString;
    }

    public void setFileString(String fileString) {
        this.fileString = fileString;

        if (!TextUtils.isEmpty(fileString)) {
            try {
                ArrayList<DialogMessageFileData> list = new ArrayList<DialogMessageFileData>();
                JSONArray jsonArray = new JSONArray(fileString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    DialogMessageFileData dialogMessageFileData = DialogMessageFileData.create(json);
                    if (dialogMessageFileData != null)
                        list.add(dialogMessageFileData);
                    fileList = list;
                }
            } catch (JSONException e) {

            }
        }
    }

    public ArrayList<DialogMessageFileData> getFileList() {
        return fileList;
    }

    public String getMetaDataString() {
        return metaDataString;
    }

    public void setMetaDataString(String metaData) {
        this.metaDataString = metaData;

        this.metaData = DialogMessageMetaData.create(metaDataString);
    }

    public String getDialogId() {
        return dialog_id;
    }

    public void setDialogId(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {

        this.property = property;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DialogMessageData() {

    }

    public DialogMessageData(Parcel in) {
        sender = in.readInt();
        id = in.readString();
        dialog_id = in.readString();
        act = in.readString();
        dateline = in.readLong();
        content = in.readString();
        fileList = in.readArrayList(DialogMessageFileData.class.getClassLoader());
        status = in.readInt();
        metaData = (DialogMessageMetaData) in.readValue(DialogMessageMetaData.class.getClassLoader());
        fileString = in.readString();
        favoriteArray = in.readArrayList(Integer.class.getClassLoader());
        permission = in.readString();
        isRemindMessage = in.readByte() != 0;
        property = in.readString();
        favorite = in.readString();
        isImageMessage = in.readByte() != 0;
        imageUrl = in.readString();
        highlightArr = in.createStringArrayList();

    }

    public ArrayList<String> getHighlightArr() {
        return highlightArr;
    }

    public void setHighlightArr(ArrayList<String> highlightArr) {
        this.highlightArr = highlightArr;
    }

    public boolean isRemindMessage() {
        return isRemindMessage;
    }

    public ArrayList<Integer> getFavoriteArray() {
        return favoriteArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sender);
        dest.writeString(id);
        dest.writeString(dialog_id);
        dest.writeString(act);
        dest.writeLong(dateline);
        dest.writeString(content);
        dest.writeList(fileList);
        dest.writeInt(status);
        dest.writeValue(metaData);
        dest.writeString(fileString);
        dest.writeList(favoriteArray);
        dest.writeString(permission);
        dest.writeByte((byte) (isRemindMessage ? 1 : 0));
        dest.writeString(property);
        dest.writeString(favorite);
        dest.writeByte((byte) (isImageMessage ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeStringList(highlightArr);
    }

    public static final Parcelable.Creator<DialogMessageData> CREATOR = new Parcelable.Creator<DialogMessageData>() {
        @Override
        public DialogMessageData createFromParcel(Parcel source) {
            return new DialogMessageData(source);
        }

        @Override
        public DialogMessageData[] newArray(int size) {
            return new DialogMessageData[size];
        }

    };

    public static DialogMessageData create(Bundle b) {
        JSONObject json;
        try {
            json = new JSONObject(b.getString("response"));
        } catch (Exception e) {
            return null;
        }

        if (json == null) {
            return null;
        }

        int code = b.getInt("code");
        DialogMessageData data = new DialogMessageData();
        data.setCode(code);

        if (code == 200) {
            data.setSender(json.optInt(KEY_SENDER));
            data.setContent(json.optString(KEY_CONTENT));
            data.setId(json.optString(KEY_ID));
            data.setDialogId(json.optString(KEY_DIALOG_ID));
            data.setDateline(json.optLong(KEY_DATELINE));
            data.setAct(json.optString(KEY_ACT));
            data.setProperty(json.optString(KEY_PROPERTY));
            data.setFileString(json.optString(KEY_FILE));
            data.setMetaDataString(json.optString(KEY_METADATA));
            data.setPermission(json.optString(KEY_PERMISSION));
            data.setFavorite(json.optString(KEY_FAVORITE));
        } else {
            data.setErrorCode(json.optInt("error_code"));
            data.setErrorMsg(json.optString("error_msg"));
        }

        return data;
    }

    public static DialogMessageData create(JSONObject json) {
        if (json == null) {
            return null;
        }

        DialogMessageData data = new DialogMessageData();
        data.setSender(json.optInt(KEY_SENDER));
        data.setContent(json.optString(KEY_CONTENT));
        data.setId(json.optString(KEY_ID));
        data.setDialogId(json.optString(KEY_DIALOG_ID));
        data.setDateline(json.optLong(KEY_DATELINE));
        data.setAct(json.optString(KEY_ACT));
        data.setProperty(json.optString(KEY_PROPERTY));
        data.setFileString(json.optString(KEY_FILE));
        data.setMetaDataString(json.optString(KEY_METADATA));
        data.setPermission(json.optString(KEY_PERMISSION));
        data.setFavorite(json.optString(KEY_FAVORITE));

        JSONArray jsonArray = json.optJSONArray(KEY_UPDATE_FIELDS);
        if (jsonArray != null) {
            ArrayList<String> updateFields = new ArrayList<String>();

            for (int i = 0; i < jsonArray.length(); i++) {
                updateFields.add(jsonArray.optString(i));
            }

            data.setUpdateFields(updateFields);
        }

        return data;
    }

    /**
     * 生成发表文本请求的参数
     */
    public HashMap<String, Object> toJsonString(DialogData dialogData) {

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put(KEY_ACT, act);

        if (dialogData.getType().equals("discuss")) {
            if (content.contains("@all\b")) {
                String newStr = "[@ id=all]@all[/@]";
                content = content.replace("@all\b", newStr + " ").replaceAll("\b", " ");
            } else {
                content = createSendMessageContent(content, dialogData.getId());
            }
        }

        map.put(KEY_CONTENT, content);

        map.put(KEY_FILE, getFileMaps());

        map.put(KEY_PROPERTY, property);

        map.put(KEY_METADATA, getMetaDataMaps());

        map.put(KEY_PERMISSION, getFilePermissionMaps());

        if (dialogData.isNeedCreate()) {
            ArrayList<DialogMemberData> memberDatas = dialogData.getMemberList();
            int[] members = new int[memberDatas.size()];
            for (int i = 0; i < members.length; i++) {
                members[i] = memberDatas.get(i).getMemberId();
            }

            map.put(KEY_DIALOG_MEMBER, members);
            map.put(KEY_DIALOG_ENT_ID, dialogData.getEntId());
            map.put(KEY_DIALOG_CREATOR, dialogData.getCreator());
            map.put(KEY_DIALOG_TYPE, dialogData.getType());
        } else {
            map.put(KEY_DIALOG_ID, dialog_id);
        }

        return map;
    }

    /**
     * 添加文件列表
     */
    public ArrayList<Object> getFileMaps() {
        ArrayList<Object> objects = new ArrayList<Object>();

        if (fileList != null) {
            for (DialogMessageFileData data : fileList) {
                objects.add(data.getMapForJson());
            }
        }

        return objects;
    }

    /**
     * 添加文件权限列表
     */
    public ArrayList<Object> getFilePermissionMaps() {
        ArrayList<Object> objects = new ArrayList<Object>();

        if (getPermissionPropertyData() != null) {
            if (mMessageFilePermission.isFilePreview()) {
                objects.add("file_preview");
            }

            if (mMessageFilePermission.isFileRead()) {
                objects.add("file_read");
            }

            if (mMessageFilePermission.isFileWrite()) {
                objects.add("file_write");
            }
        }

        return objects;
    }

    public HashMap<String, Object> getMetaDataMaps() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (metaData != null) {
            map.put(KEY_TITLE, metaData.getTitle());
            map.put(KEY_TIME, metaData.getTime());
            map.put(KEY_SCOPE, metaData.getScope());
            map.put(KEY_STATE, metaData.getState());
            map.put("sender_name", metaData.getSenderName());
            map.put("img_height", metaData.getImageHeight());
            map.put("img_width", metaData.getImageWith());
            map.put("filehash", metaData.getFileHash());
        }

        return map;
    }

    public void setMetaData(DialogMessageMetaData metaData) {
        this.metaData = metaData;
    }

    public DialogMessageMetaData getMetaData() {
        return metaData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isShowDateLine() {
        return showDateLine;
    }

    public void setShowDateLine(boolean showDateLine) {
        this.showDateLine = showDateLine;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;

        try {
            ArrayList<Integer> list = new ArrayList<Integer>();

            if (favorite != null) {
                JSONArray jsonArray = new JSONArray(favorite);

                for (int i = 0; i < jsonArray.length(); i++) {
                    int id = jsonArray.getInt(i);
                    list.add(id);
                }

                favoriteArray = list;
            }
        } catch (JSONException e) {
            DebugFlag.logException(DialogMessageData.class.getSimpleName(), "json parse exception:jsonstring:" + favorite);
        }

    }

    public PropertyData getPermissionPropertyData() {
        if (mMessageFilePermission == null && !TextUtils.isEmpty(permission))
            mMessageFilePermission = PropertyData.generateMessageFilePropertyData(permission);

        return mMessageFilePermission;
    }


    public static DialogMessageData createShareFileMessage(FileData fileData) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        if (fileData != null) {
            HashMap<String, Object> fileMap = new HashMap<String, Object>();
            fileMap.put("mount_id", fileData.getMountId());
            fileMap.put("hash", fileData.getUuidHash());
            fileMap.put("filename", fileData.getFilename());
            fileMap.put("filehash", fileData.getFilehash());
            fileMap.put("hid", fileData.getHid());
            fileMap.put("filesize", fileData.getFilesize());
            fileMap.put("dir", fileData.getDir());
            fileMap.put("fullpath", fileData.getFullpath());
            list.add(fileMap);
        }

        DialogMessageData data = new DialogMessageData();
        data.setContent("");
        data.setFileString(new Gson().toJson(list));

        return data;
    }

    public static String createSendMessageContent(String content, int entId, int mountId, HashMap<String, Integer> map) {
        if (!content.isEmpty()) {
            ArrayList<MemberData> memberDatas =
                    MemberDataManager.getInstance().getCompleteMemberDataList(entId, mountId);
            if (memberDatas.size() > 0) {
                ArrayList<String> nameList = new ArrayList<>();
                String patternStr = "@((\\w|\\s|[\\u4e00-\\u9fa5])+)\\u0008";
                Pattern p = Pattern.compile(patternStr);
                Matcher m = p.matcher(content);
                while (m.find()) {
                    if (!nameList.contains(m.group(1))) {
                        nameList.add(m.group(1));
                    }
                }
                for (String name : nameList) {
                    for (MemberData data : memberDatas) {
                        if (name.equals(data.getName()) || name.equals(data.getMemberLetter())) {
                            String newStr = "[@ id=" + data.getMemberId() + "]@" + name + "[/@] ";
                            String oldStr = "@" + name + "\b";
                            content = content.replace(oldStr, newStr);
                            break;
                        }
                    }
                }
            }

            if (map.size() > 0) {
                String patternStr = "@((\\w|\\s|[\\u4e00-\\u9fa5])+):\\u0008";
                Pattern p = Pattern.compile(patternStr);
                Matcher m = p.matcher(content);
                String replyName = "";
                while (m.find()) {
                    replyName = m.group(1);
                }
                for (String memberName : map.keySet()) {
                    if (replyName.equals(memberName)) {
                        String newStr = "[@ id=" + String.valueOf(map.get(memberName)) + "]@" + replyName + "[/@]";
                        String oldStr = "@" + replyName;
                        content = content.replace(oldStr, newStr);
                        break;
                    }
                }
            }

        }
        return content.replaceAll("\b", " ");
    }

    /**
     * 将 @成员名\b 替换成 [@ id=成员ID]@成员名[/@]
     * 1.收集@man\b
     * 2.从讨论组中获取成员列表 比较名字
     */
    public static String createSendMessageContent(String content, String dialogId) {
        if (!content.isEmpty()) {
            ArrayList<String> nameList = new ArrayList<>();
            String patternStr = "@((\\w|\\s|[\\u4e00-\\u9fa5])+)\\u0008";
            Pattern p = Pattern.compile(patternStr);
            Matcher m = p.matcher(content);
            while (m.find()) {
                if (!nameList.contains(m.group(1))) {
                    nameList.add(m.group(1));
                }
            }

            ArrayList<DialogMemberData> list = ChatDataBaseManager.getInstance().getMemberDatasInDialog(dialogId);
            if (list != null && list.size() > 0) {
                for (String name : nameList) {
                    for (DialogMemberData data : list) {
                        if (name.equals(data.getName())) {
                            String newStr = "[@ id=" + data.getMemberId() + "]@" + name + "[/@] ";
                            String oldStr = "@" + name + "\b";
                            content = content.replace(oldStr, newStr);
                            break;
                        }
                    }
                }
            }
        }

        return content.replaceAll("\b", " ");
    }

    public static String createReceiveMessageContent(String content) {
        String patternStr = "\\[@ id=\\w+\\](@(\\w|\\s|[\\u4e00-\\u9fa5])+)\\[\\/@\\]";
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(content);
        if (m.find())
            content = m.replaceAll("$1");
        return content;
    }

    //生成高亮成员名字数组
    private void createHighLightNameArr(String content) {
        ArrayList<String> list = new ArrayList<>();
        String patternStr = "\\[@ id=(.*?)\\](.*?)\\[/@\\]";
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(content);
        while (m.find()) {
            list.add(m.group(2));
        }
        //进行本地@机制比较 将@me\b 添加到名字数组中
        if (list.size() == 0) {
            patternStr = "(@(\\w|\\s|[\\u4e00-\\u9fa5])+)\\u0008";
            p = Pattern.compile(patternStr);
            m = p.matcher(content);
            while (m.find()) {
                list.add(m.group(1));
            }

            patternStr = "(@(\\w|\\s|[\\u4e00-\\u9fa5])+)\\u0020";
            p = Pattern.compile(patternStr);
            m = p.matcher(content);
            while (m.find()) {
                list.add(m.group(1));
            }

            patternStr = "(@(\\w|\\s|[\\u4e00-\\u9fa5])+):\\u0020";
            p = Pattern.compile(patternStr);
            m = p.matcher(content);
            while (m.find()) {
                list.add(m.group(1));
            }

        }
        highlightArr = list;
    }

    private boolean isRemindMessage(String content) {
        String patternStr = "\\[@ id=(.*?)\\](.*?)\\[/@\\]";
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(content);
        boolean isRemindMe = false;
        ArrayList<Integer> list = new ArrayList<>();
        while (m.find()) {
            try {
                if (!m.group(1).equals(KEY_ALL)) {
                    if (!list.contains(Integer.parseInt(m.group(1)))) {
                        list.add(Integer.parseInt(m.group(1)));
                    }
                } else {
                    isRemindMe = true;
                    break;
                }
            } catch (Exception e) {
                DebugFlag.logInfo(LOG_TAG, "isRemindMessage" + e.getMessage());
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == YKHttpEngine.getInstance().getMemberId()) {
                isRemindMe = true;
                break;
            }
        }

        return isRemindMe;
    }

    public boolean isImageMessage() {
        return isImageMessage;
    }

    private boolean isImageMessage(String content) {
        String patternStr = "\\[img\\](.*?)\\[/img\\]";
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(content);
        boolean isImageMessage = false;
        if (m.find()) {
            isImageMessage = true;
            imageUrl = m.group(1);
        }
        return isImageMessage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getServerResponseDateline() {
        return serverResponseDateline;
    }

    public void setServerResponseDateline(long dateline) {
        serverResponseDateline = dateline;
    }

    public ArrayList<String> getUpdateFields() {
        return updateFields;
    }

    public void setUpdateFields(ArrayList<String> updateFields) {
        this.updateFields = updateFields;
    }
}
