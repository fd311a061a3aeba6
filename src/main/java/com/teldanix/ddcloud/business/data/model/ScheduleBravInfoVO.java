package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 主题中的日程摘要
 */
public class ScheduleBravInfoVO extends BaseModel {

	@NetJsonFiled
	private String scheduleName;// 日程名称
	@NetJsonFiled
	private String scheduleTime;// 日程时间

	/**
	 * Both fields are read-only here; nothing in this class assigns them.
	 */
	public String getScheduleName() {
		return scheduleName;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}
}
