package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 圈子中的文件（查询圈子文件接口 infoList 中的一项）
 */
public class CircleFileModel extends BaseModel {

	@NetJsonFiled
	private String themeId;
	@NetJsonFiled
	private String fileName;
	@NetJsonFiled
	private String fileUrl;
	@NetJsonFiled
	private String fileSize;// 文件大小（KB）
	@NetJsonFiled
	private String postCustName;
	@NetJsonFiled
	private String postTime;

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * fileUrl has no setter, and nothing in this class ever assigns it.
	 */
	public String getFileUrl() {
		return fileUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getPostCustName() {
		return postCustName;
	}

	public void setPostCustName(String postCustName) {
		this.postCustName = postCustName;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
}
