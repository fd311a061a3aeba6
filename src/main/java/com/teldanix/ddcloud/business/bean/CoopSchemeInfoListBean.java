/*
 * List of cooperation schemes wrapped with status and message. Each entry pairs a cooperation
 * sequence and a scheme sequence with a comment and a contact person's name and phone. Fields are
 * private behind getters and setters, and every field stays null until set.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class CoopSchemeInfoListBean {

    private String transStat;
    private String respMsg;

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

    public List<CoopsBean> getCoops() {
        return coops;
    }

    /**
     * Stores the list reference as given; the getter returns that same list, so edits from either
     * side are shared.
     */
    public void setCoops(List<CoopsBean> coops) {
        this.coops = coops;
    }

    private List<CoopsBean> coops;

    /**
     * Static nested, so entries can be created without an outer instance.
     */
    public static class CoopsBean {
        private String coopSeq;
        private String schemeComment;
        private String schemePersonName;

        public String getCoopSeq() {
            return coopSeq;
        }

        public void setCoopSeq(String coopSeq) {
            this.coopSeq = coopSeq;
        }

        public String getSchemeComment() {
            return schemeComment;
        }

        public void setSchemeComment(String schemeComment) {
            this.schemeComment = schemeComment;
        }

        public String getSchemePersonName() {
            return schemePersonName;
        }

        public void setSchemePersonName(String schemePersonName) {
            this.schemePersonName = schemePersonName;
        }

        public String getSchemePersonTel() {
            return schemePersonTel;
        }

        public void setSchemePersonTel(String schemePersonTel) {
            this.schemePersonTel = schemePersonTel;
        }

        public String getSchemeSeq() {
            return schemeSeq;
        }

        public void setSchemeSeq(String schemeSeq) {
            this.schemeSeq = schemeSeq;
        }

        /**
         * Declared after the accessors that use them, which Java allows for fields.
         */
        private String schemePersonTel;
        private String schemeSeq;
    }
}
