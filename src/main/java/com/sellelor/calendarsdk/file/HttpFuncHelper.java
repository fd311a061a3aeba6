/*
 * Wraps one HttpURLConnection behind a stateful API that returns error codes instead of throwing.
 * connect only stores scheme, host and port. openRequest builds the URL, opens and configures the
 * connection and applies headers. writeData streams a request body and closeRequest closes only
 * that output. getResponseHeader and readData then consume the response, and disconnect releases
 * everything. writeData, readData and getResponseHeader use conn, so openRequest must come first,
 * and disconnect must come last. init and unInit only log and return 0.
 */
package com.sellelor.calendarsdk.file;

import android.text.TextUtils;

import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpFuncHelper
{
    private static final String TAG = HttpFuncHelper.class.getSimpleName();
    
    private static final boolean DEBUG = true;
    
    /**
     * Keys that getResponseHeader answers from the status code and content length instead of
     * header fields. In a request header list, Content-Length turns on fixed-length streaming
     * instead of being sent as a property.
     */
    private static final String HEADER_RESPONSE_CODE = "Status-Code";
    private static final String HEADER_CONTENT_LENGTH = "Content-Length";
    
    /**
     * Kept as "http" when connect receives an empty scheme.
     */
    private String scheme = "http";
    private String serverHost;
    private int serverPort;
    
    private HttpURLConnection conn;
    private DataOutputStream outStream;
    private BufferedInputStream inStream;
    
    public static HttpFuncHelper newInstance()
    {
        LogUtil.d(TAG, "newInstance->");
        return new HttpFuncHelper();
    }
    
    public long init()
    {
        LogUtil.d(TAG, "init->");
        return 0;
    }
    
    /**
     * No network activity happens here, and the result is always 0.
     */
    public long connect(String scheme, String serverHost, int port)
    {
        LogUtil.i(TAG, "connect->start scheme = %s, serverHost = %s, port = %d", scheme, serverHost, port);
        if (!TextUtils.isEmpty(scheme))
        {
            this.scheme = scheme;
        }
        this.serverHost = serverHost;
        this.serverPort = port;
        
        int errorCode = 0;
        
        LogUtil.i(TAG, "connect->end");
        
        return errorCode;
    }
    
    public long openRequest(String urlPath, String requestMethod, List<NameValuePair> headerList)
    {
        String serverURL = scheme + "://" + serverHost + (serverPort > 0 ? (":" + serverPort) : "") + urlPath;

        LogUtil.i(TAG, "openRequest->start serverURL = %s", serverURL);
        
        int errorCode;
        
        try
        {
            URL uri = new URL(serverURL);
            conn = (HttpURLConnection)uri.openConnection();
            conn.setReadTimeout(20000);//设置读取超时时间
            conn.setUseCaches(false);
            conn.setRequestMethod(requestMethod);
            // Headers and streaming mode must be set before the connection is made, which is why
            // this runs before connect() below.
            setRequestHeader(headerList);
            // GET connects at once. POST connects later, at the first getOutputStream in
            // writeData. Any other method does neither here.
            if ("GET".equals(requestMethod))
            {
                conn.connect();
            }
            else if ("POST".equals(requestMethod))
            {
                conn.setDoInput(true);//允许输入流
                conn.setDoOutput(true);//允许输出流
            }
            
            LogUtil.i(TAG, "openRequest-> success, serverURL = %s, method = %s", serverURL, requestMethod);
            
            errorCode = 0;
        }
        catch (MalformedURLException e)
        {
            LogUtil.w(TAG, "openRequest->create URL instance error, the pattern of url(%s) not valid!", serverURL);
            // 11 is returned for a bad URL or request method and 33 for any other failure.
            errorCode = 11;
        }
        catch (ProtocolException e)
        {
            LogUtil.w(TAG, "openRequest->set Request Method error", e);
            errorCode = 11;
        }
        catch (Exception e)
        {
            LogUtil.w(TAG, "openRequest->openConnection error", e);
            errorCode = 33;
        }
        
        LogUtil.i(TAG, "openRequest->end, errorCode = %d", errorCode);
        
        return errorCode;
    }
    
    public long writeData(byte[] data, int dataLength)
    {
        LogUtil.i(TAG, "writeData->start, dataLength = %d", dataLength);
        
        int errorCode = 0;
        
        try
        {
            // The output stream is created on the first write and reused after that. For POST this
            // first call makes the connection. Any exception, including conn being null, returns
            // 1.
            if (outStream == null)
            {
                outStream = new DataOutputStream(conn.getOutputStream());
            }
            outStream.write(data, 0, dataLength);
            
            LogUtil.d(TAG, "writeData->write data. dataLength = %d", dataLength);
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "writeData->exception:", e);
            errorCode = 1;
        }
        
        LogUtil.i(TAG, "writeData->end, errorCode = %d", errorCode);
        
        return errorCode;
    }
    
    /**
     * Leaves conn and any input stream open so the response can still be read. Errors while
     * closing are ignored.
     */
    public long closeRequest()
    {
        LogUtil.i(TAG, "closeRequest->start");
        
        if (outStream != null)
        {
            try
            {
                outStream.close();
            }
            catch (Exception e)
            {
            
            }
            outStream = null;
        }
        
        // Only a request to the VM. Collection is not guaranteed.
        System.gc();
        
        LogUtil.i(TAG, "closeRequest->end");
        
        return 0;
    }
    
    public String getResponseHeader(String key)
    {
        LogUtil.i(TAG, "getResponseHeader->start key = %s", key);
        
        String value;
        // Status-Code gives the status as text, or "0" if reading it failed. Content-Length gives
        // getContentLength(), which is -1 when unknown. Any other key gives the header value or
        // null.
        if (HEADER_RESPONSE_CODE.equals(key))
        {
            value = String.valueOf(getResponseCode());
        }
        else if (HEADER_CONTENT_LENGTH.equals(key))
        {
            value = String.valueOf(getContentLength());
        }
        else
        {
            value = conn.getHeaderField(key);
        }
        
        LogUtil.i(TAG, "getResponseHeader->end key = %s, value = %s", key, value);
        return value;
    }
    
    /**
     * Fills data from offset 0, looping until dataLength bytes are read or the stream ends. It
     * returns the count, 0 at end of stream with nothing read, or -1 on an exception. For
     * dataLength 100 with reads of 30, then 50, then end of stream, it returns 80.
     */
    public int readData(byte[] data, int dataLength)
    {
        LogUtil.i(TAG, "readData->start dataLength = %d", dataLength);
        
        int len;
        
        try
        {
            if (inStream == null)
            {
                inStream = new BufferedInputStream(conn.getInputStream());
            }
            int readTotal = 0;
            while (true)
            {
                len = inStream.read(data, readTotal, dataLength - readTotal);
                if (len == -1)
                {
                    break;
                }
                
                LogUtil.d(TAG, "readData->process len = %d, left = %d", len, dataLength - readTotal);
                
                readTotal += len;
                if (readTotal == dataLength)
                {
                    break;
                }
            }
            len = len == -1 && readTotal == 0 ? 0 : readTotal;

            LogUtil.d(TAG, "readData->success, readlength = %d", len);
        }
        catch (Exception e)
        {
            len = -1;
            LogUtil.e(TAG, "readData->exception: ", e);
        }
        
        LogUtil.i(TAG, "readData->end read length = %d", len);
        
        return len;
    }
    
    /**
     * Closes input, then output, then the connection, nulling each so the helper can open a new
     * request. A second call finds everything null and only logs.
     */
    public long disconnect()
    {
        LogUtil.i(TAG, "disconnect->start");

        if (inStream != null)
        {
            try
            {
                inStream.close();
            }
            catch (IOException e)
            {
                LogUtil.e(TAG, "disconnect->inStream exception: %s", e.getMessage());
            }
            finally
            {
                inStream = null;
            }
        }
        
        if (outStream != null)
        {
            try
            {
                outStream.close();
            }
            catch (IOException e)
            {
                LogUtil.e(TAG, "disconnect->outStream exception: %s", e.getMessage());
            }
            finally
            {
                outStream = null;
            }
            
        }
        
        if (conn != null)
        {
            conn.disconnect();
            conn = null;
        }
        
        System.gc();
        
        LogUtil.i(TAG, "disconnect->end");
        
        return 0;
    }
    
    public long unInit()
    {
        LogUtil.d(TAG, "unInit");
        return 0;
    }
    
    private int getResponseCode()
    {
        // 0 is returned if the status cannot be read.
        int responseCode = 0;
        try
        {
            responseCode = conn.getResponseCode();
            LogUtil.d(TAG, "getResponseCode->responseCode = %d", responseCode);
        }
        catch (IOException e)
        {
            LogUtil.e(TAG, "getResponseCode->exception", e);
        }
        return responseCode;
    }
    
    private int getContentLength()
    {

        return conn.getContentLength();
    }
    
    private void setRequestHeader(List<NameValuePair> headerList)
    {
        if (headerList != null)
        {
            for (NameValuePair pair : headerList)
            {
                if (HEADER_CONTENT_LENGTH.equals(pair.getName()))
                {
                    // An unparsable value becomes length 0. Entries with an empty name are
                    // skipped.
                    int length = StringUtil.parseStringToInt(pair.getValue(), 0);
                    conn.setFixedLengthStreamingMode(length);
                    LogUtil.i(TAG, "setRequestHeader->fixed length = %d",length);
                }
                else if (!TextUtils.isEmpty(pair.getName()))
                {
                    conn.setRequestProperty(pair.getName(), pair.getValue());
                    LogUtil.i(TAG, "setRequestHeader->name = %s, value = %s", pair.getName(), pair.getValue());
                }
            }
        }
    }
    
    /**
     * Joins pairs as name=value with '&' and no URL encoding, and returns null for a null or empty
     * list. [a=1, b=2] builds "a=1&b=2&", and the trailing '&' is cut to give "a=1&b=2".
     */
    public static String getRequestParamStr(List<NameValuePair> reqParams)
    {
        String reqParamStr = null;
        if (reqParams != null && reqParams.size() > 0)
        {
            StringBuilder params = new StringBuilder();
            for (NameValuePair nvp : reqParams)
            {
                params.append(nvp.getName()).append("=").append(nvp.getValue());
                params.append('&');
            }
            reqParamStr = params.substring(0, params.length() - 1);
        }
        return reqParamStr;
    }
}
