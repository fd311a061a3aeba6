/*
 * Static helpers for signing in and out, moving cached files between the app's cache and shared
 * storage, opening files in other apps, queueing downloads, and building share, watermark and
 * cache-password data. Sign-out flows from checkToken or other callers into logOut, which holds a
 * class-wide lock and calls logOutWithAction to tear down services, config and accounts in a fixed
 * order. File handling first uses copyToOpenTempPath to decrypt or copy a hash-keyed cache file
 * into a temp path. Then openLocalFile and openFile dispatch by MIME type to the view helpers,
 * which start a chooser. Writes to the shared Download and DCIM/Camera folders pass isInsideFolder
 * first, and background work reports through FileOpenListener on its own thread.
 */
package com.velvovik.cloud.tansinterface;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.activitys.YKLeaderActivity;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.callhelper.HandlerCallPopViewHelper;
import com.velvovik.cloud.callhelper.SchemeProtocolHelper;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.VersionData;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.CompareManager;
import com.velvovik.cloud.net.DownloadRunnable;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.cloud.notification.NotifyManager;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.callback.CallBack;
import com.velvovik.library.exception.FileOperationException;
import com.velvovik.library.transinterface.IMethodManager;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends Util, so inherited helpers such as deleteFile are called here without a class prefix.
 */
public class YKUtil extends Util {

    /**
     * Removes every account of Constants.ACCOUNT_TYPE registered with AccountManager, using the
     * application instance rather than a caller's context. The list is already filtered by type,
     * and the loop checks the type again before each removal. The null callback and handler mean
     * removal is requested without waiting for or checking its result.
     */
    public static void clearAccount() {
        AccountManager accountManager = AccountManager.get(CustomApplication.getInstance());
        if (accountManager != null) {
            Account[] acocunts = accountManager.getAccountsByType(Constants.ACCOUNT_TYPE);
            if (acocunts != null && acocunts.length > 0) {
                for (int i = 0; i < acocunts.length; i++) {
                    String accountType = acocunts[i].type;
                    if (accountType.intern().equals(Constants.ACCOUNT_TYPE)) {
                        accountManager.removeAccount(acocunts[i], null, null);
                    }
                }
            }
        }
    }

    /**
     * Tries to obtain an OAuth token and returns true only when a non-empty one comes back. The
     * first account's name and password are preferred; if either is empty, the open key stored in
     * YKConfig is used instead. With no accounts of the type it returns false at once and does not
     * sign out. When accounts exist, or AccountManager is null, and neither credential source is
     * usable, it signs out without clearing the database and notifies IMethodManager.
     */
    public static boolean checkToken(Context context) {
        DebugFlag.logInfo("token_auth", "checkToken");
        boolean result = false;
        AccountManager accountManager = AccountManager.get(context);
        String userName = "";
        String userPwd = "";
        if (accountManager != null) {
            Account[] acocunts = accountManager.getAccountsByType(Constants.ACCOUNT_TYPE);
            if (acocunts != null && acocunts.length > 0) {
                // Only the first account is used, however many are listed.
                userName = acocunts[0].name;
                userPwd = accountManager.getPassword(acocunts[0]);
            } else {
                return result;
            }
        }

        // The open key is read on every call but only consulted when the account name or password
        // is empty.
        String openKey = YKConfig.getKey(context);

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
            String strToken = YKHttpEngine.getInstance().getOauthToken(userName, userPwd);

            if (!TextUtils.isEmpty(strToken)) {
                result = true;
            }
        } else if (!TextUtils.isEmpty(openKey)) {
            String strToken = YKHttpEngine.getInstance().getOauthToken(openKey);

            if (strToken != null && strToken.length() > 0) {
                result = true;
            }
        } else {
            logOut(context, false);
            // The notification payload is the JSON object {"act":2} built with Gson and sent with
            // the application instance as context.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("act", 2);
            String jsonStr = new Gson().toJson(map);
            IMethodManager.getInstance().notify(jsonStr, GKApplication.getInstance());
        }

        return result;
    }

    /**
     * Reads a string value from the application's manifest meta-data. Returns null for a null
     * context or key, a failed package lookup, a missing meta-data bundle or an absent key;
     * Bundle.getString also yields null when the entry is stored as a non-string type such as an
     * integer.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Every failure path ends here with apiKey still null.
        return apiKey;
    }

    /**
     * True when at least one account of Constants.ACCOUNT_TYPE exists; a null AccountManager
     * counts as unbound. Unlike logOut, which asks YKConfig.isAccountBind, this looks only at the
     * system account list.
     */
    public static boolean isAccountBinded(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager != null) {
            Account[] acocunts = accountManager.getAccountsByType(Constants.ACCOUNT_TYPE);
            if (acocunts != null && acocunts.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads an update package to YKConfig.SDCARD_PATH under the server-given filename, reports
     * progress and failure through NotifyManager, and on success asks the system to install it.
     * The context must be an Activity, because the success path casts it to start the installer
     * for a result.
     */
    public static void downloadApk(final Context context, final VersionData data) {
        final String strPath = YKConfig.SDCARD_PATH + "/" + data.getFilename();
        // Rejects names that resolve outside the download folder: a filename of "../x.apk"
        // canonicalises to a sibling of SDCARD_PATH, so only the failure notification appears and
        // no download starts.
        if (!isInsideFolder(YKConfig.SDCARD_PATH, strPath)) {
            NotifyManager.getInstance().setDownloadFailedNotification();
            return;
        }
        YKHttpEngine.getInstance().downloadFileAsync(data.getUrl(), strPath, new HttpEngine.DownloadListener() {

            // Last reported percentage; it starts at 0, so a first report of 0 posts no
            // notification.
            private int prog = 0;

            @Override
            public void onFileDownload(boolean success, int statusCode) {
                // The progress notification is removed first in every outcome, before the network
                // dialog, the installer or the failure notification.
                NotifyManager.clearNewAppDownloadNotification();

                // 1: network disconnected
                if (statusCode == HttpEngine.ERROR_NET_UNAVAILABLE) {
                    UtilDialog.showNetDisconnectDialog();
                } else if (success) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file URI with the package-archive MIME type lets the system installer take
                    // the file; 100 is the request code returned to the activity.
                    intent.setDataAndType(Uri.fromFile(new File(strPath)), "application/vnd.android.package-archive");
                    ((Activity) context).startActivityForResult(intent, 100);
                } else {
                    NotifyManager.getInstance().setDownloadFailedNotification();
                }
            }

            @Override
            public void onProgress(int prog) {
                // Updates the notification only when the value changes, so reports of 5, 5, 6 post
                // two notifications, not three.
                if (this.prog != prog) {
                    this.prog = prog;
                    NotifyManager.getInstance().setNewAppDownloadNotification(data.getFilename(), prog);
                }
            }
        }, data.getFilesize());
    }

    /**
     * Tears down the signed-in session in a fixed order. First come the cache encryption key and
     * chat database password, then the socket connection, HTTP engine, call handler and URI scheme
     * helper. After those, stored user info, compare state, the chat and unused services, YKConfig
     * state and finally the system accounts. callBack runs on the caller's thread after all steps
     * and must not be null. Nothing here checks whether an account is bound; logOut adds that
     * check and the lock.
     */
    public static void logOutWithAction(Context context, CallBack callBack) {
        DebugFlag.logInfo(YKUtil.class.getSimpleName(), "logOutWithAction");

        CacheEncryptHelper.getInstance().resetKey();

        ChatDataBaseManager.getInstance().resetPassword();


        /**
         * 取消长链接请求
         */
        YKSocketIOManager.release();

        /**
         * 取消所有http请求
         */
        YKHttpEngine.releaseEngine();

        /**
         * 取消处理action
         */
        HandlerCallPopViewHelper.releaseEngine();

        /**
         * 取消URi协议
         */
        SchemeProtocolHelper.releaseEngine();

        /**
         * 删除用户信息
         */
        YKUtilOffline.delUserInfo();

        CompareManager.release();

        /**
         * 停止聊天服务
         */
        GKApplication.stopChatService();
        GKApplication.killUnuseService();

        YKConfig.release(context);

        /**
         * 清除账号登录信息
         */
        clearAccount();


        // Runs only after clearAccount has issued its removal requests.
        callBack.call();
    }

    /**
     * Signs out only when YKConfig reports a bound account; otherwise it does nothing. The shared
     * mLock keeps two threads from running the teardown at the same time. Gesture and screen lock
     * settings are turned off first, clearDatabase additionally wipes the user's chat database,
     * and the callback closes the main screen.
     */
    public static void logOut(final Context context, final boolean clearDatabase) {
        synchronized (mLock) {
            if (YKConfig.isAccountBind(context)) {
                DebugFlag.logInfo(YKUtil.class.getSimpleName(), "logOut inner");
                /**
                 * 清除手势相关信息
                 */
                YKConfig.saveSettingPasswordLockPattern(context, false);
                YKConfig.saveScreenLock(context, false);

                if (clearDatabase) {
                    /**
                     * 清除聊天讨论的数据
                     */
                    YKUtilOffline.clearUserChatDb();
                }

                // The callback finishes MainViewActivity only when its static instance is set, so
                // a sign-out while that screen is absent still completes.
                logOutWithAction(context, new CallBack() {
                    @Override
                    public void call() {
                        if (MainViewActivity.getInstance() != null) {
                            MainViewActivity.getInstance().finish();
                        }
                    }
                });


            }
        }
    }

    /**
     * Class-wide lock held by logOut around the whole teardown, including the callback.
     */
    private static final Object mLock = new Object();

    /**
     * Prepares a cached file for an action on a new background thread and returns that thread, or
     * null when the file has no hash; in that case onError runs at once on the caller's thread.
     * Inside the thread the file is first decrypted or copied to its temp open path, then handled
     * according to handleType. Listener callbacks come from the background thread, and onHandle is
     * called after the branch even when onError was called for a FileOperationException.
     */
    public static Thread handleLocalFile(final Context context, final FileOpenListener listener, final int handleType, final FileData data) {
        Thread handleThread = null;
        if (TextUtils.isEmpty(data.getFilehash())) {
            listener.onError(context.getString(R.string.tip_open_file_with_excepiton));
        } else {
            final String openPath = YKConfig.getOpenTempPath(data.getFilehash(), data.getFilename());

            handleThread = new Thread() {

                @Override
                public void run() {
                    try {
                        // Runs for every handleType, including the save branches, which read from
                        // the cache path rather than from this copy; if it throws, no branch runs.
                        copyToOpenTempPath(openPath, data.getFilehash(), data.getFilesize());

                        // 0: open, 2: open with, 5: save to album, 6: save to downloads
                        if (Constants.HANDLE_TYPE_OPEN == handleType) {
                            // Open and send record the upload path and mount id in YKConfig before
                            // the file is handed to another app.
                            YKConfig.setCacheFullPath(context, data.getUpFullpath());
                            YKConfig.setCacheMoundId(context, data.getMountId());
                            openLocalFile(context, openPath, data.getFilesize());
                        } else if (Constants.HANDLE_TYPE_SEND == handleType) {
                            YKConfig.setCacheFullPath(context, data.getUpFullpath());
                            YKConfig.setCacheMoundId(context, data.getMountId());
                            Util.send(context, openPath);
                        } else if (Constants.HANDLE_TYPE_SAVE_TO_GALLERY == handleType) {
                            // The local openPath declared below shadows the temp path and names
                            // the DCIM/Camera destination; the source is the hash-keyed cache
                            // file, not the temp copy.
                            String strPath = YKConfig.getLocalFilePath(data.getFilehash());
                            File from = new File(strPath);
                            String openPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + data.getFilename();
                            if (!isInsideFolder(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera", openPath)) {
                                throw new FileOperationException(context.getString(R.string.tip_open_file_with_excepiton));
                            }
                            File to = new File(openPath);

                            boolean result = false;
                            if (from.exists()) {
                                // Encrypted cache files are decrypted into the destination and
                                // plain ones are copied; in this branch the boolean returned by
                                // decrypt is the success flag.
                                if (CacheEncryptHelper.getInstance().isEncryptedFile(strPath)) {
                                    result = CacheEncryptHelper.getInstance().decrypt(from, to);
                                } else {
                                    result = UtilFile.copyFile(from, to);
                                }
                                if (result) {
                                    // The media scanner broadcast lets gallery apps index the new
                                    // file.
                                    CustomApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(openPath))));
                                }
                            } else if (!from.getParentFile().isDirectory()) {
                                // A missing source only gets its parent folder created; result
                                // stays false and the throw below follows.
                                from.getParentFile().mkdirs();
                            }

                            if (!result) {
                                throw new FileOperationException(context.getString(R.string.tip_open_file_with_excepiton));
                            }

                        } else if (Constants.HANDLE_TYPE_SAVE_TO_DOWNLOAD == handleType) {
                            // Delegates to copyToDownloadPath, whose FileOperationException lands
                            // in the same catch.
                            String filePath = YKConfig.getLocalFilePath(data.getFilehash());
                            copyToDownloadPath(filePath, data.getFilename());
                        }
                    } catch (FileOperationException e) {
                        listener.onError(e.getErrorDescription());
                    }

                    listener.onHandle(handleType);
                }
            };

            handleThread.start();
        }

        return handleThread;
    }

    /**
     * Copies a cache file at strPath into DCIM/Camera under filename, decrypting when the cache
     * helper marks it as encrypted, and triggers a media scan on success. Every failure, including
     * a name that resolves outside the camera folder or a missing source, ends in a
     * FileOperationException with the generic open-failure text.
     */
    public static void copyToAlbumPath(String strPath, String filename) throws FileOperationException {
        File from = new File(strPath);
        String openPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + filename;
        if (!isInsideFolder(Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera", openPath)) {
            throw new FileOperationException(GKApplication.getInstance().getString(R.string.tip_open_file_with_excepiton));
        }
        File to = new File(openPath);

        boolean result = false;
        if (from.exists()) {
            if (CacheEncryptHelper.getInstance().isEncryptedFile(strPath)) {
                try {
                    // result becomes true once decrypt returns without throwing; an exception is
                    // printed and leads to the FileOperationException below.
                    CacheEncryptHelper.getInstance().decrypt(from, to);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result = UtilFile.copyFile(from, to);
            }
            if (result) {
                CustomApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(openPath))));
            }
        } else if (!from.getParentFile().isDirectory()) {
            from.getParentFile().mkdirs();
        }

        if (!result) {
            throw new FileOperationException(GKApplication.getInstance().getString(R.string.tip_open_file_with_excepiton));
        }
    }

    /**
     * Same flow as copyToAlbumPath, but the destination is the shared Download folder;
     * handleLocalFile's download branch uses it.
     */
    public static void copyToDownloadPath(String strPath, String filename) throws FileOperationException {
        File from = new File(strPath);
        String openPath = Environment.getExternalStorageDirectory().toString() + "/Download/" + filename;
        if (!isInsideFolder(Environment.getExternalStorageDirectory().toString() + "/Download", openPath)) {
            throw new FileOperationException(GKApplication.getInstance().getString(R.string.tip_open_file_with_excepiton));
        }
        File to = new File(openPath);

        boolean result = false;
        if (from.exists()) {
            if (CacheEncryptHelper.getInstance().isEncryptedFile(strPath)) {
                try {
                    CacheEncryptHelper.getInstance().decrypt(from, to);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result = UtilFile.copyFile(from, to);
            }
            if (result) {
                CustomApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(openPath))));
            }
        } else if (!from.getParentFile().isDirectory()) {
            from.getParentFile().mkdirs();
        }

        if (!result) {
            throw new FileOperationException(GKApplication.getInstance().getString(R.string.tip_open_file_with_excepiton));
        }
    }

    /**
     * Tells whether targetPath lies strictly below basePath after getCanonicalPath resolves "..",
     * "." and symbolic links. A separator is appended to the base before the prefix test, so
     * "/sdcard/Download2/a" is not accepted under "/sdcard/Download", and a target equal to the
     * base itself is rejected. An IOException during resolution counts as outside.
     */
    private static boolean isInsideFolder(String basePath, String targetPath) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(targetPath).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the cache location by filename: names that UtilFile.isPreviewFile accepts map to the
     * PDF path for the hash, and all others map to the plain local file path.
     */
    public static String getFileCachePath(String fileHash, String filename) {
        String strPath = null;
        if (UtilFile.isPreviewFile(filename)) {
            strPath = YKConfig.getPdfFilePath(fileHash);
        } else {
            strPath = YKConfig.getLocalFilePath(fileHash);
        }

        return strPath;
    }

    /**
     * Checks only the plain local path, never the PDF preview path, and an empty hash gives false.
     * For fileSize 1000, both a 1000-byte plain copy and a 1032-byte encrypted one count as
     * present.
     */
    public static boolean isLocalFileExist(String fileHash, long fileSize) {
        boolean fileExists = false;
        if (!TextUtils.isEmpty(fileHash)) {
            String strPath = YKConfig.getLocalFilePath(fileHash);
            File localFile = new File(strPath);
            // encrypted cache files are 32 bytes larger than the original
            if (localFile.exists() && (localFile.length() == fileSize || localFile.length() == fileSize + 32L)) {
                fileExists = true;
            }
        }
        return fileExists;
    }

    /**
     * Like isLocalFileExist but looks at the path getFileCachePath chooses. A preview file counts
     * as present whenever it exists, because its cached form sits at the PDF path and any length
     * is accepted.
     */
    public static boolean isCacheFileExist(String fileHash, long fileSize, String filename) {
        boolean fileExists = false;
        if (!TextUtils.isEmpty(fileHash)) {
            String strPath = getFileCachePath(fileHash, filename);
            File localFile = new File(strPath);
            if (localFile.exists()) {
                if (localFile.length() == fileSize || localFile.length() == fileSize + 32L) {
                    fileExists = true;
                } else if (UtilFile.isPreviewFile(filename)) {
                    fileExists = true;
                }
            }
        }
        return fileExists;
    }

    /**
     * Reconciles a download request with the download table row found for fullPath. If the row is
     * marked successful but its file is missing or differs in size, or the row is marked failed,
     * it is deleted and re-queued and the method returns true. A row in another status has its
     * operation updated only while it is still OPERATION_NORMAL. With no row, a new download is
     * queued but false is returned, so true means an old record was replaced.
     */
    public static boolean dealDownloadFile(Context context
            , int mountId
            , String fullPath
            , String fileHash
            , long fileSize
            , int operation
            , String version
            , int dataType
            , DownloadRunnable.DownloadProgressListener downloadProgressListener){
        boolean isNeedDownLoadFile = false;
        // When getDownloadStatus is true, the download task is resumed and a toast is shown before
        // the lookup.
        if (GKApplication.getInstance().getDownloadStatus()) {
            GKApplication.getInstance().resumeDownloadTask();
            UtilDialog.showNormalToast(R.string.tip_downloading_is_resume);
        }

        Cursor downloadCursor = NetManager.getInstance().getSpecialItem(context, fullPath, 0);
        if(downloadCursor != null && downloadCursor.moveToFirst()){
            long downloadId = downloadCursor.getLong(NetManager.COLUMNS_ID);
            int  downStatus = downloadCursor.getInt(NetManager.COLUMNS_STATUS);
            String savePath = downloadCursor.getString(NetManager.COLUMNS_DATA);
            int     downloadOperation = downloadCursor.getInt(NetManager.COLUMNS_OPERATION);

            // All needed columns are read first, so the cursor is closed before any table changes
            // on this path.
            downloadCursor.close();

            if(downStatus == DatabaseColumns.NetColumns.STATUS_SUCCESS){
                File downloadFile = new File(savePath);
                // The size check is exact here, without the 32-byte allowance used for encrypted
                // cache files.
                if(!downloadFile.exists() || downloadFile.length() != fileSize){
                    isNeedDownLoadFile = true;
                    NetManager.getInstance().deleteSpecialItem(context, fullPath, dataType);
                    NetManager.getInstance().addDownloadInfo(context, mountId, fullPath, fileHash, fileSize, operation, dataType, version, downloadProgressListener);
                }
            } else if(downStatus == DatabaseColumns.NetColumns.STATUS_ERROR){
                isNeedDownLoadFile = true;
                NetManager.getInstance().deleteSpecialItem(context, fullPath, dataType);
                NetManager.getInstance().addDownloadInfo(context, mountId, fullPath, fileHash, fileSize, operation, dataType, version, downloadProgressListener);
            } else if(downloadOperation == DatabaseColumns.NetColumns.OPERATION_NORMAL){
                NetManager.getInstance().updateOperation(context, downloadId, operation);
            }
        } else{
            NetManager.getInstance().addDownloadInfo(context, mountId, fullPath, fileHash, fileSize, operation, dataType, version, downloadProgressListener);
            // A cursor that exists but has no first row is still closed here.
            if(downloadCursor != null){
                downloadCursor.close();
            }
        }
        return isNeedDownLoadFile;
    }

    /**
     * Writes the cache file for a hash to openPath, decrypting when the cache helper reports it as
     * encrypted and copying otherwise. An empty hash throws FileOperationException(1) before
     * anything is touched. A missing cache file throws FileOperationException(101) after any stale
     * temp file has already been removed.
     */
    public static void copyToOpenTempPath(String openPath, String fileHash, long fileSize)
            throws FileOperationException {
        if (TextUtils.isEmpty(fileHash)) {
            throw new FileOperationException(1);
        }

        File openFile = new File(openPath);
        // A non-empty temp file whose size differs from fileSize is removed first; for fileSize
        // 1000 a 1032-byte leftover is deleted, while an empty file is left in place.
        if (openFile.exists() && openFile.length() > 0 && openFile.length() != fileSize) {
            deleteFile(openPath);
        }

        String strPath = YKConfig.getLocalFilePath(fileHash);
        File from = new File(strPath);
        if (!from.exists()) {
            throw new FileOperationException(101);
        }

        if (CacheEncryptHelper.getInstance().isEncryptedFile(strPath)) {
            CacheEncryptHelper.getInstance().decrypt(from, openFile);
        } else {
            UtilFile.copyFile(from, openFile);
        }
    }

    /**
     * Copies the content behind a shared URI into the transfer temp path for fileHash and returns
     * whether that path now holds it. File URIs are opened as files after URL-decoding their path,
     * and other schemes go through the ContentResolver. Any open failure leaves the stream null
     * and the result false.
     */
    public static boolean copyFileToTransferCache(Context context, Uri stream, String fileHash) {
        boolean copyResult = false;
        if (stream != null) {
            InputStream is = null;
            if (URLUtil.isFileUrl(stream.toString())) {
                // Decoding turns escapes such as %20 back into the characters the file system
                // expects.
                File file = new File(URLDecoder.decode(stream.getEncodedPath()));
                if (file.exists()) {
                    try {
                        is = new FileInputStream(file);
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    is = context.getContentResolver().openInputStream(stream);
                } catch (Exception e) {
                }
            }
            if (is != null) {
                // The destination is keyed by fileHash alone, so an existing file counts as
                // success without copying, and different URIs with the same hash share one cached
                // file.
                String strTransferNewPath = YKConfig.getTransferTempPath(fileHash);
                File transferNewFile = new File(strTransferNewPath);
                if (transferNewFile.exists()) {
                    copyResult = true;
                } else {
                    copyResult = UtilFile.copyFile(is, transferNewFile);
                }
            }
        }
        return copyResult;
    }

    /**
     * Turns openPath into a URI and hands it to openFile with the MIME type from the application.
     * It returns false only when a bare path is missing or unexpectedly empty. It returns true
     * once a viewer has been requested, even if no app could take it.
     */
    public static boolean openLocalFile(final Context context, final String openPath, long fileSize) {
        boolean result = false;
        // Uri.parse of a bare path such as "/sdcard/a.txt" has no scheme, which selects the file
        // checks; a fileSize of 0 or less admits an empty file, while paths with a scheme pass
        // through unchecked.
        Uri rUri = Uri.parse(openPath);
        if (rUri.getScheme() == null) {
            File file = new File(openPath);
            if (file.exists() && (file.length() > 0 || fileSize <= 0)) {
                rUri = Uri.fromFile(file);
            } else {
                return false;
            }
        }
        String type = CustomApplication.getInstance().getFileMimeType(openPath);
        openFile(context, rUri, type);

        result = true;

        return result;
    }

    /**
     * Routes by substring of the MIME type: "image/png" goes to viewImage, "audio/mpeg" to
     * viewAudio, "video/mp4" to viewVideo, and anything else goes to viewFile. That includes a
     * null type, which becomes an empty string. A null URI does nothing.
     */
    public static void openFile(Context context, Uri rUri, String type) {
        if (rUri != null) {
            if (type == null) {
                type = "";
            }
            if (type.contains("image/")) {
                viewImage(context, rUri);
            } else if (type.contains("audio/")) {
                viewAudio(context, rUri);
            } else if (type.contains("video/")) {
                viewVideo(context, rUri);
            } else {
                viewFile(context, rUri, type);
            }
        }
    }

    private static void viewImage(Context context, Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "image/*");
            try {
                context.startActivity(Intent.createChooser(intent,
                        context.getText(R.string.title_open_image)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_way_to_open_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void viewAudio(Context context, Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "audio/*");
            try {
                context.startActivity(Intent.createChooser(intent,
                        context.getText(R.string.title_open_audio)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_way_to_open_audio, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void viewVideo(Context context, Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "video/*");
            try {
                context.startActivity(Intent.createChooser(intent,
                        context.getText(R.string.title_open_video)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_way_to_open_video, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Before launching, records the file's last-modified time, its path and the outside-open flag
     * in YKConfig, so the stored state describes the file at hand-over. The path comes from
     * uri.getPath(); if that is not an existing file, File.lastModified gives 0. Unlike the media
     * helpers, this keeps the exact MIME type, which may be empty, and adds no new-task flag.
     */
    private static void viewFile(Context context, Uri uri, String fileType) {
        if (uri != null) {
            String path = uri.getPath();
            File file = new File(path);

            YKConfig.setFileModifyTime(context, file.lastModified());
            YKConfig.setFileModifyPath(context, path);
            YKConfig.setFileIsOutsideOpend(context, true);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, fileType);
            try {
                context.startActivity(Intent.createChooser(intent,
                        context.getText(R.string.title_open_file)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, R.string.no_way_to_open_file, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shares a web page link through the Tencent open SDK. It creates and registers the API
     * client, then wraps url in a WXWebpageObject message with title, description and a PNG
     * thumbnail. The message goes to the timeline when isMoment is true and to a chat otherwise.
     * The bitmap is recycled during conversion, so callers must not use bmp afterwards.
     */
    public static void shareToWeiXinWithSDK(Context context, String title, String description, Bitmap bmp, String url, boolean isMoment) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // 初始化一个WXWebpageObject对象，填写分享的网页地址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = bmpToByteArray(bmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用唯一标识一个请求
        req.message = msg;
        req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * Tags a request with the current millisecond clock, prefixed by type when one is given, so
     * "webpage" becomes "webpage" followed by the millisecond digits; two calls in the same
     * millisecond produce the same tag.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Runs an action on a file already given as a URI on a new thread and returns the started
     * thread. Open views it with the MIME type derived from the URI path, and send passes the path
     * to Util.send. Other handle types do nothing but still reach onHandle, which is called on the
     * background thread; onError is never called here.
     */
    public static Thread handleOpenCacheFile(final Context context, final FileOpenListener listener, final int handleType, final Uri uri) {
        Thread handleThread = new Thread() {

            @Override
            public void run() {
                String path = uri.getPath();
                // 0: open, 2: open with
                if (Constants.HANDLE_TYPE_OPEN == handleType) {
                    String fileType = CustomApplication.getInstance().getFileMimeType(path);
                    viewFile(context, uri, fileType);
                } else if (Constants.HANDLE_TYPE_SEND == handleType) {
                    Util.send(context, path);
                }

                listener.onHandle(handleType);
            }
        };

        handleThread.start();

        return handleThread;
    }

    /**
     * Builds a key of pwdLength bytes laid out as the device unique id bytes, then the account id
     * bytes from YKConfig, then guidBytes, with any remaining bytes left zero. pwdLength must
     * cover the three lengths together, or System.arraycopy throws IndexOutOfBoundsException. For
     * example, a 16-byte device id, 4 account id bytes and a 12-byte guid fill a 32-byte key
     * exactly at positions 0 to 15, 16 to 19 and 20 to 31.
     */
    public static byte[] generateCachePwd(byte[] guidBytes, int pwdLength) {
        byte[] result = new byte[pwdLength];

        byte[] deviceUniqueIdBytes = Util.deviceUniqueId().getBytes();
        byte[] accountIdBytes = Util.intToByteArray(YKConfig.getAccountId(GKApplication
                .getInstance()));

        System.arraycopy(deviceUniqueIdBytes, 0, result, 0, deviceUniqueIdBytes.length);
        System.arraycopy(accountIdBytes, 0, result, deviceUniqueIdBytes.length, accountIdBytes.length);
        System.arraycopy(guidBytes, 0, result, deviceUniqueIdBytes.length + accountIdBytes.length, guidBytes.length);

        return result;
    }

    /**
     * Shows the introduction screen only when the stored leader page version is below 1 and no
     * shared URIs are waiting, and stores the version right after so it does not show again.
     * Otherwise it opens the main screen. Either way the calling activity finishes.
     */
    public static void checkToLoop(Activity mainActivity) {
        if (YKConfig.getLeaderPageVersion(mainActivity) < 1 && GKApplication.getInstance().getShareUris() == null) {
            Util.startActivity(mainActivity, YKLeaderActivity.class);
            YKConfig.saveLeaderPageVersion(mainActivity);
        } else {
            Intent mainIntent = new Intent(mainActivity, MainViewActivity.class);
            mainActivity.startActivity(mainIntent);
        }
        mainActivity.finish();
    }

    /**
     * Resolves the enterprise id for the mount and builds the same watermark as
     * generateWaterMarkStringByEntId.
     */
    public static String generateWaterMarkStringByMountId(int mountId){
        int entId = MountDataBaseManager.getInstance().getEntIdFromMountId(mountId);
        return generateWaterMarkStringByEntId(entId);
    }

    /**
     * Builds a watermark of up to three lines, each ending in a newline: enterprise name, member
     * name and current time. Empty names are left out together with their newline, so entName "A",
     * memberName "B" and entId 5 give "A\nB\n" followed by the time and "\n". For entId 0 the
     * member name comes from YKHttpEngine and keeps its newline even when empty. The enterprise
     * record must not be null.
     */
    public static String generateWaterMarkStringByEntId(int entId){
        EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(entId);
        String waterMarkString = "";

        String entName = "";
        if(!TextUtils.isEmpty(entData.getEntName())){
            entName = entData.getEntName() + "\n";
        }

        String memberName = "";
        if(!TextUtils.isEmpty(entData.getMemberName())){
            memberName = entData.getMemberName() + "\n";
        }

        String curTime = Util.formateTime(Util.getUnixDateline()) + "\n";

        waterMarkString = entName + (entId == 0 ? YKHttpEngine.getInstance().getMemberName() + "\n" : memberName) + curTime;

        return waterMarkString;
    }

    /**
     * Names a photo after the current time, using the pattern from the image_file_name_format
     * string resource with .jpg appended; two calls within the same formatted time unit give the
     * same name.
     */
    public static String generateImageName(){
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                CustomApplication.getInstance().getString(R.string.image_file_name_format));
        String title = dateFormat.format(date);
        return title + ".jpg";
    }

    /**
     * Callback for handleLocalFile and handleOpenCacheFile, called on their background thread.
     * onHandle receives the requested handleType and may follow an onError for the same call.
     */
    public static interface FileOpenListener {
        public void onError(String message);

        public void onHandle(int operation);
    }

    /** A picture as PNG bytes (for a share's thumbnail); the picture is recycled when asked. */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // PNG is lossless, so the quality of 100 has no effect; compression finishes before the
        // optional recycle, which would otherwise leave nothing to encode.
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
