package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 发布主题时提交的日程（约会）
 */
public class UploadScheduleSubmitVO extends BaseModel {

	@NetJsonFiled
	private String name;// 日程名称
	@NetJsonFiled
	private String content;// 日程内容
	@NetJsonFiled
	private String alertType;// 提醒方式
	/**
	 * Minutes as text, e.g. "15" for a reminder a quarter of an hour before startDt.
	 */
	@NetJsonFiled
	private String alertMinutes;// 提前提醒的分钟数
	/**
	 * The setter stores any text. Format with HH, not hh; hh gives 12-hour text and breaks the
	 * stated format.
	 */
	@NetJsonFiled
	private String startDt;// 开始时间 yyyy-MM-dd HH:mm
	@NetJsonFiled
	private String locationName;// 地点
	@NetJsonFiled
	private String longitude;// 经度
	@NetJsonFiled
	private String latitude;// 纬度

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAlertType() {
		return alertType;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public String getAlertMinutes() {
		return alertMinutes;
	}

	public void setAlertMinutes(String alertMinutes) {
		this.alertMinutes = alertMinutes;
	}

	public String getStartDt() {
		return startDt;
	}

	public void setStartDt(String startDt) {
		this.startDt = startDt;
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
