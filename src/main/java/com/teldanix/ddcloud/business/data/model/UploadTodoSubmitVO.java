package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * TODO信息提交VO
 */
public class UploadTodoSubmitVO extends BaseModel{

	@NetJsonFiled
	private String todoId;//TODOid
	@NetJsonFiled
	private String todoTitle;//TODO标题
	@NetJsonFiled
	private String todoOption;//TODO选项
	/**
	 * No fixed set of values is defined here for optionStat; any string is accepted.
	 */
	@NetJsonFiled
	private String optionStat;//选项状态
	@NetJsonFiled
	private String optionNum;//选项编号
	
	public String getTodoId() {
		return todoId;
	}
	public void setTodoId(String todoId) {
		this.todoId = todoId;
	}
	public String getTodoTitle() {
		return todoTitle;
	}
	public void setTodoTitle(String todoTitle) {
		this.todoTitle = todoTitle;
	}
	public String getTodoOption() {
		return todoOption;
	}
	public void setTodoOption(String todoOption) {
		this.todoOption = todoOption;
	}
	public String getOptionStat() {
		return optionStat;
	}
	public void setOptionStat(String optionStat) {
		this.optionStat = optionStat;
	}
	public String getOptionNum() {
		return optionNum;
	}
	public void setOptionNum(String optionNum) {
		this.optionNum = optionNum;
	}
	
}
