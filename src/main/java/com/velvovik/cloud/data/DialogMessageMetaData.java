/*
 * Parses the metadata JSON string of a dialog message into typed fields that cover several kinds
 * of message: notices (title, time, scope, state), purchase prompts, organization and enterprise
 * details, forum posts, links, member lists, images, device and login place. Several keys are
 * shared: "url" fills payUrl, bbsUrl and linkUrl alike, and "state" fills both the string state
 * and the integer entMemberState. Some setters do extra work: setScope and setUrlTitle parse their
 * text as a JSON array into a list, setDeviceString derives a device name, and setBbsUrl prefixes
 * the host. Only the notice fields and the two parsed lists are written to a parcel.
 */
package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvovik.cloud.YKConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogMessageMetaData implements Parcelable {
    /**
     * JSON keys for create; KEY_PAY_URL, KEY_BBS_URL and KEY_LINK_URL are all "url", so one value
     * fills all three URL fields, and KEY_LINK_TITLE reads "fullpath".
     */
    public static final String KEY_PRODUCT_NAME = "product_name";
    public static final String KEY_REMAIN_DAYS = "remain_days";
    public static final String KEY_PAY_URL = "url";
    public static final String KEY_DIALOG_NAME = "dialog_name";
    public static final String KEY_ORG_NAME = "org_name";
    public static final String KEY_ENT_NAME = "ent_name";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_ENABLE_MANAGE_MEMBER = "enable_manage_member";
    public static final String KEY_ENABLE_CREATE_ORG = "enable_create_org";
    public static final String KEY_ENABLE_PUBLISH_NOTICE = "enable_publish_notice";
    public static final String KEY_BBSTITLE = "bbstitle";
    public static final String KEY_BBS_URL = "url";
    public static final String KEY_BBS_COVER = "cover";
    public static final String KEY_BBS_MEMO = "memo";
    public static final String KEY_ENT_ID = "ent_id";
    public static final String KEY_OPEN_NAME = "op_name";
    public static final String KEY_STATE = "state";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TIME = "time";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_URLTITLE = "urltitle";
    public static final String KEY_LINK_URL = "url";
    public static final String KEY_LINK_TITLE = "fullpath";
    public static final String KEY_SENDER_NAME = "sender_name";
    public static final String KEY_MEMBER_IDS = "member_ids";
    public static final String KEY_MEMBER_NAMES = "member_names";
    public static final String KEY_IMG_HEIGHT = "img_height";
    public static final String KEY_IMG_WIDTH = "img_width";
    public static final String KEY_FILE_HASH = "filehash";
    public static final String KEY_PLACE = "place";
    public static final String KEY_CLIENT_IP = "ip";

    /**
     * Text forms of the notice state; create reads state with optString, which turns a numeric 1
     * in the JSON into "1", so these constants match either form.
     */
    public static final String STATE_NOTICE_WAITING = "1";
    public static final String STATE_NOTICE_SENT = "0";

    private String productName;
    private int remainDays;
    private String payUrl;

    private String title;
    private String time;
    private String scope;
    private String orgName;
    private String dialogName;
    private String state;
    private String entName;
    private String bbsTitle;
    private String bbsUrl;
    private String openName;
    private int entId;
    /**
     * Integer form of the same "state" key that fills state.
     */
    private int entMemberState;
    private String bbsCover;
    private String bbsMemo;
    private String urlTitle;

    private String linkUrl;
    private String linkTitle;

    /**
     * Raw device text; deviceName is derived from it by setDeviceString.
     */
    private String deviceString;
    private String deviceName;
    private boolean enableManageMember;
    private boolean enableCreateOrg;
    private boolean enablePublishNotice;

    /**
     * Built by setScope from the scope text; stays null until a valid JSON array of integers is
     * set.
     */
    private ArrayList<Integer> scopeArray;
    private ArrayList<String> urlTitleArray;

    private String[] memberNames;
    private int[] memberIds;
    private String senderName;
    private int imageHeight;
    /**
     * Image width from "img_width"; the getter and setter keep this spelling.
     */
    private int imageWith;

    private String fileHash;

    private String place;
    private String ip;

    public ArrayList<Integer> getScopeArray() {
        return scopeArray;
    }

    public void setScopeArray(ArrayList<Integer> scopeArray) {
        this.scopeArray = scopeArray;
    }

    public DialogMessageMetaData() {
    }

    /**
     * Returns null when the text does not parse as a JSON object, since every exception from the
     * parse is caught. Missing keys give empty strings, 0 or false, so setScope and setUrlTitle
     * receive "" and leave their lists null, and setBbsUrl still stores the bare prefix.
     */
    public static DialogMessageMetaData create(String metadata) {
        DialogMessageMetaData dialogMessageMetaData = new DialogMessageMetaData();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(metadata);
        } catch (Exception e) {

        }
        if (jsonObject == null) {
            return null;
        }

        dialogMessageMetaData.setState(jsonObject.optString(KEY_STATE));
        dialogMessageMetaData.setTitle(jsonObject.optString(KEY_TITLE));
        dialogMessageMetaData.setTime(jsonObject.optString(KEY_TIME));
        dialogMessageMetaData.setScope(jsonObject.optString(KEY_SCOPE));
        dialogMessageMetaData.setUrlTitle(jsonObject.optString(KEY_URLTITLE));
        dialogMessageMetaData.setDialogName(jsonObject.optString(KEY_DIALOG_NAME));
        dialogMessageMetaData.setOrgName(jsonObject.optString(KEY_ORG_NAME));
        dialogMessageMetaData.setEntName(jsonObject.optString(KEY_ENT_NAME));
        dialogMessageMetaData.setDeviceString(jsonObject.optString(KEY_DEVICE));
        dialogMessageMetaData.setSenderName(jsonObject.optString(KEY_SENDER_NAME));
        dialogMessageMetaData.setIp(jsonObject.optString(KEY_CLIENT_IP));
        dialogMessageMetaData.setPlace(jsonObject.optString(KEY_PLACE));

        // remain_days, url and product_name describe a purchase prompt; absent keys give 0 and
        // empty strings.
        dialogMessageMetaData.setRemainDays(jsonObject.optInt(KEY_REMAIN_DAYS));
        dialogMessageMetaData.setPayUrl(jsonObject.optString(KEY_PAY_URL));
        dialogMessageMetaData.setProductName(jsonObject.optString(KEY_PRODUCT_NAME));

        // has() is true even when the value is not an array. In that case optJSONArray returns
        // null and the key is skipped.
        if (jsonObject.optJSONArray(KEY_MEMBER_IDS) != null) {
            JSONArray ids = jsonObject.optJSONArray(KEY_MEMBER_IDS);
            int[] intIds = new int[ids.length()];
            for (int i = 0; i < ids.length(); i++) {
                // optInt turns a missing or non-numeric element into 0 rather than failing, so
                // intIds has one slot per JSON element, e.g. [5,"x"] gives {5, 0}.
                intIds[i] = ids.optInt(i);
            }
            dialogMessageMetaData.setMemberIds(intIds);
        }

        // Names follow the same rule as ids; the two arrays are filled independently, so their
        // lengths can differ if the JSON arrays do.
        if (jsonObject.optJSONArray(KEY_MEMBER_NAMES) != null) {
            JSONArray names = jsonObject.optJSONArray(KEY_MEMBER_NAMES);
            String[] nameString = new String[names.length()];
            for (int i = 0; i < names.length(); i++) {
                nameString[i] = names.optString(i);
            }
            dialogMessageMetaData.setMemberNames(nameString);
        }

        // Each flag is true only for the value 1; 0, 2 or a missing key give false, and a numeric
        // string "1" also counts because optInt parses it.
        dialogMessageMetaData.setEnableManageMember(jsonObject.optInt(KEY_ENABLE_MANAGE_MEMBER) == 1);
        dialogMessageMetaData.setEnableCreateOrg(jsonObject.optInt(KEY_ENABLE_CREATE_ORG) == 1);
        dialogMessageMetaData.setEnablePublishNotice(jsonObject.optInt(KEY_ENABLE_PUBLISH_NOTICE) == 1);

        dialogMessageMetaData.setBbsTitle(jsonObject.optString(KEY_BBSTITLE));
        dialogMessageMetaData.setBbsUrl(jsonObject.optString(KEY_BBS_URL));
        dialogMessageMetaData.setBbsCover(jsonObject.optString(KEY_BBS_COVER));
        dialogMessageMetaData.setBbsMemo(jsonObject.optString(KEY_BBS_MEMO));
        // Reads the same "state" key as setState above, this time as a number; a non-numeric state
        // gives 0.
        dialogMessageMetaData.setEntMemberState(jsonObject.optInt(KEY_STATE));
        dialogMessageMetaData.setEntId(jsonObject.optInt(KEY_ENT_ID));
        dialogMessageMetaData.setOpenName(jsonObject.optString(KEY_OPEN_NAME));

        // linkUrl takes the same "url" value as payUrl and bbsUrl, but without bbsUrl's host
        // prefix.
        dialogMessageMetaData.setLinkUrl(jsonObject.optString(KEY_LINK_URL));
        dialogMessageMetaData.setLinkTitle(jsonObject.optString(KEY_LINK_TITLE));

        // Image dimensions default to 0 when the keys are absent.
        dialogMessageMetaData.setImageHeight(jsonObject.optInt(KEY_IMG_HEIGHT));
        dialogMessageMetaData.setImageWith(jsonObject.optInt(KEY_IMG_WIDTH));
        dialogMessageMetaData.setFileHash(jsonObject.optString(KEY_FILE_HASH));
        return dialogMessageMetaData;
    }

    /**
     * Reads only the six fields writeToParcel writes, in the same order, so the two must change
     * together. Every other field of an unparceled copy stays at its default, and scopeArray and
     * urlTitleArray are restored directly rather than parsed again from scope or urlTitle.
     */
    public DialogMessageMetaData(Parcel in) {
        this.title = in.readString();
        this.time = in.readString();
        this.scope = in.readString();
        this.state = in.readString();
        this.scopeArray = in.readArrayList(DialogMessageMetaData.class.getClassLoader());
        this.urlTitleArray = in.readArrayList(DialogMessageMetaData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(scope);
        dest.writeString(state);
        dest.writeList(scopeArray);
        dest.writeList(urlTitleArray);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScope() {
        return scope;
    }

    /**
     * Keeps the raw text and, when it parses as a JSON array, replaces scopeArray with its
     * elements as integers, e.g. "[3,7]" gives [3, 7]. The list is assigned only after every
     * element converts, so null or empty text, a non-array or a non-integer element leaves the
     * previous scopeArray untouched.
     */
    public void setScope(String scope) {
        this.scope = scope;
        try {
            ArrayList<Integer> integerArrayList = new ArrayList<>();
            if (scope != null) {
                JSONArray jsonArray = new JSONArray(scope);
                for (int i = 0; i < jsonArray.length(); i++) {
                    int id = jsonArray.getInt(i);
                    integerArrayList.add(id);
                }
                this.scopeArray = integerArrayList;
            }
        } catch (JSONException e) {

        }
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<String> getUrlTitleArray() {
        return urlTitleArray;
    }

    public void setUrlTitleArray(ArrayList<String> urlTitleArray) {
        this.urlTitleArray = urlTitleArray;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    /**
     * Same pattern as setScope: the text is kept and, if it is a JSON array, urlTitleArray becomes
     * its elements as strings, e.g. ["a","b"] gives [a, b]; on any parse error the old list stays.
     */
    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
        try {
            ArrayList<String> integerArrayList = new ArrayList<>();
            if (urlTitle != null) {
                JSONArray jsonArray = new JSONArray(urlTitle);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String title = jsonArray.getString(i);
                    integerArrayList.add(title);
                }
                this.urlTitleArray = integerArrayList;
            }
        } catch (JSONException e) {

        }
    }

    public String getDialogName() {
        return dialogName;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getDeviceString() {
        return deviceString;
    }

    /**
     * Only non-empty text is handed to DeviceData.createSysDevice, whose device name is copied
     * into deviceName; otherwise deviceName keeps its previous value.
     */
    public void setDeviceString(String deviceString) {
        this.deviceString = deviceString;
        if (deviceString != null && !deviceString.isEmpty()) {
            DeviceData deviceData = DeviceData.createSysDevice(deviceString);
            setDeviceName(deviceData.getDeviceName());
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isEnableManageMember() {
        return enableManageMember;
    }

    public void setEnableManageMember(boolean enableManageMember) {
        this.enableManageMember = enableManageMember;
    }

    public boolean isEnableCreateOrg() {
        return enableCreateOrg;
    }

    public void setEnableCreateOrg(boolean enableCreateOrg) {
        this.enableCreateOrg = enableCreateOrg;
    }

    public boolean isEnablePublishNotice() {
        return enablePublishNotice;
    }

    public void setEnablePublishNotice(boolean enablePublishNotice) {
        this.enablePublishNotice = enablePublishNotice;
    }

    public String getBbsTitle() {
        return bbsTitle;
    }

    public void setBbsTitle(String bbsTitle) {
        this.bbsTitle = bbsTitle;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    /**
     * Prefixes scheme and host unconditionally, so the JSON value is treated as a path under
     * YKConfig.URL_HOST and an empty value still stores scheme plus host.
     */
    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = YKConfig.SCHEME_PROTOCOL + YKConfig.URL_HOST + bbsUrl;
    }

    public int getEntMemberState() {
        return entMemberState;
    }

    public void setEntMemberState(int entMemberState) {
        this.entMemberState = entMemberState;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getOpenName() {
        return openName;
    }

    public void setOpenName(String openName) {
        this.openName = openName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which restores only the notice fields and
     * lists.
     */
    public static final Creator<DialogMessageMetaData> CREATOR = new Creator<DialogMessageMetaData>() {

        @Override
        public DialogMessageMetaData createFromParcel(Parcel source) {
            return new DialogMessageMetaData(source);
        }

        @Override
        public DialogMessageMetaData[] newArray(int size) {
            return new DialogMessageMetaData[size];
        }
    };

    public String getBbsMemo() {
        return bbsMemo;
    }

    public void setBbsMemo(String bbsMemo) {
        this.bbsMemo = bbsMemo;
    }

    public String getBbsCover() {
        return bbsCover;
    }

    public void setBbsCover(String bbsCover) {
        this.bbsCover = bbsCover;
    }

    /**
     * Set only when "member_ids" holds a JSON array; otherwise it stays null rather than empty.
     */
    public int[] getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(int[] memberIds) {
        this.memberIds = memberIds;
    }

    public void setMemberNames(String[] memberNames) {
        this.memberNames = memberNames;
    }

    public String[] getMemberNames() {
        return memberNames;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWith() {
        return imageWith;
    }

    public void setImageWith(int imageWith) {
        this.imageWith = imageWith;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

}
