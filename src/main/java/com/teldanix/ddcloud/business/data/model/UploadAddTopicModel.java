package com.teldanix.ddcloud.business.data.model;

/***
 * 新加帖子（主题）
 */

public class UploadAddTopicModel extends BaseModel{
	private String custId;
	private String circleId;
	private String shortToken;
	private String themeContent;
	private String voteList;
	private String todoList;
	private String fileList;
	private String urlList;
	/**
	 * Its accessors, getList and setList, expose this field as a property named list.
	 */
	private String List;//回复信息
	
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	public String getCircleId() {
		return circleId;
	}
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	public String getShortToken() {
		return shortToken;
	}
	public void setShortToken(String shortToken) {
		this.shortToken = shortToken;
	}
	public String getThemeContent() {
		return themeContent;
	}
	public void setThemeContent(String themeContent) {
		this.themeContent = themeContent;
	}
	public String getVoteList() {
		return voteList;
	}
	public void setVoteList(String voteList) {
		this.voteList = voteList;
	}
	public String getTodoList() {
		return todoList;
	}
	public void setTodoList(String todoList) {
		this.todoList = todoList;
	}
	public String getFileList() {
		return fileList;
	}
	public void setFileList(String fileList) {
		this.fileList = fileList;
	}
	public String getUrlList() {
		return urlList;
	}
	public void setUrlList(String urlList) {
		this.urlList = urlList;
	}
	public String getList() {
		return List;
	}
	public void setList(String list) {
		List = list;
	}
	
}
