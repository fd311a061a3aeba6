/*
 * Builds a list of CompareMount from a Bundle carrying a "code" int and a "response" string.
 * create expects a JSON object whose "list" array holds mount objects and hands each to
 * CompareMount.create. createSearch expects a bare JSON array and uses CompareMount.createSearch.
 * A non-200 code gives an empty list.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompareMountList extends BaseData {

	public static final String KEY_LIST = "list";

	private ArrayList<CompareMount> list;

	public static CompareMountList create(Bundle b) {
		CompareMountList data = new CompareMountList();

		JSONObject json = null;

		try {
			json = new JSONObject(b.getString("response"));
		} catch (Exception e) {

		}

		// Returns null when the response is not a JSON object, whatever the code; non-object array
		// entries make CompareMount.create return null and are skipped.
		if (json == null) {
			return null;
		}

		int code = b.getInt("code");
		data.setCode(code);

		if (code == 200) {
			JSONArray jsonArray = json.optJSONArray(KEY_LIST);

			ArrayList<CompareMount> items = new ArrayList<>();

			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonItem = jsonArray.optJSONObject(i);

					CompareMount item = CompareMount.create(jsonItem);
					
					if (item != null) {
						items.add(item);
					}
				}
			}
            data.setList(items);
		} else {
            data.setList(new ArrayList<CompareMount>());
		}

		return data;
	}

	public static CompareMountList createSearch(Bundle b) {
		CompareMountList data = new CompareMountList();

		JSONArray json = null;

		try {
			// A parse failure is dropped and json stays null, so this method never returns null:
			// code 200 then yields an empty list.
			json = new JSONArray(b.getString("response"));
		} catch (Exception e) {

		}

		int code = b.getInt("code");
		data.setCode(code);

		if (code == 200) {

			ArrayList<CompareMount> items = new ArrayList<>();

			if (json != null) {
				for (int i = 0; i < json.length(); i++) {
					JSONObject jsonItem = json.optJSONObject(i);

					CompareMount item = CompareMount.createSearch(jsonItem);

					if (item != null) {
						items.add(item);
					}
				}
			}
            data.setList(items);
		} else {
            data.setList(new ArrayList<CompareMount>());
		}

		return data;
	}

	public ArrayList<CompareMount> getList() {
		return list;
	}

	public void setList(ArrayList<CompareMount> list) {
		this.list = list;
	}

}
