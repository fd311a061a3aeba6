/*
 * Carries one member's customer id, display name, head-image URL and three role or relationship
 * flags. Each is a String field marked @NetJsonFiled on a BaseModel subclass. The accessors store
 * and return values exactly as given, with no checks, so a field stays null until a setter or the
 * JSON tooling fills it.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

public class MemberInfoVO extends BaseModel {

	@NetJsonFiled
	private String memberCustId;
	@NetJsonFiled
	private String memberCustName;
	@NetJsonFiled
	private String memberHeadUrl;

	/**
	 * The three flags are Strings, not booleans, and nothing here parses them, so callers compare
	 * the raw text.
	 */
	@NetJsonFiled
	private String isCreator;
	@NetJsonFiled
	private String isAdmin;
	@NetJsonFiled
	private String isFriend;

	public String getMemberCustId() {
		return memberCustId;
	}

	public void setMemberCustId(String memberCustId) {
		this.memberCustId = memberCustId;
	}

	public String getMemberCustName() {
		return memberCustName;
	}

	public void setMemberCustName(String memberCustName) {
		this.memberCustName = memberCustName;
	}

	public String getMemberHeadUrl() {
		return memberHeadUrl;
	}

	public void setMemberHeadUrl(String memberHeadUrl) {
		this.memberHeadUrl = memberHeadUrl;
	}

	public String getIsCreator() {
		return isCreator;
	}

	public void setIsCreator(String isCreator) {
		this.isCreator = isCreator;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

}
