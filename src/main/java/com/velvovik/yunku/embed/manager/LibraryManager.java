/*
 * Opens libraries, and items in them, for the host app, and lists the user's libraries as JSON.
 * viewLibrary fetches library info in the background, stores it locally with EDITOR membership,
 * and resolves a file hash when one is given. It then starts FileListActivity at the library root
 * or at the item, with a loading dialog tied to the task in the meantime. getMountDatas queries
 * the server in the caller's thread and returns a JSON array, an error object, or an empty string
 * when offline.
 */
package com.velvovik.yunku.embed.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.CompareMountList;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.PropertyData;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.yunku.embed.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class LibraryManager {

    /**
     * The running library lookup, which cancelling the loading dialog cancels.
     */
    private AsyncTask mLibInfoTask;

    private LibraryManager() {

    }

    public static LibraryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * An empty or null hash opens the library root (isViewLibrary); otherwise the hash is resolved
     * inside that library. No network check is made before starting the task.
     */
    public void viewLibrary(final Context context, final int mountId, final String hash) {
        mLibInfoTask = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... voids) {
                PreviewData data = null;
                // The library is fetched first; a non-200 code stops here, and only its code and
                // message are returned.
                CompareMount mount = YKHttpEngine.getInstance().getLibInfo(mountId, 0);
                if (mount != null) {
                    if (mount.getCode() == 200) {
                        mount.setType(CompareMount.MemberType.EDITOR.ordinal());
                        // The library is stored before any file lookup, so it stays in the
                        // database even if the file lookup then fails.
                        MountDataBaseManager.getInstance().addMountData(mount);
                        if (TextUtils.isEmpty(hash)) {
                            data = new PreviewData(mount.getCode(), mount.getErrorMsg(), null);
                            data.isViewLibrary = true;
                        } else {
                            FileData fileData = YKHttpEngine.getInstance().getFileInfoByHash(hash, mountId);
                            // A null file reply leaves data null, which onPostExecute reports as a
                            // connection failure.
                            if (fileData != null) {
                                if (fileData.getCode() == 200) {
                                    data = new PreviewData(fileData.getCode(), fileData.getErrorMsg(), fileData);
                                } else {
                                    data = new PreviewData(fileData.getCode(), fileData.getErrorMsg(), null);
                                }
                            }
                        }
                    } else {
                        data = new PreviewData(mount.getCode(), mount.getErrorMsg(), null);
                    }
                }
                return data;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                UtilDialog.dismissLoadingDialog(context);
                if (o == null) {
                    UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                } else {
                    PreviewData data = (PreviewData) o;
                    if (data.code == 200) {
                        if (data.isViewLibrary) {
                            Intent intent = new Intent(context, FileListActivity.class);
                            intent.putExtra("mount_id", mountId);
                            context.startActivity(intent);
                        } else {
                            // Folders need a read or preview right to open; plain files open the
                            // list at their path without a right check here.
                            if (data.fileData.getDir() == 1) {
                                PropertyData property = data.fileData.getPermissionPropertyData();
                                if (property.isFileRead() || property.isFilePreview()) {
                                    Intent intent = new Intent(context, FileListActivity.class);
                                    intent.putExtra("fullpath", data.fileData.getFullpath());
                                    intent.putExtra("mount_id", data.fileData.getMountId());
                                    intent.putExtra("is_redirect", true);
                                    intent.putExtra("dir", data.fileData.getDir());
                                    context.startActivity(intent);
                                } else {
                                    UtilDialog.showNoRightToast(context.getString(R.string.view_this_folder));
                                }
                            } else {
                                Intent intent = new Intent(context, FileListActivity.class);
                                intent.putExtra("fullpath", data.fileData.getFullpath());
                                intent.putExtra("mount_id", data.fileData.getMountId());
                                intent.putExtra("is_redirect", true);
                                intent.putExtra("dir", data.fileData.getDir());
                                context.startActivity(intent);
                            }
                        }
                    } else {
                        UtilDialog.showNormalToast(data.errorMessage);
                    }
                }
            }
        }.execute();

        // The dialog is shown after execute(), but onPostExecute is posted to the main thread, so
        // it cannot run before this line does.
        UtilDialog.showDialogLoading(context, context.getString(R.string.tip_is_loading), mLibInfoTask);
    }

    private static class SingletonHolder {
        private static final LibraryManager INSTANCE = new LibraryManager();
    }

    /**
     * Builds a JSON array such as [{"mount_id":1,"mount_name":"x"}] from each mount's id and org
     * name, and "[]" when the list is empty. A non-200 reply gives an error_code/error_msg object;
     * offline or no reply gives an empty string.
     */
    public String getMountDatas() {
        if (Util.isNetworkAvailableEx()) {
            CompareMountList data = YKHttpEngine.getInstance().getMountsInfo();
            if (data != null) {
                if (data.getCode() == 200) {
                    ArrayList<CompareMount> mounts = data.getList();

                    ArrayList<HashMap<String, Object>> mountList = new ArrayList<>();
                    for (CompareMount mount : mounts) {
                        HashMap<String, Object> mountMap = new HashMap<>();
                        mountMap.put("mount_id", mount.getMountId());
                        mountMap.put("mount_name", mount.getOrgName());
                        mountList.add(mountMap);
                    }
                    Gson gson = new Gson();
                    return gson.toJson(mountList);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("error_code", data.getErrorCode() + "");
                    params.put("error_msg", data.getErrorMsg());
                    Gson gson = new Gson();
                    return gson.toJson(params);
                }
            }
        }
        return "";
    }

    /**
     * Delegates to LibraryFragment, which needs an Activity.
     */
    public void createLibrary(Activity context){
        LibraryFragment.checkToCreateLibrary(context);
    }
}
