/*
 * Loads file lists for a folder or a favorites collection on new background threads. Each load
 * first hands cached data to the listener. If the network is available, it then fetches from the
 * server, writes the result to the cache and hands it over, or reports an error or no network. A
 * main-thread handler calls onLongTimeRequest if a file or folder load's cache read has not
 * finished within the delay. All other listener callbacks run on the worker thread, and the
 * singleton keeps one thread per kind of load plus the latest listener.
 */
package com.velvovik.cloud.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileListData;
import com.velvovik.cloud.fragmentitem.FileFragment;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.util.Util;

import java.util.ArrayList;

public class FileListManager {

    private static FileListManager mInstance;

    /**
     * Delay in milliseconds, as taken by sendEmptyMessageDelayed, after which a cache read still
     * in progress counts as slow.
     */
    private static final int LONG_TIME_PERIOD = 90;

    private static final int LONG_TIME_REQUEST = 1;

    /**
     * Latest listener passed to any load; the handler calls it, so a newer load changes who
     * receives the slow-request notice.
     */
    private FileDataListener mListener;

    private Thread mFileTask, mFolderTask, mCollectTask;

    /**
     * Bound to the main looper, so onLongTimeRequest runs on the UI thread even though loads run
     * on worker threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LONG_TIME_REQUEST:
                    mListener.onLongTimeRequest();
                    break;
            }
        }
    };

    public static synchronized FileListManager getInstance() {
        if (mInstance == null) {
            mInstance = new FileListManager();
        }

        return mInstance;
    }

    /**
     * Posts no slow-request message. On a non-200 response, the listener gets onError followed by
     * an empty HTTP list, so a view waiting for HTTP data still receives one.
     */
    public void getCollectListData(final Context context, final FileDataListener listener, final int favId) {
        mListener = listener;
        mCollectTask = new Thread() {
            @Override
            public void run() {
                //读取缓存
                ArrayList<FileData> fileDataList = YKUtilOffline.getSmartFolder(favId).getFileList();
                listener.onReceiveCacheData(fileDataList);

                if (Util.isNetworkAvailableEx()) {
                    FileListData fileListData = YKHttpEngine.getInstance().getFavoritesFiles(favId, "", "");
                    if (fileListData != null) {
                        if (fileListData.getCode() == 200) {
                            ArrayList<FileData> filesList = fileListData.getFileList();
                            // The listener is notified before the cache is written.
                            listener.onReceiveHttpData(filesList, "", -1);
                            //保存缓存
                            YKUtilOffline.setSmartFolder(fileListData, favId);
                        } else {
                            listener.onError(fileListData.getErrorCode(), fileListData.getErrorMsg());
                            listener.onReceiveHttpData(new ArrayList<FileData>(), "", -1);
                        }
                    } else {
                        // A null response is reported with code 40000 and the connection-failed
                        // text, the same as in the other loads.
                        listener.onError(40000, context.getString(R.string.tip_connect_server_failed));
                    }
                } else {
                    listener.onNetUnable();
                }
            }
        };
        mCollectTask.start();
    }

    /**
     * interrupt only sets the thread's interrupt flag, and the run bodies here never check it, so
     * callbacks can still arrive unless a called method stops on interruption.
     */
    public void cancelCollectTask() {
        if (mCollectTask != null) {
            mCollectTask.interrupt();
            mCollectTask = null;
        }
    }

    /**
     * A FileFragment listener gets files from the cache and the server list as is. Any other
     * listener gets the folder branch, where dir 1 limits results to folders and any other value
     * reads files.
     */
    public void getFileListData(final Context context, final String fullPath, final int mountId, final int dir, final FileDataListener listener) {

        // Stored because the handler, not the thread, calls onLongTimeRequest; the delayed message
        // is posted before the thread starts, so the timer covers the whole cache read.
        mListener = listener;//将监听器放到本地
        //超过阈值仍未读完缓存时通知请求耗时较长
        mHandler.sendEmptyMessageDelayed(LONG_TIME_REQUEST, LONG_TIME_PERIOD);

        if (listener instanceof FileFragment) {
            mFileTask = new Thread() {
                @Override
                public void run() {
                    //读取缓存
                    ArrayList<FileData> fileList = FileDataBaseManager.getInstance().getFilesFromPath(fullPath, mountId, true);
                    listener.onReceiveCacheData(fileList);
                    // Clears the pending notice once cache data is delivered; if the read took
                    // longer than the delay, the notice has already fired.
                    removeDelayMessage();

                    if (Util.isNetworkAvailableEx()) {
                        FileListData fileListData = YKHttpEngine.getInstance().getFileListSync(mountId, fullPath);
                        if (fileListData != null) {
                            if (fileListData.getCode() == 200) {
                                ArrayList<FileData> fileDataList = fileListData.getFileList();
                                //保存缓存
                                FileDataBaseManager.getInstance().addFileList(fileDataList, mountId,
                                        fileListData.getParentPath());

                                // The server list goes to the listener only after it has been
                                // written to the cache.
                                listener.onReceiveHttpData(fileDataList, fileListData.getParentPath(), fileListData.getMountId());
                            } else {
                                listener.onError(fileListData.getErrorCode(), fileListData.getErrorMsg());
                            }
                        } else {
                            listener.onError(40000, context.getString(R.string.tip_connect_server_failed));
                        }
                    } else {
                        listener.onNetUnable();
                    }
                }
            };
            mFileTask.start();
        } else {
            mFolderTask = new Thread() {
                @Override
                public void run() {
                    //读取缓存
                    ArrayList<FileData> fileList = dir == 1 ? FileDataBaseManager.getInstance().getFolderFromPath(fullPath, mountId) :
                            FileDataBaseManager.getInstance().getFilesFromPath(fullPath, mountId, true);
                    listener.onReceiveCacheData(fileList);
                    removeDelayMessage();

                    if (Util.isNetworkAvailableEx()) {

                        // Fetches the full list whatever dir is, so filtering comes from reading
                        // the cache again after saving.
                        FileListData fileListData = YKHttpEngine.getInstance().getFileListSync(mountId, fullPath);
                        if (fileListData != null) {
                            if (fileListData.getCode() == 200) {
                                ArrayList<FileData> fileDataList = fileListData.getFileList();

                                //保存到缓存
                                FileDataBaseManager.getInstance().addFileList(fileDataList, mountId,
                                        fileListData.getParentPath());

                                //从刚更新的缓存中重新读取
                                ArrayList<FileData> filesOnly = dir == 1 ? FileDataBaseManager.getInstance().getFolderFromPath(fullPath, mountId) :
                                        FileDataBaseManager.getInstance().getFilesFromPath(fullPath, mountId, true);

                                // Passes the list re-read from the updated cache, so HTTP data
                                // gets the same dir filter as the cache data; for example, dir 1
                                // yields only folders.
                                listener.onReceiveHttpData(filesOnly, fileListData.getParentPath(), fileListData.getMountId());
                            } else {
                                listener.onError(fileListData.getErrorCode(), fileListData.getErrorMsg());
                            }
                        } else {
                            listener.onError(40000, context.getString(R.string.tip_connect_server_failed));
                        }
                    } else {
                        listener.onNetUnable();
                    }
                }
            };
            mFolderTask.start();
        }

    }

    public void cancelFileTask() {
        if (mFileTask != null) {
            mFileTask.interrupt();
            mFileTask = null;
        }
        // Also drops any pending message, so no slow-request notice arrives after a cancel.
        removeDelayMessage();
    }

    public void cancelFolderTask() {
        if (mFolderTask != null) {
            mFolderTask.interrupt();
            mFolderTask = null;
        }
        removeDelayMessage();
    }

    public void removeDelayMessage() {
        mHandler.removeMessages(LONG_TIME_REQUEST);
    }

    /**
     * Per load, onReceiveCacheData comes first, then one of onReceiveHttpData, onError or
     * onNetUnable. The exception is the collect load, which on a non-200 response sends onError
     * and then an empty onReceiveHttpData.
     */
    public interface FileDataListener {

        /**
         * The only callback delivered on the main thread.
         */
        void onLongTimeRequest();

        void onReceiveCacheData(ArrayList<FileData> fileDataList);

        void onReceiveHttpData(ArrayList<FileData> fileDataList, String parentPath, int mountId);

        void onError(int errorCode, String errorMsg);

        void onNetUnable();
    }

}
