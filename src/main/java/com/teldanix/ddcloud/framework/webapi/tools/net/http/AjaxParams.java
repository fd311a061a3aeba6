package com.teldanix.ddcloud.framework.webapi.tools.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序保存的键值对，以表单（application/x-www-form-urlencoded）方式提交。
 */
public class AjaxParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        // A null key or value is dropped without notice. Putting an existing key again replaces
        // its value but keeps its first position.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public String get(String key) {
        return urlParams.get(key);
    }

    /**
     * 表单编码后的请求体，例如 cmdId=usrLogin&reqData=%7B...%7D
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into "+", so "a b" is sent as "a+b".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present on Java, so this is not reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
