package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 位置信息：发布主题时提交，主题详情中返回（经纬度为字符串）
 */
public class UploadLocationSubmitVO extends BaseModel {

	@NetJsonFiled
	private String locationName;// 位置名称
	@NetJsonFiled
	private String longitude;// 经度
	/**
	 * The coordinates are strings in both directions. Converting to and from numbers, and any
	 * range check, is left to the caller.
	 */
	@NetJsonFiled
	private String latitude;// 纬度

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
