package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 待审核的入圈申请人
 */
public class PendingMemberVO extends BaseModel {

	@NetJsonFiled
	private String custId;
	@NetJsonFiled
	private String custName;
	@NetJsonFiled
	private String headUrl;
	@NetJsonFiled
	private String verifyContent;// 申请时填写的验证信息

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	/**
	 * verifyContent has no setter. Nothing in this class assigns it, so it is read-only here.
	 */
	public String getVerifyContent() {
		return verifyContent;
	}
}
