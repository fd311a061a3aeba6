/*
 * Wraps a request whose parameters travel as one JSON object, which is sent as a POST built
 * through HttpManager. setCommonParams puts userId and sessionId from the current user into the
 * object, creating the object if it is null. It skips this when notSetSessionId is true, so
 * setNotSetSessionId must be called before setCommonParams to have any effect. clearSessionParam
 * removes the user_id and sessionId keys in place. paramType is 1 here, against 0 in the form
 * variant.
 */
package com.sellelor.calendarsdk.http;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.LogUtil;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class UCJSONRequest extends UCRequest {
    private static final String TAG = "UCJSONRequest";

    protected JSONObject params;
    /**
     * When true, setCommonParams leaves out the user and session keys; it defaults to false.
     */
    private boolean notSetSessionId;

    public UCJSONRequest(String httpUrl, JSONObject params, String method) {
        this.params = params;
        this.url = httpUrl;
        this.method = method;
        paramType = 1;
    }

    @Override
    public HttpUriRequest getHttpRequest() {
        HttpPost httpPost = null;
        // Only POST is supported, matched case-insensitively; GET or any other method logs a
        // warning and returns null.
        if ("POST".equalsIgnoreCase(method)) {
            httpPost = HttpManager.getInstance().getHttpPost(url, params);
        }else {
            LogUtil.w(TAG, "getHttpRequest->Unsupported method: %s \n url=%s", method, url);
        }
        return httpPost;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    @Override
    public boolean containsParam(String paramKey) {
        // JSONObject.has checks top-level keys only; a null object or a null key gives false.
        return params != null && paramKey != null ? params.has(paramKey) : false;
    }

    @Override
    public void clearSessionParam() {
        if (params != null) {
            //清空会话相关字段
            params.remove("user_id");
            params.remove("sessionId");
        }
    }

    @Override
    public String getParamsStr() {
        // A null object yields an empty string rather than the text "null".
        return params != null ? params.toString() : "";
    }

    @Override
    public void setCommonParams() {
        if (params == null) {
            params = new JSONObject();
        }
        UserInfo currentUser = MyApplication.getInstance().getUser();
        if (currentUser == null) {
            LogUtil.w(TAG, "setCommonParams->invalid current user null");
        } else {
            try {
                //设置了不带sessionId时跳过
                if(!isNotSetSessionId()){
                    params.put("userId", currentUser.userID);
                    params.put("sessionId", currentUser.loginSessionID);
                }
            } catch (JSONException e) {
                LogUtil.i(TAG, "setCommonParams->json exception: %s", e.getMessage());
            }
        }
    }

    @Override
    public String toString() {
        // When params is null, StringBuilder appends the text "null" for it.
        String paramsStr = null;
        if (params != null) {
            paramsStr = params.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("UCJSONRequest{");
        sb.append("url=").append(url);
        sb.append("\n method=").append(method);
        sb.append(", resendTimes = ").append(resendTimes);
        sb.append("\n params:").append(paramsStr);
        sb.append('}');
        return sb.toString();
    }

    public boolean isNotSetSessionId() {
        return notSetSessionId;
    }

    public void setNotSetSessionId(boolean notSetSessionId) {
        this.notSetSessionId = notSetSessionId;
    }

}
