/*
 * Parses a settings response Bundle into a list of SettingData and builds, on demand, a map of
 * preview formats from one of those settings. On code 200 every object entry of "list" becomes a
 * SettingData; non-object entries are dropped, and a missing array gives an empty list. Other
 * codes copy only the error fields. getPreviewArrayMap reads the first setting named
 * "preview_format" and caches the map it builds.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingListData extends BaseData {
	public static final String KEY_LIST = "list";
	private ArrayList<SettingData> list;
	private HashMap<String, String[]> previewArrayMap;
	public static final String KEY_PREVIEW_FORMAT = "preview_format";

	public static SettingListData create(Bundle data) {
		SettingListData settingListData;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data.getString("response"));
		} catch (Exception e) {
		}

		if (jsonObject == null) {
			settingListData = null;
		} else {
			settingListData = new SettingListData();
			int code = data.getInt("code");
			settingListData.setCode(code);

			if (code == 200) {
				JSONArray jsonArray = jsonObject.optJSONArray(KEY_LIST);
				if (jsonArray != null) {
					ArrayList<SettingData> tempList = new ArrayList<SettingData>();
					SettingData settingData;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonItem = jsonArray.optJSONObject(i);
						settingData = SettingData.create(jsonItem);
						if (settingData != null) {
							tempList.add(settingData);
						}
					}

					settingListData.setList(tempList);
				} else {
					settingListData.setList(new ArrayList<SettingData>());
				}
			} else {
				settingListData.setErrorCode(jsonObject.optInt("error_code"));
				settingListData.setErrorMsg(jsonObject.optString("error_msg"));
			}
		}
		return settingListData;
	}

	public void setList(ArrayList<SettingData> list) {
		this.list = list;
	}

	public ArrayList<SettingData> getList() {
		return list;
	}

	/**
	 * The matching setting's property must be a JSON object whose values are arrays. Example:
	 * {"doc":["pdf","txt"]} maps "doc" to ["pdf","txt"]. The map is created only after the
	 * property parses, so when parsing fails it stays null and the search runs again on the next
	 * call. With no list or no matching setting, the method returns null.
	 */
	public HashMap<String, String[]> getPreviewArrayMap() {
		if (previewArrayMap == null) {
			if (list != null) {
				for (SettingData data : list) {
					// getSetting is never null for items made by SettingData.create, since
					// optString returns "" for a missing key.
					if (data.getSetting().equals(KEY_PREVIEW_FORMAT)) {
						JSONArray jsonArray;
						try {
							JSONObject jsonObject = new JSONObject(data.getProperty());
							Iterator<?> it = jsonObject.keys();
							previewArrayMap = new HashMap<String, String[]>();
							while (it.hasNext()) {// 遍历JSONObject
								String key = (String) it.next();
								jsonArray = jsonObject.optJSONArray(key);
								String[] str = new String[jsonArray.length()];
								for (int i = 0; i < jsonArray.length(); i++)
									str[i] = jsonArray.optString(i);

								previewArrayMap.put(key, str);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						return previewArrayMap;
					}
				}
			}
		}

		return previewArrayMap;
	}
}
