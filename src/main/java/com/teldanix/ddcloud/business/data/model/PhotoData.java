/*
 * Pairs a file path with a delete flag, both public and mutable after construction.
 */
package com.teldanix.ddcloud.business.data.model;

public class PhotoData {
	public PhotoData(String filePath, boolean isNeedDelete) {
		super();
		this.filePath = filePath;
		this.isNeedDelete = isNeedDelete;
	}

	public String filePath;

	public boolean isNeedDelete;

}
