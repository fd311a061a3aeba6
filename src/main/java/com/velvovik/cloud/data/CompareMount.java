/*
 * Holds one library mount as the client sees it: the member who owns it, the organization's name,
 * logo and description, the enterprise id, storage usage, a raw property string with its parsed
 * PropertyData, and a list of role ids. Three static factories fill it from server JSON through
 * the setters, so setRoleString and setProperty do their parsing as values arrive.
 * create(JSONObject) reads list entries, and createSearch reads search results that name the admin
 * instead of the member. create(Bundle) reads a single response whose Bundle carries a status code
 * and a response string. equals and hashCode cover server-derived fields only, leaving out member
 * id, email, counts, roles and the selected and isHeader flags.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.velvovik.library.data.BaseData;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.util.DebugFlag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompareMount extends BaseData implements ImageLoadAble {

    /**
     * Tag passed to DebugFlag when setRoleString cannot parse its input.
     */
    private static final String TAG = "CompareMount";
    /**
     * JSON keys shared by the factories; admin_name and admin_id are read only by createSearch,
     * and owner_member_id only by create(JSONObject).
     */
    private static final String KEY_MOUNTID = "mount_id";
    private static final String KEY_ADMIN_NAME = "admin_name";
    private static final String KEY_ADMIN_ID = "admin_id";
    private static final String KEY_MEMBER_NAME = "member_name";
    private static final String KEY_MEMBER_ID = "member_id";
    private static final String KEY_MEMBER_EMAIL = "member_email";
    private static final String KEY_MEMBER_TYPE = "member_type";
    private static final String KEY_ORGID = "org_id";
    private static final String KEY_ORG_TYPE = "org_type";
    private static final String KEY_ORGNAME = "org_name";
    private static final String KEY_ORG_LOGO_URL = "org_logo_url";
    private static final String KEY_SIZE_USE = "size_use";
    private static final String KEY_SIZE_TOTAL = "size_total";
    private static final String KEY_SIZE_ORG_USE = "size_org_use";
    private static final String KEY_SIZE_ORG_TOTAL = "size_org_total";
    private static final String KEY_ORG_DESCRIPTION = "org_description";
    private static final String KEY_MEMBER_COUNT = "member_count";
    private static final String KEY_PROPERTY = "property";
    private static final String KEY_ADD_DATELINE = "add_dateline";
    private static final String KEY_OWNER_MEMBER_ID = "owner_member_id";
    private static final String KEY_ENTID = "ent_id";
    private static final String KEY_GROUP_COUNT = "group_count";
    private static final String KEY_ROLE_IDS = "role_ids";
    private static final String KEY_STORAGE_POINT = "storage_point";

    private int mountId;
    private String createrName;
    /**
     * Starts empty rather than null, so getEmail has a value even after the long constructor,
     * which takes no email.
     */
    private String email = "";
    private int memberId;
    /**
     * Stays -1 only when nothing sets it, as in a create(Bundle) result for a non-200 code; every
     * other factory path overwrites it.
     */
    private int type = -1;
    private int orgId;
    private int entId;
    private String orgName;
    /**
     * Read from size_use and size_total; create(JSONObject) and create(Bundle) store -2 for a
     * missing key, while createSearch stores 0.
     */
    private long use;
    private long total;
    /**
     * Read from size_org_use and size_org_total, except that create(Bundle) copies use and total
     * here when entId is above 0.
     */
    private long orgUse;
    private long orgTotal;
    private String orgLogUrl;
    private String orgDesc;
    /**
     * Display flags changed only through their setters; equals ignores them, so toggling selection
     * does not change equality.
     */
    private boolean isHeader;
    private int memberCount;
    private String property;
    private boolean selected;
    private long addDateline;
    private int orgType;
    /**
     * Parsed form of property; it is recomputed only when setProperty is asked to parse, by the
     * long constructor, or at the end of create(JSONObject).
     */
    private PropertyData propertyData;
    private int ownerMemerId;
    private int groupCount;
    private String roleString;
    /**
     * Starts empty and is replaced only when setRoleString parses its string as a JSON array.
     */
    private ArrayList<Integer> roleArr = new ArrayList<>();
    private String storagePoint;

    public boolean isHeader() {
        return isHeader;
    }
    public void setHeader(boolean header) {
        isHeader = header;
    }
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
    public int getMemberCount() {
        return memberCount;
    }
    public String getProperty() {
        return property;
    }
    /**
     * With isParsePropertyData false, only the string changes and propertyData keeps its old
     * value; create(JSONObject) passes false and parses once at its end instead.
     */
    public void setProperty(String property, boolean isParsePropertyData) {
        this.property = property;
        if (isParsePropertyData) {
            this.propertyData = PropertyData.generateMountPropertyData(property);
        }
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public int getEntId() {
        return entId;
    }
    public void setEntId(int entId) {
        this.entId = entId;
    }
    /**
     * Reports the organization logo URL as the avatar, with the image type fixed to LIBRARY.
     */
    @Override
    public ImageType getAvatarType() {
        return ImageType.LIBRARY;
    }
    @Override
    public String getAvatarUrl() {
        return getOrgLogUrl();
    }

    public String getStoragePoint() {
        return storagePoint;
    }

    public void setStoragePoint(String storagePoint) {
        this.storagePoint = storagePoint;
    }

    /**
     * Ordinals run from SUPER_MANAGER 0 to PREVIEWER 5; create(Bundle) stores EDITOR's ordinal, 2,
     * into type, while the other factories store member_type as the server sends it.
     */
    public enum MemberType{SUPER_MANAGER,MANAGER,EDITOR,BOOKER,VIEWER,PREVIEWER};

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOrgLogUrl() {
        return orgLogUrl;
    }

    public void setOrgLogUrl(String orgLogUrl) {
        this.orgLogUrl = orgLogUrl;
    }

    public CompareMount() {

    }

    /**
     * Parses property into propertyData immediately; memberId stays 0, email stays empty,
     * roleString stays null and roleArr stays an empty list.
     */
    public CompareMount(int mountid, String name, int orgId, int entId, String orgName, long use, long total,
                        long orguse, long orgtotal, String orgLogUrl, String orgDescription, int type, String property,
                        int orgType, long addDateline, int memberCount, int ownerMemerId, int groupCount,
                        String storagePoint) {
        this.mountId = mountid;
        this.createrName = name;
        this.orgId = orgId;
        this.entId = entId;
        this.orgName = orgName;
        this.use = use;
        this.total = total;
        this.orgUse = orguse;
        this.orgTotal = orgtotal;
        this.orgDesc = orgDescription;
        this.orgLogUrl = orgLogUrl;
        this.type = type;
        this.property = property;
        this.propertyData = PropertyData.generateMountPropertyData(property);
        this.orgType = orgType;
        this.addDateline = addDateline;
        this.memberCount = memberCount;
        this.ownerMemerId = ownerMemerId;
        this.groupCount = groupCount;
        this.storagePoint = storagePoint;
    }

    /**
     * Returns null for a null object; missing ints become 0 and missing strings become empty,
     * except that sizes default to -2 and member_count defaults to -1.
     */
    public static CompareMount create(JSONObject json) {
        if (json == null) {
            return null;
        }

        CompareMount data = new CompareMount();
        data.setMountId(json.optInt(KEY_MOUNTID));
        data.setCreaterName(json.optString(KEY_MEMBER_NAME));
        data.setEmail(json.optString(KEY_MEMBER_EMAIL));
        data.setMemberId(json.optInt(KEY_MEMBER_ID));
        data.setType(json.optInt(KEY_MEMBER_TYPE));
        data.setOrgId(json.optInt(KEY_ORGID));
        data.setEntId(json.optInt(KEY_ENTID));
        data.setOrgName(json.optString(KEY_ORGNAME));
        // Example: {"size_org_use":100} gives orgUse 100 and orgTotal -2, so a missing total can
        // be told apart from a reported 0.
        data.setOrgUse(json.optLong(KEY_SIZE_ORG_USE, -2));
        data.setOrgTotal(json.optLong(KEY_SIZE_ORG_TOTAL, -2));
        data.setOrgLogUrl(json.optString(KEY_ORG_LOGO_URL));
        data.setUse(json.optLong(KEY_SIZE_USE, -2));
        data.setTotal(json.optLong(KEY_SIZE_TOTAL, -2));
        data.setOrgDesc(json.optString(KEY_ORG_DESCRIPTION));
        data.setMemberCount(json.optInt(KEY_MEMBER_COUNT, -1));
        data.setProperty(json.optString(KEY_PROPERTY), false);

        data.setOrgType(json.optInt(KEY_ORG_TYPE));
        data.setAddDateline(json.optLong(KEY_ADD_DATELINE));
        data.setOwnerMemerId(json.optInt(KEY_OWNER_MEMBER_ID));
        data.setGroupCount(json.optInt(KEY_GROUP_COUNT));
        // Example: "[1,3]" gives roleArr [1, 3]; a missing key yields an empty string, which fails
        // to parse, gets logged and leaves roleArr empty.
        data.setRoleString(json.optString(KEY_ROLE_IDS));
        data.setStoragePoint(json.optString(KEY_STORAGE_POINT));
        // Parsed after every setter has run, from the string stored just above.
        data.propertyData = PropertyData.generateMountPropertyData(data.getProperty());

        return data;
    }

    /**
     * Reads admin_name and admin_id into the creator name and member id, and uses no special
     * defaults, so missing sizes and member count become 0; property, roles, org type and storage
     * point are not read, so propertyData stays null.
     */
    public static CompareMount createSearch(JSONObject json) {
        if (json == null) {
            return null;
        }

        CompareMount data = new CompareMount();

        data.setMountId(json.optInt(KEY_MOUNTID));
        data.setCreaterName(json.optString(KEY_ADMIN_NAME));
        data.setEmail(json.optString(KEY_MEMBER_EMAIL));
        data.setMemberId(json.optInt(KEY_ADMIN_ID));
        data.setType(json.optInt(KEY_MEMBER_TYPE));
        data.setOrgId(json.optInt(KEY_ORGID));
        data.setOrgName(json.optString(KEY_ORGNAME));
        data.setOrgUse(json.optLong(KEY_SIZE_ORG_USE));
        data.setOrgTotal(json.optLong(KEY_SIZE_ORG_TOTAL));
        data.setOrgLogUrl(json.optString(KEY_ORG_LOGO_URL));
        data.setUse(json.optLong(KEY_SIZE_USE));
        data.setTotal(json.optLong(KEY_SIZE_TOTAL));
        data.setOrgDesc(json.optString(KEY_ORG_DESCRIPTION));
        data.setMemberCount(json.optInt(KEY_MEMBER_COUNT));
        data.setEntId(json.optInt(KEY_ENTID));

        return data;
    }

    public static CompareMount create(Bundle b) {

        JSONObject json = null;

        // A missing response string or one that is not a JSON object throws here; the exception is
        // dropped and the method returns null.
        try {
            json = new JSONObject(b.getString("response"));
        } catch (Exception e) {

        }

        if (json == null) {
            return null;
        }

        CompareMount data = new CompareMount();
        // The code is read only after parsing succeeds, so an error reply must still carry a JSON
        // object body or the caller gets null.
        int code = b.getInt("code");
        data.setCode(code);
        if (code == 200) {

            data.setMountId(json.optInt(KEY_MOUNTID));
            data.setCreaterName(json.optString(KEY_MEMBER_NAME));
            data.setEmail(json.optString(KEY_MEMBER_EMAIL));
            data.setMemberId(json.optInt(KEY_MEMBER_ID));
            data.setOrgId(json.optInt(KEY_ORGID));
            data.setEntId(json.optInt(KEY_ENTID));
            data.setOrgName(json.optString(KEY_ORGNAME));
            data.setOrgLogUrl(json.optString(KEY_ORG_LOGO_URL));
            data.setUse(json.optLong(KEY_SIZE_USE, -2));
            data.setTotal(json.optLong(KEY_SIZE_TOTAL,-2));
            // Example: ent_id 7, size_use 500 and size_total 1000 give orgUse 500, orgTotal 1000
            // and type 2; with ent_id 0, the org sizes are not read at all and stay 0.
            if (data.getEntId() > 0) {
                data.setOrgUse(data.getUse());
                data.setOrgTotal(data.getTotal());
            }
            data.setType(data.getEntId() > 0 ? MemberType.EDITOR.ordinal() : json.optInt(KEY_MEMBER_TYPE));
            data.setOrgDesc(json.optString(KEY_ORG_DESCRIPTION));
            data.setMemberCount(json.optInt(KEY_MEMBER_COUNT, -1));

            data.setOrgType(json.optInt(KEY_ORG_TYPE));
            data.setAddDateline(json.optLong(KEY_ADD_DATELINE));
            // Property is parsed here as well, so getPropertyData matches create(JSONObject).
            data.setProperty(json.optString(KEY_PROPERTY), true);
            data.setGroupCount(json.optInt(KEY_GROUP_COUNT));
            data.setRoleString(json.optString(KEY_ROLE_IDS));
            data.setStoragePoint(json.optString(KEY_STORAGE_POINT));
        }else {
            // Only the error fields are filled; all mount fields keep their defaults, including
            // type -1.
            data.setErrorCode(json.optInt("error_code"));
            data.setErrorMsg(json.optString("error_msg"));
        }

        return data;
    }

    public String getCreaterName() {
        return createrName;
    }

    public PropertyData getPropertyData() {
        return propertyData;
    }

    /**
     * orgDesc and orgLogUrl are compared with TextUtils.isEmpty, so null and empty count as equal;
     * the other strings must both be null or be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompareMount that = (CompareMount) o;
        return mountId == that.mountId && addDateline == that.addDateline && entId == that.entId && orgId == that.orgId && orgTotal == that.orgTotal && orgType == that.orgType && orgUse == that.orgUse && total == that.total && type == that.type && use == that.use && (propertyData != null ? propertyData.equals(that.propertyData) : that.propertyData == null) && (createrName != null ? createrName.equals(that.createrName) : that.createrName == null) && (!TextUtils.isEmpty(orgDesc) ? orgDesc.equals(that.orgDesc) : TextUtils.isEmpty(that.orgDesc)) && (!TextUtils.isEmpty(orgLogUrl) ? orgLogUrl.equals(that.orgLogUrl) : TextUtils.isEmpty(that.orgLogUrl)) && (orgName != null ? orgName.equals(that.orgName) : that.orgName == null) && (property != null ? property.equals(that.property) : that.property == null) && (storagePoint != null ? storagePoint.equals(that.storagePoint) : that.storagePoint == null);
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals compares, so objects equal by equals hash the same.
        int result = mountId;
        result = 31 * result + (createrName != null ? createrName.hashCode() : 0);
        result = 31 * result + type;
        result = 31 * result + orgId;
        result = 31 * result + entId;
        // Folds the 64-bit value into 32 bits the same way Long.hashCode does; for 0x100000001 the
        // high 1 XOR the low 1 gives 0.
        result = 31 * result + (int) (use ^ (use >>> 32));
        result = 31 * result + (int) (total ^ (total >>> 32));
        result = 31 * result + (orgName != null ? orgName.hashCode() : 0);
        result = 31 * result + (int) (orgUse ^ (orgUse >>> 32));
        result = 31 * result + (int) (orgTotal ^ (orgTotal >>> 32));
        result = 31 * result + (orgLogUrl != null ? orgLogUrl.hashCode() : 0);
        result = 31 * result + (orgDesc != null ? orgDesc.hashCode() : 0);
        result = 31 * result + (property != null ? property.hashCode() : 0);
        result = 31 * result + (int) (addDateline ^ (addDateline >>> 32));
        result = 31 * result + orgType;
        result = 31 * result + (propertyData != null ? propertyData.hashCode() : 0);
        result = 31 * result + (storagePoint != null ? storagePoint.hashCode() : 0);
        return result;
    }

    public int getOwnerMemerId() {
        return ownerMemerId;
    }

    public void setOwnerMemerId(int ownerMemerId) {
        this.ownerMemerId = ownerMemerId;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    /**
     * Returns the held list itself, so a caller's changes show in this object until setRoleString
     * or setRoleArr replaces it.
     */
    public ArrayList<Integer> getRoleArr() {
        return roleArr;
    }

    public void setRoleArr(ArrayList<Integer> roleArr) {
        this.roleArr = roleArr;
    }

    public String getRoleString() {
        return roleString;
    }

    /**
     * Parses the string as a JSON array of ints, where optInt turns a non-numeric element into 0,
     * and swaps in the new list only after the whole array is read.
     */
    public void setRoleString(String roleString) {
        try {
            JSONArray jsonArray = new JSONArray(roleString);
            ArrayList<Integer> list = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optInt(i));
            }
            roleArr = list;
        } catch (Exception e) {
            DebugFlag.logException(TAG, "setRoleString json parse exception" + roleString);
        }
        this.roleString = roleString;

    }

    public long getAddDateline() {
        return addDateline;
    }

    public void setAddDateline(long addDateline) {
        this.addDateline = addDateline;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public long getOrgTotal() {
        return orgTotal;
    }

    public void setOrgTotal(long orgTotal) {
        this.orgTotal = orgTotal;
    }

    public int getMountId() {
        return mountId;
    }

    public void setMountId(int mountId) {
        this.mountId = mountId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public long getUse() {
        return use;
    }

    public void setUse(long use) {
        this.use = use;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getOrgUse() {
        return orgUse;
    }

    public void setOrgUse(long orgUse) {
        this.orgUse = orgUse;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getOrgDesc() {
        return orgDesc;
    }

    public void setOrgDesc(String orgDesc) {
        this.orgDesc = orgDesc;
    }
}
