/*
 * Holds five @NetJsonFiled String fields: company name, demand, validity, contact name and contact
 * telephone, stored and returned unchanged.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

public class CoopSubmitInfo extends BaseModel{
    @NetJsonFiled
    private String comName;
    @NetJsonFiled
    private String coopDemand;
    /**
     * coopValidity is plain text; no date format or range is enforced.
     */
    @NetJsonFiled
    private String coopValidity;
    @NetJsonFiled
    private String coopPersonName;
    /**
     * Kept as text so that leading zeros and symbols in the number survive.
     */
    @NetJsonFiled
    private String coopPersonTel;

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

    public String getCoopValidity() {
        return coopValidity;
    }

    public void setCoopValidity(String coopValidity) {
        this.coopValidity = coopValidity;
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
}
