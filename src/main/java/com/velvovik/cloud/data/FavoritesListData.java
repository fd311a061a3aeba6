/*
 * Turns a favorites response Bundle into a list of items, each with an id, type, name and color
 * read from the "list" array of the JSON body.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesListData extends BaseData {

    private static final String KEY_LIST = "list";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_NAME = "name";
    private static final String KEY_COLOR = "color";

    private ArrayList<FavoritesItemData> list;

    /**
     * Returns null only when the response string fails to parse. The code read from the bundle
     * then decides between filling items (200) and copying error_code and error_msg.
     */
    public static FavoritesListData create(Bundle bundle) {
        JSONObject object = null;
        try {
            object = new JSONObject(bundle.getString("response"));
        } catch (Exception ignored) {
        }
        FavoritesListData data = null;
        if (object == null) {
            data = null;
        } else {
            data = new FavoritesListData();
            // Bundle.getInt returns 0 when "code" is absent, which sends the result down the error
            // branch.
            int code = bundle.getInt("code");
            data.setCode(code);
            if (code == 200) {
                JSONArray jsonArray = object.optJSONArray(KEY_LIST);
                // An absent or empty array leaves list unset, so getList returns null in that case
                // rather than an empty list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<FavoritesItemData> itemList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is cast to JSONObject, so elements are expected to be
                        // objects. Missing keys within one give 0 or the empty string.
                        JSONObject itemObject = (JSONObject) jsonArray.opt(i);
                        int id = itemObject.optInt(KEY_ID);
                        int type = itemObject.optInt(KEY_TYPE);
                        String name = itemObject.optString(KEY_NAME);
                        String color = itemObject.optString(KEY_COLOR);

                        FavoritesItemData itemData = new FavoritesItemData();
                        itemData.setId(id);
                        itemData.setType(type);
                        itemData.setName(name);
                        itemData.setColor(color);
                        itemList.add(itemData);
                    }
                    data.setList(itemList);
                }
            } else {
                data.setErrorCode(object.optInt("error_code"));
                data.setErrorMsg(object.optString("error_msg"));
            }
        }
        return data;
    }

    public ArrayList<FavoritesItemData> getList() {
        return list;
    }

    public void setList(ArrayList<FavoritesItemData> list) {
        this.list = list;
    }
}
