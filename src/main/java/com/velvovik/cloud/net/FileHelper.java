/*
 * Routes a FileData to the right screen or action. openFile picks a preview kind from the file
 * name, cacheFile starts a download, and dumpFile opens FolderActivity with the file's hash, size
 * and name. openFile and cacheFile do their work inside a CallBack handed to
 * ServerTypeCheckHelper.checkServerPreviewType, so nothing starts until that helper invokes
 * call(). The helper keeps no state of its own and is reached as one shared instance through
 * getInstance. cacheFile may rewrite the fullpath of the FileData it is given.
 */
package com.velvovik.cloud.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.FolderActivity;
import com.velvovik.cloud.activitys.PreviewActivity;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.file.HandleFileDialogManger;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.library.callback.CallBack;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;

import java.util.ArrayList;

public class FileHelper {
    private static final String LOG_TAG = FileHelper.class.getSimpleName();
    /**
     * Values for openFile's openType. They change only how image files open: LIST also passes the
     * full path and mount id, SINGLE passes the file alone.
     */
    public static final int OPEN_TYPE_LIST = 1;
    public static final int OPEN_TYPE_SINGLE = 2;

    private FileHelper() {
    }

    public static FileHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The file name is tested in a fixed order: preview document, image, video, text. The first
     * match wins, so a name that several predicates accept goes to the earliest branch. Each
     * preview launch targets PreviewActivity with a preview_file_type of doc, image, video,
     * gknote, txt or other. Each is started for result under REQUESTCODE_REFRESH_FILE_LIST. For
     * names no predicate accepts, fileDetailMode sends the file to PreviewActivity as other;
     * without it, fileRead chooses between the open dialog and a toast.
     */
    public void openFile(final Activity activity, final FileData fileDeta, final boolean fileRead, final int openType,
            final int previewType, final boolean fileDetailMode) {

        ServerTypeCheckHelper.getInstance().checkServerPreviewType(activity,
                new CallBack() {
                    @Override
                    public void call() {

                        if (UtilFile.isPreviewFile(fileDeta.getFilename())) {
                            Intent previewIntent = new Intent(activity, PreviewActivity.class);
                            previewIntent.putExtra("filedata", fileDeta);
                            previewIntent.putExtra("file_read", fileRead);
                            previewIntent.putExtra("preview_type", previewType);
                            previewIntent.putExtra("preview_file_type", "doc");
                            previewIntent.putExtra("file_detail", fileDetailMode);
                            activity.startActivityForResult(previewIntent, Constants.REQUESTCODE_REFRESH_FILE_LIST);
                        } else if (UtilFile.isImageFile(fileDeta.getFilename())) {
                            Intent imageIntent = new Intent(activity, PreviewActivity.class);
                            // List mode adds the full path and mount id to the intent. An openType
                            // equal to neither constant launches nothing for an image. Neither
                            // image intent carries file_read.
                            if (openType == OPEN_TYPE_LIST) {
                                imageIntent.putExtra("localFilePath", fileDeta.getFullpath());
                                imageIntent.putExtra("gallery_mode", Constants.EXTRA_GALLERY_MODE_LIST);
                                imageIntent.putExtra("mount_id", fileDeta.getMountId());
                                imageIntent.putExtra("filedata", fileDeta);
                                imageIntent.putExtra("preview_type", previewType);
                                imageIntent.putExtra("preview_file_type", "image");
                                imageIntent.putExtra("file_detail", fileDetailMode);
                                activity.startActivityForResult(imageIntent, Constants.REQUESTCODE_REFRESH_FILE_LIST);

                            } else if (openType == OPEN_TYPE_SINGLE) {
                                imageIntent.putExtra("gallery_mode", Constants.EXTRA_GALLERY_MODE_SINGLE);
                                imageIntent.putExtra("filedata", fileDeta);
                                imageIntent.putExtra("preview_type", previewType);
                                imageIntent.putExtra("file_detail", fileDetailMode);
                                imageIntent.putExtra("preview_file_type", "image");
                                activity.startActivityForResult(imageIntent, Constants.REQUESTCODE_REFRESH_FILE_LIST);

                            }
                        } else if (UtilFile.isVideoFile(fileDeta.getFilename())) {
                            Intent previewIntent = new Intent(activity, PreviewActivity.class);
                            previewIntent.putExtra("filedata", fileDeta);
                            previewIntent.putExtra("file_read", fileRead);
                            previewIntent.putExtra("preview_type", previewType);
                            previewIntent.putExtra("preview_file_type", "video");
                            previewIntent.putExtra("file_detail", fileDetailMode);
                            activity.startActivityForResult(previewIntent, Constants.REQUESTCODE_REFRESH_FILE_LIST);
                        } else if (UtilFile.isTextFile(fileDeta.getFilename())) {
                            Intent previewIntent = new Intent(activity, PreviewActivity.class);
                            previewIntent.putExtra("filedata", fileDeta);
                            previewIntent.putExtra("file_read", fileRead);
                            previewIntent.putExtra("preview_type", previewType);
                            // Note files are sent as gknote with gknote_edit set to true; every
                            // other text file opens as txt.
                            if (UtilFile.isGknote(fileDeta.getFilename())) {
                                previewIntent.putExtra("preview_file_type", "gknote");
                                previewIntent.putExtra("gknote_edit", true);
                            } else {
                                previewIntent.putExtra("preview_file_type", "txt");
                            }
                            previewIntent.putExtra("file_detail", fileDetailMode);
                            activity.startActivityForResult(previewIntent, Constants.REQUESTCODE_REFRESH_FILE_LIST);
                        } else if (fileDetailMode) {
                            Intent previewIntent = new Intent(activity, PreviewActivity.class);
                            previewIntent.putExtra("filedata", fileDeta);
                            previewIntent.putExtra("file_read", fileRead);
                            previewIntent.putExtra("preview_type", previewType);
                            previewIntent.putExtra("preview_file_type", "other");
                            previewIntent.putExtra("file_detail", fileDetailMode);
                            activity.startActivityForResult(previewIntent, Constants.REQUESTCODE_REFRESH_FILE_LIST);
                        } else if (fileRead || UtilFile.isPreviewFile(
                                fileDeta.getFilename()) || UtilFile.isTextFile(fileDeta.getFilename())) {
                            HandleFileDialogManger.getInstance().handle(activity, fileDeta, Constants.HANDLE_TYPE_OPEN,
                                    Constants.DOWNLOAD_TYPE_MAP.get(previewType));
                        } else {
                            UtilDialog.showNormalToast(R.string.unsupported_to_preview);
                        }
                    }
                }
        );
    }

    /**
     * Downloads the file through YKUtil.dealDownloadFile once the server check calls back. Names
     * that isPreviewFile accepts always use type 2 whatever type was passed. For example, such a
     * name requested with type 1 is sent as 2, while any other name keeps the type it was given.
     */
    public void cacheFile(final Context context, final FileData fileData, final int type) {

        ServerTypeCheckHelper.getInstance().checkServerPreviewType(context,
                new CallBack() {
                    @Override
                    public void call() {

                        String hid = fileData.getHid();
                        // Must run before the download call, which reads getFullpath. It fills an
                        // empty path on the caller's own object.
                        checkDataPathBeforeDownload(fileData);
                        boolean isPreview = UtilFile.isPreviewFile(fileData.getFilename());
                        YKUtil.dealDownloadFile(context, fileData.getMountId(), fileData.getFullpath(), fileData
                                        .getFilehash(),
                                fileData.getFilesize(), 0, hid
                                , isPreview ? 2 : type, null);
                    }
                });


    }

    /**
     * With no network, a disconnect dialog is shown and the method returns; a null fileData is
     * ignored without any message. Otherwise FolderActivity is started, not for a result, with the
     * upload_file_with_filehash action plus the file's hash, size and name.
     */
    public void dumpFile(FileData fileData, Activity activity) {

        if (!Util.isNetworkAvailableEx()) {
            UtilDialog.showNetDisconnectDialog();
            return;
        }

        if (fileData != null) {
            ArrayList<FileData> arrayFileDatas = new ArrayList<FileData>();
            arrayFileDatas.add(fileData);
            Intent dumpIntent = new Intent(activity, FolderActivity.class);
            dumpIntent.putExtra("folder_action", "upload_file_with_filehash");
            dumpIntent.putExtra("filehash", fileData.getFilehash());
            dumpIntent.putExtra("filesize", fileData.getFilesize());
            dumpIntent.putExtra("filename", fileData.getFilename());
            activity.startActivity(dumpIntent);
        }
    }


    /**
     * TextUtils.isEmpty treats null and empty alike, so either falls back to the bare filename.
     * For example, a blank fullpath with filename a.doc becomes a.doc.
     */
    private void checkDataPathBeforeDownload(FileData itemInfo) {
        if (TextUtils.isEmpty(itemInfo.getFullpath())) {
            itemInfo.setFullpath(itemInfo.getFilename());
        }
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call, so every caller
     * shares one FileHelper without explicit locking.
     */
    private static class SingletonHolder {
        private static final FileHelper INSTANCE = new FileHelper();
    }
}
