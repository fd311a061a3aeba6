/*
 * Parses a response bundle into LibStoragePointData items, in the same way as the logo list
 * parser. The JSON text under "response" is read and the int under "code" is stored. Only code 200
 * fills the list from the "list" array, through LibStoragePointData.create. Any other code stores
 * an empty list, so callers must check the code to tell an empty success from a failure.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibStoragePointListData extends BaseData {

    public static final String KEY_LIST = "list";

    private ArrayList<LibStoragePointData> list;

    /**
     * A body that fails to parse is the only path to a null result.
     */
    public static LibStoragePointListData create(Bundle bundleFrom) {
        LibStoragePointListData data = new LibStoragePointListData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(bundleFrom.getString("response"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == jsonObject) {
            data = null;
        } else {
            int code = bundleFrom.getInt("code");
            data.setCode(code);
            if (code == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray(KEY_LIST);
                ArrayList<LibStoragePointData> list = new ArrayList<LibStoragePointData>();
                // optJSONObject returns null for a non-object element, and
                // LibStoragePointData.create turns that null into null, so the check below drops
                // it. For example, [{"id":3},5] gives one item with id 3 and an empty storage
                // point and name.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    LibStoragePointData itemData = LibStoragePointData.create(json);
                    if (null != itemData) {
                        list.add(itemData);
                    }
                }
                data.setList(list);
            } else {
                data.setList(new ArrayList<LibStoragePointData>());
            }
        }
        return data;
    }

    public ArrayList<LibStoragePointData> getList() {
        return list;
    }

    public void setList(ArrayList<LibStoragePointData> list) {
        this.list = list;
    }
}
