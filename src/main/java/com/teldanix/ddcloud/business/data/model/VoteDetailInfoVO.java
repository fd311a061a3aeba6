package com.teldanix.ddcloud.business.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题中投票的详情（Gson 解析）
 */
public class VoteDetailInfoVO implements Serializable {

    public String voteId;
    public String voteTitle;
    /** 01单选 02多选 */
    public String voteType;
    /** 投票状态：C 已结束 */
    public String voteStat;
    /** 当前用户是否已投票 Y/N */
    public String isVoted;
    /**
     * Starts empty, so a new object never returns null from getOptionList.
     */
    public List<VoteOptionInfoVO> optionList = new ArrayList<VoteOptionInfoVO>();

    public String getVoteId() {
        return voteId;
    }

    public String getVoteType() {
        return voteType;
    }

    public List<VoteOptionInfoVO> getOptionList() {
        return optionList;
    }

    /**
     * 投票的一个选项
     */
    public static class VoteOptionInfoVO implements Serializable {
        public String optionName;
        /** 得票数 */
        public String optionNum;

        /**
         * The vote count is text, e.g. "3". Parse it before summing totals or comparing counts.
         */
        public String getOptionNum() {
            return optionNum;
        }
    }
}
