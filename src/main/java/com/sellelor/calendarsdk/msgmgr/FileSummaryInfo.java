/*
 * Plain holder for a file's id, FS URL, name, suffix and a count, read and written through getters
 * and setters.
 */
package com.sellelor.calendarsdk.msgmgr;

public class FileSummaryInfo{


	private int fileId;
	private String fsUrl;
	private String fileName;
	private String fileSuffix;
	private int count;

	public FileSummaryInfo() { }
	public FileSummaryInfo(int fileId, String fsUrl, String fileName,
						   String fileSuffix, int count) {
		super();
		// Only a positive fileId is stored. Passing 0 or a negative value leaves the field at its
		// default 0, although setFileId later accepts any value.
		if(fileId > 0){
			this.fileId = fileId;
		}

		this.fsUrl = fsUrl;
		this.fileName = fileName;
		this.fileSuffix = fileSuffix;
		this.count = count;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getFsUrl() {
		return fsUrl;
	}

	public void setFsUrl(String fsUrl) {
		this.fsUrl = fsUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
