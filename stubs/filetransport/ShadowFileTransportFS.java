/*
 * Stand-in for the native file transport library ("filetransport", which cannot be had here) behind
 * com.sellelor.uc.base.file.FileTransportFS: a Robolectric shadow, registered for every run in
 * src/test/resources/robolectric.properties, which also instruments com.sellelor.uc.base.file (there
 * System.loadLibrary is a no-op and the native methods come here). It does the library's work in Java:
 * uploads to and downloads from the file server over HTTP(S) on its own threads, reports progress and
 * results through FileTransportFS's static callbacks as the native code does, and answers with the
 * ContentValues the callers read (error_code, task_id, download_url). Upload: the file's bytes posted to
 * <server>/upload?name=&user_id=&session_id=, answered {"code":0,"data":{"fid":..,"url":..}}; download URL
 * of a file id: <server>/url?fid=. A failure is reported as result 1 with the error in percent (33 when
 * the server cannot be reached, else the server's code).
 */
package filetransport;

import android.content.ContentValues;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.file.FileTransportManager;
import com.sellelor.calendarsdk.util.NetworkUtil;
import com.sellelor.uc.base.file.FileTransportFS;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;

@Implements(FileTransportFS.class)
public class ShadowFileTransportFS {
    private static final int NETWORK_ERROR = 33;
    private static final int CHUNK = 32 * 1024;

    private static final AtomicLong nextTaskId = new AtomicLong(1);
    /** Running tasks by id; a cancelled task is taken out and stops at its next chunk. */
    private static final Map<Long, Boolean> uploads = new ConcurrentHashMap<Long, Boolean>();
    private static final Map<Long, Boolean> downloads = new ConcurrentHashMap<Long, Boolean>();
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "filetransport");
            t.setDaemon(true);
            return t;
        }
    };
    private static ExecutorService downPool;
    private static ExecutorService upPool;
    /** The read timeout HttpFuncHelper, the library's HTTP helper on the Java side, uses. */
    private static final int TIMEOUT_MILLIS = 20000;

    @Implementation
    protected static synchronized long fsInit(int downThreadCount, int upThreadCount, int timeout, String tempDir) {
        if (upPool != null) {
            downPool.shutdown();
            upPool.shutdown();
        }
        downPool = Executors.newFixedThreadPool(Math.max(1, downThreadCount), DAEMON);
        upPool = Executors.newFixedThreadPool(Math.max(1, upThreadCount), DAEMON);
        return 0;
    }

    private static synchronized ExecutorService pool(boolean upload) {
        if (upPool == null) {
            fsInit(1, 1, 0, null);
        }
        return upload ? upPool : downPool;
    }

    @Implementation
    protected static ContentValues fsUpload(String cloudUrl, String localFilePath, long mountId, String remoteDir, int type, int truncate) {
        return startUpload(cloudUrl, localFilePath, mountId, remoteDir, false);
    }

    @Implementation
    protected static ContentValues fsUploadEx(String cloudUrl, String localFilePath, long mountId, String remoteDir, int type, int truncate) {
        return startUpload(cloudUrl, localFilePath, mountId, remoteDir, true);
    }

    @Implementation
    protected static ContentValues fsDownload(final String cloudFileUrl, String fileMD5, final String localPath,
            FileTransportFS.FSDownloadCallBack callbackFunc) {
        final long taskId = nextTaskId.getAndIncrement();
        downloads.put(taskId, Boolean.TRUE);
        pool(false).execute(new Runnable() {
            @Override
            public void run() {
                download(taskId, cloudFileUrl, localPath);
            }
        });
        return started(taskId);
    }

    /** Asks the file server for the download URL of a file id (blocking, as the library's call does). */
    @Implementation
    protected static ContentValues fsGetDownloadUrl(String cloudUrl, String fileId, long mountId) {
        ContentValues values = new ContentValues();
        try {
            HttpURLConnection conn = open(cloudUrl + "/url?fid=" + URLEncoder.encode(fileId, "UTF-8"));
            JSONObject answer = new JSONObject(readText(conn));
            int code = conn.getResponseCode() == 200 ? answer.optInt("code", 1) : conn.getResponseCode();
            values.put("error_code", String.valueOf(code));
            if (code == 0) {
                values.put("download_url", answer.getJSONObject("data").getString("url"));
            }
        } catch (Exception e) {
            values.put("error_code", String.valueOf(NETWORK_ERROR));
        }
        return values;
    }

    @Implementation
    protected static long cancelDownload(long taskId) {
        return downloads.remove(taskId) != null ? 0 : 1;
    }

    @Implementation
    protected static long cancelUpload(long taskId) {
        return uploads.remove(taskId) != null ? 0 : 1;
    }

    private static ContentValues startUpload(final String cloudUrl, final String localFilePath, final long userId,
            final String sessionId, final boolean withFid) {
        final File file = new File(localFilePath);
        if (!file.isFile()) {
            ContentValues values = new ContentValues();
            values.put("error_code", "1");
            return values;
        }
        final long taskId = nextTaskId.getAndIncrement();
        uploads.put(taskId, Boolean.TRUE);
        pool(true).execute(new Runnable() {
            @Override
            public void run() {
                upload(taskId, cloudUrl, file, userId, sessionId, withFid);
            }
        });
        return started(taskId);
    }

    private static ContentValues started(long taskId) {
        ContentValues values = new ContentValues();
        values.put("error_code", "0");
        values.put("task_id", String.valueOf(taskId));
        return values;
    }

    private static void upload(long taskId, String cloudUrl, File file, long userId, String sessionId, boolean withFid) {
        String path = file.getAbsolutePath();
        waitRegistered(taskId, true);
        try {
            HttpURLConnection conn = open(cloudUrl + "/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8")
                    + "&user_id=" + userId + "&session_id=" + URLEncoder.encode(String.valueOf(sessionId), "UTF-8"));
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length();
            conn.setFixedLengthStreamingMode(total);
            byte[] buf = new byte[CHUNK];
            long sent = 0;
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = conn.getOutputStream();
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (!uploads.containsKey(taskId)) {
                        conn.disconnect();
                        return;
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    reportUpload(taskId, cloudUrl, path, 0, (int) Math.min(99, sent * 100 / Math.max(1, total)), null, null, withFid ? "" : null);
                }
                out.close();
            } finally {
                in.close();
            }
            int status = conn.getResponseCode();
            JSONObject answer = status == 200 ? new JSONObject(readText(conn)) : null;
            int code = answer == null ? status : answer.optInt("code", 1);
            if (uploads.remove(taskId) == null) {
                return;
            }
            if (code == 0) {
                JSONObject data = answer.getJSONObject("data");
                reportUpload(taskId, cloudUrl, path, 0, 100, data.getString("url"), null, withFid ? data.getString("fid") : null);
            } else {
                reportUpload(taskId, cloudUrl, path, 1, code, null, null, withFid ? "" : null);
            }
        } catch (Exception e) {
            if (uploads.remove(taskId) != null) {
                reportUpload(taskId, cloudUrl, path, 1, NETWORK_ERROR, null, null, withFid ? "" : null);
            }
        }
    }

    /** The file id goes to the callback that carries one (uploads started with fsUploadEx). */
    private static void reportUpload(long taskId, String serverUrl, String path, int result, int percent, String downUrl,
            String cvtUrl, String fid) {
        if (fid != null) {
            FileTransportFS.fsUploadCallBack(taskId, serverUrl, path, result, percent, downUrl, cvtUrl, fid);
        } else {
            FileTransportFS.fsUploadCallBack(taskId, serverUrl, path, result, percent, downUrl, cvtUrl);
        }
    }

    private static void download(long taskId, String url, String localPath) {
        waitRegistered(taskId, false);
        File target = new File(localPath);
        File part = new File(localPath + ".part");
        try {
            HttpURLConnection conn = open(url);
            int status = conn.getResponseCode();
            if (status != 200) {
                if (downloads.remove(taskId) != null) {
                    FileTransportFS.fsDownloadCallBack(taskId, url, localPath, 1, status);
                }
                return;
            }
            long total = conn.getContentLengthLong();
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[CHUNK];
                long got = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (!downloads.containsKey(taskId)) {
                        conn.disconnect();
                        part.delete();
                        return;
                    }
                    out.write(buf, 0, n);
                    got += n;
                    if (total > 0 && got < total) {
                        FileTransportFS.fsDownloadCallBack(taskId, url, localPath, 0, (int) Math.min(99, got * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (downloads.remove(taskId) == null) {
                part.delete();
                return;
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot move the download to " + localPath);
            }
            FileTransportFS.fsDownloadCallBack(taskId, url, localPath, 0, 100);
        } catch (Exception e) {
            part.delete();
            if (downloads.remove(taskId) != null) {
                FileTransportFS.fsDownloadCallBack(taskId, url, localPath, 1, NETWORK_ERROR);
            }
        }
    }

    /**
     * The caller registers its callback under the task id right after the start call returns;
     * the library's first report waits for that (at most a few seconds) so that it is not dropped.
     */
    private static void waitRegistered(long taskId, boolean upload) {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            FileTransportManager manager = FileTransportManager.instance();
            if ((upload ? manager.getFsUploadTask(taskId) : manager.getFsDownloadTask(taskId)) != null) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The file server is the calendar server's: HTTPS trusts the certificate the SDK trusts (res/raw/certoncloud). */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        if (conn instanceof HttpsURLConnection && MyApplication.getInstance().getContext() != null) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(NetworkUtil.createUCSSLSocketFactory(MyApplication.getInstance().getContext()));
        }
        return conn;
    }

    private static String readText(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            return "{}";
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }
}
