/*
 * Builds a redirect result from a response Bundle, with two constructors. The short one reads only
 * permissions and property data; the long one also records the mount, path, folder flag, action
 * type and a caller-supplied object. Both parse "response" as JSON and branch on the "code" int.
 * Code 200 fills the permission text and PropertyData, and any other code copies error_code and
 * error_msg. getFullPath then adjusts folder paths when they are read back.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class RedirectData extends BaseData {
	private String fullPath;
	private int mountId;
	private int dir;
	private int action;
	private Object object;
	private PropertyData propertyData;
	private String propertyString;
	
	
	/**
	 * These are the action values this class names; the long constructor and setAction store any
	 * int they are given without checking it against them.
	 */
	public static final int ACTION_TYPE_VIEW	=0;
	public static final int ACTION_TYPE_SHARE	=1;
	public static final int ACTION_TYPE_REDIRECT =2;
	
	public RedirectData(Bundle data){
		int code = data.getInt("code");
		setCode(code);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data.getString("response"));
		} catch (Exception e) {
		}
		if(jsonObject != null){
			if(code == 200){
				// The raw permission text is kept alongside the PropertyData parsed from the same
				// JSON, so callers can use either one.
				propertyString = jsonObject.optString("permisson");
				propertyData = PropertyData.createForFile(jsonObject);
			}else{
				setErrorCode(jsonObject.optInt("error_code"));
				setErrorMsg(jsonObject.optString("error_msg"));
			}
		}
	}
	
	/**
	 * The mount, dir, action and object arguments are stored whatever the code is, and even when
	 * "response" fails to parse. So they are set on error results too, while fullPath stays null
	 * in those cases.
	 */
	public RedirectData(Bundle data,int mountId,String fullPath,int dir,int actionType,Object object){
		int code = data.getInt("code");
		setCode(code);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data.getString("response"));
		} catch (Exception e) {
		}
		if(jsonObject != null){
			if(code == 200){
				propertyString = jsonObject.optString("permisson");
				propertyData = PropertyData.createForFile(jsonObject);
				// A path passed in always wins; only a null fullPath falls back to the response's
				// "fullpath" value, which is "" when that key is missing.
				if(fullPath == null){
					this.fullPath = jsonObject.optString("fullpath");
				}else{
					this.fullPath = fullPath;
				}
			}else{
				setErrorCode(jsonObject.optInt("error_code"));
				setErrorMsg(jsonObject.optString("error_msg"));
			}
		}
		this.mountId = mountId;
		this.dir = dir;
		this.action = actionType;
		this.object = object;
		
	}
	
	public String getFullPath() {
		// folders get a trailing slash
		if (dir == 1
				&& !TextUtils.isEmpty(fullPath) && !fullPath.endsWith("/")) {
			// Example: dir 1 with "a/b" returns "a/b/", while "a/b/" or an empty path comes back
			// unchanged. With any dir other than 1 the stored path is returned as is.
			return fullPath + "/";
		} else {
			return fullPath;
		}
	}
	public int getMountId() {
		return mountId;
	}
	public int getDir() {
		return dir;
	}
	public int getAction() {
		return action;
	}
	
	public void setAction(int action){
		this.action = action;
	}
	
	public Object getObject() {
		return object;
	}
	public PropertyData getPropertyData() {
		return propertyData;
	}
	
	public String getPropertyString(){
		return propertyString;
	}
	
	public void setPropertyString(String propertyString){
		this.propertyString = propertyString;
	}
	
}
