/*
 * Reads a chat-authorisation response Bundle into a token and its "time" value when "code" is 200,
 * or into the server's error code and message otherwise. It returns null when the "response" text
 * can't be parsed as JSON.
 */
package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

public class ChatOauthData extends BaseData{
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TIME = "time";

    private String token;
    private long time;

    public static ChatOauthData create(Bundle b){
        JSONObject json = null;
        try {
            json = new JSONObject(b.getString("response"));
        } catch (Exception ex) {
        }

        if(json == null){
            return null;
        }

        int code = b.getInt("code");
        ChatOauthData data = new ChatOauthData();
        data.setCode(code);
        if (code == 200) {
            // optLong and optString give 0 and "" when the keys are missing, so a 200 response
            // with an empty body still yields a record.
            data.setTime(json.optLong(KEY_TIME));
            data.setToken(json.optString(KEY_TOKEN));
        } else {
            data.setErrorCode(json.optInt("error_code"));
            data.setErrorMsg(json.optString("error_msg"));
        }
        return data;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
