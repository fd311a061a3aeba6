/*
 * Turns a response bundle into a list of LibLogoData items. The bundle holds JSON text under
 * "response" and an int status under "code". create parses the text and stores the code. For code
 * 200 it fills the list from the "list" array through LibLogoData.create; any other code gets an
 * empty list.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LibLogoListData extends BaseData {

    public static final String KEY_LIST = "list";

    private ArrayList<LibLogoData> list;

    /**
     * Returns null only when the body fails to parse. Otherwise the list is set in both branches,
     * so it is never null.
     */
    public static LibLogoListData create(Bundle bundleFrom) {
        LibLogoListData data = new LibLogoListData();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(bundleFrom.getString("response"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == jsonObject) {
            data = null;
        } else {
            // A missing "code" reads as 0, which takes the non-200 branch and yields an empty
            // list.
            int code = bundleFrom.getInt("code");
            data.setCode(code);
            if (code == 200) {
                JSONArray jsonArray = jsonObject.optJSONArray(KEY_LIST);
                ArrayList<LibLogoData> list = new ArrayList<LibLogoData>();
                // The null check lets a body with no "list" array, or a non-array value under that
                // key, give an empty list instead of failing.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    LibLogoData itemData = LibLogoData.create(json);
                    // Elements that LibLogoData.create rejects are skipped, so the list can be
                    // shorter than the JSON array.
                    if (null != itemData) {
                        list.add(itemData);
                    }
                }
                data.setList(list);
            } else {
                data.setList(new ArrayList<LibLogoData>());
            }
        }
        return data;
    }

    public ArrayList<LibLogoData> getList() {
        return list;
    }

    public void setList(ArrayList<LibLogoData> list) {
        this.list = list;
    }
}
