/*
 * Converts a response bundle into a list of DialogReadData entries. The bundle holds JSON text
 * under "response" and an HTTP-style status under "code". When the code is 200 the "list" array is
 * read; for any other code only the error fields are filled.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogReadListData extends BaseData {
    /**
     * Stays null until create() reaches the success branch, so error results leave it null.
     */
    ArrayList<DialogReadData> list;

    public ArrayList<DialogReadData> getList() {
        return list;
    }

    public void setList(ArrayList<DialogReadData> list) {
        this.list = list;
    }

    /**
     * Returns null when "response" is missing or is not a JSON object, because the constructor's
     * exception is swallowed and jsonObject stays null.
     */
    public static DialogReadListData create(Bundle bundle) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {

        }

        if (jsonObject == null) {
            return null;
        } else {
            DialogReadListData rData = new DialogReadListData();
            int resultCode = bundle.getInt("code");
            rData.setCode(resultCode);

            if (resultCode == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");

                ArrayList<DialogReadData> list = new ArrayList<DialogReadData>();

                // An absent or non-array "list" still yields an empty list rather than null.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.optJSONObject(i);
                        DialogReadData data = DialogReadData.create(js);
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
