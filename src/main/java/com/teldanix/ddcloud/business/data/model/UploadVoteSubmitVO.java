package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 发布主题时提交的投票：选项以 | 分隔
 */
public class UploadVoteSubmitVO extends BaseModel {

	@NetJsonFiled
	private String voteTitle;// 投票标题
	@NetJsonFiled
	private String voteType;// 01单选 02多选
	@NetJsonFiled
	private String voteOption;// 选项，以 | 分隔
	/**
	 * The caller must keep this in step with voteOption: "A|B|C" means "3". An option that itself
	 * contains | would split into extra options.
	 */
	@NetJsonFiled
	private String optionNum;// 选项个数

	public String getVoteTitle() {
		return voteTitle;
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	public String getVoteType() {
		return voteType;
	}

	public void setVoteType(String voteType) {
		this.voteType = voteType;
	}

	public String getVoteOption() {
		return voteOption;
	}

	public void setVoteOption(String voteOption) {
		this.voteOption = voteOption;
	}

	public String getOptionNum() {
		return optionNum;
	}

	public void setOptionNum(String optionNum) {
		this.optionNum = optionNum;
	}
}
