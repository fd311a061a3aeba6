package com.velvovik.library.net;

import android.os.Bundle;

import com.velvovik.library.Config;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sends one HTTP request and hands back its answer as a Bundle: "code" (the HTTP status) and
 * "response" (the body as text). When the server cannot be reached the Bundle holds neither.
 */
public class NetConnection {

    /**
     * The charset is given, so JSON bodies go out as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient sClient;

    /** One client for the whole app (its connection pool is shared). */
    public static synchronized OkHttpClient getOkHttpClient() {
        // Created lazily under the class lock: connect times out after 15 s, and reads and writes
        // after 60 s.
        if (sClient == null) {
            sClient = new OkHttpClient();
            sClient.setConnectTimeout(15, TimeUnit.SECONDS);
            sClient.setReadTimeout(60, TimeUnit.SECONDS);
            sClient.setWriteTimeout(60, TimeUnit.SECONDS);
        }
        return sClient;
    }

    /**
     * @param params     the request's parameters: in the query of a GET or DELETE, in the body
     *                   of a POST or PUT (may be null)
     * @param headParams extra headers (may be null)
     * @param postType   Config.POST_DEFAULT_FORM_TYPE for a form body, Config.POST_JSON_TYPE for a
     *                   JSON body
     */
    public static Bundle sendRequest(String url, RequestMethod method, Map<String, String> params,
                                     Map<String, String> headParams, String postType) {
        Bundle bundle = new Bundle();
        try {
            Request.Builder builder = new Request.Builder();
            if (method == RequestMethod.GET || method == RequestMethod.DELETE) {
                // HttpUrl.parse gives null for a malformed url; the exception that follows is
                // caught below and the Bundle comes back empty.
                HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Keys and values are percent-encoded by the builder.
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                builder.url(urlBuilder.build());
                // A DELETE carries its params in the query and sends no body.
                if (method == RequestMethod.DELETE) {
                    builder.delete();
                }
            } else {
                RequestBody body;
                // Any other postType, including null, sends a form body.
                if (Config.POST_JSON_TYPE.equals(postType)) {
                    JSONObject object = new JSONObject();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // A null value drops the key from the JSON body, while the form below
                            // sends it as "".
                            object.put(entry.getKey(), entry.getValue());
                        }
                    }
                    body = RequestBody.create(JSON, object.toString());
                } else {
                    FormEncodingBuilder form = new FormEncodingBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                        }
                    }
                    // POST and PUT need a body, so with no params zero bytes are sent with no
                    // content type.
                    body = params == null || params.isEmpty() ? RequestBody.create(null, new byte[0]) : form.build();
                }
                builder.url(url);
                if (method == RequestMethod.PUT) {
                    builder.put(body);
                } else {
                    builder.post(body);
                }
            }
            if (headParams != null) {
                for (Map.Entry<String, String> entry : headParams.entrySet()) {
                    // header() replaces any earlier header of the same name.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
            Response response = getOkHttpClient().newCall(builder.build()).execute();
            // Any HTTP status, 4xx and 5xx included, fills both keys; only a failed call leaves
            // them out.
            bundle.putInt("code", response.code());
            // string() reads the whole body into memory and closes it.
            bundle.putString("response", response.body().string());
        } catch (Exception e) {
            // The server could not be reached: the Bundle stays empty.
        }
        return bundle;
    }
}
