/*
 * Obtains a preview URL for one file of a mount. It looks up a preview server for the "m-doc"
 * type, scoped to the mount's storage point, and caches it in mUrlPreviewTypeMap. initPreview then
 * builds a signed query carrying the file extension, the hash and the first download URL, and
 * opens a Socket.IO connection. The URL is delivered once a "progress" event reports 100. Failures
 * at any stage go through onError, which posts to the main thread when the work was started by
 * getPreviewDownloadUrlAsync. Both the success path and the error path end in socketRelease.
 */
package com.velvovik.cloud.net;

import android.os.Handler;
import android.os.Looper;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.ServerData;
import com.velvovik.cloud.data.ServerListData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.imageutils.AsyncTask;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewHelper {
    private static final String TAG = "PreviewHelper";

    /**
     * Number of connect_error events tolerated. Because the counter starts at 0, the fourth error
     * is the one that gives up.
     */
    public static final int MAX_ATTEMPTS_COUNT = 3;

    /**
     * Serves both as the server type requested from getServerSite and as the key under which the
     * chosen server is cached.
     */
    private final String PREVIEW_FILE_TYPE = "m-doc";

    private PreviewUrlListener mListener;
    private Socket mSocket;
    private int mAttemptCounts = 0;
    /**
     * Set only by the async entry point and never cleared here. It makes onError post to mHandler
     * instead of calling the listener directly.
     */
    private boolean isAsync;
    private String mFileHash;
    private String mFileName;
    private int mMountId;
    /**
     * Bound to the main looper, so error callbacks raised on background or socket threads are
     * delivered on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the chosen server per type. mOnConnectError sets it to null after repeated failures,
     * which forces the next call to look the server up again.
     */
    private HashMap<String, ServerData> mUrlPreviewTypeMap;

    public PreviewHelper(String filename, String filehash, int mountId) {
        mFileName = filename;
        mMountId = mountId;
        mFileHash = filehash;
    }

    /**
     * Makes blocking network calls on the calling thread, so it must run off the main thread or be
     * reached through getPreviewDownloadUrlAsync.
     */
    public void getPreviewDownLoadUrl(PreviewUrlListener listener) {

        mListener = listener;

        // Returning false from onPrepareInThread stops the call before any network work or socket
        // setup.
        if (!listener.onPrepareInThread()) return;

        if (mUrlPreviewTypeMap == null || mUrlPreviewTypeMap.get(PREVIEW_FILE_TYPE) == null) {
            if (!Util.isNetworkAvailableEx()) {
                onError(GKApplication.getInstance().getString(R.string.tip_net_is_not_available));
                return;
            }

            CompareMount item = MountDataBaseManager.getInstance().getMountByMountId(mMountId);
            String storagePoint = item.getStoragePoint();
            ServerListData result = YKHttpEngine.getInstance().getServerSite(PREVIEW_FILE_TYPE, storagePoint);

            if (result.getCode() == 200) {
                ArrayList<ServerData> serverDatas = result.getServerList();

                if (serverDatas.size() > 0) {
                    if (mUrlPreviewTypeMap == null) {
                        mUrlPreviewTypeMap = new HashMap<String, ServerData>();
                    }

                    // Only the first server in the returned list is used.
                    ServerData server = serverDatas.get(0);

                    mUrlPreviewTypeMap.put(PREVIEW_FILE_TYPE, server);

                    initPreview();
                } else {
                    onError(GKApplication.getInstance().getString(R.string.tip_no_preview_server_available));
                }
            } else {
                onError(result.getErrorMsg());
            }
        } else {
            initPreview();
        }
    }

    /**
     * Runs the synchronous path inside doInBackground. It sets isAsync first, so errors are
     * marshalled to the main thread.
     */
    public AsyncTask getPreviewDownloadUrlAsync(final PreviewUrlListener listener) {
        isAsync = true;

        AsyncTask task = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... voids) {

                getPreviewDownLoadUrl(listener);

                return null;
            }
        };

        return task.execute();
    }

    private void initPreview() {
        // Relies on mUrlPreviewTypeMap already holding the m-doc server; both callers reach this
        // method only after that entry exists.
        String[] paths = YKHttpEngine.getInstance().getDownloadFileUrlByFileHash(mMountId, mFileHash);

        if (paths != null && paths.length > 0) {


            HashMap<String, String> paramHashMap = new HashMap<>();

            ServerData server = mUrlPreviewTypeMap.get(PREVIEW_FILE_TYPE);

            String path = server.getConnectUrlWithoutPath();

            paramHashMap.put("ext", UtilFile.getExtension(mFileName));
            paramHashMap.put("filehash", mFileHash);
            paramHashMap.put("url", paths[0]);
            // The sign is computed over ext, filehash and url with the server's sign key. It must
            // therefore be added after those three entries and before the map becomes the query
            // string.
            paramHashMap.put("sign", YKHttpEngine.getInstance().generateSignOrderByKey(paramHashMap, server.getSign()));


            DebugFlag.logInfo(TAG, "params:" + paramHashMap);

            path = Util.getUrlFromHashMapParams(path, paramHashMap);


            try {
                DebugFlag.logInfo(TAG, "connect url:" + path);

                IO.Options options = new IO.Options();
                // forceNew gives every request its own connection rather than one reused across
                // requests.
                options.forceNew = true;
                options.path = server.getSocketIOPath();
                mSocket = IO.socket(path, options);
                mSocket.on("progress", mOnNewMessage);
                mSocket.on("err", mOnErrMessage);
                mSocket.on("connect_error", mOnConnectError);

                // Returns as soon as the connection starts. The URL or an error arrives later
                // through the registered emitter listeners.
                mSocket.connect();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            onError(GKApplication.getInstance().getString(R.string.tip_connect_server_failed));
        }
    }

    /**
     * Every error path ends by releasing the socket, which ends the current attempt.
     */
    private void onError(final String message) {

        if (mListener != null) {
            if (isAsync) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onError(message);
                    }
                });
            } else {
                mListener.onError(message);
            }
        }

        socketRelease();
    }

    /**
     * Calls the listener on whichever thread delivered the socket event. It does not post to
     * mHandler as onError does.
     */
    private void onGetUrl(String url) {
        if (mListener != null) {
            mListener.onGetUrlInThread(url);
        }

        socketRelease();
    }

    private void socketRelease() {
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off("message", mOnNewMessage);
            mSocket.close();
        }
    }

    private Emitter.Listener mOnErrMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            // Expects a JSONObject carrying error_code and error_msg. If error_code is missing,
            // the getString call is skipped and errorMsg stays "".
            JSONObject data = (JSONObject) args[0];

            int errCode = 0;
            String errorMsg = "";

            try {
                errCode = data.getInt(KEY_ERRORCODE);
                errorMsg = data.getString(KEY_ERRORMSG);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DebugFlag.logInfo(TAG, "err code:" + errCode + "\t errorMessage:" + errorMsg);

            onError(errorMsg);

        }
    };

    private static final String KEY_ERRORCODE = "error_code";
    private static final String KEY_ERRORMSG = "error_msg";

    private Emitter.Listener mOnConnectError = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Object errMsg = args[0];
            DebugFlag.logInfo(TAG, "connect_error:" + errMsg);

            // Example: errors one to three raise the counter to 3. The fourth finds 3 < 3 false,
            // drops the cached server and reports a timeout.
            if (mAttemptCounts < MAX_ATTEMPTS_COUNT) {
                mAttemptCounts++;
            } else {
                mUrlPreviewTypeMap = null;
                onError(GKApplication.getInstance().getString(R.string.tip_connect_out_time));
            }
        }
    };

    private Emitter.Listener mOnNewMessage = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];

            // optInt returns 0 when progress is absent, so such events are ignored. Only exactly
            // 100 delivers the url, and optString gives "" if the url is missing.
            int progress = data.optInt("progress");

            if (progress == 100) {
                String url = data.optString("url");
                onGetUrl(url);
            }
        }
    };

    /**
     * Callbacks: onPrepareInThread can veto the request, onGetUrlInThread receives the final URL,
     * and onError receives a message for any failure.
     */
    public interface PreviewUrlListener {
        boolean onPrepareInThread();

        void onGetUrlInThread(String url);

        void onError(String errMsg);
    }
}
