/*
 * Holds a circle member reply: a count and two flags as text, plus infoList, JSON array text that
 * getInfoArrayList turns into a new list of MemberInfoVO items on every call.
 */
package com.teldanix.ddcloud.business.data.model;

import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.teldanix.ddcloud.framework.webapi.tools.json.NetJsonFiled;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>Title:圈子成员(成员详情列表) </p>
 */
public class CircleMemberModel extends BaseModel{

    @NetJsonFiled
    private String totalToVerifyMember;//待审核成员数
    @NetJsonFiled
    private String creatorFlag;
    @NetJsonFiled
    private String adminFlag;

    @NetJsonFiled
    private String infoList;


    public String getTotalToVerifyMember() {
        return totalToVerifyMember;
    }

    public void setTotalToVerifyMember(String totalToVerifyMember) {
        this.totalToVerifyMember = totalToVerifyMember;
    }

    public String getCreatorFlag() {
        return creatorFlag;
    }

    public void setCreatorFlag(String creatorFlag) {
        this.creatorFlag = creatorFlag;
    }

    public String getAdminFlag() {
        return adminFlag;
    }

    public void setAdminFlag(String adminFlag) {
        this.adminFlag = adminFlag;
    }

    public String getInfoList() {
        return infoList;
    }

    public void setInfoList(String infoList) {
        this.infoList = infoList;
    }

    /**
     * Parses infoList into a new list. A JSONException, for example from non-array text like {},
     * prints its stack trace and returns the items parsed so far; any other Throwable, such as one
     * raised inside JsonParse, is dropped by the outer catch with no output.
     */
    public ArrayList<MemberInfoVO> getInfoArrayList(){
        ArrayList<MemberInfoVO> tempList = new ArrayList<>();
        try{
            try {
                JSONArray array = new JSONArray(getInfoList());
                for (int i=0; i<array.length(); i++){
                    MemberInfoVO model = JsonParse.parseJson(array.getJSONObject(i), MemberInfoVO.class);
                    tempList.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Throwable e){

        }
        return tempList;
    }

}
