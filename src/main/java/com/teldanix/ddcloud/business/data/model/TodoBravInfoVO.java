package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * TODO信息VO
 */
public class TodoBravInfoVO extends BaseModel {

	@NetJsonFiled
	private String todoTitle;// TODO标题
	@NetJsonFiled
	private String todoNum;// TODO编号
	@NetJsonFiled
	private String totalNum;// 总数

	public String getTodoTitle() {
		return todoTitle;
	}

	public void setTodoTitle(String todoTitle) {
		this.todoTitle = todoTitle;
	}

	public String getTodoNum() {
		return todoNum;
	}

	public void setTodoNum(String todoNum) {
		this.todoNum = todoNum;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
}
