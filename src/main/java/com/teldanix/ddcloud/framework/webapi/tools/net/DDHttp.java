package com.teldanix.ddcloud.framework.webapi.tools.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用后台的 HTTP 访问：把 cmdId + reqData 以表单方式 POST 到接口地址，在后台线程收发，
 * 结果回到主线程的 AjaxCallBack。
 * <p>
 * 后台的应答是一个 JSON 对象，transStat 为处理结果代码，respMsg 为提示信息：
 * 0000 成功；0001 短 token 过期（可刷新）；0002 长 token 失效（需重新登录）；其他为业务错误。
 */
public class DDHttp {

    private static final String TAG = "DDHttp";

    public static final String TRANS_STAT_SUCCESS = "0000";
    public static final String TRANS_STAT_SHORT_TOKEN_TIMEOUT = "0001";
    public static final String TRANS_STAT_LONG_TOKEN_TIMEOUT = "0002";

    /**
     * Each request runs on its own pool thread, and idle threads are reused for later requests.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /**
     * Both timeouts are in milliseconds: 15 s to connect and 30 s to read.
     */
    private int connectTimeout = 15 * 1000;
    private int readTimeout = 30 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DDHttp() {
    }

    public void postContentString(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        // Without params the POST goes out with an empty body.
        final String body = params == null ? "" : params.getParamString();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String content;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    byte[] bytes = body.getBytes("UTF-8");
                    // Sends a Content-Length matching the UTF-8 bytes instead of a chunked body.
                    conn.setFixedLengthStreamingMode(bytes.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(bytes);
                    out.close();
                    code = conn.getResponseCode();
                    // For codes of 400 and above the body comes from the error stream, because
                    // getInputStream would throw.
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    content = in == null ? "" : readAll(in);
                    conn.disconnect();
                } catch (final Exception e) {
                    Log.e(TAG, "post " + url + " failed: " + e);
                    // errorNo 0 means no HTTP answer arrived at all.
                    deliverFailure(callBack, e, 0, "网络连接失败");
                    return;
                }
                // Any status other than 200 is reported as a failure carrying that status.
                if (code != HttpURLConnection.HTTP_OK) {
                    deliverFailure(callBack, null, code, "服务器错误(" + code + ")");
                    return;
                }
                dispatch(callBack, content);
            }
        });
    }

    /**
     * 按 transStat 把应答分到成功、token 过期或失败。
     */
    private void dispatch(final AjaxCallBack<String> callBack, final String content) {
        final String transStat;
        final String respMsg;
        try {
            // Parsing runs on the worker thread. Only the callback is posted to the main thread.
            JSONObject json = new JSONObject(content);
            transStat = json.optString("transStat", "");
            respMsg = json.optString("respMsg", "");
        } catch (Exception e) {
            deliverFailure(callBack, e, 0, "数据格式错误");
            return;
        }
        // "0002" gives 2. Empty or non-numeric text gives -1.
        final int errorNo = toCode(transStat);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A missing transStat reads as "", so the reply ends in onFailure with -1.
                if (TRANS_STAT_SUCCESS.equals(transStat)) {
                    callBack.onSuccess(content);
                } else if (TRANS_STAT_SHORT_TOKEN_TIMEOUT.equals(transStat)) {
                    callBack.onTokenTimeOut(true, errorNo, respMsg);
                } else if (TRANS_STAT_LONG_TOKEN_TIMEOUT.equals(transStat)) {
                    callBack.onTokenTimeOut(false, errorNo, respMsg);
                } else {
                    callBack.onFailure(null, errorNo, respMsg);
                }
            }
        });
    }

    private void deliverFailure(final AjaxCallBack<String> callBack, final Throwable t, final int errorNo, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }

    private static int toCode(String transStat) {
        try {
            return Integer.parseInt(transStat);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        // The body is always decoded as UTF-8, whatever charset the server declares.
        return bos.toString("UTF-8");
    }
}
