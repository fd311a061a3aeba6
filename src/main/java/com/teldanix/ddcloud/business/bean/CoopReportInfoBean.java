/*
 * Cooperation report response: scalar fields as strings, plus enclosure strings, scheme comments
 * and per-subsidiary ratings.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class CoopReportInfoBean {

    public String respMsg;
    public String transStat;
    public String businessType;
    public String enterPriseCycle;
    public String coopType;
    public String dividedInfo;
    public String coopSeq;
    public String businessModel;
    public String reportType;
    /**
     * reportScore is a string here, while each subsidiary score is an int.
     */
    public String reportScore;
    public String reportSeq;
    public String reportComment;
    public String contractId;
    public String contractName;

    public List<String> enclosures;
    public List<schemeCommentsListBean> schemeComments;
    public List<subsidiaryInfoBean> subsidiaryInfomation;

    public static class subsidiaryInfoBean {

        public String comp;
        public String dept;
        /**
         * Defaults to 0, so an unset score reads as zero and cannot be told from a real zero.
         */
        public int score = 0;
        public String evaluation;
        public String phone;
    }

    public static class schemeCommentsListBean {

        public String schemeSeq;
        public String schemeComment;
        private String isChecked;

    }
}
