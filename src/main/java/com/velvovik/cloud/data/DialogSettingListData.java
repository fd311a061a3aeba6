/*
 * Parses a response bundle into a list of DialogSettingData. Each entry's nested setting JSON is
 * decoded as it is created. A status of 200 fills the list from the "list" array; any other status
 * copies error_code and error_msg instead.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogSettingListData extends BaseData {
    ArrayList<DialogSettingData> list;

    public ArrayList<DialogSettingData> getList() {
        return list;
    }

    public void setList(ArrayList<DialogSettingData> list) {
        this.list = list;
    }

    /**
     * A missing or unparsable "response" makes this return null instead of an error object.
     * Callers must check for null before reading the code.
     */
    public static DialogSettingListData create(Bundle bundle) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {

        }

        if (jsonObject == null) {
            return null;
        } else {
            DialogSettingListData rData = new DialogSettingListData();
            int resultCode = bundle.getInt("code");
            rData.setCode(resultCode);

            if (resultCode == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");

                ArrayList<DialogSettingData> list = new ArrayList<DialogSettingData>();

                // Without a "list" array the result holds an empty list. Each array element goes
                // through DialogSettingData.create even when it is not an object, and that call
                // returns a default instance for null input.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.optJSONObject(i);
                        DialogSettingData data = DialogSettingData.create(js);
                        list.add(data);
                    }
                }

                rData.setList(list);

            } else {
                rData.setErrorCode(jsonObject.optInt("error_code"));
                rData.setErrorMsg(jsonObject.optString("error_msg"));
            }

            return rData;

        }
    }
}
