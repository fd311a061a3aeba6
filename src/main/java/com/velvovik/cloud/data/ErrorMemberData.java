/*
 * Builds a per-member error record from a JSON object, pairing a member id and name with an error
 * code and message.
 */
package com.velvovik.cloud.data;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class ErrorMemberData extends BaseData {

    public static final String KEY_MEMBER_ID = "member_id";
    public static final String KEY_MEMBER_NAME = "member_name";
    private int memberId;
    private String memberName;

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getMemberId(){
        return memberId;
    }

    public String getMemberName(){
        return memberName;
    }

    /**
     * A null object yields null. Missing keys fall back to the optInt and optString defaults, 0
     * and the empty string, so a member id of 0 can also mean the key was absent.
     */
    public static ErrorMemberData create(JSONObject object){
        ErrorMemberData data;

        if (object==null) data=null;
        else{
            data = new ErrorMemberData();
            data.setMemberId(object.optInt(KEY_MEMBER_ID));
            data.setMemberName(object.optString(KEY_MEMBER_NAME));
            data.setErrorCode(object.optInt("error_code"));
            data.setErrorMsg(object.optString("error_msg"));
        }

        return data;
    }

}
