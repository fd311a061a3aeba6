package com.cydelix.http.util;

import android.os.Handler;
import android.os.Looper;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.req.MeetingInfoReq;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.SDKJoinConferenceReq;
import com.cydelix.tangmeeting.common.Constants;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 会议服务器接口：JSON 请求发往 key_base_url 下的路径，应答为 {"code":0,"msg":"","data":...}，
 * 结果在主线程交给 BaseSubscriber
 */
public class HttpMethods {
    private static final String TAG = "HttpMethods";
    /**
     * Local codes. A non-2xx reply reports the HTTP status instead, and a server failure reports
     * the server's own "code".
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_RESPONSE = -2;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpMethods sInstance;
    /**
     * A single client is shared by every request; its timeouts are set once in the constructor.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Gson mGson = new Gson();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HttpMethods() {
        mClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static synchronized HttpMethods getInstance() {
        if (sInstance == null) {
            sInstance = new HttpMethods();
        }
        return sInstance;
    }

    private String baseUrl() {
        String url = (String) SharedUtils.get(TangSdkApp.getAppContext(), Constants.KEY_BASE_URL, "");
        // Adds the trailing slash the paths below need. An empty stored URL becomes "/", which the
        // request builder rejects; post reports that as ERROR_NETWORK.
        return url.endsWith("/") ? url : url + "/";
    }

    /** 入会：应答数据为入会命令行 */
    public void joinConference(SDKJoinConferenceReq req, BaseSubscriber<String> subscriber) {
        post("conference/join", mGson.toJson(req), String.class, subscriber);
    }

    public void getMeetingInfo(MeetingInfoReq req, BaseSubscriber<MeetingInfoResp> subscriber) {
        post("conference/info", mGson.toJson(req), MeetingInfoResp.class, subscriber);
    }

    /** 上传日志：fields 为 userId、desc、fileName、content */
    public void uploadLog(Map<String, String> fields, BaseSubscriber<String> subscriber) {
        post("log/upload", mGson.toJson(fields), String.class, subscriber);
    }

    private <T> void post(String path, String json, final Class<T> dataClass, final BaseSubscriber<T> subscriber) {
        Request request;
        try {
            request = new Request.Builder().url(baseUrl() + path).post(RequestBody.create(JSON, json)).build();
        } catch (IllegalArgumentException e) {
            failed(subscriber, ERROR_NETWORK, "bad url: " + baseUrl());
            return;
        }
        LogUtil.i(TAG, "post " + request.urlString());
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                failed(subscriber, ERROR_NETWORK, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on an OkHttp background thread, so the subscriber is reached only through
                // mHandler. The body is read once here and reused as the error text.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    // The HTTP status code and the raw body go to the subscriber as code and
                    // message.
                    failed(subscriber, response.code(), body);
                    return;
                }
                try {
                    JsonObject obj = new JsonParser().parse(body).getAsJsonObject();
                    // A reply with no "code" fails with ERROR_RESPONSE. A non-numeric code throws
                    // and is reported as a bad response.
                    final int code = obj.has("code") ? obj.get("code").getAsInt() : ERROR_RESPONSE;
                    // An absent or JSON-null "msg" becomes "".
                    final String msg = obj.has("msg") && !obj.get("msg").isJsonNull() ? obj.get("msg").getAsString() : "";
                    if (code != 0) {
                        failed(subscriber, code, msg);
                        return;
                    }
                    JsonElement data = obj.get("data");
                    // With String as the target, {"code":0,"data":"/k:v"} yields /k:v without
                    // Gson's quoting. Object data for a String target throws and ends as
                    // ERROR_RESPONSE.
                    final T t = data == null || data.isJsonNull() ? null
                            : dataClass == String.class && data.isJsonPrimitive() ? dataClass.cast(data.getAsString())
                            : mGson.fromJson(data, dataClass);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onSuccess(t);
                        }
                    });
                } catch (RuntimeException e) {
                    // Covers malformed JSON, a body that is not an object, and a data type
                    // mismatch. The whole body goes into the message.
                    failed(subscriber, ERROR_RESPONSE, "bad response: " + body);
                }
            }
        });
    }

    /**
     * Failures are logged, then delivered on the main thread like successes.
     */
    private <T> void failed(final BaseSubscriber<T> subscriber, final int code, final String msg) {
        LogUtil.e(TAG, "failed " + code + " " + msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                subscriber.onFailed(code, msg);
            }
        });
    }
}
