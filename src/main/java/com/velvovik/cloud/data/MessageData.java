/*
 * Holds one message entry parsed from a server JSON object. An entry records who sent it (member
 * id, name, photo), which file or folder it points at (mount id, path, hash, directory flag), and
 * its org name and logo, time, sort value and unread state. create fills these fields from the
 * JSON. Fields it does not read (stat, filesize, selected and isView) keep their defaults until a
 * setter changes them. The overrides report the sender's id, name and photo as avatar data, with
 * MEMBER as the image type.
 */
package com.velvovik.cloud.data;

import com.velvovik.library.data.BaseData;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.data.LetterDefaultLoadAble;

import org.json.JSONObject;

public class MessageData extends BaseData implements LetterDefaultLoadAble {

    private final static String KEY_ACT = "act";

    private final static String KEY_DIR = "dir";

    private final static String KEY_SORT = "sort";

    private final static String KEY_STAT = "state";

    private final static String KEY_ID = "id";

    private final static String KEY_FULLPATH = "fullpath";

    private final static String KEY_MOUNT_ID = "mount_id";

    private final static String KEY_FILEHASH = "filehash";

    private final static String KEY_MEMBER_NAME = "member_name";

    private final static String KEY_UNREAD = "unread";

    private final static String KEY_ORGNAME = "org_name";

    private final static String KEY_DATELINE = "dateline";

    private final static String KEY_MEMBER_PHOTO = "member_photo";

    private final static String KEY_MEMBER_ID = "member_id";

    private final static String KEY_ORG_LOGO = "org_logo";

    private final static String KEY_PROPERTY = "property";

    private final static String KEY_OPT = "opts";

    private final static String KEY_METADATA = "metadata";

    private final static String KEY_RENDER_CONTENT = "render_content";


    /**
     * These are the values for stat. The field starts at STAT_INVALID and create never changes it,
     * so a freshly parsed message reports -2 until setStat is called.
     */
    public final static int STAT_INVALID = -2;
    public final static int STAT_REJECT = -1;
    public final static int STAT_UNHANDLE = 0;
    public final static int STAT_ACCEPTED = 1;


    private String id;

    private String fullPath;

    private String fileHash;

    private String renderContent;

    private String memberName;

    private String memberPhoto;

    /**
     * Filled by create through optInt, so the stored value is an int widened to long.
     */
    private long dateline;

    private long filesize;

    private int dir;

    private int sort;

    private int stat = STAT_INVALID;

    private int act;

    private int mountId;

    private int memberId;

    private String orgName;

    private String orgUrl;

    private boolean unread;

    private boolean selected;

    private boolean isView;

    /**
     * Folders (dir == 1) always come back with a trailing slash: "docs/a" becomes "docs/a/", while
     * "docs/a/" stays as is. Any other dir value returns the stored path unchanged.
     */
    public String getFullPath() {
        return (dir == 1 ? (fullPath + (fullPath.endsWith("/") ? "" : "/")) : fullPath);
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public int getMountId() {
        return mountId;
    }

    public void setMountId(int mountId) {
        this.mountId = mountId;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        this.memberPhoto = memberPhoto;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    /**
     * Every field is read with an opt getter, so a missing key gives 0, false or an empty string.
     * The dateline is the one exception: its default is -1, so a missing time reads as -1 rather
     * than 0. unread is true only when the value is exactly 1, and a null object gives null.
     */
    public static MessageData create(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            MessageData messageData = new MessageData();
            messageData.setDateline(json.optInt(KEY_DATELINE, -1));
            messageData.setRenderContent(json.optString(KEY_RENDER_CONTENT));
            messageData.setOrgUrl(json.optString(KEY_ORG_LOGO));
            messageData.setMemberPhoto(json.optString(KEY_MEMBER_PHOTO));
            messageData.setId(json.optString(KEY_ID));
            messageData.setMountId(json.optInt(KEY_MOUNT_ID));
            messageData.setFullPath(json.optString(KEY_FULLPATH));
            messageData.setFileHash(json.optString(KEY_FILEHASH));
            messageData.setDir(json.optInt(KEY_DIR));
            messageData.setSort(json.optInt(KEY_SORT));
            messageData.setMemberName(json.optString(KEY_MEMBER_NAME));
            messageData.setUnread(json.optInt(KEY_UNREAD) == 1);
            messageData.setOrgName(json.optString(KEY_ORGNAME));
            messageData.setAct(json.optInt(KEY_ACT));
            messageData.setMemberId(json.optInt(KEY_MEMBER_ID));

            return messageData;
        }
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getRenderContent() {
        return renderContent;
    }

    public void setRenderContent(String renderContent) {
        this.renderContent = renderContent;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public boolean isView() {
        return isView;
    }

    public void setView(boolean view) {
        isView = view;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * 始终返回null，请使用getRenderContent获取渲染后的HTML
     */
    @Deprecated
    public DialogMessageMetaData getMetaData() {
        return null;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    @Override
    public int getMemberId() {
        return memberId;
    }

    /**
     * A message has no outside id, so this always returns null.
     */
    @Override
    public String getOutId() {
        return null;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    @Override
    public ImageLoadAble.ImageType getAvatarType() {
        return ImageLoadAble.ImageType.MEMBER;
    }

    /**
     * Returns the member_photo value exactly as parsed, with no fallback URL when it is empty.
     */
    @Override
    public String getAvatarUrl() {
        return getMemberPhoto();
    }

    /**
     * Returns the sender's name, so any name-based display of this message uses memberName.
     */
    @Override
    public String getName() {
        return getMemberName();
    }
}
