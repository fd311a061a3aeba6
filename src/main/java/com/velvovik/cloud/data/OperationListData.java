/*
 * Turns a bundle holding a status code and a JSON response string into a result object. On code
 * 200 it collects each usable entry of the "results" array into a list; on any other code it keeps
 * the error code and message instead.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationListData extends BaseData {

    private ArrayList<FileOperationData> list;

    public static OperationListData create(Bundle b) {
        OperationListData operationListData = new OperationListData();
        JSONObject json = null;
        try {
            json = new JSONObject(b.getString("response"));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Returns null rather than an empty object when the response string is missing or is not
        // valid JSON.
        if (json == null) {
            operationListData = null;
        } else {

            final int code = b.getInt("code");
            operationListData.setCode(code);
            // Only 200 fills the list; any other code, such as 404, leaves the list unset and
            // takes error_code and error_msg from the body.
            if (code == 200) {
                JSONArray results = json.optJSONArray("results");
                ArrayList<FileOperationData> list = new ArrayList<FileOperationData>();
                // A missing "results" array still gives an empty list, not null.
                if (results != null) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject comment = results.optJSONObject(i);
                        FileOperationData fileOperationData = FileOperationData.create(comment);
                        // Entries for which FileOperationData.create returns null are skipped, so
                        // the list can be shorter than the array.
                        if (fileOperationData != null) {
                            list.add(fileOperationData);
                        }
                    }
                }
                operationListData.setList(list);
            } else {
                operationListData.setErrorCode(json.optInt("error_code"));
                operationListData.setErrorMsg(json.optString("error_msg"));
            }
        }
        return operationListData;
    }

    public ArrayList<FileOperationData> getList() {
        return list;
    }

    public void setList(ArrayList<FileOperationData> list) {
        this.list = list;
    }
}
