package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 主题中的文件
 */
public class FileInfoVO extends BaseModel {

	@NetJsonFiled
	private String fileName;// 文件名

	/**
	 * Only the name is carried; there is no path or size here.
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
