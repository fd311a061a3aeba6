/*
 * Holds one group linked to a mount and organization, filled from JSON in two ways.
 * create(JSONObject) maps a single list entry and returns null for a null input. create(Bundle)
 * parses a whole response, stores its code, and fills the fields only on code 200; otherwise it
 * copies the error code and message. Missing keys leave the opt defaults: 0 for numbers and an
 * empty string for text.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class RelativeGroupData extends BaseData {
	private int orgId;
	private int mountId;
	private int entId;
	private String name;
	private int count;		
	private int groupId;
	private int roleId;
	/**
	 * Read with optLong, so values beyond the int range are kept.
	 */
	private long addtime;
	private String path;
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOrgId() {
		return orgId;
	}
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	public int getMountId() {
		return mountId;
	}
	public void setMountId(int mountId) {
		this.mountId = mountId;
	}
	public int getEntId() {
		return entId;
	}
	public void setEntId(int entId) {
		this.entId = entId;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getRoleId() {
		return roleId;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * This overload serves the entries of a list response (see RelativeGroupListData). It reads no
	 * code and sets no error fields, and it is the only path that fills name.
	 */
	public static RelativeGroupData create(JSONObject jsonObject){
		RelativeGroupData groupData;
		if(jsonObject == null){
			groupData = null;
		}else{
			groupData = new RelativeGroupData();
			groupData.setOrgId(jsonObject.optInt("org_id"));
			groupData.setMountId(jsonObject.optInt("mount_id"));
			groupData.setEntId(jsonObject.optInt("ent_id"));
			groupData.setGroupId(jsonObject.optInt("group_id"));
			groupData.setRoleId(jsonObject.optInt("role_id"));
			groupData.setAddtime(jsonObject.optLong("addtime"));
			groupData.setPath(jsonObject.optString("path"));
			groupData.setName(jsonObject.optString("name"));
			groupData.setCount(jsonObject.optInt("count"));
		}
		return groupData;
	}
	
	/**
	 * Unlike the JSON overload, this one never reads "name", so name stays null after a successful
	 * response. A "response" that is not valid JSON gives null instead of an object.
	 */
	public static RelativeGroupData create(Bundle data){
		RelativeGroupData groupData;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data.getString("response"));
		} catch (Exception e) {
		}
		if(jsonObject == null){
			groupData = null;
		}else{
			groupData = new RelativeGroupData();
			int code = data.getInt("code");
			groupData.setCode(code);
			if(code == 200){
				groupData.setOrgId(jsonObject.optInt("org_id"));
				groupData.setMountId(jsonObject.optInt("mount_id"));
				groupData.setEntId(jsonObject.optInt("ent_id"));
				groupData.setGroupId(jsonObject.optInt("group_id"));
				groupData.setRoleId(jsonObject.optInt("role_id"));
				groupData.setAddtime(jsonObject.optLong("addtime"));
				groupData.setPath(jsonObject.optString("path"));
				groupData.setCount(jsonObject.optInt("count"));
			}else{
				groupData.setErrorCode(jsonObject.optInt("error_code"));
				groupData.setErrorMsg(jsonObject.optString("error_msg"));
			}
		}
		return groupData;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
