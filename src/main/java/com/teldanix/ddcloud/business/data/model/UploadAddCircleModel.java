/*
 * Request model for creating a circle: plain string properties with paired getters and setters and
 * no checks, so null or empty values pass through unchanged. Unlike the VO classes, its fields
 * carry no NetJsonFiled annotation.
 */
package com.teldanix.ddcloud.business.data.model;

/***
 * 新加圈子
 */
public class UploadAddCircleModel extends BaseModel{
	private String circleTerm;
	private String custId;
	private String circleName;
	private String imageUrl;
	private String circleType;
	private String fieldLabel;
	/**
	 * The field name starts with a capital L, but its accessors getLabelName and setLabelName
	 * still expose it as a property named labelName.
	 */
	private String LabelName;
	
	public String getCircleTerm() {
		return circleTerm;
	}
	public void setCircleTerm(String circleTerm) {
		this.circleTerm = circleTerm;
	}
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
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
	public String getCircleType() {
		return circleType;
	}
	public void setCircleType(String circleType) {
		this.circleType = circleType;
	}
	public String getFieldLabel() {
		return fieldLabel;
	}
	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}
	public String getLabelName() {
		return LabelName;
	}
	public void setLabelName(String labelName) {
		LabelName = labelName;
	}
	
	
}
