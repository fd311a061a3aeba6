/*
 * Represents one group, built from a group-list entry, from a single-group response in a Bundle,
 * or from a folder-permission entry, and it holds UI selection and check flags. The three
 * factories read different keys. create(JSONObject) takes "id" or "group_id" plus member ids.
 * create(Bundle) adds the status code and error fields. createPermissionData takes only
 * "group_id", "group_name" and the permission strings. getPermissionHashMap turns a permission
 * entry back into the map that FolderPermissionListData serializes. Equality and hashing use only
 * four numeric identity fields, and the two Parcel methods must share one field order.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velvovik.library.data.BaseData;
import com.velvovik.library.data.Checkable;
import com.velvovik.library.data.Selectable;
import com.velvovik.library.util.FirstLetterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupData extends BaseData implements Selectable, Checkable, Parcelable
{
    /**
     * JSON keys read by the factories. The public ones also serve as output keys in
     * getPermissionHashMap.
     */
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_ID = "id";
    private static final String KEY_ENT_ID = "ent_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PARENT_ID = "parent_id";
    private static final String KEY_STATE = "state";
    private static final String KEY_CODE = "code";
    private static final String KEY_COUNT = "count";
    private static final String KEY_CHILd = "child";
    private static final String KEY_MEMBER_IDS = "member_ids";
    private static final String KEY_ERRORCODE = "error_code";
    private static final String KEY_ERRORMSG = "error_msg";
    public static final String KEY_GROUP_NAME = "group_name";
    public static final String KEY_PERMISSIONS = "permissions";
    public static final String KEY_PERMISSION_STR = "permission_str";

    private int id;
    private int entId;
    private String name;
    private int parentId;
    private int groupState;
    private String groupCode;
    private int count;
    /**
     * MemberData objects that carry only a member id, built from the "member_ids" array.
     */
    private ArrayList<MemberData> memberIds;
    /**
     * Derived from child: true when the child count is above 0.
     */
    private boolean hasChild;
    private int child;
    private int roleId;
    private String path;
    private int mountId;
    private boolean isSelected;
    /**
     * Cached first letter of name, filled on first use by getLetter.
     */
    private String letter;
    /**
     * Sorted by PermissionComparator whenever it is set through setPermissions.
     */
    private ArrayList<String> permissions;
    private ArrayList<String> permissionString;
    private boolean checked;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public int getRoleId()
    {
        return roleId;
    }

    public void setRoleId(int roleId)
    {
        this.roleId = roleId;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getEntId()
    {
        return entId;
    }

    public void setEntId(int entId)
    {
        this.entId = entId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getParentId()
    {
        return parentId;
    }

    public void setParentId(int parentId)
    {
        this.parentId = parentId;
    }

    public int getGroupState()
    {
        return groupState;
    }

    public void setGroupState(int groupState)
    {
        this.groupState = groupState;
    }

    public String getGroupCode()
    {
        return groupCode;
    }

    public void setGroupCode(String groupCode)
    {
        this.groupCode = groupCode;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getChild()
    {
        return child;
    }

    public void setChild(int child)
    {
        this.child = child;
    }

    /**
     * Returns null for null input. Missing keys fall back to 0 or "" through optInt and optString.
     */
    public static GroupData create(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }//end if

        GroupData group = new GroupData();
        // "id" is read first and then overwritten by "group_id" when that key exists, so
        // {"id":3,"group_id":9} gives id 9 and {"id":3} gives 3.
        group.setId(jsonObject.optInt(KEY_ID));
        if (jsonObject.has(KEY_GROUP_ID))
        {
            group.setId(jsonObject.optInt(KEY_GROUP_ID));
        }//end if
        group.setEntId(jsonObject.optInt(KEY_ENT_ID));
        group.setName(jsonObject.optString(KEY_NAME));
        group.setParentId(jsonObject.optInt(KEY_PARENT_ID));
        group.setGroupState(jsonObject.optInt(KEY_STATE));
        group.setGroupCode(jsonObject.optString(KEY_CODE));
        group.setCount(jsonObject.optInt(KEY_COUNT));
        group.setChild(jsonObject.optInt(KEY_CHILd));
        // Example: child 2 gives hasChild true, while child 0 or a missing key gives false.
        group.setHasChild(jsonObject.optInt(KEY_CHILd) > 0);

        // When "member_ids" is absent, the member list stays null rather than empty.
        JSONArray memberIds = jsonObject.optJSONArray(KEY_MEMBER_IDS);
        if (memberIds != null)
        {
            ArrayList<MemberData> memberDatas = new ArrayList<MemberData>();
            for (int i = 0; i < memberIds.length(); i++)
            {
                // A non-numeric element becomes member id 0 through optInt.
                int memberId = memberIds.optInt(i);
                MemberData memberData = new MemberData();
                memberData.setMemberId(memberId);

                memberDatas.add(memberData);
            }//end for

            group.setMemberDatas(memberDatas);
        }//end if

        return group;
    }//end method

    /**
     * Builds a folder-permission entry. Only id, name and permissions are set, and every other
     * field keeps its default.
     */
    public static GroupData createPermissionData(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            return null;
        }//end if

        GroupData groupData = new GroupData();
        groupData.setId(jsonObject.optInt(KEY_GROUP_ID));
        groupData.setName(jsonObject.optString(KEY_GROUP_NAME));

        JSONArray permissionJsonArr = jsonObject.optJSONArray(KEY_PERMISSIONS);

        ArrayList<String> permissionArr = new ArrayList<String>();
        for (int i = 0; i<permissionJsonArr.length(); i++)
        {
            // Non-string elements are stored in their string form by optString.
            permissionArr.add(permissionJsonArr.optString(i));
        }//end for

        // Goes through setPermissions so the list is sorted as soon as it arrives.
        groupData.setPermissions(permissionArr);

        return groupData;
    }//end method

    /**
     * Parses a single-group response from a Bundle's "response" and "code", and returns null when
     * the response is missing or not a JSON object. Unlike create(JSONObject), it reads only "id"
     * (not "group_id") and no member ids.
     */
    public static GroupData create(Bundle extras)
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(extras.getString("response"));
        }
        catch (Exception e)
        {

        }//end try

        if (jsonObject == null)
        {
            return null;
        }//end if

        GroupData group = new GroupData();

        int code = extras.getInt("code");
        group.setCode(code);
        // A non-200 code fills only the error fields and leaves the group fields at their
        // defaults.
        if (code == 200)
        {
            group.setId(jsonObject.optInt(KEY_ID));
            group.setEntId(jsonObject.optInt(KEY_ENT_ID));
            group.setName(jsonObject.optString(KEY_NAME));
            group.setParentId(jsonObject.optInt(KEY_PARENT_ID));
            group.setGroupState(jsonObject.optInt(KEY_STATE));
            group.setGroupCode(jsonObject.optString(KEY_CODE));
            group.setCount(jsonObject.optInt(KEY_COUNT));
            group.setChild(jsonObject.optInt(KEY_CHILd));
            group.setHasChild(jsonObject.optInt(KEY_CHILd) > 0);
        }
        else
        {
            group.setErrorCode(jsonObject.optInt(KEY_ERRORCODE));
            group.setErrorMsg(jsonObject.optString(KEY_ERRORMSG));
        }//end if

        return group;
    }//end method

    /**
     * Map with the keys group_id, group_name and permissions, consumed by
     * generateGroupPermissionJsonString. The values are read at call time.
     */
    public HashMap<String, Object> getPermissionHashMap()
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_GROUP_ID, this.id);
        map.put(KEY_GROUP_NAME, this.name);
        map.put(KEY_PERMISSIONS, this.permissions);

        return map;
    }//end method

    @Override
    public void setSelected(boolean selected)
    {
        this.isSelected = selected;
    }//end method

    @Override
    public boolean isSelected()
    {
        return isSelected;
    }//end method

    /**
     * Compares only id, entId, parentId and mountId, so name, permissions and flags are ignored.
     * Two parses of the same group with different names are equal. Keep this in step with
     * hashCode.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof GroupData)) return false;

        GroupData groupData = (GroupData) o;

        if (id != groupData.id) return false;
        if (entId != groupData.entId) return false;
        if (parentId != groupData.parentId) return false;
        return mountId == groupData.mountId;

    }//end method

    /**
     * Combines the same four fields with the usual 31 multiplier, so equal objects hash equally.
     * Overflow simply wraps.
     */
    @Override
    public int hashCode()
    {
        int result = id;
        result = 31 * result + entId;
        result = 31 * result + parentId;
        result = 31 * result + mountId;
        return result;
    }//end method

    public boolean isHasChild()
    {
        return hasChild;
    }//end method

    public void setHasChild(boolean hasChild)
    {
        this.hasChild = hasChild;
    }//end method

    /**
     * Booleans take one byte each, and nonzero means true. memberIds and letter are not parcelled,
     * so after unparcelling memberIds is null and letter is recomputed when asked for.
     */
    protected GroupData(Parcel in)
    {
        id = in.readInt();
        entId = in.readInt();
        name = in.readString();
        parentId = in.readInt();
        groupState = in.readInt();
        hasChild = in.readByte() != 0;
        groupCode = in.readString();
        count = in.readInt();
        roleId = in.readInt();
        path = in.readString();
        mountId = in.readInt();
        child = in.readInt();
        permissions = in.readArrayList(ArrayList.class.getClassLoader());
        permissionString = in.readArrayList(ArrayList.class.getClassLoader());
        checked = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }//end construct

    public GroupData()
    {

    }//end construct

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeInt(entId);
        dest.writeString(name);
        dest.writeInt(parentId);
        dest.writeInt(groupState);
        dest.writeByte((byte) (hasChild ? 1 : 0));
        dest.writeString(groupCode);
        dest.writeInt(count);
        dest.writeInt(roleId);
        dest.writeString(path);
        dest.writeInt(mountId);
        dest.writeInt(child);
        dest.writeList(permissions);
        dest.writeList(permissionString);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public ArrayList<MemberData> getMemberDatas()
    {
        return memberIds;
    }

    public void setMemberDatas(ArrayList<MemberData> memberIds)
    {
        this.memberIds = memberIds;
    }

    public ArrayList<String> getPermissions()
    {
        return permissions;
    }

    /**
     * Sorts the caller's list in place before storing it, so the caller sees the new order too.
     * null is stored as it is.
     */
    public void setPermissions(ArrayList<String> permissions)
    {
        if (permissions != null){
            Collections.sort(permissions, new PermissionComparator());
        }//end if

        this.permissions = permissions;
    }//end method

    public static final Creator<GroupData> CREATOR = new Creator<GroupData>()
    {
        @Override
        public GroupData createFromParcel(Parcel in)
        {
            return new GroupData(in);
        }

        @Override
        public GroupData[] newArray(int size)
        {
            return new GroupData[size];
        }
    };

    /**
     * Computes the letter from name once and caches it. setName does not reset the cache.
     */
    public String getLetter()
    {
        if (letter == null)
        {
            letter = FirstLetterUtil.getFirstLetter(name);
        }

        return letter;
    }//end method

    @Override
    public void setChecked(boolean checkable)
    {
        checked = checkable;
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }
}
