package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 内网首页的消息
 */
public class CommunityIntranetMainBodyModel extends BaseModel {

	@NetJsonFiled
	private String messageId;
	@NetJsonFiled
	private String messageTitle;
	@NetJsonFiled
	private String bodyName;// 发布主体名称
	@NetJsonFiled
	private String bodyImage;// 发布主体图标
	@NetJsonFiled
	private String releaseTime;// 发布时间

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * messageTitle, bodyName, bodyImage and releaseTime have no setters. Only messageId can be
	 * assigned through this class.
	 */
	public String getMessageTitle() {
		return messageTitle;
	}

	public String getBodyName() {
		return bodyName;
	}

	public String getBodyImage() {
		return bodyImage;
	}

	public String getReleaseTime() {
		return releaseTime;
	}
}
