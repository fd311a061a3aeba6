package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 内网首页的横幅
 */
public class CommunityIntranetBannerModel extends BaseModel {

	@NetJsonFiled
	private String bannerName;
	@NetJsonFiled
	private String imageUrl;
	@NetJsonFiled
	private String linkUrl;

	/**
	 * bannerName has no setter, and nothing in this class ever assigns it. Only the image and link
	 * can be set here.
	 */
	public String getBannerName() {
		return bannerName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
