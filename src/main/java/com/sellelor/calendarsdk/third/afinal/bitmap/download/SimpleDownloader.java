package com.sellelor.calendarsdk.third.afinal.bitmap.download;

import com.sellelor.calendarsdk.common.FlushedInputStream;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片下载器：http(s) 地址用 HttpURLConnection 取，本地路径（或 file:// 地址）直接读文件。
 * 超过 mMaxFileSize 的文件不取。
 */
public class SimpleDownloader {
    private static final String TAG = SimpleDownloader.class.getSimpleName();

    /** 单个文件的大小上限（字节） */
    protected int mMaxFileSize = 2 * 1024 * 1024;

    /** 一个地址最多尝试下载的次数 */
    public static final int MAX_HTTP_TRIED_TIMES = 3;

    /** 每个地址已尝试下载的次数 */
    private final Map<String, Integer> httpTriedTimes = new HashMap<String, Integer>();

    /**
     * 记下地址已尝试的次数：increase 为 true 时在原次数上加 times，否则设为 times。
     * 达到 MAX_HTTP_TRIED_TIMES 的地址不再下载。
     */
    protected synchronized void updateHttpTriedTimes(String url, int times, boolean increase) {
        Integer old = httpTriedTimes.get(url);
        httpTriedTimes.put(url, increase && old != null ? old + times : times);
    }

    protected synchronized boolean canTryHttp(String url) {
        Integer tried = httpTriedTimes.get(url);
        return tried == null || tried < MAX_HTTP_TRIED_TIMES;
    }

    public void updateMaxFileSize(int size) {
        if (size > 0) {
            mMaxFileSize = size;
        }
    }

    /**
     * 取得地址对应的数据，失败时为 null。
     */
    public byte[] download(String urlString) {
        if (urlString == null) {
            return null;
        }
        // Only these two prefixes go over the network. Anything else is read as a local path.
        if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
            // After three failed attempts a URL returns null without a request, for the life of
            // this downloader.
            if (!canTryHttp(urlString)) {
                return null;
            }
            byte[] data = getFromHttp(urlString);
            if (data == null) {
                updateHttpTriedTimes(urlString, 1, true);
            }
            return data;
        }
        String path = urlString.startsWith("file://") ? urlString.substring("file://".length()) : urlString;
        return getFromFile(path);
    }

    protected byte[] getFromFile(String path) {
        File file = new File(path);
        if (!file.isFile() || file.length() > mMaxFileSize) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in);
        } catch (Exception e) {
            LogUtil.w(TAG, "getFromFile->" + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    protected byte[] getFromHttp(String urlString) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            // A missing Content-Length (-1) passes this check. readAll still stops at the limit.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() > mMaxFileSize) {
                return null;
            }
            in = new FlushedInputStream(new BufferedInputStream(conn.getInputStream(), 8 * 1024));
            return readAll(in);
        } catch (Exception e) {
            LogUtil.w(TAG, "getFromHttp->" + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8 * 1024];
        int len;
        // Stops as soon as the data passes the limit and returns null, so a large response is
        // never fully buffered.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
            if (out.size() > mMaxFileSize) {
                return null;
            }
        }
        return out.toByteArray();
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
