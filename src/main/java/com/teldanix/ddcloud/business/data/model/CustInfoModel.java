package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 用户（好友、讨论组成员）
 */
public class CustInfoModel extends BaseModel {

	@NetJsonFiled
	private String custId;
	@NetJsonFiled
	private String usrName;
	@NetJsonFiled
	private String headUrl;
	/**
	 * Y or N kept as text, not a boolean. Use "Y".equals(isFriend) so that a null value reads as
	 * not a friend instead of throwing.
	 */
	@NetJsonFiled
	private String isFriend;// 是否已是好友 Y/N

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
}
