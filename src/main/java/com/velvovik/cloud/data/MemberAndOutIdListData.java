/*
 * Parses a response bundle that reports members in two JSON arrays: "list" for entries returned
 * normally and "error_list" for entries reported as errors. Both are turned into
 * MemberAndOutIdData through its create. On code 200 both lists are filled, each falling back to
 * empty when its array is absent. On any other code only the error code and message from the body
 * are kept.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberAndOutIdListData extends BaseData {
    public static final String KEY_IDS = "list";
    public static final String KEY_ERROR_LIST = "error_list";

    private ArrayList<MemberAndOutIdData> list;
    private ArrayList<MemberAndOutIdData> errList;

    /**
     * Unlike the other list parsers, a non-200 code leaves both lists null, so callers must test
     * the code before reading them. A body that fails to parse returns null, and the exception is
     * dropped without a trace.
     */
    public static MemberAndOutIdListData create(Bundle bundleFrom) {
        JSONObject json = null;
        try {
            json = new JSONObject(bundleFrom.getString("response"));
        } catch (Exception e) {
        }

        MemberAndOutIdListData data = null;
        if (null == json) {
            data = null;
        } else {
            data = new MemberAndOutIdListData();
            int code = bundleFrom.getInt("code");
            data.setCode(code);
            if (code == 200) {
                JSONArray jsonArray = null;
                try {
                    // getJSONArray throws when "list" is absent or not an array. The catch below
                    // turns that into an empty list, so after a 200 the list is never null.
                    jsonArray = json.getJSONArray(KEY_IDS);
                    if (null != jsonArray) {
                        ArrayList<MemberAndOutIdData> list = new ArrayList<MemberAndOutIdData>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            MemberAndOutIdData itemData = MemberAndOutIdData.create(jsonObject);
                            if (null != itemData) {
                                list.add(itemData);
                            }
                        }
                        data.setList(list);
                    } else {
                        data.setList(new ArrayList<MemberAndOutIdData>());
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    data.setList(new ArrayList<MemberAndOutIdData>());
                }

                // Reset so that a failed lookup of "error_list" leaves null rather than the "list"
                // array from above; otherwise the success entries would be copied into errList.
                jsonArray = null;
                try {
                    jsonArray = json.getJSONArray(KEY_ERROR_LIST);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Example: the body {"list":[{"member_id":5}]} with no "error_list" gives one item
                // with member id 5 in list, and an empty errList.
                if (null != jsonArray) {
                    ArrayList<MemberAndOutIdData> errList = new ArrayList<MemberAndOutIdData>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        MemberAndOutIdData itemData = MemberAndOutIdData.create(jsonObject);
                        if (null != itemData) {
                            errList.add(itemData);
                        }
                    }
                    data.setErrList(errList);
                } else {
                    data.setErrList(new ArrayList<MemberAndOutIdData>());
                }
            } else {
                // Missing keys give error code 0 and an empty message.
                data.setErrorCode(json.optInt("error_code"));
                data.setErrorMsg(json.optString("error_msg"));
            }
        }
        return data;
    }

    public static String getKeyIds() {
        return KEY_IDS;
    }

    public ArrayList<MemberAndOutIdData> getList() {
        return list;
    }

    public void setList(ArrayList<MemberAndOutIdData> list) {
        this.list = list;
    }

    public ArrayList<MemberAndOutIdData> getErrList() {
        return errList;
    }

    public void setErrList(ArrayList<MemberAndOutIdData> errList) {
        this.errList = errList;
    }
}
