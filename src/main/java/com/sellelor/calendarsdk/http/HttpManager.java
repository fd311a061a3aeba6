/*
 * A lazily created singleton that builds unsent HttpClient request objects; the caller executes
 * them. Form parameters are URL-encoded as UTF-8, and JSON is serialised with toString. If an
 * entity cannot be built, the error is logged and the request is returned without a body instead
 * of throwing.
 */
package com.sellelor.calendarsdk.http;

import com.sellelor.calendarsdk.util.LogUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.List;

/**
 * 按请求参数生成 HttpClient 的 GET/POST 请求：表单参数放在 GET 的查询串或 POST 的表单体中，
 * JSON 参数作为 POST 的 application/json 体。
 */
public class HttpManager {
    private static final String TAG = HttpManager.class.getSimpleName();
    private static final String CHARSET = "UTF-8";

    private static HttpManager instance;

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * A null or empty list returns a GET for the URL exactly as given.
     */
    public HttpGet getHttpGet(String url, List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return new HttpGet(url);
        }
        String query = URLEncodedUtils.format(params, CHARSET);
        // The joiner depends on whether the URL already has a query. Example: "x?a=1" with b=2
        // gives "x?a=1&b=2", and "x" with b=2 gives "x?b=2".
        return new HttpGet(url + (url.contains("?") ? "&" : "?") + query);
    }

    public HttpPost getHttpPost(String url, List<NameValuePair> params) {
        HttpPost post = new HttpPost(url);
        // Null params give a POST with no entity, while an empty list gives an empty form body.
        if (params != null) {
            try {
                post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
            } catch (Exception e) {
                LogUtil.e(TAG, "getHttpPost->" + e.getMessage());
            }
        }
        return post;
    }

    public HttpPost getHttpPost(String url, JSONObject params) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            try {
                StringEntity entity = new StringEntity(params.toString(), CHARSET);
                // This replaces the text/plain content type that the StringEntity constructor
                // sets. The new header has no charset parameter, although the body is encoded as
                // UTF-8.
                entity.setContentType("application/json");
                post.setEntity(entity);
            } catch (Exception e) {
                LogUtil.e(TAG, "getHttpPost->" + e.getMessage());
            }
        }
        return post;
    }
}
