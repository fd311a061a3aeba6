/*
 * Models one enterprise and the current member's rights in it. There are three ways to build it.
 * create(Bundle) parses a single-enterprise response: id, name, member and org counts, used space
 * and the member_creates map. create(JSONObject) parses one item of an enterprise list: role
 * string, permission flags, property and member name. The full constructor takes the values
 * directly. The role list and the EntPropertyData are derived when the object is built. The
 * Parcelable form carries only part of the fields, and equals/hashCode cover a different subset.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntData extends BaseData implements Parcelable{
    private int entId;
    private String property;
    private String addTime;
    private int addDateline;
    private String entName;
    private String memberCreates;
    private String memberName;

    /**
     * Filled only by create(Bundle), from the member_creates object; one entry per key that yields
     * a non-null EntMountCreateData.
     */
    private ArrayList<EntMountCreateData>createMountArray;

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addtime) {
        this.addTime = addtime;
    }

    public int getAddDateline() {
        return addDateline;
    }

    public void setAddDateline(int adddateline) {
        this.addDateline = adddateline;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public ArrayList<EntMountCreateData> getCreateMountArray() {
        return createMountArray;
    }

    public void setCreateMountArray(ArrayList<EntMountCreateData> createMountArray) {
        this.createMountArray = createMountArray;
    }

    private static final String KEY_ENT_ID = "ent_id";
    private static final String KEY_ENT_SUPER_ADMIN = "ent_super_admin";
    private static final String KEY_ENT_ADMIN = "ent_admin";
    private static final String KEY_ENABLE_PUBLISH_NOTICE = "enable_publish_notice";
    private static final String KEY_ENABLE_CREATE_ORG = "enable_create_org";
    private static final String KEY_ENABLE_MANAGE_MEMBER = "enable_manage_member";
    private static final String KEY_ENT_NAME = "ent_name";
    private static final String KEY_ENT_MEMBER_COUNT = "member_count";
    private static final String KEY_ENT_MEMBER_NAME = "member_name";
    private static final String KEY_ROLES = "roles";
    private static final String KEY_PROPERTY = "property";
    private static final String KEY_ADD_TIME = "addtime";
    private static final String KEY_ADD_DATELINE = "add_dateline";
    private static final String KEY_NAME = "name";

    /**
     * The role list and property data are derived here from the roles and property arguments.
     * setRoles and setProperty later change only the raw strings and do not rebuild these.
     * memberName, orgCount, usedSpace and memberCreates stay at their defaults.
     */
    public EntData(int mEntId,String entName,String property,String addTime,int addDateline,String roles,boolean enableManageMember,boolean enableCreateOrg,boolean enablePublishNotice,boolean entAdmin,boolean entSuperAdmin,int memberCount){
        this.entId = mEntId;
        this.property = property;
        this.addTime = addTime;
        this.addDateline = addDateline;
        this.entName = entName;
        this.roles = roles;
        this.list = generateEntRoleList(roles);
        this.entPropertyData = EntPropertyData.create(property);
        this.enableManageMember = enableManageMember;
        this.enableCreateOrg = enableCreateOrg;
        this.enablePublishNotice = enablePublishNotice;
        this.entAdmin = entAdmin;
        this.entSuperAdmin = entSuperAdmin;
        this.memberCount = memberCount;
    }

    /**
     * Returns null for null or empty text. It also returns null when the text is not a JSON array,
     * because the exception fires before the list is assigned. For example,
     * "[{\"id\":3},{\"id\":5}]" yields two roles. An element that is not an object still reaches
     * EntRoleData.create, which reads from it without a null check.
     */
    public static ArrayList<EntRoleData> generateEntRoleList(String roles){
        if(TextUtils.isEmpty(roles)){
            return null;
        }else{
            ArrayList<EntRoleData> list = null;
            try {
                JSONArray jsonArray = new JSONArray(roles);

                list = new ArrayList<EntRoleData>();
                for(int i = 0; i < jsonArray.length(); ++i){
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    EntRoleData item = EntRoleData.create(jsonItem);
                    if( item != null){
                        list.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    public EntData() {
    }

    /**
     * Reads the detail response of a single enterprise. The name comes from the "name" key, and
     * roles, property and the permission flags are not read here. A non-200 code keeps only the
     * code and error fields.
     */
    public static EntData create(Bundle bundle) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {
        }

        if (jsonObject == null) {
            return null;
        } else {
            EntData eData = new EntData();
            int resultCode = bundle.getInt("code");
            eData.setCode(resultCode);
            if (resultCode == 200) {
                eData.setEntId(jsonObject.optInt(KEY_ENT_ID));
                eData.setEntName(jsonObject.optString(KEY_NAME));
                eData.setMemberCount(jsonObject.optInt(KEY_ENT_MEMBER_COUNT));
                eData.setOrgCount(jsonObject.optInt("org_count"));
                eData.setUsedSpace(jsonObject.optLong("used_space"));

                eData.setMemberCreates(jsonObject.optString("member_creates"));

                // member_creates is a JSON object keyed by numeric ids. For example, {"12":{...}}
                // becomes one EntMountCreateData built with id 12. The keys are collected first
                // and then each value is looked up; every key is passed to Integer.parseInt.
                if(!TextUtils.isEmpty(eData.getMemberCreates())){
                    try {
                        JSONObject json = new JSONObject(eData.getMemberCreates());
                        Iterator it = json.keys();
                        ArrayList<String> ids= new ArrayList<String>();
                        ArrayList<EntMountCreateData> list = new ArrayList<EntMountCreateData>();

                        while(it.hasNext()){
                            ids.add((String)it.next());
                        }

                        for(int i=0;i<ids.size();i++){
                            String id = ids.get(i);
                            JSONObject jsonItem = json.optJSONObject(id);//得到json中的对象
                            EntMountCreateData data = EntMountCreateData.create(jsonItem,Integer.parseInt(id));//将上面得到的json对象解析为EntMountCreateData类
                            if(data!= null){
                                list.add(data);
                            }
                        }

                        // The list is assigned only after every key has been processed. A
                        // JSONException leaves createMountArray null while the other fields
                        // already set stay in place.
                        eData.setCreateMountArray(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                eData.setErrorCode(jsonObject.optInt("error_code"));
                eData.setErrorMsg(jsonObject.optString("error_msg"));
            }
            return eData;
        }
    }

    /**
     * 从集合的json解析企业信息
     * @param jsonItem 对应的item
     * @return 返回EntData对象
     */
    public static EntData create(JSONObject jsonItem) {
        // A null item returns null, which lets list parsers skip it.
        if (jsonItem == null) {
            return null;
        }
        EntData data = new EntData();
        data.setEntId(jsonItem.optInt(KEY_ENT_ID));
        data.setEntName(jsonItem.optString(KEY_ENT_NAME));
        // "name" takes precedence over "ent_name" when the key is present. For example,
        // {"ent_name":"A","name":"B"} gives "B".
        if(jsonItem.has(KEY_NAME)){
            data.setEntName(jsonItem.optString(KEY_NAME));
        }
        data.setAddDateline(jsonItem.optInt(KEY_ADD_DATELINE));
        data.setAddTime(jsonItem.optString(KEY_ADD_TIME));
        data.setProperty(jsonItem.optString(KEY_PROPERTY));
        // Only the raw roles text is stored here. The role list is built only by the full
        // constructor, so getRoleList returns null for objects made by this factory.
        data.setRoles(jsonItem.optString(KEY_ROLES));
        // Each permission flag is true only when its key holds the integer 1. A missing key reads
        // as 0 and gives false.
        data.setEnableManageMember(jsonItem.optInt(KEY_ENABLE_MANAGE_MEMBER) == 1);
        data.setEnableCreateOrg(jsonItem.optInt(KEY_ENABLE_CREATE_ORG) == 1);
        data.setEnablePublishNotice(jsonItem.optInt(KEY_ENABLE_PUBLISH_NOTICE) == 1);
        data.setEntAdmin(jsonItem.optInt(KEY_ENT_ADMIN) == 1);
        data.setEntSuperAdmin(jsonItem.optInt(KEY_ENT_SUPER_ADMIN) == 1);

        data.setMemberName(jsonItem.optString(KEY_ENT_MEMBER_NAME));
        data.setMemberCount(jsonItem.optInt(KEY_ENT_MEMBER_COUNT));

        // A missing "property" key gives "", which EntPropertyData.create cannot parse, so
        // entPropertyData becomes null.
        data.entPropertyData = EntPropertyData.create(data.getProperty());
        return data;
    }
    /**
     * Compares id, add dateline, add time, name, property, raw roles, the five permission flags,
     * member name and member count. Null strings are equal only to null. orgCount, usedSpace,
     * memberCreates, createMountArray, the role list and entPropertyData are ignored.
     */
    @Override
    public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof EntData))
			return false;

		EntData entData = (EntData) o;
		if (entData.entId != this.entId) {
			return false;
		}
		if (entData.addDateline != this.addDateline) {
			return false;
		}
		if (this.addTime != null ? !this.addTime.equals(entData.addTime) : entData.addTime != null) {
			return false;
		}
		if (this.entName != null ? !this.entName.equals(entData.entName) : entData.entName != null) {
			return false;
        }

		if (this.property != null ? !this.property.equals(entData.property) : entData.property != null) {
			return false;
        }

        if (this.roles != null ? !this.roles.equals(entData.roles) : entData.roles != null) {
            return false;
        }

		if (entData.enableManageMember != this.enableManageMember) {
			return false;
		}

		if (entData.enableCreateOrg != this.enableCreateOrg) {
			return false;
		}

		if (entData.enablePublishNotice != this.enablePublishNotice) {
			return false;
		}

		if (entData.entAdmin != this.entAdmin) {
			return false;
		}

		if (entData.entSuperAdmin != this.entSuperAdmin) {
			return false;
		}

		if (this.memberName != null ? !this.memberName.equals(entData.memberName) : null != entData.memberName){
			return false;
		}

		if (entData.memberCount != this.memberCount) {
			return false;
		}

		return true;
	}

    /**
     * Uses the same fields as equals, so equal objects hash equally. Each step multiplies by 31
     * and adds the next field, with 0 for a null string and 1/0 for a flag. For example, entId 2
     * with a null property starts at 62.
     */
    public int hashCode() {
		int result = 31 * entId + (null != this.property ? this.property.hashCode() : 0);
		result = 31 * result + (null != this.addTime ? this.addTime.hashCode() : 0);
		result = 31 * result + addDateline;
        result = 31 * result + (null != this.entName ? this.entName.hashCode() : 0);
        result = 31 * result + (null != this.roles ? this.roles.hashCode() : 0);
        result = 31 * result + (enableManageMember ? 1: 0);
        result = 31 * result + (enableCreateOrg ? 1: 0);
        result = 31 * result + (enablePublishNotice ? 1: 0);
        result = 31 * result + (entAdmin ? 1: 0);
        result = 31 * result + (entSuperAdmin ? 1: 0);
        result = 31 * result + (null != this.memberName ? this.memberName.hashCode() : 0);
        result = 31 * result + memberCount;
		return result;
	}

    /**
     * Reads values in exactly the order writeToParcel writes them; changing either side alone
     * misaligns every later read. property, addTime, addDateline and memberName are not in the
     * parcel and come back as null or 0. The role list and entPropertyData are not rebuilt either.
     */
    public EntData(Parcel in){
        entId = in.readInt();
        entName = in.readString();
        roles = in.readString();
        memberCount = in.readInt();
        orgCount = in.readInt();
        usedSpace = in.readLong();
        memberCreates = in.readString();
        // Reads the list with EntMountCreateData's class loader so its elements can be rebuilt; a
        // null list written by writeList reads back as null.
        createMountArray = in.readArrayList(EntMountCreateData.class.getClassLoader());
        enableManageMember = in.readByte() != 0;
        enableCreateOrg = in.readByte() != 0;
        enablePublishNotice = in.readByte() != 0;
        entAdmin = in.readByte() != 0;
        entSuperAdmin = in.readByte() != 0;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(entId);
        dest.writeString(entName);
        dest.writeString(roles);
        dest.writeInt(memberCount);
        dest.writeInt(orgCount);
        dest.writeLong(usedSpace);
        dest.writeString(memberCreates);
        dest.writeList(createMountArray);
        // Each boolean travels as one byte, 1 or 0, and is restored as byte != 0.
        dest.writeByte((byte)(enableManageMember?1:0));
        dest.writeByte((byte)(enableCreateOrg?1:0));
        dest.writeByte((byte)(enablePublishNotice?1:0));
        dest.writeByte((byte)(entAdmin?1:0));
        dest.writeByte((byte)(entSuperAdmin?1:0));
    }

    /**
     * Rebuilds instances through the Parcel constructor, which Android requires for Parcelable
     * types.
     */
    public static final Parcelable.Creator<EntData> CREATOR = new Parcelable.Creator<EntData>() {
        @Override
        public EntData createFromParcel(Parcel source) {
            return new EntData(source);
        }

        @Override
        public EntData[] newArray(int size) {
            return new EntData[size];
        }
    };

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    /**
     * Parsed role objects built from roles; null unless the full constructor was used with a roles
     * array.
     */
    public ArrayList<EntRoleData> getRoleList() {
        return list;
    }

    /**
     * Null when the property text was null, empty or not a JSON object.
     */
    public EntPropertyData getEntPropertyData() {
        return entPropertyData;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getOrgCount() {
        return orgCount;
    }

    public void setOrgCount(int orgCount) {
        this.orgCount = orgCount;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public String getMemberCreates() {
        return memberCreates;
    }

    public void setMemberCreates(String memberCreates) {
        this.memberCreates = memberCreates;
    }

    public boolean isEntAdmin() {
        return entAdmin;
    }

    public void setEntAdmin(boolean entAdmin) {
        this.entAdmin = entAdmin;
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

    public boolean isEntSuperAdmin() {
        return entSuperAdmin;
    }

    public void setEntSuperAdmin(boolean entSuperAdmin) {
        this.entSuperAdmin = entSuperAdmin;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * Raw JSON array text of the member's roles. It is kept alongside the parsed list and is the
     * form that equals, hashCode and the parcel use.
     */
    private String roles;

    private ArrayList<EntRoleData> list;

    /**
     * The five booleans below come from the top-level keys of a list item or the constructor
     * arguments, not from entPropertyData, which is parsed separately from the property string.
     */
    private EntPropertyData entPropertyData;
    private boolean enableManageMember;
    private boolean enableCreateOrg;
    private boolean enablePublishNotice;
    private boolean entAdmin;
    private boolean entSuperAdmin;

    private int memberCount;
    private int orgCount;
    /**
     * Stored as a long, read with optLong and parcelled with writeLong, so values beyond the int
     * range survive.
     */
    private long usedSpace;
}
