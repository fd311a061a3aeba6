package com.teldanix.ddcloud.business.activitys.information;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.teldanix.ddcloud.business.base.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 资讯内容服务的表单请求：参数以表单方式 POST，返回 JSON 对象。
 * 内容服务的地址（scheme://host:port）可由全局配置 _DDCLOUD_GLOBAL_CONFIG_content_prefix 改写。
 */
public class CustomRequest extends Request<JSONObject> {

    /** 全局配置中内容服务地址的键 */
    public static final String CONTENT_PREFIX_KEY = "_DDCLOUD_GLOBAL_CONFIG_content_prefix";

    private final Map<String, String> mParams;
    private final Response.Listener<JSONObject> mListener;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // resolve must be static because it runs inside the super(...) argument, before this
        // object exists.
        super(method, resolve(url), errorListener);
        mParams = params;
        mListener = listener;
    }

    /**
     * 把固定写在代码里的内容服务地址换成配置的地址，路径和参数保持不变；未配置时原样返回。
     */
    public static String resolve(String url) {
        if (url == null || BaseApplication.getInstance() == null) {
            return url;
        }
        // A missing or empty config value leaves the URL as it is.
        String prefix = BaseApplication.getInstance().getGlobalStr(CONTENT_PREFIX_KEY, "");
        if (prefix == null || prefix.length() == 0) {
            return url;
        }
        // URLs without "://" cannot be split into host and path, so they pass through.
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        // Only one trailing slash is removed. This stops the path from starting with "//".
        if (prefix.endsWith("/")) {
            prefix = prefix.substring(0, prefix.length() - 1);
        }
        return prefix + rest;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, with UTF-8 used when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
