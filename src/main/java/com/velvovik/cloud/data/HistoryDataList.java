/*
 * Parses a Bundle holding a "response" string and an HTTP "code" into a list of history entries.
 * When the code is not 200 it fills the error fields instead.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryDataList extends BaseData
{
    private static final String KEY_LIST = "list";

    private ArrayList<HistoryData> historyList;

    public ArrayList<HistoryData> getHistoryList()
    {
        return historyList;
    }//end method

    public void setHistoryList(ArrayList<HistoryData> historyList)
    {
        this.historyList = historyList;
    }//end method

    public static HistoryDataList create(Bundle extras)
    {
        // The code is stored before parsing, but the object is thrown away and null returned when
        // the response is not a JSON object.
        HistoryDataList info = new HistoryDataList();

        int code = extras.getInt("code");
        info.setCode(code);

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

        if (code == 200)
        {
            info.setHistoryList(createHistory(jsonObject));
        }
        else
        {
            info.setErrorCode(jsonObject.optInt("error_code"));
            info.setErrorMsg(jsonObject.optString("error_msg"));
        }//end if

        return info;
    }//end method

    /**
     * Always returns a non-null list: a missing "list" gives an empty one, and null entries are
     * skipped. Example: [{...}, 5] yields one entry, because optJSONObject returns null for 5 and
     * HistoryData.create returns null for that.
     */
    private static ArrayList<HistoryData> createHistory(JSONObject jsonObject)
    {
        JSONArray jsonArray = jsonObject.optJSONArray(KEY_LIST);
        ArrayList<HistoryData> history = null;
        if (jsonArray != null)
        {
            history = new ArrayList<HistoryData>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject historyObject = jsonArray.optJSONObject(i);
                HistoryData historyData = HistoryData.create(historyObject);
                if (historyData != null)
                {
                    history.add(historyData);
                }//end if
            }//end for
        }
        else
        {
            history = new ArrayList<HistoryData>();
        }//end if

        return history;
    }//end method
}
