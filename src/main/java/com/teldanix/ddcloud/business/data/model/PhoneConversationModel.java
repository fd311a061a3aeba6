package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 电话会议列表中的一项
 */
public class PhoneConversationModel extends BaseModel {

	@NetJsonFiled
	private String eventId;
	@NetJsonFiled
	private String title;
	@NetJsonFiled
	private String hostName;// 主持人
	@NetJsonFiled
	private String day;// 日期
	@NetJsonFiled
	private String startTime;
	@NetJsonFiled
	private String endTime;
	/**
	 * The status is kept as the raw text received. This class defines no set of allowed values.
	 */
	@NetJsonFiled
	private String eventStat;// 会议状态

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * day, endTime and eventStat have no setters. Of the time fields, only startTime can be set
	 * here.
	 */
	public String getDay() {
		return day;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getEventStat() {
		return eventStat;
	}
}
