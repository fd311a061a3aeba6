package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 圈子置顶设置：提交给置顶管理接口
 */
public class UploadCircleTopsModel extends BaseModel {

	@NetJsonFiled
	private String circleId;
	/**
	 * The setter accepts any text and does no check. Only "Y" or "N" matches the documented
	 * values.
	 */
	@NetJsonFiled
	private String isTop;// Y置顶 N不置顶

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
}
