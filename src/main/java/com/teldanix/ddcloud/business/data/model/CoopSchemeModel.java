/*
 * Holds the record named in the class comment as five @NetJsonFiled Strings; coopSeq ties it to a
 * cooperation demand, and schemeSeq identifies the record itself.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 约谈实体javaBean
 */
public class CoopSchemeModel extends BaseModel {
    @NetJsonFiled
    private String coopSeq;//合作需求ID
    @NetJsonFiled
    private String schemeSeq;//约谈ID
    /**
     * Free text; no length limit is enforced here.
     */
    @NetJsonFiled
    private String schemeComment;//约谈空间描述
    @NetJsonFiled
    private String schemePersonName;//约谈人
    /**
     * The telephone is text, so leading zeros and symbols such as + survive; its format is not
     * checked.
     */
    @NetJsonFiled
    private String schemePersonTel;//约谈人电话

    public String getCoopSeq() {
        return coopSeq;
    }

    public void setCoopSeq(String coopSeq) {
        this.coopSeq = coopSeq;
    }

    public String getSchemeSeq() {
        return schemeSeq;
    }

    public void setSchemeSeq(String schemeSeq) {
        this.schemeSeq = schemeSeq;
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
}
