/*
 * Turns a network Bundle, with the body under "response" and a status under "code", into a list of
 * members, parsing each item through MemberData.create(JSONObject).
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListData extends BaseData {

    public static final String KEY_MEMBERS = "list";

    private ArrayList<MemberData> list;

    /**
     * create never sets this field; callers fill it through the setter.
     */
    private int entIdForSearch;

    /**
     * Returns null when the body is missing or is not valid JSON. For code 200 the list is always
     * set: it is empty when the "list" key is missing or is not an array, because getJSONArray
     * then throws and the catch supplies an empty list. For any other code, the list stays null
     * and only the error fields are set.
     */
    public static MemberListData create(Bundle bundle) {
        JSONObject json;
        try {
            json = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {
            json = null;
        }

        if (json == null) {
            return null;
        }

        MemberListData memberListData = new MemberListData();

        int code = bundle.getInt("code");
        memberListData.setCode(code);

        if (code == 200) {
            try {
                JSONArray jsonArray = json.getJSONArray(KEY_MEMBERS);
                if (jsonArray != null) {
                    ArrayList<MemberData> arr = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element gives null here, create returns null for it and the
                        // element is skipped, so the list can be shorter than the array.
                        JSONObject jsonItem = jsonArray.optJSONObject(i);
                        MemberData item = MemberData.create(jsonItem);
                        if (item != null) {
                            arr.add(item);
                        }
                    }

                    memberListData.setList(arr);
                } else {
                    memberListData.setList(new ArrayList<MemberData>());
                }
            } catch (JSONException e) {
                e.printStackTrace();

                memberListData.setList(new ArrayList<MemberData>());
            }
        } else {
            memberListData.setErrorCode(json.optInt("error_code"));
            memberListData.setErrorMsg(json.optString("error_msg"));
        }

        return memberListData;
    }

    public ArrayList<MemberData> getList() {
        return list;
    }

    public void setList(ArrayList<MemberData> list) {
        this.list = list;
    }

    public int getEntIdForSearch() {
        return entIdForSearch;
    }

    public void setEntIdForSearch(int entIdForSearch) {
        this.entIdForSearch = entIdForSearch;
    }
}
