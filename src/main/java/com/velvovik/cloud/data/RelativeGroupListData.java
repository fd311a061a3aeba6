/*
 * Parses a response Bundle holding a list of groups. On code 200 each entry of the "list" array
 * goes through RelativeGroupData.create(JSONObject) into a new list. On any other code only
 * error_code and error_msg are copied, and the list stays null. Unparsable JSON gives null.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelativeGroupListData extends BaseData {
	private ArrayList<RelativeGroupData> list;

	public static RelativeGroupListData create(Bundle data){
		RelativeGroupListData groupListData;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data.getString("response"));
		} catch (Exception e) {
		}
		
		if(jsonObject == null){
			groupListData = null;
		}else{
			groupListData = new RelativeGroupListData();
			int code = data.getInt("code");
			groupListData.setCode(code);
			
			if(code == 200){
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				
				ArrayList<RelativeGroupData> arrayList = new ArrayList<RelativeGroupData>();
				// A missing "list" array gives an empty list, not null. An entry that is not a
				// JSON object makes create return null, and that null is still added, so callers
				// may meet null items.
				if(jsonArray != null){
					for(int i = 0;i < jsonArray.length();i++){
						JSONObject jsonItem = jsonArray.optJSONObject(i);
						RelativeGroupData groupData = RelativeGroupData.create(jsonItem);
						arrayList.add(groupData);
					}
				}
				
				groupListData.setList(arrayList);
				
			}else{
				groupListData.setErrorCode(jsonObject.optInt("error_code"));
				groupListData.setErrorMsg(jsonObject.optString("error_msg"));
			}
		}
		
		return groupListData;
	}
	
	public ArrayList<RelativeGroupData> getList() {
		return list;
	}
	
	public void setList(ArrayList<RelativeGroupData> list) {
		this.list = list;
	}

}
