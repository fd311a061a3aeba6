/*
 * Holds one page of scheme records: status, message, an int total and a list of SchemeInfoListBean
 * entries, each a flat set of string fields with getters and setters. Both classes implement
 * Serializable, so a whole response can go through Java serialization as one object graph.
 */
package com.teldanix.ddcloud.business.bean;

import java.io.Serializable;
import java.util.List;

public class MyPartCooperationBean implements Serializable {

    private String transStat;
    private String respMsg;
    /**
     * Separate from schemeInfoList. A total of 25 with 10 entries is allowed, because nothing
     * compares them.
     */
    private int totalNum;
    /**
     * Declared as List, so serialization succeeds only if the list object actually stored is
     * itself serializable, as ArrayList is.
     */
    private List<SchemeInfoListBean> schemeInfoList;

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
     * Returns the stored list itself, not a copy.
     */
    public List<SchemeInfoListBean> getSchemeInfoList() {
        return schemeInfoList;
    }

    public void setSchemeInfoList(List<SchemeInfoListBean> schemeInfoList) {
        this.schemeInfoList = schemeInfoList;
    }

    /**
     * Must stay Serializable while it sits in schemeInfoList, or writing the outer bean throws
     * NotSerializableException. Neither class declares serialVersionUID, so adding or removing
     * fields changes the computed id, and older serialized copies no longer read back.
     */
    public static class SchemeInfoListBean implements Serializable {
        private String schemeContent;
        private String coopPersonName;
        private String coopPersonTel;
        private String coopDemand;
        private String coopSeq;
        private String publishDt;
        private String reportSeq;
        private String schemeSeq;
        /**
         * schemeStat and schemeStatDesc are set separately, and no setter updates the other.
         */
        private String schemeStat;
        private String schemeStatDesc;

        public String getSchemeContent() {
            return schemeContent;
        }

        public void setSchemeContent(String schemeContent) {
            this.schemeContent = schemeContent;
        }

        public String getCoopPersonName() {
            return coopPersonName;
        }

        public void setCoopPersonName(String coopPersonName) {
            this.coopPersonName = coopPersonName;
        }

        public String getCoopPersonTel() {
            return coopPersonTel;
        }

        public void setCoopPersonTel(String coopPersonTel) {
            this.coopPersonTel = coopPersonTel;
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

        public String getSchemeSeq() {
            return schemeSeq;
        }

        public void setSchemeSeq(String schemeSeq) {
            this.schemeSeq = schemeSeq;
        }

        public String getSchemeStat() {
            return schemeStat;
        }

        public void setSchemeStat(String schemeStat) {
            this.schemeStat = schemeStat;
        }

        public String getSchemeStatDesc() {
            return schemeStatDesc;
        }

        public void setSchemeStatDesc(String schemeStatDesc) {
            this.schemeStatDesc = schemeStatDesc;
        }
    }
}
