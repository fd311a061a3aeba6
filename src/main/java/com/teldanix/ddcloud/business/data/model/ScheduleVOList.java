package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 我的日程列表中的一项
 */
public class ScheduleVOList extends BaseModel {

	@NetJsonFiled
	private String scheduleId;
	@NetJsonFiled
	private String eventId;// 会议日程的会议 id
	@NetJsonFiled
	private String scheduleType;// 见 SCHEDULE_TYPE_*
	@NetJsonFiled
	private String scheduleTitle;
	@NetJsonFiled
	private String scheduleDateDesc;
	@NetJsonFiled
	private String scheduleTimeDesc;
	@NetJsonFiled
	private String circleName;
	/** 普通日程（圈子主题中的约会），其他类型为会议 */
	public static final String SCHEDULE_TYPE_普通日程 = "01";

	/**
	 * scheduleId, scheduleType and the date and time descriptions have no setters.
	 */
	public String getScheduleId() {
		return scheduleId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public String getScheduleTitle() {
		return scheduleTitle;
	}

	public void setScheduleTitle(String scheduleTitle) {
		this.scheduleTitle = scheduleTitle;
	}

	public String getScheduleDateDesc() {
		return scheduleDateDesc;
	}

	public String getScheduleTimeDesc() {
		return scheduleTimeDesc;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
}
