/*
 * Holds one record of string fields: the transStat and respMsg status pair, coopDemand with
 * comName and the coop person's name and tel, and schemeContent with the scheme person's name and
 * tel. Each getter returns its field and each setter overwrites it, with no validation, so empty
 * or null values pass through unchanged.
 */
package com.teldanix.ddcloud.business.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring a serialVersionUID. The JVM therefore derives one from
 * the class shape, and adding, removing or retyping fields changes that value, so previously
 * serialized forms no longer read back.
 */
public class SchemeCoopBean implements Serializable {
    private String respMsg;
    private String transStat;  //传输状态
    private String coopDemand;
    private String comName;
    private String coopPersonName;
    private String coopPersonTel;
    private String schemeContent;
    private String schemePersonName;
    private String schemePersonTel;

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

    public String getCoopDemand() {
        return coopDemand;
    }

    public void setCoopDemand(String coopDemand) {
        this.coopDemand = coopDemand;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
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

    public String getSchemeContent() {
        return schemeContent;
    }

    public void setSchemeContent(String schemeContent) {
        this.schemeContent = schemeContent;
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

}
