/*
 * Holds a report list result: totalNum, a transStat and respMsg pair, and a list of
 * ReportInfoListBean entries. Each entry holds returnReason, coopSeq, reportId, reportStat and
 * contractName as strings. The accessors only read and write fields, with no checks, so the
 * meaning of any reportStat value is decided by callers.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class ReportBean {

    /**
     * Stays 0 until set. It is not derived from reportInfoList, so it may differ from the list
     * size.
     */
    private int totalNum;
    private String transStat;
    private String respMsg;
    /**
     * Null until set. The same list object passes through both accessors without being copied.
     */
    private List<ReportInfoListBean> reportInfoList;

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

    public List<ReportInfoListBean> getReportInfoList() {
        return reportInfoList;
    }

    public void setReportInfoList(List<ReportInfoListBean> reportInfoList) {
        this.reportInfoList = reportInfoList;
    }

    /**
     * Static nested, so entries can be built without a ReportBean instance.
     */
    public static class ReportInfoListBean {

        private String returnReason;
        private String coopSeq;
        private String reportId;
        private String reportStat;
        private String contractName;

        public String getReturnReason() {
            return returnReason;
        }

        public void setReturnReason(String returnReason) {
            this.returnReason = returnReason;
        }

        public String getReportStat() {
            return reportStat;
        }

        public void setReportStat(String reportStat) {
            this.reportStat = reportStat;
        }

        public String getContractName() {
            return contractName;
        }

        public void setContractName(String contractName) {
            this.contractName = contractName;
        }

        public String getCoopSeq() {
            return coopSeq;
        }

        public void setCoopSeq(String coopSeq) {
            this.coopSeq = coopSeq;
        }

        public String getReportId() {
            return reportId;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }
    }
}
