/*
 * Describes one application entry: an id, a name, a status, a respond way with its link and name,
 * and download or launch addresses for Android and iOS. Every field is a String marked
 * @NetJsonFiled, and the accessors store and return values unchanged.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * @desc 园区内网应用我的应用
 */
public class CommunityIntranetMyAppModel extends BaseModel{
    @NetJsonFiled
    private String comId;
    @NetJsonFiled
    private String applicationId;
    @NetJsonFiled
    private String applicationName;
    /**
     * applicationStat and respondWay are kept as text codes; no values are defined or checked in
     * this class.
     */
    @NetJsonFiled
    private String applicationStat;
    @NetJsonFiled
    private String respondWay;
    @NetJsonFiled
    private String linkUrl;
    @NetJsonFiled
    private String respondName;
    /**
     * The annotation still applies to androidUrl even though the doc comment sits between them;
     * the same holds for iosUrl and iosSchemeUrl.
     */
    @NetJsonFiled
    /**android应用下载地址**/
    private String androidUrl;
    @NetJsonFiled
    /**ios应用下载地址**/
    private String iosUrl;
    @NetJsonFiled
    /**iOS应用的scheme URL地址**/
    private String iosSchemeUrl;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationStat() {
        return applicationStat;
    }

    public void setApplicationStat(String applicationStat) {
        this.applicationStat = applicationStat;
    }

    public String getRespondWay() {
        return respondWay;
    }

    public void setRespondWay(String respondWay) {
        this.respondWay = respondWay;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getRespondName() {
        return respondName;
    }

    public void setRespondName(String respondName) {
        this.respondName = respondName;
    }

    /**
     * Returns the link as stored; nothing here checks that it is a valid address.
     */
    public String getAndroidUrl() {
        return this.androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public String getIosSchemeUrl() {
        return iosSchemeUrl;
    }

    public void setIosSchemeUrl(String iosSchemeUrl) {
        this.iosSchemeUrl = iosSchemeUrl;
    }
}
