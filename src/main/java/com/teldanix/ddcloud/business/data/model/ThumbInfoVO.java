/*
 * Holds one thumb entry: a customer id and a head-image URL as Strings. ThemeDetailModel fills it
 * through Gson, which matches JSON keys to these field names.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

public class ThumbInfoVO extends BaseModel {

	@NetJsonFiled
	private String custId;
	@NetJsonFiled
	private String headUrl;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

}
