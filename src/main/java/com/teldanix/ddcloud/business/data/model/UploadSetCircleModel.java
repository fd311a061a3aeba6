package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 圈子设置：设置页编辑后提交
 */
public class UploadSetCircleModel extends BaseModel {

	@NetJsonFiled
	private String circleId;
	@NetJsonFiled
	private String circleType;// 圈子类型
	@NetJsonFiled
	private String isAdminCheck;// 加入是否需要管理员审核 Y/N
	@NetJsonFiled
	private String isCheckIssue;// 加入是否需要回答验证问题 Y/N
	@NetJsonFiled
	private String checkContent;// 验证问题
	@NetJsonFiled
	private String circleName;// 圈子名称
	@NetJsonFiled
	private String imageUrl;// 圈子封面

	/**
	 * Leaves every field null. Fill them through the setters before the model is submitted.
	 */
	public UploadSetCircleModel() {
	}

	/**
	 * The seven strings are assigned in parameter order. Swapping two neighbours, such as
	 * circleName and imageUrl, still compiles without warning.
	 */
	public UploadSetCircleModel(String circleId, String circleType, String isAdminCheck, String isCheckIssue, String checkContent, String circleName, String imageUrl) {
		this.circleId = circleId;
		this.circleType = circleType;
		this.isAdminCheck = isAdminCheck;
		this.isCheckIssue = isCheckIssue;
		this.checkContent = checkContent;
		this.circleName = circleName;
		this.imageUrl = imageUrl;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleType() {
		return circleType;
	}

	public void setCircleType(String circleType) {
		this.circleType = circleType;
	}

	public String getIsAdminCheck() {
		return isAdminCheck;
	}

	public void setIsAdminCheck(String isAdminCheck) {
		this.isAdminCheck = isAdminCheck;
	}

	public String getIsCheckIssue() {
		return isCheckIssue;
	}

	public void setIsCheckIssue(String isCheckIssue) {
		this.isCheckIssue = isCheckIssue;
	}

	public String getCheckContent() {
		return checkContent;
	}

	public void setCheckContent(String checkContent) {
		this.checkContent = checkContent;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
