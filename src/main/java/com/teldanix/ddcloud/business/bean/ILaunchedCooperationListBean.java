/*
 * Holds one page of cooperation records as plain state: a status string, a message, a total count
 * and a list of CoopBravInfoListBean entries, each a flat set of string fields. Every method only
 * reads or writes one field, so nothing here checks, converts or derives a value. Whatever code
 * fills the bean decides what the fields contain.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class ILaunchedCooperationListBean {

    private String transStat;
    private String respMsg;
    /**
     * Kept apart from coopBravInfoList, and nothing here keeps it equal to the list size, so a
     * total of 40 can sit beside a list of 10 entries. It reads 0 when never set.
     */
    private int totalNum;
    /**
     * Stays null until setCoopBravInfoList is called, so code that iterates it has to handle both
     * a null list and an empty one.
     */
    private List<CoopBravInfoListBean> coopBravInfoList;

    public String getTransStat() {
        return transStat;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * Returns the stored reference itself, not a copy, so adding or removing entries through it
     * changes this bean's list.
     */
    public List<CoopBravInfoListBean> getCoopBravInfoList() {
        return coopBravInfoList;
    }

    public void setCoopBravInfoList(List<CoopBravInfoListBean> coopBravInfoList) {
        this.coopBravInfoList = coopBravInfoList;
    }

    /**
     * One record of the list. Every field is a String, including publishDt, so dates and states
     * come in and go out as raw text with no parsing here.
     */
    public static class CoopBravInfoListBean {
        /**
         * 取消明细
         */
        private String cancelReason;
        /**
         * 退回明细
         */
        private String reportReturnReason;
        /*
         * 企业详细报告书状态
         * */
        private String reportStat;
        /**
         * Each field below has its own getter and setter, and no setter touches another field, so
         * reportReturnReason and returnedReason, or coopStat and coopStatDesc, can hold unrelated
         * values.
         */
        private String comName;
        private String coopDemand;
        private String coopSeq;
        private String coopStat;
        private String coopStatDesc;
        /**
         * Held as text like the rest; no code here compares it with coopStat or reportStat.
         */
        private String lifeCycle;
        private String publishDt;
        private String reportSeq;
        private String returnedReason;
        private String schemeSeq;

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getReportReturnReason() {
            return reportReturnReason;
        }

        public void setReportReturnReason(String reportReturnReason) {
            this.reportReturnReason = reportReturnReason;
        }


        public String getReportStat() {
            return reportStat;
        }

        public void setReportStat(String reportStat) {
            this.reportStat = reportStat;
        }

        public String getComName() {
            return comName;
        }

        public void setComName(String comName) {
            this.comName = comName;
        }

        public String getCoopDemand() {
            return coopDemand;
        }

        public void setCoopDemand(String coopDemand) {
            this.coopDemand = coopDemand;
        }

        public String getCoopSeq() {
            return coopSeq;
        }

        public void setCoopSeq(String coopSeq) {
            this.coopSeq = coopSeq;
        }

        public String getCoopStat() {
            return coopStat;
        }

        public void setCoopStat(String coopStat) {
            this.coopStat = coopStat;
        }

        public String getCoopStatDesc() {
            return coopStatDesc;
        }

        public void setCoopStatDesc(String coopStatDesc) {
            this.coopStatDesc = coopStatDesc;
        }

        public String getLifeCycle() {
            return lifeCycle;
        }

        public void setLifeCycle(String lifeCycle) {
            this.lifeCycle = lifeCycle;
        }

        public String getPublishDt() {
            return publishDt;
        }

        public void setPublishDt(String publishDt) {
            this.publishDt = publishDt;
        }

        public String getReportSeq() {
            return reportSeq;
        }

        public void setReportSeq(String reportSeq) {
            this.reportSeq = reportSeq;
        }

        public String getReturnedReason() {
            return returnedReason;
        }

        public void setReturnedReason(String returnedReason) {
            this.returnedReason = returnedReason;
        }

        public String getSchemeSeq() {
            return schemeSeq;
        }

        public void setSchemeSeq(String schemeSeq) {
            this.schemeSeq = schemeSeq;
        }
    }
}
