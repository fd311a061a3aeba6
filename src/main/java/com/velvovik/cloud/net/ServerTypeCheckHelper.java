/*
 * Ensures the account's preview settings have been requested before a caller continues. While
 * UtilFile's shared preview-type map is null, checkServerPreviewType shows a loading dialog and
 * fetches account settings on a background task. When the fetch finishes it dismisses the dialog,
 * shows a toast on failure and runs the callback. If the map is already set, the callback runs at
 * once. configPreviewFileHashMap fills that map from the offline settings cache. Callers share one
 * instance through getInstance.
 */
package com.velvovik.cloud.net;

import android.content.Context;
import android.os.AsyncTask;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.SettingListData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.callback.CallBack;
import com.velvovik.library.util.UtilDialog;
import com.velvovik.library.util.UtilFile;

public class ServerTypeCheckHelper {

    private AsyncTask mCheckTask;

    private ServerTypeCheckHelper() {

    }

    public static ServerTypeCheckHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final ServerTypeCheckHelper INSTANCE = new ServerTypeCheckHelper();
    }

    public void checkServerPreviewType(final Context context, final CallBack callBack) {
        if (UtilFile.DOC_PREVIEW_FILES_TYPE_HASH_MAP == null) {
            UtilDialog.showDialogLoading(context, context.getString(R.string.tip_is_handling), mCheckTask);

            mCheckTask = new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... voids) {

                    return YKHttpEngine.getInstance().getAccountSetting();
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    UtilDialog.dismissLoadingDialog(context);

                    boolean isGetDetail = false;

                    // A fetch counts as successful only when the result is non-null and its code
                    // is 200. Any other outcome shows the failure toast.
                    if (o != null) {
                        SettingListData data = (SettingListData) o;
                        if (data.getCode() == 200) {
                            isGetDetail = true;
                        }
                    }

                    if (!isGetDetail) {
                        UtilDialog.showNormalToast(R.string.tip_get_preview_setting_fail);
                    }

                    // The callback runs whether or not the fetch succeeded, so callers must cope
                    // with the map possibly still being null.
                    callBack.call();

                }
            }.execute();

        } else {
            callBack.call();
        }
    }

    public void configPreviewFileHashMap() {
        SettingListData data = YKUtilOffline.getCacheAccountSettingDataList();
        if (data != null) {
            // If nothing is cached, the existing map is left as it was.
            UtilFile.DOC_PREVIEW_FILES_TYPE_HASH_MAP = data.getPreviewArrayMap();
        }
    }
}
