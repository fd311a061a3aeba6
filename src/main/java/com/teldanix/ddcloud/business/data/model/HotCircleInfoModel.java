/*
 * Holds one hot circle entry as six @NetJsonFiled Strings, with the codes listed on the fields and
 * plain accessors.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

/**
 * 热门圈子信息
 */
public class HotCircleInfoModel extends BaseModel {

    /**
     * Each doc comment sits after its annotation; the annotation still applies to the field that
     * follows.
     */
    @NetJsonFiled
    /**  圈子ID **/
    private String circleId;
    @NetJsonFiled
    /**  圈子名字 **/
    private String circleName;
    @NetJsonFiled
    /**  圈子图标 **/
    private String imageUrl;
    @NetJsonFiled
    /**  圈子类型 01圈内见，02外网可见 **/
    private String circleType;
    @NetJsonFiled
    /**  圈子审核状态 0：待审核  1：已拒绝 2：已通过 **/
    private String checkStat;
    /**
     * circleStat and checkStat are independent fields; this class ties no rule between them.
     */
    @NetJsonFiled
    /**  0,正常 1,锁定 2：已解散 **/
    private String circleStat;

    /**
     * Returns the code as text, for example "2", so compare with equals rather than ==.
     */
    public String getCircleStat() {
        return circleStat;
    }

    public void setCircleStat(String circleStat) {
        this.circleStat = circleStat;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCircleType() {
        return circleType;
    }

    public void setCircleType(String circleType) {
        this.circleType = circleType;
    }

    public String getCheckStat() {
        return checkStat;
    }

    public void setCheckStat(String checkStat) {
        this.checkStat = checkStat;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }
}
