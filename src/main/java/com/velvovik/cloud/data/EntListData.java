/*
 * Parses a response bundle listing enterprises into EntData items built by
 * EntData.create(JSONObject). A status of 200 always yields a non-null list, empty when "list" is
 * absent. Null elements are skipped.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntListData extends BaseData {
	private ArrayList<EntData> list;

	/**
	 * Returns null when "response" is missing or not a JSON object. Unlike the dialog list
	 * parsers, a non-200 code sets only the code: the error fields are not filled and the list
	 * stays null.
	 */
	public static EntListData create(Bundle bundle) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(bundle.getString("response"));
		} catch (Exception e) {
		}

		if (jsonObject == null) {
			return null;
		} else {
			EntListData eData = new EntListData();
			int resultCode = bundle.getInt("code");
			eData.setCode(resultCode);

			if (resultCode == 200) {
				JSONArray jsonArrayMyList = jsonObject.optJSONArray("list");
				if(jsonArrayMyList != null) {
					ArrayList<EntData> myEntDataList = new ArrayList<EntData>();
					for (int i = 0; i < jsonArrayMyList.length(); ++i) {
						JSONObject jsonItem = jsonArrayMyList.optJSONObject(i);
						EntData item = EntData.create(jsonItem);
						// EntData.create returns null for a non-object element, so such entries
						// are dropped rather than added as null.
						if( item != null){
							myEntDataList.add(item);
						}
					}
					eData.setList(myEntDataList);

				}else{
					eData.setList(new ArrayList<EntData>());
				}

			}
			return eData;
		}

	}

	public ArrayList<EntData> getList() {
		return list;
	}

	public void setList(ArrayList<EntData> list) {
		this.list = list;
	}

}
