/*
 * Turns a response bundle into a list of DialogData when the code is 200, or into the server's
 * error_code and error_msg otherwise. Response text that cannot be parsed gives null.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogListData extends BaseData {

    ArrayList<DialogData> list;

    public ArrayList<DialogData> getList() {
        return list;
    }

    public void setList(ArrayList<DialogData> list) {
        this.list = list;
    }

    public static DialogListData create(Bundle bundle) {
        JSONObject json = null;
        try {
            json = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {

        }

        if (json == null) {
            return null;
        }

        DialogListData data = new DialogListData();
        int code = bundle.getInt("code");
        data.setCode(code);

        // Every array element is kept: a null or non-object element still becomes an empty
        // DialogData, so the list size equals the array length. On any non-200 code the list is
        // left null, unlike DeviceListData.
        if (code == 200) {
            JSONArray json_list = json.optJSONArray("list");
            ArrayList<DialogData> lists = new ArrayList<>();

            if (json_list != null) {
                for (int i = 0; i < json_list.length(); i++) {
                    JSONObject json_dialog = json_list.optJSONObject(i);
                    DialogData dialogData = DialogData.create(json_dialog);
                    lists.add(dialogData);
                }
            }

            data.setList(lists);

        } else {
            data.setErrorCode(json.optInt("error_code"));
            data.setErrorMsg(json.optString("error_msg"));
        }

        return data;
    }
}
