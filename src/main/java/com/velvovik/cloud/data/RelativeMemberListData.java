/*
 * Parses a response Bundle that holds members plus a separate list of members that failed. On code
 * 200 each "list" entry becomes a RelativeMemberData through its create method, and each
 * "error_list" entry becomes an ErrorMemberData. Any other code copies only error_code and
 * error_msg, leaving both lists null. A "response" that is not valid JSON gives null.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.DebugFlag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelativeMemberListData extends BaseData {
	private static final String TAG = "RelativeMemberListData";
	public static final String KEY_ERROR_LIST = "error_list";
	private ArrayList<RelativeMemberData> list;
	private ArrayList<ErrorMemberData> errList;

	public static RelativeMemberListData create(Bundle data) {
		RelativeMemberListData memberListData;
		JSONObject jsonObject = null;
		try {

			jsonObject = new JSONObject(data.getString("response"));
		} catch (Exception e) {
		}

		if (jsonObject == null) {
			memberListData = null;
		} else {
			memberListData = new RelativeMemberListData();
			int code = data.getInt("code");
			memberListData.setCode(code);

			if (code == 200) {
				JSONArray jsonArray = jsonObject.optJSONArray("list");

				ArrayList<RelativeMemberData> arrayList = new ArrayList<RelativeMemberData>();
				// An entry that is not a JSON object yields null from create, and that null is
				// still added to the list.
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.optJSONObject(i);
						RelativeMemberData dialogData = RelativeMemberData.create(jsonItem);
						arrayList.add(dialogData);
					}
				}

				memberListData.setList(arrayList);

				// 错误列表
				JSONArray errListJson = null;
				// getJSONArray throws when the key is missing or is not an array. That case is
				// logged through DebugFlag and then handled below as an empty error list, so after
				// code 200 errList is never null.
				try {
					errListJson = jsonObject.getJSONArray(KEY_ERROR_LIST);
				} catch (JSONException e) {
					DebugFlag.logException(TAG, "json parse exception:" + e.getMessage());
				}
				if (errListJson != null) {
					ArrayList<ErrorMemberData> tempErrList = new ArrayList<ErrorMemberData>();
					ErrorMemberData errData;
					for (int i = 0; i < errListJson.length(); i++) {
						JSONObject jsonItem = errListJson.optJSONObject(i);
						errData = ErrorMemberData.create(jsonItem);
						// Unlike the main list, entries that give a null ErrorMemberData are
						// dropped here.
						if (errData != null) {
							tempErrList.add(errData);
						}
					}
					memberListData.setErrList(tempErrList);
				} else {
					memberListData.setErrList(new ArrayList<ErrorMemberData>());
				}

			} else {
				memberListData.setErrorCode(jsonObject.optInt("error_code"));
				memberListData.setErrorMsg(jsonObject.optString("error_msg"));
			}
		}

		return memberListData;
	}

	public ArrayList<RelativeMemberData> getList() {
		return list;
	}

	public void setList(ArrayList<RelativeMemberData> list) {
		this.list = list;
	}

	public ArrayList<ErrorMemberData> getErrList() {
		return errList;
	}

	public void setErrList(ArrayList<ErrorMemberData> errList) {
		this.errList = errList;
	}

}
