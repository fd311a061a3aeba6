/*
 * Models one member built from server JSON in three shapes: a single-member response carried in a
 * Bundle with a status code, an item of a member list, and a permission record. Each static
 * factory fills a different set of fields using org.json opt getters, so absent keys become 0,
 * false or an empty string instead of failing. Roles and search enterprise ids are kept as
 * duplicate-free lists. The avatar URL is built from the member id on first read and then cached,
 * and the object travels as a Parcelable whose read order mirrors its write order.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.library.data.ImageLoadAble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberData extends MemberFilterData implements Parcelable {

    public static final int MEMBER_STATE_DISABLE = 0;

    public static final int MEMBER_STATE_ENABLE = 1;

    public static final int MEMBER_STATE_INACTIVATED = 2;

    /**
     * These keys name the JSON fields read by the create methods, and getPermissionHashMap reuses
     * four of them for its map, so renaming one changes both parsing and output.
     */
    public static final String KEY_MEMBER_ID = "member_id";

    public static final String KEY_MEMBER_NAME = "member_name";

    public static final String KEY_MEMBER_LETTER = "member_letter";

    public static final String KEY_MEMBER_TITTLE = "member_title";

    public static final String KEY_MEMBER_STATE = "state";

    public static final String KEY_MEMBER_EMAIL = "member_email";

    public static final String KEY_MEMBER_PHONE = "member_phone";

    public static final String KEY_GROUP_ID = "group_id";

    public static final String KEY_PERMISSIONS = "permissions";

    public static final String KEY_MOUNT_ID = "mount_id";

    public static final String KEY_ORG_ID = "org_id";

    public static final String KEY_ENT_ID = "ent_id";

    public static final String KEY_OUT_ID = "out_id";

    public static final String KEY_IS_MEMBER = "is_member";

    public static final String KEY_IS_EXIST = "is_exist";

    public static final String KEY_ENABLE_MANAGE_MEMBER = "enable_manage_member";

    public static final String KEY_ENABLE_PUBLISH_NOTICE = "enable_publish_notice";

    public static final String KEY_ENABLE_CREATE_ORG = "enable_create_org";

    private int mountId;

    private int orgId;

    private int groupId;

    private String memberTitle;

    private boolean selected;

    private String email = "";

    private String phone;

    /**
     * An empty value here means the avatar URL has not been built yet, and getLogUrl fills it on
     * demand.
     */
    private String logUrl = "";

    /**
     * Role ids added through addRole stay unique, but setRoleArr stores the given list as is
     * without that check; isEntOrg and isOrgCreate scan this list.
     */
    private ArrayList<Integer> roleArr = new ArrayList<>();

    private ArrayList<String> permissionString;

    private int memberType;

    private int state;

    private int entId;

    private String outId;

    private boolean isEntMember;

    private boolean isExist;

    private boolean enableManageMember;

    private boolean enablePublishNotice;

    private boolean enableCreateOrg;

    private boolean checked;

    private ArrayList<String> permissions;

    /**
     * Each enterprise id is stored once by addSearchEntId, but the getter returns this same list,
     * so callers that add to it directly bypass the duplicate check.
     */
    private ArrayList<Integer> entIdsForSearch = new ArrayList<>();

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    /**
     * contains boxes roleId and compares by Integer value, so adding 5 twice leaves one entry, and
     * insertion order is kept.
     */
    public void addRole(int roleId) {
        if (!roleArr.contains(roleId)) {
            roleArr.add(roleId);
        }
    }

    /**
     * Each id goes through addRole, so duplicates within arr or already held are dropped; a null
     * arr or a null element throws when iterated or unboxed.
     */
    public void addRoles(ArrayList<Integer> arr) {
        for (int id : arr) {
            addRole(id);
        }
    }

    public void addSearchEntId(int entId) {
        if (!entIdsForSearch.contains(entId)) {
            entIdsForSearch.add(entId);
        }
    }

    public ArrayList<Integer> getEntIdsForSearch() {
        return entIdsForSearch;
    }

    public ArrayList<Integer> getRoleArr() {
        return roleArr;
    }

    public void setRoleArr(ArrayList<Integer> roleArr) {
        this.roleArr = roleArr;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getMountId() {
        return mountId;
    }

    public void setMountId(int mountId) {
        this.mountId = mountId;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The URL is built only when the cached value is empty or null, and then kept. memberId must
     * be set first: if this runs while memberId is still 0, it caches a URL for 0, and a later
     * setMemberId does not refresh it. Calling setLogUrl with an empty value forces a rebuild on
     * the next call.
     */
    public String getLogUrl() {
        if (TextUtils.isEmpty(logUrl)) {
            logUrl = String.format(YKConfig.URL_USER_AVATAR_FORMAT_BY_MEMBERID, memberId);
        }

        return logUrl;
    }

    /**
     * Returns null when the "response" string is missing or is not valid JSON. Otherwise the
     * status from "code" is always stored. Code 200 fills the member fields, and any other code
     * fills only the error code and message from the body.
     */
    public static MemberData create(Bundle bundle) {
        JSONObject json;
        try {
            json = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {
            json = null;
        }

        if (json == null) {
            return null;
        }

        MemberData memberData = new MemberData();

        int code = bundle.getInt("code");
        memberData.setCode(code);

        if (code == 200) {
            memberData.setName(json.optString(KEY_MEMBER_NAME));
            memberData.setMemberId(json.optInt(KEY_MEMBER_ID));
            memberData.setMemberTitle(json.optString(KEY_MEMBER_TITTLE));
            memberData.setMemberLetter(json.optString(KEY_MEMBER_LETTER));
            memberData.setEmail(json.optString(KEY_MEMBER_EMAIL));
            memberData.setPhone(json.optString(KEY_MEMBER_PHONE));
            memberData.setState(json.optInt(KEY_MEMBER_STATE));
            memberData.setEntId(json.optInt(KEY_ENT_ID));
            memberData.setOutId(json.optString(KEY_OUT_ID));
            // Flags arrive as integers and only 1 counts as true, so 0, 2 or a missing key all
            // give false.
            memberData.setEnableCreateOrg(json.optInt(KEY_ENABLE_CREATE_ORG) == 1);
            memberData.setEnablePublishNotice(json.optInt(KEY_ENABLE_PUBLISH_NOTICE) == 1);
            memberData.setEnableManageMember(json.optInt(KEY_ENABLE_MANAGE_MEMBER) == 1);
            memberData.setEntMember(json.optInt(KEY_IS_MEMBER) == 1);
            memberData.setExist(json.optInt(KEY_IS_EXIST) == 1);
        } else {
            memberData.setErrorCode(json.optInt("error_code"));
            memberData.setErrorMsg(json.optString("error_msg"));
        }

        return memberData;
    }

    /**
     * Parses a list item. Unlike the Bundle factory, it also reads the mount, org and group ids,
     * but it reads none of the enable or membership flags, so those stay false. A null object
     * gives null, which MemberListData checks for in order to skip bad entries.
     */
    public static MemberData create(JSONObject json) {
        if (json == null) {
            return null;
        }

        MemberData memberData = new MemberData();

        memberData.setName(json.optString(KEY_MEMBER_NAME));
        memberData.setMemberId(json.optInt(KEY_MEMBER_ID));
        memberData.setPhone(json.optString(KEY_MEMBER_PHONE));
        memberData.setEmail(json.optString(KEY_MEMBER_EMAIL));
        memberData.setMemberLetter(json.optString(KEY_MEMBER_LETTER));
        memberData.setMountId(json.optInt(KEY_MOUNT_ID));
        memberData.setOrgId(json.optInt(KEY_ORG_ID));
        memberData.setGroupId(json.optInt(KEY_GROUP_ID));
        memberData.setMemberTitle(json.optString(KEY_MEMBER_TITTLE));
        memberData.setState(json.optInt(KEY_MEMBER_STATE));
        memberData.setEntId(json.optInt(KEY_ENT_ID));
        memberData.setOutId(json.optString(KEY_OUT_ID));

        return memberData;
    }

    /**
     * Builds the reduced record that getPermissionHashMap turns back into a map. The JSON must
     * carry a permissions array; each entry is read as a string, and setPermissions sorts the
     * resulting list.
     */
    public static MemberData createPermissionData(JSONObject json) {
        if (json == null) {
            return null;
        }

        MemberData memberData = new MemberData();
        memberData.setMemberId(json.optInt(KEY_MEMBER_ID));
        memberData.setName(json.optString(KEY_MEMBER_NAME));
        memberData.setEmail(json.optString(KEY_MEMBER_EMAIL));

        JSONArray permissionJson = json.optJSONArray(KEY_PERMISSIONS);
        ArrayList<String> permissionArr = new ArrayList<>();
        for (int i = 0; i < permissionJson.length(); i++) {
            permissionArr.add(permissionJson.optString(i));
        }

        memberData.setPermissions(permissionArr);

        return memberData;
    }

    /**
     * The map uses the same four keys that createPermissionData reads, so it mirrors that parser's
     * input; the permissions value is the held list, already sorted if it came through
     * setPermissions.
     */
    public HashMap<String, Object> getPermissionHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(KEY_MEMBER_ID, memberId);
        hashMap.put(KEY_MEMBER_NAME, name);
        hashMap.put(KEY_MEMBER_EMAIL, email);
        hashMap.put(KEY_PERMISSIONS, permissions);

        return hashMap;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    private int memberId;

    public MemberData() {

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding, removing or
     * moving a value on only one side shifts every later read. Booleans travel as one byte each,
     * and any non-zero byte means true. The three enable flags and entIdsForSearch are not in the
     * parcel, so a restored object has them false and empty.
     */
    protected MemberData(Parcel in) {
        name = in.readString();
        memberId = in.readInt();
        mountId = in.readInt();
        orgId = in.readInt();
        email = in.readString();
        phone = in.readString();
        memberLetter = in.readString();
        memberTitle = in.readString();
        groupId = in.readInt();
        logUrl = in.readString();
        selected = in.readByte() != 0;
        memberType = in.readInt();
        state = in.readInt();
        entId = in.readInt();
        outId = in.readString();
        // The elements are Integer or String, which ArrayList's class loader can resolve; a list
        // written as null comes back as null.
        roleArr = in.readArrayList(ArrayList.class.getClassLoader());
        permissions = in.readArrayList(ArrayList.class.getClassLoader());
        permissionString = in.readArrayList(ArrayList.class.getClassLoader());
        checked = in.readByte() != 0;
        isEntMember = in.readByte() != 0;
        isExist = in.readByte() != 0;
    }

    public static final Creator<MemberData> CREATOR = new Creator<MemberData>() {
        @Override
        public MemberData createFromParcel(Parcel in) {
            return new MemberData(in);
        }

        @Override
        public MemberData[] newArray(int size) {
            return new MemberData[size];
        }
    };

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Two members are equal when their ids match and their name, letter, email, phone and cached
     * logUrl match as text, with null and empty treated alike; for example, a null email on one
     * side and "" on the other still counts as equal. memberLetter and logUrl are read as fields
     * rather than through their lazy getters, so the result can change once a getter fills them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MemberData that = (MemberData) o;

        if (memberId != that.memberId) {
            return false;
        }

        if (!TextUtils.isEmpty(email) ? !email.equals(that.email) : !TextUtils.isEmpty(that.email)) {
            return false;
        }
        if (!TextUtils.isEmpty(memberLetter) ? !memberLetter.equals(that.memberLetter) : !TextUtils.isEmpty(that.memberLetter)) {
            return false;
        }
        if (!TextUtils.isEmpty(logUrl) ? !logUrl.equals(that.logUrl) : !TextUtils.isEmpty(that.logUrl)) {
            return false;
        }
        if (!TextUtils.isEmpty(name) ? !name.equals(that.name) : !TextUtils.isEmpty(that.name)) {
            return false;
        }

        return !TextUtils.isEmpty(phone) ? phone.equals(that.phone) : TextUtils.isEmpty(that.phone);

    }

    /**
     * Hashes the same six values that equals compares, with null fields contributing 0; since
     * "".hashCode() is also 0, null and empty fields hash alike, just as equals treats them alike.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (logUrl != null ? logUrl.hashCode() : 0);
        result = 31 * result + memberId;
        result = 31 * result + (memberLetter != null ? memberLetter.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        return result;
    }

    @Override
    public ImageLoadAble.ImageType getAvatarType() {
        return ImageLoadAble.ImageType.MEMBER;
    }

    /**
     * Delegates to getLogUrl, so loading an avatar builds and caches the URL from the member id.
     */
    @Override
    public String getAvatarUrl() {
        return getLogUrl();
    }

    @Override
    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Finds the member's enterprise through the shared MountDataBaseManager and returns true at
     * the first held role id that matches an enterprise role whose property data is marked as an
     * org. If no enterprise is found for entId, every role is skipped and the result is false; an
     * empty roleArr also gives false.
     */
    public boolean isEntOrg() {
        EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(entId);

        for (Integer roleId : roleArr) {
            if (entData == null) {
                continue;
            }

            ArrayList<EntRoleData> entRoleArr = entData.getRoleList();

            for (EntRoleData role : entRoleArr) {
                if (role.getId() == roleId && role.getPropertyData().isEntOrg()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when any held role id equals -1; an empty role list gives false.
     */
    public boolean isOrgCreate() {
        for (Integer roleId : roleArr) {
            if (roleId == -1) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(memberId);
        dest.writeInt(mountId);
        dest.writeInt(orgId);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(memberLetter);
        dest.writeString(memberTitle);
        dest.writeInt(groupId);
        dest.writeString(logUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(memberType);
        dest.writeInt(state);
        dest.writeInt(entId);
        dest.writeString(outId);
        dest.writeList(roleArr);
        dest.writeList(permissions);
        dest.writeList(permissionString);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (isEntMember ? 1 : 0));
        dest.writeByte((byte) (isExist ? 1 : 0));
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public ArrayList<String> getPermissions() {
        return permissions;
    }

    /**
     * Sorts the given list in place with PermissionComparator before storing it, so the caller's
     * own list is reordered too; a null list is stored without sorting.
     */
    public void setPermissions(ArrayList<String> permissions) {
        if (permissions != null) {
            Collections.sort(permissions, new PermissionComparator());
        }
        this.permissions = permissions;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public boolean isEntMember() {
        return isEntMember;
    }

    public void setEntMember(boolean entMember) {
        isEntMember = entMember;
    }

    public boolean isEnableManageMember() {
        return enableManageMember;
    }

    public void setEnableManageMember(boolean enableManageMember) {
        this.enableManageMember = enableManageMember;
    }

    public boolean isEnablePublishNotice() {
        return enablePublishNotice;
    }

    public void setEnablePublishNotice(boolean enablePublishNotice) {
        this.enablePublishNotice = enablePublishNotice;
    }

    public boolean isEnableCreateOrg() {
        return enableCreateOrg;
    }

    public void setEnableCreateOrg(boolean enableCreateOrg) {
        this.enableCreateOrg = enableCreateOrg;
    }
}
