/*
 * Carries a vote's title, number and open or closed state for network JSON, with constants for the
 * two state values.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * VOTE信息VO
 */
public class VoteBravInfoVO extends BaseModel{

	/**
	 * Both constants are Strings, so voteStat must be compared with equals rather than ==.
	 */
	public static final String VOTE_STAT_关闭 ="Y";
	public static final String VOTE_STAT_正常 ="N";
	
	@NetJsonFiled
	private String voteTitle;
	@NetJsonFiled
	private String voteStat;//投票状态  N正常   Y关闭
	@NetJsonFiled
	private String voteNum;//编号
	
	public String getVoteTitle() {
		return voteTitle;
	}
	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}
	public String getVoteNum() {
		return voteNum;
	}
	public void setVoteNum(String voteNum) {
		this.voteNum = voteNum;
	}
	public String getVoteStat() {
		return voteStat;
	}
	public void setVoteStat(String voteStat) {
		this.voteStat = voteStat;
	}
	
}
