/*
 * Models one role inside an enterprise. It is parsed from JSON that may name the id and name by
 * either of two keys, and the permissions string is handed to
 * PropertyData.generatePropertyDataForEnt. toJsonHashMap turns part of the role back into a map.
 * The Parcelable form carries only id, name, description and permission, so admin flags, default
 * role, member type and property data are lost when the object crosses a parcel.
 */
package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvovik.library.data.BaseData;

import java.util.HashMap;

import org.json.JSONObject;

public class EntRoleData extends BaseData implements Parcelable {

    private static final String KEY_DEFAULT_ROLE = "default_role";

    private static final String KEY_PERMISSIONS = "permissions";

    private static final String KEY_DESCRIPTION = "description";

    private static final String KEY_ADMIN = "admin";

    private static final String KEY_ORG_ADMIN = "org_admin";

    private static final String KEY_ROLE_NAME = "role_name";

    private static final String KEY_ROLE_ID = "role_id";

    private static final String KEY_NAME = "name";

    private static final String KEY_ID = "id";

    /**
     * The only public key, so other classes can read or write the member type under the same name.
     */
    public static final String KEY_MEMBER_TYPE = "member_type";

    private int id;
    private String name;
    private boolean admin;
    private boolean orgAdmin;
    private String description;
    private String permission;
    private int defaultRole;
    private int memberType;

    /**
     * Derived once in create() from permission; the Parcel constructor leaves it null.
     */
    private PropertyData propertyData;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isOrgAdmin() {
        return orgAdmin;
    }

    public String getDescription() {
        return description;
    }

    public String getPermission() {
        return permission;
    }

    public int getDefaultRole() {
        return defaultRole;
    }

    public PropertyData getPropertyData() {
        return propertyData;
    }

    /**
     * json must not be null, since fields are read from it without a check. The method never
     * returns null, so the null checks made by callers never drop an item.
     */
    public static EntRoleData create(JSONObject json) {
        EntRoleData data = new EntRoleData();
        data.id = json.optInt(KEY_ID);
        // "role_id" overrides "id" when present. For example, {"id":1,"role_id":7} gives id 7; the
        // same rule makes "role_name" override "name" below.
        if(json.has(KEY_ROLE_ID)){
            data.id = json.optInt(KEY_ROLE_ID);
        }
        data.name = json.optString(KEY_NAME);
        if(json.has(KEY_ROLE_NAME)){
            data.name = json.optString(KEY_ROLE_NAME);
        }
        // Both admin flags are true only for the integer 1.
        data.admin = json.optInt(KEY_ADMIN) == 1;
        data.orgAdmin = json.optInt(KEY_ORG_ADMIN) == 1;
        data.description = json.optString(KEY_DESCRIPTION);
        data.permission = json.optString(KEY_PERMISSIONS);
        data.defaultRole = json.optInt(KEY_DEFAULT_ROLE);
        data.memberType = json.optInt(KEY_MEMBER_TYPE);

        data.propertyData = PropertyData.generatePropertyDataForEnt(data.permission);
        return data;
    }

    public EntRoleData() {
    }

    /**
     * Always writes the keys "id" and "name", whichever key the values came from. Booleans are
     * stored as Boolean objects rather than 1/0. memberType and propertyData are not included.
     */
    public HashMap<String,Object> toJsonHashMap(){
        HashMap<String,Object> json = new HashMap<>();
        json.put(KEY_ID,id);
        json.put(KEY_NAME,name);
        json.put(KEY_ADMIN,admin);
        json.put(KEY_ORG_ADMIN,orgAdmin);
        json.put(KEY_DESCRIPTION,description);
        json.put(KEY_PERMISSIONS,permission);
        json.put(KEY_DEFAULT_ROLE,defaultRole);
        return json;
    }

    public int getMemberType() {
        return memberType;
    }

    /**
     * Reads in the same order as writeToParcel. admin, orgAdmin, defaultRole and memberType come
     * back at their defaults, and propertyData stays null.
     */
    public EntRoleData(Parcel in){
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        permission = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(permission);

    }

    /**
     * Builds instances through the Parcel constructor; EntData's parcel does not use this, since
     * it stores roles as a string.
     */
    public static final Parcelable.Creator<EntRoleData> CREATOR = new Parcelable.Creator<EntRoleData>() {
        @Override
        public EntRoleData createFromParcel(Parcel source) {
            return new EntRoleData(source);
        }

        @Override
        public EntRoleData[] newArray(int size) {
            return new EntRoleData[size];
        }
    };
}
