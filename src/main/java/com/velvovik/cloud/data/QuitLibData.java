/*
 * Turns the response Bundle from leaving a library into a result object. The "response" string is
 * parsed as JSON, and the "code" int and the given orgId are stored. On any code other than 200,
 * the error code and message are copied from that JSON.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class QuitLibData extends BaseData{
	private int orgId;
	private int type;
	
	public static QuitLibData create(Bundle data,int orgId){
		QuitLibData libData;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data.getString("response"));
		} catch (Exception e) {
		}
		// If reading or parsing "response" throws, jsonObject stays null and create returns null,
		// not an object holding only a code.
		if(jsonObject == null){
			libData = null;
		}else{
			libData = new QuitLibData();
			int code = data.getInt("code");
			libData.setCode(code);
			libData.setOrgId(orgId);
			if(code != 200){
				libData.setErrorCode(jsonObject.optInt("error_code"));
				libData.setErrorMsg(jsonObject.optString("error_msg"));
			}
		}
		
		return libData;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
}
