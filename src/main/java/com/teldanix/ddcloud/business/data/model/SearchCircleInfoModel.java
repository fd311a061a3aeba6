/*
 * Describes one circle in a search result: id, name, image URL, type, two status strings and a
 * join flag. Each is a @NetJsonFiled String on a BaseModel subclass. The accessors copy values in
 * and out unchanged, so fields that were never supplied stay null.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

public class SearchCircleInfoModel extends BaseModel {
	@NetJsonFiled
	private String circleId;
	@NetJsonFiled
	private String circleName;
	@NetJsonFiled
	private String imageUrl;
	@NetJsonFiled
	private String circleType;
	@NetJsonFiled
	private String checkStat;
	@NetJsonFiled
	private String circleStat;
	/**
	 * isJoin is the one field here that MyCircleInfoModel lacks. Like the rest, it is kept as raw
	 * text and never parsed in this class.
	 */
	@NetJsonFiled
	private String isJoin;

	public String getCircleStat() {
		return circleStat;
	}

	public void setCircleStat(String circleStat) {
		this.circleStat = circleStat;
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

	public String getCheckStat() {
		return checkStat;
	}

	public void setCheckStat(String checkStat) {
		this.checkStat = checkStat;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}
}
