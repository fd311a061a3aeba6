/*
 * Wraps a list of groups, either parsed from a Bundle's "response" and "code" or built straight
 * from an existing list.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListData extends BaseData
{
    public ArrayList<GroupData> getList()
    {
        return list;
    }

    public void setList(ArrayList<GroupData> list)
    {
        this.list = list;
    }

    /**
     * Public and also reachable through the getter. It stays null on error responses.
     */
    public ArrayList<GroupData> list;

    public static GroupListData create(Bundle extras)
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

        GroupListData info = new GroupListData();

        int code = extras.getInt("code");
        info.setCode(code);

        // Status 200 yields a list, which is empty when "list" is missing. Any other code fills
        // only the error fields.
        if (code == 200)
        {
            JSONArray jsonArray = jsonObject.optJSONArray("list");
            ArrayList<GroupData> groups = new ArrayList<GroupData>();
            if (jsonArray != null)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject json = jsonArray.optJSONObject(i);
                    // GroupData.create returns null for non-object elements, and those nulls are
                    // added as they are.
                    GroupData group = GroupData.create(json);

                    groups.add(group);
                }//end for
            }//end if

            info.setList(groups);
        }
        else
        {
            info.setErrorCode(jsonObject.optInt("error_code"));
            info.setErrorMsg(jsonObject.optString("error_msg"));
        }//end if

        return info;
    }//end method

    /**
     * Sets no status code and stores the given list itself, not a copy.
     */
    public static GroupListData createFromGroupList(ArrayList<GroupData> groups)
    {
        GroupListData info = new GroupListData();
        info.setList(groups);
        return info;
    }//end method
}
