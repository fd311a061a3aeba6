/*
 * Cooperation list response: status, message and a list of cooperation records, each with demand
 * text, contact name and phone, sequence, status, validity, publisher id, publish date and time,
 * and a returned reason, all strings. Getters and setters expose every field, and both classes
 * override toString to show every field.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class CooperationMainList {

    private String transStat;
    private String respMsg;
    private List<CooperationsBean> cooperations;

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

    public List<CooperationsBean> getCooperations() {
        return cooperations;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getCooperations and
     * toString.
     */
    public void setCooperations(List<CooperationsBean> cooperations) {
        this.cooperations = cooperations;
    }

    /**
     * Appends the list through its own toString, so each CooperationsBean prints in full inside
     * brackets, e.g. cooperations=[CooperationsBean{...}]; a null list prints as null.
     */
    @Override
    public String toString() {
        return "CooperationMainList{" +
                "transStat='" + transStat + '\'' +
                ", respMsg='" + respMsg + '\'' +
                ", cooperations=" + cooperations +
                '}';
    }

    /**
     * Static nested, so code can create entries without an enclosing CooperationMainList.
     */
    public static class CooperationsBean {

        private String coopDemand;
        private String coopPersonName;
        private String coopPersonTel;
        private String coopSeq;
        /**
         * Kept as a string; no set of allowed values is enforced here.
         */
        private String coopStat;
        /**
         * Validity is text too; any date or duration format depends on whoever fills it.
         */
        private String coopValidity;
        private String publishCustId;
        /**
         * Date and time come as separate strings; nothing here joins or parses them.
         */
        private String publishDate;
        private String publishTime;
        private String returnedReason;

        /**
         * Each getter returns the stored reference directly and each setter overwrites without
         * checks, so both null and empty strings are accepted.
         */
        public String getCoopDemand() {
            return coopDemand;
        }

        public void setCoopDemand(String coopDemand) {
            this.coopDemand = coopDemand;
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

        public String getCoopValidity() {
            return coopValidity;
        }

        public void setCoopValidity(String coopValidity) {
            this.coopValidity = coopValidity;
        }

        public String getPublishCustId() {
            return publishCustId;
        }

        public void setPublishCustId(String publishCustId) {
            this.publishCustId = publishCustId;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getReturnedReason() {
            return returnedReason;
        }

        public void setReturnedReason(String returnedReason) {
            this.returnedReason = returnedReason;
        }

        @Override
        public String toString() {
            // Wraps each value in single quotes, so a null field prints as 'null' and looks the
            // same as the text null.
            return "CooperationsBean{" +
                    "coopDemand='" + coopDemand + '\'' +
                    ", coopPersonName='" + coopPersonName + '\'' +
                    ", coopPersonTel='" + coopPersonTel + '\'' +
                    ", coopSeq='" + coopSeq + '\'' +
                    ", coopStat='" + coopStat + '\'' +
                    ", coopValidity='" + coopValidity + '\'' +
                    ", publishCustId='" + publishCustId + '\'' +
                    ", publishDate='" + publishDate + '\'' +
                    ", publishTime='" + publishTime + '\'' +
                    ", returnedReason='" + returnedReason + '\'' +
                    '}';
        }
    }
}
