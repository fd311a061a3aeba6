/*
 * Holds a circle detail reply as String fields, each marked @NetJsonFiled. Theme items are not
 * stored as objects: infoList keeps JSON array text, and getInfoArrayList parses it into
 * ThemeInfoVO items on every call. The list is rebuilt each time, so edits to the returned list
 * never reach infoList.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * <p>Title:圈子详情接口javamodel </p>
 */
public class CircleDetailModel extends BaseModel{

    @NetJsonFiled
    private String circleId;//圈子ID
    @NetJsonFiled
    private String circleName;//圈子名称
    @NetJsonFiled
    private String imageUrl;//logo
    @NetJsonFiled
    private String circleType;//圈子类型 : 01圈内见，02外网可见
    @NetJsonFiled
    private String isAdminCheck;//管理是否需要审核 : 0否 ,1是
    @NetJsonFiled
    private String isCheckIssue;//发布主题是否审核  : ,0否 ,1是
    @NetJsonFiled
    private String checkContent;//审核内容
    @NetJsonFiled
    private String creatTime;//创建时间
    /**
     * Counts such as this one, totalTheme and totalNews are kept as text; callers must parse them
     * and deal with null or non-numeric values.
     */
    @NetJsonFiled
    private String totalMember;//圈子人数
    @NetJsonFiled
    private String totalTheme;//主题总数
    @NetJsonFiled
    private String totalNews;//消息总数
    /**
     * Raw JSON array text, read only by getInfoArrayList; setting it changes what the next parse
     * returns.
     */
    @NetJsonFiled
    private String infoList;
    @NetJsonFiled
    private String checkStat;//审核状态:0：待审核 1：审核未通过 2：通过
    @NetJsonFiled
    private String isAdmin;//是否是管理员:0：成员 2：管理员
    @NetJsonFiled
    private String isMember; //是否为圈子成员    0：否 1：是


    /**
     * These flags stay text codes, so compare them as strings, for example
     * "1".equals(getIsCreator()), not as numbers.
     */
    @NetJsonFiled
    private String isCreator; //是否为圈子创建者    0：否 1：是
    @NetJsonFiled
    private String creatorName;
    @NetJsonFiled
    private String verifyMemberFlag;
    @NetJsonFiled
    private String quitCircleFlag;

    public String getQuitCircleFlag() {
        return quitCircleFlag;
    }

    public void setQuitCircleFlag(String quitCircleFlag) {
        this.quitCircleFlag = quitCircleFlag;
    }

    public String getVerifyMemberFlag() {
        return verifyMemberFlag;
    }

    public void setVerifyMemberFlag(String verifyMemberFlag) {
        this.verifyMemberFlag = verifyMemberFlag;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCheckStat() {
        return checkStat;
    }

    public void setCheckStat(String checkStat) {
        this.checkStat = checkStat;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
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

    public String getIsAdminCheck() {
        return isAdminCheck;
    }

    public void setIsAdminCheck(String isAdminCheck) {
        this.isAdminCheck = isAdminCheck;
    }

    public String getIsCheckIssue() {
        return isCheckIssue;
    }

    public void setIsCheckIssue(String isCheckIssue) {
        this.isCheckIssue = isCheckIssue;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getTotalMember() {
        return totalMember;
    }

    public void setTotalMember(String totalMember) {
        this.totalMember = totalMember;
    }

    public String getTotalTheme() {
        return totalTheme;
    }

    public void setTotalTheme(String totalTheme) {
        this.totalTheme = totalTheme;
    }

    public String getTotalNews() {
        return totalNews;
    }

    public void setTotalNews(String totalNews) {
        this.totalNews = totalNews;
    }

    public String getInfoList() {
        return infoList;
    }

    public void setInfoList(String infoList) {
        this.infoList = infoList;
    }

    /**
     * Builds a fresh list by parsing infoList with JsonParse, one object at a time. Any Exception
     * or Error stops the loop silently and returns what was added so far: for [{..},{..},7], items
     * 0 and 1 are added, getJSONObject(2) throws, and the list holds two entries.
     */
    public ArrayList<ThemeInfoVO> getInfoArrayList(){
        ArrayList<ThemeInfoVO> tempList = new ArrayList<ThemeInfoVO>();
        try{
            // A null, empty or non-array infoList fails here, before any item is added, so the
            // result is an empty list.
            JSONArray array = new JSONArray(getInfoList());
            for (int i=0; i<array.length(); i++){
                // Each element must be a JSON object; any failure raised inside
                // JsonParse.parseJson is also absorbed by the catch blocks below.
                ThemeInfoVO model = JsonParse.parseJson(array.getJSONObject(i), ThemeInfoVO.class);
                tempList.add(model);
            }
        }catch(Exception e){

        }catch(Throwable e){

        }
        return tempList;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getIsCreator() {
        return isCreator;
    }

    public void setIsCreator(String isCreator) {
        this.isCreator = isCreator;
    }
}
