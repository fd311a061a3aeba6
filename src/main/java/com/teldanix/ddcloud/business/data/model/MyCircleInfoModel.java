/*
 * Holds one circle's listing data as plain String fields marked @NetJsonFiled: identity, name,
 * image URL, type, two status values, an ordering field and several flags. Every getter returns
 * the stored field and every setter overwrites it with no validation or conversion, so any field
 * not supplied reads as null. The class adds no behaviour beyond these accessors and what
 * BaseModel provides.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

public class MyCircleInfoModel extends BaseModel {
	@NetJsonFiled
	private String circleId;
	@NetJsonFiled
	private String circleName;
	@NetJsonFiled
	private String imageUrl;
	@NetJsonFiled
	private String circleType;
	/**
	 * checkStat and circleStat are separate fields and neither is interpreted here, so their
	 * allowed values are decided wherever they are filled or read.
	 */
	@NetJsonFiled
	private String checkStat;
	@NetJsonFiled
	private String firstWord;

	/**
	 * circleSort is kept as text, so sorting on it compares strings unless a caller converts it.
	 * If it holds digits, String order puts "10" before "9".
	 */
	@NetJsonFiled
	private String circleSort;
	@NetJsonFiled
	private String circleTerm;
	@NetJsonFiled
	private String circleStat;
	@NetJsonFiled
	private String isNewTheme;
	@NetJsonFiled
	private String isTop;

	public String getCircleSort() {
		return circleSort;
	}

	public void setCircleSort(String circleSort) {
		this.circleSort = circleSort;
	}

	public String getCircleTerm() {
		return circleTerm;
	}

	public void setCircleTerm(String circleTerm) {
		this.circleTerm = circleTerm;
	}

	public String getCircleStat() {
		return circleStat;
	}

	public void setCircleStat(String circleStat) {
		this.circleStat = circleStat;
	}

	public String getIsNewTheme() {
		return isNewTheme;
	}

	public void setIsNewTheme(String isNewTheme) {
		this.isNewTheme = isNewTheme;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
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

	public String getFirstWord() {
		return firstWord;
	}

	public void setFirstWord(String firstWord) {
		this.firstWord = firstWord;
	}

}
