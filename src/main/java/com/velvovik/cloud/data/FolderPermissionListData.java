/*
 * Parses a server permission response into a list of member entries or a list of group entries,
 * lets callers replace one entry's permissions by id, and turns the list back into JSON of the
 * same "list" shape with Gson. The public factories take a "response" string and a "code" int from
 * a Bundle, or take a raw string and assume code 200. Each of them hands off to a private parser.
 * A parsed instance fills only one of the two lists, and the other stays null. As a Parcelable it
 * carries both lists and the raw response between Android components.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.velvovik.library.data.BaseData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FolderPermissionListData extends BaseData implements Parcelable
{
    /**
     * The array key both in parsed responses and in the JSON built by the generate methods, so
     * generated output has the same shape as the input.
     */
    public static final String KEY_LIST = "list";

    private ArrayList<MemberData> memberList;
    private ArrayList<GroupData> groupList;
    /**
     * Raw response text, kept only after a successful (200) parse and null otherwise.
     */
    private String jsonString;

    /**
     * Reads in exactly the order writeToParcel writes: members, then groups, then the JSON string.
     * Changing one side without the other breaks unparcelling.
     */
    protected FolderPermissionListData(Parcel in)
    {
        memberList = in.createTypedArrayList(MemberData.CREATOR);
        groupList = in.createTypedArrayList(GroupData.CREATOR);
        jsonString = in.readString();
    }//end construct

    public FolderPermissionListData()
    {

    }//end construct

    public static FolderPermissionListData createMemberPermission(Bundle extras)
    {
        // A missing "code" extra reads as 0, which sends the parser down its error branch.
        return createMemberPermission(extras.getString("response"), extras.getInt("code"));
    }//end method

    public static FolderPermissionListData createMemberPermission(String response)
    {
        // With no status code given, the response counts as a success and its list is parsed.
        return createMemberPermission(response, 200);
    }//end method

    public static FolderPermissionListData createGroupPermission(Bundle extras)
    {
        return createGroupPermission(extras.getString("response"), extras.getInt("code"));
    }//end method

    public static FolderPermissionListData createGroupPermission(String response)
    {
        return createGroupPermission(response, 200);
    }//end method


    private static FolderPermissionListData createGroupPermission(String response, int httpCode)
    {
        // Any parse failure, including a null response, leaves jsonObject null, so the method
        // returns null instead of throwing and callers must check for null.
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(response);
        }
        catch (Exception e)
        {

        }//end try

        if (jsonObject == null)
        {
            return null;
        }//end if

        FolderPermissionListData folderPermissionListData = new FolderPermissionListData();
        folderPermissionListData.setCode(httpCode);

        // Only status 200 fills the list. Any other code copies "error_code" and "error_msg" into
        // the base error fields, which default to 0 and "" when absent, and groupList stays null.
        if (httpCode == 200)
        {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_LIST);
            ArrayList<GroupData> permissions = new ArrayList<GroupData>();
            // A success body with no "list" array still yields an empty list, not null.
            if (jsonArray != null)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // A non-object element gives a null JSONObject, for which createPermissionData
                    // returns null, so that null is added to the list as it is.
                    JSONObject json = jsonArray.optJSONObject(i);
                    GroupData permissionData = GroupData.createPermissionData(json);
                    permissions.add(permissionData);
                }//end for
            }//end if

            folderPermissionListData.setGroupList(permissions);
            folderPermissionListData.setJsonString(response);
        }
        else
        {
            folderPermissionListData.setErrorCode(jsonObject.optInt("error_code"));
            folderPermissionListData.setErrorMsg(jsonObject.optString("error_msg"));
        }//end if

        return folderPermissionListData;

    }//end method

    /**
     * Same flow as createGroupPermission, but it builds MemberData entries and fills memberList
     * instead of groupList.
     */
    private static FolderPermissionListData createMemberPermission(String response, int httpCode)
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(response);
        }
        catch (Exception e)
        {

        }//end try

        if (jsonObject == null)
        {
            return null;
        }//end if

        FolderPermissionListData folderPermissionListData = new FolderPermissionListData();
        folderPermissionListData.setCode(httpCode);

        if (httpCode == 200)
        {
            JSONArray jsonArray = jsonObject.optJSONArray(KEY_LIST);
            ArrayList<MemberData> permissions = new ArrayList<MemberData>();
            if (jsonArray != null)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject json = jsonArray.optJSONObject(i);
                    MemberData permissionData = MemberData.createPermissionData(json);
                    permissions.add(permissionData);
                }//end for
            }//end if

            folderPermissionListData.setMemberList(permissions);
            folderPermissionListData.setJsonString(response);
        }
        else
        {
            folderPermissionListData.setErrorCode(jsonObject.optInt("error_code"));
            folderPermissionListData.setErrorMsg(jsonObject.optString("error_msg"));
        }//end if

        return folderPermissionListData;

    }//end method

    /**
     * Linear scan by member id that updates only the first match. An unknown id or an unset list
     * leaves everything unchanged.
     */
    public void setMemberPermission(int member_id, ArrayList<String> permissions)
    {
        if (memberList != null)
        {
            Iterator<MemberData> it = memberList.iterator();
            while (it.hasNext())
            {
                MemberData data = it.next();
                if (data.getMemberId() == member_id)
                {
                    data.setPermissions(permissions);
                    return;
                }//end if
            }//end while
        }//end if
    }//end method

    /**
     * Builds {"list":[...]} from each member's getPermissionHashMap, in memberList order, so edits
     * made through setMemberPermission appear in the output. memberList must already be set by a
     * member parse or by setMemberList.
     */
    public String generateMemberPermissionJsonString()
    {
        HashMap<String, ArrayList<HashMap<String, Object>>> permissionsMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
        ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();

        for (MemberData member:memberList)
        {
            mapList.add(member.getPermissionHashMap());
        }//end for

        permissionsMap.put(KEY_LIST, mapList);
        Gson gson = new Gson();

        return gson.toJson(permissionsMap);

    }//end method

    /**
     * Group counterpart of setMemberPermission. It matches on GroupData.getId, which
     * createPermissionData fills from "group_id", and GroupData.setPermissions sorts the new list
     * in place before storing it.
     */
    public void setGroupPermission(int group_id, ArrayList<String> permissions)
    {
        if (groupList != null)
        {
            Iterator<GroupData> it = groupList.iterator();
            while (it.hasNext())
            {
                GroupData data = it.next();
                if (data.getId() == group_id)
                {
                    data.setPermissions(permissions);
                    return;
                }//end if
            }//end while
        }//end if
    }//end method

    /**
     * Each element has the keys group_id, group_name and permissions, e.g.
     * {"list":[{"group_id":7,"group_name":"Sales","permissions":[...]}]}. HashMap keys have no
     * fixed order, so key order in the text may vary. groupList must already be set.
     */
    public String generateGroupPermissionJsonString()
    {
        HashMap<String, ArrayList<HashMap<String, Object>>> permissionsMap = new HashMap<String, ArrayList<HashMap<String, Object>>>();
        ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();

        for (GroupData group:groupList)
        {
            mapList.add(group.getPermissionHashMap());
        }//end for

        permissionsMap.put(KEY_LIST, mapList);
        Gson gson = new Gson();

        return gson.toJson(permissionsMap);

    }//end method

    public ArrayList<MemberData> getMemberList()
    {
        return memberList;
    }//end method

    public void setMemberList(ArrayList<MemberData> memberList)
    {
        this.memberList = memberList;
    }//end method

    public String getJsonString()
    {
        return jsonString;
    }//end method

    public void setJsonString(String jsonString)
    {
        this.jsonString = jsonString;
    }//end method

    public ArrayList<GroupData> getGroupList()
    {
        return groupList;
    }//end method

    public void setGroupList(ArrayList<GroupData> groupList)
    {
        this.groupList = groupList;
    }//end method

    /**
     * Factory that Android and typed-list reads use to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<FolderPermissionListData> CREATOR = new Creator<FolderPermissionListData>()
    {
        @Override
        public FolderPermissionListData createFromParcel(Parcel in)
        {
            return new FolderPermissionListData(in);
        }

        @Override
        public FolderPermissionListData[] newArray(int size)
        {
            return new FolderPermissionListData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(memberList);
        dest.writeTypedList(groupList);
        dest.writeString(jsonString);
    }//end method
}
