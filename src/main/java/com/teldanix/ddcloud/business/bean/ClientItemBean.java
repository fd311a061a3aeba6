/*
 * Carries three string lists, of company names, industries and province names, next to status and
 * message, behind getters and setters.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class ClientItemBean {

    private String transStat;
    private String respMsg;
    /**
     * Each setter stores the given list itself, so later changes by the caller show through the
     * getter. Every field starts null until set, so a list may be null rather than empty.
     */
    private List<String> myComNameList;
    private List<String> oneIndustryList;
    private List<String> provNameList;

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

    public List<String> getMyComNameList() {
        return myComNameList;
    }

    public void setMyComNameList(List<String> myComNameList) {
        this.myComNameList = myComNameList;
    }

    public List<String> getOneIndustryList() {
        return oneIndustryList;
    }

    public void setOneIndustryList(List<String> oneIndustryList) {
        this.oneIndustryList = oneIndustryList;
    }

    public List<String> getProvNameList() {
        return provNameList;
    }

    public void setProvNameList(List<String> provNameList) {
        this.provNameList = provNameList;
    }

}
