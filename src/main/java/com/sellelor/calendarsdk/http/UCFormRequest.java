/*
 * Wraps a request whose parameters are a list of name-value pairs, and builds an Apache HttpClient
 * GET or POST from the URL, method and pairs through HttpManager. setCommonParams appends the
 * current user's user_id and session_id pairs, creating the list if it is null. clearSessionParam
 * strips every pair with those two names, so both methods change the same shared list in place.
 * paramType is set to 0 here, where the JSON variant uses 1.
 */
package com.sellelor.calendarsdk.http;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class UCFormRequest extends UCRequest {
    protected static final String TAG = "UCFormRequest";

    protected List<NameValuePair> params;

    /**
     * The list is kept by reference, not copied, so later setCommonParams or clearSessionParam
     * calls change the caller's own list.
     */
    public UCFormRequest(String httpUrl, List<NameValuePair> params, String method) {
        this.params = params;
        this.url = httpUrl;
        this.method = method;
        paramType = 0;
    }

    @Override
    public HttpUriRequest getHttpRequest() {
        // Any method other than GET or POST, matched case-insensitively, logs a warning and
        // returns null, so callers must handle a null request.
        HttpRequestBase httpRequest = null;
        if ("GET".equalsIgnoreCase(method)) {
            httpRequest = HttpManager.getInstance().getHttpGet(url, params);
        } else if ("POST".equalsIgnoreCase(method)) {
            httpRequest = HttpManager.getInstance().getHttpPost(url, params);
        } else {
            LogUtil.w(TAG, "getHttpRequest->Unsupported method name: %s \n url=%s", method, url);
        }
        return httpRequest;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    @Override
    public boolean containsParam(String paramKey) {
        // A null list or a null key answers false without calling ParameterUtil.
        return params != null && paramKey != null ? ParameterUtil.contains(params, paramKey) : false;
    }


    @Override
    public void clearSessionParam() {
        if (params != null) {
            // Removing through the iterator deletes matches in place without a
            // ConcurrentModificationException, and it removes every matching pair, duplicates
            // included.
            Iterator<NameValuePair> it = params.iterator();
            while (it.hasNext()) {
                NameValuePair nvp = it.next();
                if ("user_id".equals(nvp.getName())
                        || "session_id".equals(nvp.getName())) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public String getParamsStr() {
        return ParameterUtil.format(params, "UTF-8");
    }

    @Override
    public String toString() {
        String paramsStr = ParameterUtil.getParamsStr(params);
        StringBuilder sb = new StringBuilder();
        sb.append("UCFormRequest{");
        sb.append("url=").append(url);
        sb.append("\n method=").append(method);
        sb.append(", resendTimes = ").append(resendTimes);
        sb.append("\n params:").append(paramsStr);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void setCommonParams() {
        // A null list is replaced by a new mutable list sized for the two session pairs.
        if (params == null) {
            params = new ArrayList<NameValuePair>(2);
        }
        UserInfo currentUser = MyApplication.getInstance().getUser();
        // With no current user, only a warning is logged and the list gets no session pairs.
        if (currentUser == null) {
            LogUtil.w(TAG, "setCommonParams->invalid current user null");
        } else {
            // Pairs are appended rather than replaced; clearSessionParam later removes them by
            // name.
            params.add(new BasicNameValuePair("user_id", String.valueOf(currentUser.userID)));
            params.add(new BasicNameValuePair("session_id", String.valueOf(currentUser.loginSessionID)));
        }
    }

}
