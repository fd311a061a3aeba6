package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 链接信息：发布主题时提交，主题详情中返回
 */
public class UploadUrlInfoVO extends BaseModel {

	/**
	 * No format check is made; the url is stored exactly as given.
	 */
	@NetJsonFiled
	private String url;// 链接地址
	@NetJsonFiled
	private String urlName;// 链接名称

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}
}
