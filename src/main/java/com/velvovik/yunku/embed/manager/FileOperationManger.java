/*
 * Turns requests from a host app into app screens or JSON replies: file previews from a JSON
 * parameter string, folder creation and file saving in a library, picking or uploading files, and
 * jumping to a path. Preview requests are parsed into a FileData whose filename picks the preview
 * type. With check_permission set to 1, the file is first looked up (on the server when the
 * network is up, else in the local database), and its read or preview rights decide whether it
 * opens. createFolder and saveYunkuFile call the server in the caller's thread and encode the
 * outcome as a JSON string. They return an empty string when the network is down.
 */
package com.velvovik.yunku.embed.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.FolderActivity;
import com.velvovik.cloud.activitys.PreviewActivity;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileOperationData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.fragmentitem.DocPreviewFragment;
import com.velvovik.cloud.fragmentitem.GKNotePreviewFragment;
import com.velvovik.cloud.fragmentitem.GalleryPreviewFragment;
import com.velvovik.cloud.fragmentitem.NotePreviewFragment;
import com.velvovik.cloud.fragmentitem.UnsupportedPreviewFragment;
import com.velvovik.cloud.fragmentitem.VideoPreviewFragment;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.FileHelper;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;
import com.velvovik.yunku.embed.R;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FileOperationManger {

    /**
     * Holds the background lookup task of the most recent checked preview; each checked online
     * preview replaces it.
     */
    private AsyncTask mFileExistTask;

    private FileOperationManger() {

    }

    /**
     * The holder class is only initialized on the first call, so the single instance is created
     * lazily, and JVM class initialization guarantees it is built once.
     */
    public static FileOperationManger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final FileOperationManger INSTANCE = new FileOperationManger();
    }

    /**
     * Same as the three-argument form with the watermark flag set to true.
     */
    public void previewFileInnerView(FragmentActivity mActivity, String params) {
        previewFileInnerView(mActivity, params, true);
    }

    /**
     * Shows the preview inside the calling activity rather than starting a new screen: the view
     * yk_inner_view_fragment_holder gets exactly one fragment, chosen from the filename.
     */
    public void previewFileInnerView(FragmentActivity mActivity, String params, boolean waterMarkVisible) {
        JSONObject jsonObject = null;

        // Malformed JSON is logged and the call returns without showing anything.
        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e1) {
            e1.printStackTrace();
            DebugFlag.logInfo(FileOperationManger.class.getSimpleName(), "json parse exception");
            return;
        }

        // Missing keys fall back to the org.json defaults of empty text and 0, so a params string
        // holding only a filename yields mount 0, size 0 and empty hashes; note the "hash" key
        // feeds the uuid hash.
        String uuid = jsonObject.optString("hash");
        String filehash = jsonObject.optString("filehash");
        long filesize = jsonObject.optLong("filesize");
        int mountId = jsonObject.optInt("mount_id");
        String filename = jsonObject.optString("filename");

        FileData data = new FileData();
        data.setMountId(mountId);
        data.setFilesize(filesize);
        data.setFilename(filename);
        data.setUuidHash(uuid);
        data.setFilehash(filehash);

        // Extras go on the activity's existing intent, not a new one, so filedata is overwritten
        // on each call, while gallery_mode is only written for images and is not removed for other
        // types.
        Intent intent = mActivity.getIntent();
        intent.putExtra("filedata", data);
        // The test order decides ties: image first, then previewable document, video, then text
        // (split into gknote or plain note); a name matching none gets the unsupported fragment.
        if (UtilFile.isImageFile(data.getFilename())) {
            intent.putExtra("gallery_mode", Constants.EXTRA_GALLERY_MODE_PREVIEW);
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.yk_inner_view_fragment_holder, new GalleryPreviewFragment()).commit();
        } else if (UtilFile.isPreviewFile(data.getFilename())) {
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.yk_inner_view_fragment_holder, new DocPreviewFragment()).commit();
        } else if (UtilFile.isVideoFile(data.getFilename())) {
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.yk_inner_view_fragment_holder, new VideoPreviewFragment()).commit();
        } else if (UtilFile.isTextFile(data.getFilename())) {
            if (UtilFile.isGknote(data.getFilename())) {
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.yk_inner_view_fragment_holder, new GKNotePreviewFragment()).commit();
            } else {
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.yk_inner_view_fragment_holder, new NotePreviewFragment()).commit();
            }
        } else {
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.yk_inner_view_fragment_holder, new UnsupportedPreviewFragment()).commit();
        }
    }


    /**
     * Opens a file described by the JSON params as a separate screen. With check_permission other
     * than 1, the params are used as given and passed to viewFileInGroup; with 1, the file is
     * resolved first and opened through viewFileInLibrary only if its rights allow.
     */
    public void previewFile(final Context context, String params) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(params);
        } catch (JSONException e1) {
            e1.printStackTrace();
            DebugFlag.logInfo(FileOperationManger.class.getSimpleName(), "json parse exception");
            return;
        }

        final String hash = jsonObject.optString("hash");
        final String filehash = jsonObject.optString("filehash");
        final long filesize = jsonObject.optLong("filesize");
        final int mountId = jsonObject.optInt("mount_id");
        String filename = jsonObject.optString("filename");

        // Only the exact value 1 enables the check; a missing key reads as 0 and takes the
        // unchecked branch.
        if (jsonObject.optInt("check_permission") == 1) {
            if (Util.isNetworkAvailableEx()) {
                UtilDialog.showDialogLoading(context, context.getString(R.string.tip_is_handling), mFileExistTask);
                // The lookup runs in doInBackground; onPostExecute runs back on the main thread to
                // close the dialog and act on the result.
                mFileExistTask = new AsyncTask<Void, Void, Object>() {
                    @Override
                    protected Object doInBackground(Void... voids) {
                        PreviewData data = null;
                        // Fetches the file by hash; if its library is already in the local
                        // database the file is used directly, otherwise the library is fetched and
                        // stored first.
                        FileData fileData = YKHttpEngine.getInstance().getFileInfoByHash(hash, mountId);
                        if (fileData != null) {
                            if (fileData.getCode() == 200) {
                                boolean exist = MountDataBaseManager.getInstance().isMountExistFromMountId(fileData.getMountId());
                                if (exist) {
                                    data = new PreviewData(fileData.getCode(), fileData.getErrorMsg(), fileData);
                                } else {
                                    // The library is fetched by the requested mountId, not by the
                                    // mount id returned with the file.
                                    CompareMount mount = YKHttpEngine.getInstance().getLibInfo(mountId, 0);
                                    if (mount != null) {
                                        if (mount.getCode() == 200) {
                                            // Stored with EDITOR member type so that later local
                                            // checks find this library.
                                            mount.setType(CompareMount.MemberType.EDITOR.ordinal());
                                            MountDataBaseManager.getInstance().addMountData(mount);
                                            data = new PreviewData(mount.getCode(), mount.getErrorMsg(), fileData);
                                        } else {
                                            // A library error replaces the file result: its code
                                            // and message are reported and no file is passed on.
                                            data = new PreviewData(mount.getCode(), mount.getErrorMsg(), null);
                                        }
                                    }
                                }
                            } else {
                                data = new PreviewData(fileData.getCode(), fileData.getErrorMsg(), null);
                            }
                        }

                        return data;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        UtilDialog.dismissLoadingDialog(context);
                        // A null result covers both a missing file reply and a missing library
                        // reply, and both show the connection-failed toast.
                        if (o == null) {
                            UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                        } else {
                            PreviewData data = (PreviewData) o;
                            if (data.code == 200) {
                                // Folders (dir == 1) are checked against their permission
                                // property, files against canRead or canPreview; either right is
                                // enough to open.
                                if (data.fileData.getDir() == 1) {
                                    PropertyData property = data.fileData.getPermissionPropertyData();
                                    if (property.isFileRead() || property.isFilePreview()) {
                                        viewFileInLibrary(context, data.fileData);
                                    } else {
                                        UtilDialog.showNoRightToast(context.getString(R.string.view_this_folder));
                                    }
                                } else {
                                    if (data.fileData.canRead() || data.fileData.canPreview()) {
                                        viewFileInLibrary(context, data.fileData);
                                    } else {
                                        UtilDialog.showNoRightToast(context.getString(R.string.view_this_file));
                                    }
                                }
                            } else {
                                // Any non-200 code shows the server's own message.
                                UtilDialog.showNormalToast(data.errorMessage);
                            }
                        }
                    }
                }.execute();
            } else {
                // Offline, the local database copy is used; the same read-or-preview rule applies
                // to folders and files, and only the denial text differs; if the file's library is
                // not stored locally, nothing is shown.
                FileData fileData = FileDataBaseManager.getInstance().getFileByHash(mountId, hash);
                if (fileData != null) {
                    boolean exist = MountDataBaseManager.getInstance().isMountExistFromMountId(fileData.getMountId());
                    if (exist) {
                        PropertyData property = fileData.getPermissionPropertyData();
                        if (property.isFileRead() || property.isFilePreview()) {
                            viewFileInLibrary(context, fileData);
                        } else {
                            UtilDialog.showNoRightToast(context.getString(fileData.getDir() == 1 ? R.string.view_this_folder : R.string.view_this_file));
                        }
                    }
                } else {
                    // No local copy either: the network-disconnected dialog is shown.
                    UtilDialog.showNetDisconnectDialog();
                }
            }
        } else {
            // Unchecked path: the FileData is built from the params alone, with no full path or
            // dir flag, so it is always previewed as a file.
            FileData data = new FileData();
            data.setMountId(mountId);
            data.setFilesize(filesize);
            data.setFilename(filename);
            data.setUuidHash(hash);
            data.setFilehash(filehash);
            viewFileInGroup(context, data);
        }
    }

    /**
     * Starts PreviewActivity with the FileData and a preview_file_type chosen by the same filename
     * tests in the same order as the in-view preview: image (plus gallery_mode), doc, video,
     * gknote or txt, else unsupport_format.
     */
    private void viewFileInGroup(Context context, FileData data) {
        if (UtilFile.isImageFile(data.getFilename())) {
            Intent intent = new Intent(context, PreviewActivity.class);
            intent.putExtra("gallery_mode", Constants.EXTRA_GALLERY_MODE_PREVIEW);
            intent.putExtra("filedata", data);
            intent.putExtra("preview_file_type", "image");
            context.startActivity(intent);
        } else if (UtilFile.isPreviewFile(data.getFilename())) {
            Intent intent = new Intent(context, PreviewActivity.class);
            intent.putExtra("preview_file_type", "doc");
            intent.putExtra("filedata", data);
            context.startActivity(intent);
        } else if (UtilFile.isVideoFile(data.getFilename())) {
            Intent intent = new Intent(context, PreviewActivity.class);
            intent.putExtra("preview_file_type", "video");
            intent.putExtra("filedata", data);
            context.startActivity(intent);
        } else if (UtilFile.isTextFile(data.getFilename())) {
            Intent intent = new Intent(context, PreviewActivity.class);
            if (UtilFile.isGknote(data.getFilename())) {
                intent.putExtra("preview_file_type", "gknote");
            } else {
                intent.putExtra("preview_file_type", "txt");
            }

            intent.putExtra("filedata", data);
            context.startActivity(intent);
        } else { // 不支持的文件类型
            Intent intent = new Intent(context, PreviewActivity.class);
            intent.putExtra("filedata", data);
            intent.putExtra("preview_file_type", "unsupport_format");
            context.startActivity(intent);
        }
    }

    /**
     * Folders open FileListActivity at their full path in redirect mode; files go to
     * FileHelper.openFile with the read right as the preview flag. The context must be an Activity
     * for files, because it is cast.
     */
    private void viewFileInLibrary(Context context, FileData data) {
        if (data.getDir() == 1) {
            Intent intent = new Intent(context, FileListActivity.class);
            intent.putExtra("fullpath", data.getFullpath());
            intent.putExtra("mount_id", data.getMountId());
            intent.putExtra("dir", data.getDir());
            intent.putExtra("is_redirect", true);
            context.startActivity(intent);
        } else {
            boolean isCanPreview = data.canRead();
            FileHelper.getInstance().openFile((Activity) context, data, isCanPreview, 2, Constants.DOWNLOAD_TYPE_MAP.get(0), false);
        }
    }

    /**
     * Starts FolderActivity in upload_file mode, passing the host's bundle through as
     * bundle_params.
     */
    public void saveFileToYunku(Context context, Bundle params) {
        Intent intent = new Intent(context, FolderActivity.class);
        intent.putExtra("folder_action", "upload_file");
        intent.putExtra("bundle_params", params);
        context.startActivity(intent);
    }

    /**
     * The selection comes back to the given activity's onActivityResult with request code
     * REQUESTCODE_GET_SELECTED_FILE.
     */
    public void selectFile(Activity activity) {
        Intent actionIntent = new Intent(activity, FolderActivity.class);
        actionIntent.putExtra("folder_action", "select_file");
        activity.startActivityForResult(actionIntent, Constants.REQUESTCODE_GET_SELECTED_FILE);
    }

    /**
     * Creates a folder by adding a library entry with an empty filehash and size 0; the request
     * runs in the caller's thread and the result is returned as JSON text.
     */
    public String createFolder(int mountId, String fullpath) {
        if (Util.isNetworkAvailableEx()) {
            // Example: "docs/new" becomes "docs/new/", while "docs/new/" is left unchanged; the
            // normalized path is also the one echoed back in the reply.
            if (!fullpath.endsWith("/")) {
                fullpath += "/";
            }
            FileOperationData data = YKHttpEngine.getInstance().addLibraryFile(mountId, fullpath, "", 0L);
            if (data != null) {
                if (data.getCode() == 200) {
                    // Success reply: mount_id, state, hash, empty filehash, the normalized
                    // fullpath and the current token, with numbers converted to strings.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("mount_id", mountId + "");
                    params.put("state", data.getState() + "");
                    params.put("hash", data.getHash());
                    params.put("filehash", "");
                    params.put("fullpath", fullpath);
                    params.put("token", YKHttpEngine.getInstance().getToken());
                    Gson gson = new Gson();
                    return gson.toJson(params);
                } else {
                    // Server error reply uses the error_code and error_msg keys, filled from the
                    // errno fields.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("error_code", data.getErrnoCode() + "");
                    params.put("error_msg", data.getErrnoMsg());
                    Gson gson = new Gson();
                    return gson.toJson(params);
                }
            }
        }
        // Offline, or no server reply, gives an empty string.
        return "";
    }

    /**
     * Saves an existing file, identified by filehash, to the given library path. The reply uses
     * errorCode/errorString keys, unlike createFolder's error_code/error_msg.
     */
    public String saveYunkuFile(int mountId, String fullpath, String filehash) {
        if (Util.isNetworkAvailableEx()) {
            FileOperationData data = YKHttpEngine.getInstance().addLibraryFile(mountId, fullpath, filehash, 0L);
            if (data != null) {
                if (data.getCode() == 200) {
                    HashMap<String, Object> params = new HashMap<>();
                    // A 200 reply still counts as a failure unless state is 1: it is reported as
                    // errorCode 10303 with a fixed message; state 1 gives errorCode 0 and empty
                    // text.
                    if (data.getState() != 1) {
                        params.put("errorCode", 10303);
                        params.put("errorString", "文件保存失败");
                    } else {
                        params.put("errorCode", 0);
                        params.put("errorString", "");
                    }
                    Gson gson = new Gson();
                    return gson.toJson(params);
                } else {
                    // In this branch errorCode is serialized as a string, while the other branches
                    // write it as a JSON number.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("errorCode", data.getErrnoCode() + "");
                    params.put("errorString", data.getErrnoMsg());
                    Gson gson = new Gson();
                    return gson.toJson(params);
                }
            } else {
                // Online but with no server reply: errorCode -1 and the connection-failed text;
                // offline falls through and returns an empty string.
                HashMap<String, Object> params = new HashMap<>();
                params.put("errorCode", -1);
                params.put("errorString", GKApplication.getInstance().getString(R.string.tip_connect_server_failed));
                Gson gson = new Gson();
                return gson.toJson(params);
            }
        }
        return "";
    }

    /**
     * Starts the services and share handling, then opens the file list at the path from the
     * application context; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
     * non-activity context.
     */
    public void redirectFile(int mountId,String fullpath){
        ServiceManager.getInstance().startAllService(GKApplication.getInstance());
        Intent intent = new Intent(GKApplication.getInstance(), FileListActivity.class);
        intent.putExtra("fullpath", fullpath);
        intent.putExtra("mount_id",mountId);
        intent.putExtra("is_redirect", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GKApplication.getInstance().startActivity(intent);
    }
}
