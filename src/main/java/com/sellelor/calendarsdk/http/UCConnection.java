/*
 * Turns a UCRequest into an HttpURLConnection call and always hands back a JSONObject with at
 * least a "code" field, so callers check codes instead of catching exceptions. sendCommonRequest
 * and sendAPICommonRequest validate input and network state, call sendRequestForConnection (which
 * configures HTTPS, headers and timeouts and writes the body through doOutput), then readResponse
 * reads and decodes the body and processResponse handles session timeout. Failures of any stage
 * become error codes through getSimpleResponseJson. On timeout or session expiry, retrySendRequest
 * bumps the request's resend counter and re-enters sendCommonRequest, so retries are bounded only
 * by UCRequest.canRetry. downloadFile is a separate GET path that streams the body into a file.
 */
package com.sellelor.calendarsdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.mq.UCSSLSocketFactory;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;
import com.sellelor.calendarsdk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UCConnection {
    private static final String TAG = "UCConnection";

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization runs this exactly once even with concurrent callers; MyApplication must
     * already have its context at that moment.
     */
    private static class InstanceHolder {
        private static UCConnection instance = new UCConnection(
                MyApplication.getInstance()
                        .getContext());
    }

    public static UCConnection getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Runs once, when the holder class initializes the singleton.
     */
    private UCConnection(Context context) {
        /*
         * https连接的主机名按系统默认校验
         */
        NetworkUtil.trustAllHosts(context);
    }

    /*
    * 发起通用http请求，最终返回的是json对象
    * 此处只是把UCRequest对象转换成正常请求，并基础的结果判断
    * 不同的请求者需要根据返回给定的code来判断业务是否请求成功
    */
    public JSONObject sendCommonRequest(UCRequest request) {
        // Kept outside the try so the finally block can disconnect whatever connection was opened,
        // whichever branch returned.
        HttpURLConnection connection = null;
        JSONObject respObj = null;
        if (request == null) {
            LogUtil.e(TAG, "sendCommonRequest->invalid param of request null");
            respObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_EMPTY_ERRORCODE);
        } else if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getContext())) {
            // 当前网络不可用
            LogUtil.w(TAG, "sendCommonRequest->network not available");
            respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_NONETWORK_ERRORCODE);
        } else {
            try {
                // Passing true makes sendRequestForConnection call setCommonParams before building
                // the URL.
                connection = sendRequestForConnection(request, true);
                if (connection != null) {
                    JSONObject json = readResponse(connection);
                    respObj = processResponse(json, request);
                } else {
                    // A null connection here means the request passed the checks above but
                    // sendRequestForConnection still declined it, e.g. the network dropped between
                    // the two availability checks, so a bare -1 code is returned.
                    respObj = getSimpleResponseJson(-1);
                }
            } catch (MalformedURLException e) {
                LogUtil.e(TAG, "sendCommonRequest->invalid pattern of url: %s, exception: %s", request.getUrl(), e.getMessage());
                respObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_PATTERN_ERRORCODE);
            } catch (ProtocolException e) {
                LogUtil.e(TAG, "sendCommonRequest->invalid param of method: %s, exception = %s", request.getMethod(), e.getMessage());
                respObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_PATTERN_ERRORCODE);
            } catch (SocketTimeoutException e) {
                LogUtil.e(TAG, "sendCommonRequest->socket timeout, exception: %s", e.getMessage());
                // Timeout retry re-enters through retrySendRequest, which increments the resend
                // count first, so canRetry eventually turns false and the recursion stops.
                if (request.canRetry()) {
                    respObj = retrySendRequest(request);
                } else {
                    LogUtil.i(TAG, "sendCommonRequest->request resend times too often, can't retry");
                    respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_NETWORK_CONNECT_ERRORCODE);
                }
            } catch (HttpRetryException e) {
                LogUtil.e(TAG, "sendCommonRequest->http retry, exception: %s", e.getMessage());
                if (request.canRetry()) {
                    respObj = retrySendRequest(request);
                } else {
                    LogUtil.i(TAG, "sendCommonRequest->request resend times too often, can't retry");
                    respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_NETWORK_CONNECT_ERRORCODE);
                }
            } catch (UnknownHostException e) {
                // Ordered before the generic Exception catch; otherwise this IOException subclass
                // would be reported as a plain connect error.
                LogUtil.e(TAG, "sendCommonRequest->UnknownHostException", e);
                respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_UNKOWN_HOST_ERRORCODE);
            } catch (JSONException e) {
                LogUtil.e(TAG, "sendCommonRequest->json exception", e);
                respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE);
            } catch (Exception e) {
                LogUtil.e(TAG, "sendCommonRequest->io exception", e);
                respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_NETWORK_CONNECT_ERRORCODE);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return respObj;
    }


    /*
    * 发起通用http请求，最终返回的是json对象
    * 此处只是把UCRequest对象转换成正常请求，并基础的结果判断
    * 不同的请求者需要根据返回给定的code来判断业务是否请求成功
    */
    public JSONObject sendAPICommonRequest(UCRequest request) {
        HttpURLConnection connection = null;
        JSONObject respObj = null;
        if (request == null) {
            LogUtil.e(TAG, "sendCommonRequest->invalid param of request null");
            respObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_EMPTY_ERRORCODE);
        } else if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getContext())) {
            // 当前网络不可用
            LogUtil.w(TAG, "sendCommonRequest->network not available");
            respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_NONETWORK_ERRORCODE);
        } else {
            try {
                // Passing false sends the request exactly as built, without setCommonParams;
                // everything else matches sendCommonRequest.
                connection = sendRequestForConnection(request, false);
                if (connection != null) {
                    JSONObject json = readResponse(connection);
                    respObj = processResponse(json, request);
                } else {
                    respObj = getSimpleResponseJson(-1);
                }
            } catch (MalformedURLException e) {
                LogUtil.e(TAG, "sendCommonRequest->invalid pattern of url: %s, exception: %s", request.getUrl(), e.getMessage());
                respObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_PATTERN_ERRORCODE);
            } catch (ProtocolException e) {
                LogUtil.e(TAG, "sendCommonRequest->invalid param of method: %s, exception = %s", request.getMethod(), e.getMessage());
                respObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_PATTERN_ERRORCODE);
            } catch (SocketTimeoutException e) {
                LogUtil.e(TAG, "sendCommonRequest->socket timeout, exception: %s", e.getMessage());
                if (request.canRetry()) {
                    respObj = retrySendRequest(request);
                } else {
                    LogUtil.i(TAG, "sendCommonRequest->request resend times too often, can't retry");
                    respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_NETWORK_CONNECT_ERRORCODE);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "sendCommonRequest->json exception", e);
                respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE);
            } catch (Exception e) {
                LogUtil.e(TAG, "sendCommonRequest->io exception", e);
                respObj = getSimpleResponseJson(ErrorCodeConstants.UCC_NETWORK_CONNECT_ERRORCODE);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return respObj;
    }

    /*
     * 发送http请求，把信息及请求体发送出去，并返回发送成功的HttpURLConnection对象
     * 处理请求，等待响应
     */
    public HttpURLConnection sendRequestForConnection(UCRequest request, boolean isSetCommonParams) throws Exception {
        // Returns null without throwing when request is null or the network is down; callers must
        // handle both a null result and a thrown exception.
        HttpURLConnection connection = null;
        if (request == null) {
            LogUtil.e(TAG, "sendCommonRequest->invalid param of request null");
        }else if(!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getContext())) {
            // 当前网络不可用
            LogUtil.w(TAG, "sendCommonRequest->network not available");
        }else {
            try {
                if (isSetCommonParams) {
                    // Must happen before getURL and getParameterBytes so the added parameters land
                    // in the URL or body.
                    request.setCommonParams();
                }
                LogUtil.i(TAG, "sendCommonRequest->%s", request.toString());

                URL url = request.getURL();
                connection = (HttpURLConnection) url.openConnection();
                // Applied before any request properties or output, because the socket factory has
                // to be in place before the connection is actually opened.
                doHttpsSet(MyApplication.getInstance().getContext(), connection);
                connection.setRequestMethod(request.getMethod());
                // Connect timeout is 20 * 1000 = 20000 ms and read timeout 30 * 1000 = 30000 ms;
                // exceeding either raises SocketTimeoutException, which the callers turn into a
                // retry.
                connection.setConnectTimeout(20 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setRequestProperty("Connection", "Keep-Alive");
                // Because gzip is requested explicitly, the body may arrive compressed and
                // readInputStream has to unwrap it based on the Content-Encoding header.
                connection.setRequestProperty("Accept-Encoding", "gzip");
                connection.setDefaultUseCaches(false);
                connection.setDoInput(true);
                // Must come last: opening the output stream connects, after which headers and the
                // method can no longer be changed.
                doOutput(connection, request);//发送请求信息
            } catch (Exception e) {
                // On any setup or write failure the half-open connection is dropped and the
                // original exception rethrown, so the caller's catch blocks still map it to a
                // specific code.
                LogUtil.e(TAG, "sendCommonRequest->exception", e);
                if (connection != null) {
                    connection.disconnect();
                }
                //关闭没有断开的链接，避免FD泄露
                throw e;
            }
        }
        return connection;
    }

    /*
       * HTTPS设置
       */
    private void doHttpsSet(Context mContext, URLConnection connection) {
        // Plain HTTP connections skip this; only HTTPS ones get the custom socket factory.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            UCSSLSocketFactory ucsf = new UCSSLSocketFactory(NetworkUtil.createUCSSLSocketFactory(mContext));
            httpsURLConnection.setSSLSocketFactory(ucsf);
        }
    }

    /*
    * 发送请求信息
    * 包括发送Header及请求体
    */
    private void doOutput(URLConnection connection, UCRequest request) throws IOException {
        // Non-POST requests send no body and get no Content-Length or Content-Type from here.
        if (request.isPostMethod()) {
            connection.setDoOutput(true);
            byte[] dataBytes = request.getParameterBytes();

            // A null body is advertised as length 0 and still flushed, giving an empty POST; e.g.
            // a 37-byte body sets "Content-Length: 37".
            connection.setRequestProperty("Content-Length", String.valueOf(dataBytes != null ? dataBytes.length : 0));
            // When the request is neither form nor JSON type, no Content-Type header is set.
            if (request.isFormParamType()) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            } else if (request.isJSONParamType()) {
                connection.setRequestProperty("Content-Type", "application/json");
            }

            DataOutputStream dataOS = null;
            try {
                // getOutputStream opens the connection, so all setRequestProperty calls above must
                // precede it.
                dataOS = new DataOutputStream(connection.getOutputStream());
                if (dataBytes != null) {
                    dataOS.write(dataBytes);
                }
                dataOS.flush();
            } finally {
                if (dataOS != null) {
                    try {
                        // Close failures are ignored because the bytes were already flushed; a
                        // write failure still propagates from the try.
                        dataOS.close();
                    } catch (IOException io) {
                    }
                }
            }
        }
    }


    /*
    * 处理Response结果
    */
    private JSONObject readResponse(HttpURLConnection connection) throws JSONException, IOException {
        JSONObject responeJSON = null;

        // getResponseCode blocks until headers arrive; an IOException here escapes to the caller's
        // catch blocks instead of the local ones below.
        int responseCode = connection.getResponseCode();
        if (responseCode == 200) {
            String content = null;
            try {
                // Only the body of a 200 response is read; it is decoded as UTF-8 whatever charset
                // the server declares.
                content = new String(readInputStream(connection.getInputStream(), connection.getContentEncoding()), "UTF-8");
                responeJSON = new JSONObject(content);
            } catch (JSONException e) {
                // A 200 response whose body is not a JSON object turns into a JSON-parse error
                // code, not an exception.
                LogUtil.e(TAG, "parseResponse->json exception, content = %s", content);
                responeJSON = getSimpleResponseJson(ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE);
            } catch (Exception e) {
                LogUtil.e(TAG, "parseResponse->exception", e);
                responeJSON = getSimpleResponseJson(ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE);
            }
        } else if (responseCode == 301 || responseCode == 302) {
            responeJSON = getSimpleResponseJson(responseCode);
            String newLocation = connection.getHeaderField("Location");
            if (!TextUtils.isEmpty(newLocation)) {
                // This put is the only way readResponse throws JSONException to its caller.
                responeJSON.put("uc_cluster_url", newLocation);
            }
        } else {
            // Every other status (404, 500, ...) collapses to one HTTP-error code; the actual
            // status number is not kept.
            responeJSON = getSimpleResponseJson(ErrorCodeConstants.UCC_HTTP_RESPONSE_ERROR);
        }
        // optString gives an empty string when the response has no request_id, so the log line
        // never fails on it.
        String requestId = responeJSON.optString("request_id");
        try {
            // Logged text is cut to 10000 characters; failures while building or writing it are
            // swallowed so logging cannot lose the response.
            LogUtil.i(TAG, "readResponse->respJson = %s, requestId = %s", StringUtil.subString(responeJSON.toString(), 0, 10000), requestId);
        } catch (Throwable e) {
            LogUtil.e(TAG, "readResponse->respJson print error. requestId = %s", requestId);
        }

        return responeJSON;
    }

    /**
     * 从输入流中读取数据，encoding为gzip时先解压
     */
    public static byte[] readInputStream(InputStream inStream, String encoding) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        InputStream is = inStream;
        // The check ignores case, so "GZIP" also matches; a null encoding reads the stream raw.
        if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
            is = new GZIPInputStream(inStream);
        }
        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1; e.g. a 2500-byte body arrives as
            // 1024, 1024 and 452 bytes.
            while ((len = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            return data;
        } finally {
            // Closing the gzip wrapper also closes the underlying connection stream; close errors
            // are ignored since the data is already copied.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /*
     * 处理响应中的session超时，必要时自动登录并重发请求
     */
    private JSONObject processResponse(JSONObject jsonObj, UCRequest req) {
        /*
         * 如果响应码是10100且请求没有携带session_id时，把响应码改为10101
		 */
        if (jsonObj.optInt("code") == 10100
                && !req.containsParam("session_id")) {
            // A 10100 reply is rewritten to 10101 only when the request carried no session_id, so
            // it falls into the session-timeout branch below.
            try {
                jsonObj.put("code", 10101);
                LogUtil.i(TAG, "sendCommonRequest->not found session_id param, return session timeout 10101");
            } catch (JSONException e) {
                LogUtil.w(TAG, "sendCommonRequest->exception, %s", e.getMessage());
            }
        }

        // Read again after the possible rewrite above so both original and converted 10101 replies
        // are handled.
        int errorCode = jsonObj.optInt("code");
        if (errorCode == 10101) {
            LogUtil.i(TAG, "sendCommonRequest->errorCode=" + errorCode);
            // Logout requests skip auto-login, so a timed-out session during logout returns 10101
            // as is.
            if (!req.getUrl().contains("/user/logout")) {
                //当前sessionID超时，登录
                boolean autologinResult = UserMgr.getInstance().processSessionTimeout(MyApplication.getInstance().getContext());
                // Resends only when auto-login succeeded and the resend limit allows; otherwise
                // the 10101 reply goes back unchanged.
                if (autologinResult && req.canRetry()) {
                    //重新登录成功后，发送请求到服务端
                    jsonObj = retrySendRequest(req);
                } else {
                    LogUtil.i(TAG, "processResponse->request can't retry, autologinResult: %b, resend times: %d", autologinResult, req.getResendTimes());
                }
            }
        }

        return jsonObj;
    }

    /*
   *当网络http请求异常时，根据错误码生成一个只含code的简单JSON
   *@para errorCode 错误码
   */
    private JSONObject getSimpleResponseJson(int errorCode) {
        JSONObject respJson = null;
        try {
            // Shape of every locally produced reply, e.g. getSimpleResponseJson(-1) gives
            // {"code":-1}.
            respJson = new JSONObject().put("code", errorCode);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getSimpleRespJson->unthinkable exception!!!!");
        }
        return respJson;
    }

    /*
   * 重新发送请求
   * @param req
   */
    private JSONObject retrySendRequest(UCRequest req) {
        JSONObject respJsonObj = null;
        if (req == null) {
            respJsonObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_EMPTY_ERRORCODE);
        } else {
            // The counter goes up before resending, which is what makes canRetry eventually false
            // and ends the timeout and session retry loops.
            req.increatResendTimes();
            LogUtil.i(TAG, "retrySendRequest->");
            //会调用setCommonParams，前先把原sessionId清空
            req.clearSessionParam();

            // Always resends through sendCommonRequest, so common params are set on every retry.
            respJsonObj = sendCommonRequest(req);
        }
        return respJsonObj;
    }


    /**
     * 从URL下载文件至指定路径
     *
     * @param httpUrl            下载文件url
     * @param localSavePath      文件在本地保存路径
     * @param onLoadListener 下载进度监听器
     * @return JSONObject命令json格式
     */
    public JSONObject downloadFile(String httpUrl, String localSavePath, OnTaskFinishListener<Float> onLoadListener) {
        JSONObject jsonObj;
        if (httpUrl == null || localSavePath == null) {
            LogUtil.e(TAG, "downloadFile->invalid param of url = %s, localSavePath = %s", httpUrl, localSavePath);
            jsonObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_EMPTY_ERRORCODE);
        }else {
            LogUtil.i(TAG, "downloadFile->url: %s, localSavePath = %s", httpUrl, localSavePath);
            try {
                // Uses HttpURLConnection without doHttpsSet or the explicit gzip header, so the
                // saved bytes are whatever the default connection returns.
                URL url = new URL(httpUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(30 * 1000);
                conn.setUseCaches(false);
                conn.connect();
                //请求成功并判断是否有进度监听器，进行写文件
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    long updateFileSize = 0;
                    // getContentLength returns -1 when the length is unknown, which sends the
                    // download to the plain save path without progress updates.
                    int contentLength = conn.getContentLength();
                    // Progress is reported only when both a positive length and a listener exist,
                    // since progress needs the total size.
                    if (contentLength > 0 && onLoadListener != null) {
                        updateFileSize = FileUtil.saveFile(conn.getInputStream(), localSavePath, contentLength, onLoadListener);
                    } else {
                        // 保存文件
                        updateFileSize = FileUtil.saveFile(conn.getInputStream(), localSavePath);
                    }
                    // A saved size of 0 counts as failure; success gives e.g.
                    // {"code":0,"downloadFileSize":20480}.
                    if (updateFileSize > 0) {
                        jsonObj = getSimpleResponseJson(0);
                        jsonObj.put("downloadFileSize", updateFileSize);
                    } else {
                        jsonObj = getSimpleResponseJson(ErrorCodeConstants.UCC_SERVER_RESPONSE_ERRORCODE);
                    }
                } else {
                    // Any non-200 status, including redirects, is reported as an HTTP-error code
                    // and nothing is written.
                    jsonObj = getSimpleResponseJson(ErrorCodeConstants.UCC_HTTP_RESPONSE_ERROR);
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "sendCommonRequest->json exception", e);
                jsonObj = getSimpleResponseJson(ErrorCodeConstants.UCC_JSON_PARSE_ERRORCODE);
            } catch (MalformedURLException e) {
                LogUtil.e(TAG, "sendCommonRequest->invalid pattern of url: %s, \n exception: %s", httpUrl, e.getMessage());
                jsonObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_PATTERN_ERRORCODE);
            } catch (ProtocolException e) {
                LogUtil.e(TAG, "sendCommonRequest->protocol exception = %s", e.getMessage());
                jsonObj = getSimpleResponseJson(ErrorCodeConstants.PARAM_PATTERN_ERRORCODE);
            } catch (Exception e) {
                LogUtil.e(TAG, "sendCommonRequest->io exception", e);
                jsonObj = getSimpleResponseJson(ErrorCodeConstants.UCC_NETWORK_CONNECT_ERRORCODE);
            }
        }
        return jsonObj;
    }
}
