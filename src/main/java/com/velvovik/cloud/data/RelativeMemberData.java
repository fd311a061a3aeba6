/*
 * Holds one member linked to a mount, read from a JSON entry by create, and converts lists of
 * these into MemberData. create copies each field with opt lookups. Only when "role_ids" is
 * present does it call setRoleString, which parses the text as a JSON array of ints into roleArr.
 * createMemberList then copies the fields MemberData takes, roleArr included, into a new list in
 * the same order.
 */
package com.velvovik.cloud.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelativeMemberData {
	private int orgId;
	private int mountId;
	private int memberId;
	private int entId;
	private int memberType;
	private String memberFilter;
	private int roleId;
	private String roleString;
	/**
	 * Starts as an empty list, so getRoleArr returns an empty list rather than null when no
	 * "role_ids" key was seen.
	 */
	private ArrayList<Integer> roleArr = new ArrayList<Integer>();
	private int state;
	private long addTime;
	private String memberName;
	private String memberLetter;
	private String memberEmail;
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
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public int getEntId() {
		return entId;
	}
	public void setEntId(int entId) {
		this.entId = entId;
	}
	public int getMemberType() {
		return memberType;
	}
	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}
	public String getMemberFilter() {
		return memberFilter;
	}
	public void setMemberFilter(String memberFilter) {
		this.memberFilter = memberFilter;
	}
	public int getRoleId() {
		return roleId;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getAddTime() {
		return addTime;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMemberLetter() {
		return memberLetter;
	}
	public void setMemberLetter(String memberLetter) {
		this.memberLetter = memberLetter;
	}
	
	public ArrayList<Integer> getRoleArr() {
		return roleArr;
	}

	public void setRoleArr(ArrayList<Integer> roleArr) {
		this.roleArr = roleArr;
	}

	public String getRoleString() {
		return roleString;
	}
	/**
	 * Example: "[1,3]" gives roleArr [1, 3], and an item that is not a number becomes 0 through
	 * optInt. If the text is not a JSON array, the exception is printed and roleArr keeps its
	 * previous contents. roleString is still set to that text, so the two can disagree.
	 */
	public void setRoleString(String roleString) {
		try {
			JSONArray roleJson = new JSONArray(roleString);
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < roleJson.length(); i++) {
				list.add(roleJson.optInt(i));
			}
			roleArr = list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.roleString = roleString;
	}
	public static RelativeMemberData create(JSONObject jsonObject){
		RelativeMemberData memberData;
		if(jsonObject == null){
			memberData = null;
		}else{
			memberData = new RelativeMemberData();
			memberData.setOrgId(jsonObject.optInt("org_id"));
			memberData.setMountId(jsonObject.optInt("mount_id"));
			memberData.setEntId(jsonObject.optInt("ent_id"));
			memberData.setMemberId(jsonObject.optInt("member_id"));
			memberData.setMemberFilter(jsonObject.optString("member_filter"));
			memberData.setMemberType(jsonObject.optInt("member_type"));
			memberData.setRoleId(jsonObject.optInt("role_id"));
			memberData.setState(jsonObject.optInt("state"));
			memberData.setAddTime(jsonObject.optLong("addtime"));
			memberData.setMemberLetter(jsonObject.optString("member_letter"));
			memberData.setMemberName(jsonObject.optString("member_name"));
			memberData.setMemberEmail(jsonObject.optString("member_email"));
			// If "role_ids" holds a real JSON array, optString turns it into its JSON text, for
			// example "[1,3]", which setRoleString parses back into ints.
			if (jsonObject.has("role_ids")) {
				memberData.setRoleString(jsonObject.optString("role_ids"));
			}
		}
		return memberData;
	}
	public String getMemberEmail() {
		return memberEmail;
	}
	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
	}
	/**
	 * orgId, roleId, memberFilter, addTime and roleString are not carried over to MemberData. The
	 * list from getRoleArr is handed straight to setRoleArr. A null list argument, or a null item
	 * inside it, throws NullPointerException.
	 */
	public static ArrayList<MemberData> createMemberList(ArrayList<RelativeMemberData> list) {
		ArrayList<MemberData> entMemberList = new ArrayList<MemberData>();
		for (RelativeMemberData item : list) {
			MemberData entMemberData = new MemberData();
			entMemberData.setEntId(item.getEntId());
			entMemberData.setMountId(item.getMountId());
			entMemberData.setMemberId(item.getMemberId());
			entMemberData.setMemberLetter(item.getMemberLetter());
			entMemberData.setMemberType(item.getMemberType());
			entMemberData.setName(item.getMemberName());
			entMemberData.setState(item.getState());
			entMemberData.setEmail(item.getMemberEmail());
			entMemberData.setRoleArr(item.getRoleArr());
			entMemberList.add(entMemberData);
		}
		return entMemberList;
	}
}
