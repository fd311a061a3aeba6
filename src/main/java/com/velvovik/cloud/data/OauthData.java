package com.velvovik.cloud.data;

import android.os.Bundle;

import com.velvovik.library.data.BaseData;

import org.json.JSONObject;

/**
 * The answer to a sign-in: the access token and how long it lasts, or the error the server gave.
 */
public class OauthData extends BaseData {

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_ERROR = "error";
    private static final String KEY_ERROR_DESCRIPTION = "error_description";

    private String token = "";
    private String refreshToken = "";
    private long expiresIn;
    private String error = "";
    private String errorDesc = "";

    /**
     * Returns null when the response is not JSON.
     */
    public static OauthData create(Bundle bundle) {
        JSONObject object;
        try {
            object = new JSONObject(bundle.getString("response"));
        } catch (Exception e) {
            return null;
        }
        OauthData data = new OauthData();
        int code = bundle.getInt("code");
        data.setCode(code);
        // On 200 only the token fields are read; otherwise only the error fields, so a failed
        // sign-in leaves the token "".
        if (code == 200) {
            data.token = object.optString(KEY_ACCESS_TOKEN);
            data.refreshToken = object.optString(KEY_REFRESH_TOKEN);
            // 0 when the answer has no expires_in.
            data.expiresIn = object.optLong(KEY_EXPIRES_IN);
        } else {
            data.error = object.optString(KEY_ERROR);
            data.errorDesc = object.optString(KEY_ERROR_DESCRIPTION);
            // 0 when the body has no error_code.
            data.setErrorCode(object.optInt("error_code"));
            // Without error_msg the message falls back to error_description, e.g.
            // {"error_description":"bad password"} gives "bad password".
            data.setErrorMsg(object.optString("error_msg", data.errorDesc));
        }
        return data;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getError() {
        return error;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
