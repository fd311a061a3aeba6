/*
 * Turns a response Bundle into an auto-login result: it returns null when "response" won't parse
 * as JSON, stores the "gkkey" string when "code" is 200, and otherwise stores the server's error
 * code and message.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class AutoLoginData extends BaseData {
    private static final String KEY_GKKEY = "gkkey";

    private String gkkey;

    public static AutoLoginData create(Bundle b){
        JSONObject json = null;
        try {
            json = new JSONObject(b.getString("response"));
        } catch (Exception ex) {
        }

        if(json == null){
            return null;
        }

        int code = b.getInt("code");
        AutoLoginData data = new AutoLoginData();
        data.setCode(code);
        // A missing "code" reads as 0 and so takes the error branch.
        if (code == 200) {
            data.setGkkey(json.optString(KEY_GKKEY));
        } else {
            data.setErrorCode(json.optInt("error_code"));
            data.setErrorMsg(json.optString("error_msg"));
        }
        return data;
    }


    public String getGkkey() {
        return gkkey;
    }

    public void setGkkey(String gkkey) {
        this.gkkey = gkkey;
    }
}
