package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 主题中日程（约会）的详情
 */
public class TopicScheduleDetailModel extends BaseModel {

	@NetJsonFiled
	private String scheduleTitle;
	@NetJsonFiled
	private String scheduleContent;
	@NetJsonFiled
	private String circleName;
	/**
	 * Y or N as text. Use "Y".equals(isMember) so that a null value reads as not a member without
	 * a throw.
	 */
	@NetJsonFiled
	private String isMember;// 当前用户是否是圈子成员 Y/N
	@NetJsonFiled
	private String startDate;
	@NetJsonFiled
	private String locationName;
	/**
	 * The coordinates are strings. Parse them before use; Double.parseDouble throws on empty or
	 * non-numeric text.
	 */
	@NetJsonFiled
	private String longitude;
	@NetJsonFiled
	private String latitude;

	public String getScheduleTitle() {
		return scheduleTitle;
	}

	public void setScheduleTitle(String scheduleTitle) {
		this.scheduleTitle = scheduleTitle;
	}

	/**
	 * scheduleContent and startDate have no setters.
	 */
	public String getScheduleContent() {
		return scheduleContent;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getIsMember() {
		return isMember;
	}

	public void setIsMember(String isMember) {
		this.isMember = isMember;
	}

	public String getStartDate() {
		return startDate;
	}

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
