/*
 * Downloads a file over HTTP into memory and, for the two-argument download, writes it to a local
 * path. download hands the URL to getFromHttp, which rejects non-200 responses and checks the
 * X-Tang-Result header. When the server answers with a new-URL error code, handleFSErrorCode reads
 * the replacement URL from the headers and calls getFromHttp again. Failures come back as a null
 * byte array, and 404s and oversized files are recorded through the inherited updateHttpTriedTimes
 * with a count of 3.
 */
package com.sellelor.calendarsdk.common;

import android.text.TextUtils;
import android.util.Log;

import com.sellelor.calendarsdk.third.afinal.bitmap.download.SimpleDownloader;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * FSBitmapDownloader
 *
 */
public class FSBitmapDownloader extends SimpleDownloader implements FSDownloader
{
    private static final String TAG = "FSBitmapDownloader";
    
    
    @Override
    public int download(String urlString, String localSavePath)
    {
        // Stays -1 unless both the fetch and the save succeed; -1 is neither FS_RESULT_OK (0) nor
        // FS_RESULT_FAILURE (1), so only a return of 0 means success.
        int ret = -1;
        
        // get bytes from url
        byte[] data = getFromHttp(urlString);
        
        // getFromHttp returns null on every failure path, including an empty URL, a bad status or
        // an I/O error, so nothing is written then.
        if (data != null)
        {
            // save to disk
            boolean saveResult = FileUtil.saveFile(data, localSavePath);
            LogUtil.i(TAG, "download->saveResult: %b", saveResult);
            
            if (saveResult == true)
            {
                ret = FSDownloader.FS_RESULT_OK;
            }
        }
        
        return ret;
    }
    
    
    /**
     * load bytes from Http
     * @param urlString url of bitmap
     * @return byte data
     */
    @Override
    protected byte[] getFromHttp(String urlString)
    {
        byte[] result = null;
        // A null or empty URL returns null before any connection is opened.
        if (TextUtils.isEmpty(urlString))
        {
            Log.e(TAG, "getFromHttp->Invalid param of urlString:" + urlString);
            return result;
        }
        
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        FlushedInputStream in = null;

        try
        {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both connecting and reading give up after 10 seconds; the timeout is an IOException
            // and is handled in the catch below.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            // Calling getResponseCode sends the request, so network failures from here on, like
            // those from the later reads, go to the catch block.
            int httpResponseCode = urlConnection.getResponseCode();
            // error if response code is not 200
            // the exact code should be handled if needed
            if (httpResponseCode != HttpURLConnection.HTTP_OK)
            {
                return handleHttpErrorCode(urlString, urlConnection, httpResponseCode);
            }

            // FS http error handling: check http header "X-Tang-Result" first
            int fsResult = urlConnection.getHeaderFieldInt(FSDownloader.HEADER_KEY_FS_RESULT, FSDownloader.FS_RESULT_OK);
            if (fsResult != FSDownloader.FS_RESULT_OK)
            {
                return handleFSErrorCode(urlString, urlConnection);
            }
            
            // getContentLength returns -1 when the length is unknown, which passes this check for
            // any non-negative limit, so a body of unknown size is read in full.
            int fileSize = urlConnection.getContentLength();
            if (fileSize > mMaxFileSize)
            {
                // set http tried times to 3, thus will not download again 
                updateHttpTriedTimes(urlString, 3, false);

                return result;
            }

            in = new FlushedInputStream(new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024));
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

            int b;
            // Copies the body one byte at a time into memory, so the whole file is held in the
            // returned array.
            while ((b = in.read()) != -1)
            {
                dataStream.write(b);
            }
            result = dataStream.toByteArray();

        }
        catch (final IOException e)
        {
            // On an I/O failure the status is queried again so that a 404 reported through an
            // exception still reaches handleHttpErrorCode. If that query fails too, the error is
            // logged and null is returned, because result is assigned only after the read loop
            // finishes.
            if (urlConnection != null)
            {
                try
                {
                    int httpResponseCode = urlConnection.getResponseCode();
                    return handleHttpErrorCode(urlString, urlConnection, httpResponseCode);
                }
                catch (IOException ie)
                {
                    Log.e(TAG, "GetResponseCode Error - " + urlString + " : " + e);
                }
            }

            Log.e(TAG, "Error in downloadBitmap - " + urlString + " : " + e);
        }
        finally
        {
            // Runs on every exit, including the early returns inside try. On the new-URL path the
            // nested download runs before this cleanup, so the outer connection is released only
            // after that download returns.
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            try
            {
                if (out != null)
                {
                    out.close();
                }
                if (in != null)
                {
                    in.close();
                }
            }
            catch (final IOException e)
            {
                // swallow exception
            }
        }

        return result;
    }
    
    
    /**
     * handle http error
     */
    private byte[] handleHttpErrorCode(String urlString, HttpURLConnection urlConnection, int httpResponseCode)
    {
        // Always returns null; only a 404 also marks the URL through updateHttpTriedTimes, so a
        // code such as 500 leaves its tried count untouched.
        LogUtil.i(TAG, "handleHttpErrorCode->download bitmap error, code = " + httpResponseCode + ", urlString = " + urlString);
        // if response code is 404, will not try to download again 
        if (httpResponseCode == HttpURLConnection.HTTP_NOT_FOUND)
        {
            // set http tried times to 3, thus will not download again 
            updateHttpTriedTimes(urlString, 3, false);
        }
        
        return null;
    }
    
    
    /**
     * handle FS error code
     */
    private byte[] handleFSErrorCode(String urlString, HttpURLConnection urlConnection)
    {
        byte[] result = null;
        
        // FS http error handling: get "X-Tang-Error-Code" if "X-Tang-Result" is not OK
        int errorCode = urlConnection.getHeaderFieldInt(FSDownloader.HEADER_KEY_FS_ERRORCODE, 0);
        LogUtil.i(TAG, "handleFSErrorCode->errorCode = %d", errorCode);
        
        // Only code 18 (FS_ERRORCODE_NEWURL) is followed; every other code, such as 22, returns
        // null without marking the URL.
        if (errorCode == FSDownloader.FS_ERRORCODE_NEWURL)
        {
            // get new url from header
            String newUrl = urlConnection.getHeaderField(FSDownloader.HEADER_KEY_FS_NEW_URL);
            LogUtil.i(TAG, "handleFSErrorCode->newUrl = %s", newUrl);
            if (newUrl != null)
            {
                // download from the new url
                result = getFromHttp(newUrl);
            }
            else
            {
                LogUtil.w(TAG, "handleFSErrorCode->newUrl is null");
            }
        }
        
        return result;
    }
}
