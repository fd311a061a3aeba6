/*
 * Builds and shows the app's modal dialogs through DialogHelper, and posts toast requests to the
 * application's handler so that code on any thread can ask for one. Each show method configures a
 * DialogHelper, attaches button listeners, then creates and shows the dialog, so the real work
 * runs later inside those listeners. Logout chains two dialogs: showLogoutDialog opens
 * showDeleteLocalFileDialog, whose buttons log out, may wipe the root data folder, and finish the
 * Activity. Several listeners cast the given Context to Activity, so those methods need an
 * Activity context.
 */
package com.velvovik.cloud.tansinterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.data.VersionData;
import com.velvovik.library.callback.CallBack;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.imageutils.ImageCache;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

public class YKUtilDialog extends UtilDialog {

    /**
     * 跨线程toast
     *
     * @param text
     */
    public static void showCrossThreadToast(String text) {
        // The message carries only the what code and the text, and GKApplication's handler
        // receives it on its own thread, so a background thread can call this. With no application
        // instance the message is dropped and nothing is shown.
        Message message = new Message();
        message.what = GKApplication.MSG_CROSS_THREAD_TOAST;
        if (GKApplication.getInstance() != null) {
            message.obj = text;
            GKApplication.getInstance().getHandler().sendMessage(message);
        }
    }

    public static void showCrossThreadToast(int text) {
        Message message = new Message();
        message.what = GKApplication.MSG_CROSS_THREAD_TOAST;
        if (GKApplication.getInstance() != null) {
            // The resource id is turned into a string here, on the caller's thread, so the handler
            // always receives a String in obj.
            message.obj = GKApplication.getInstance().getString(text);
            GKApplication.getInstance().getHandler().sendMessage(message);
        }
    }

    public static void killApplicationByPackageName(Context context) {
        // The context argument is ignored, and the whole process is ended through GKApplication.
        GKApplication.killApplicationMySelf();
    }

    public static void showAccountConflictDialog(Context context) {

        DialogHelper builder = DialogHelper.build(context);
        builder.setTitle(context.getString(R.string.tip)).setMessage(context.getString(R.string.switch_login_description));
        builder.setCancelable(false);
        builder.setOkBtnStr(context.getString(R.string.release));
        // The dialog is not cancelable, so the user must press a button. Confirming starts the
        // logout. The toast is shown and MainViewActivity is finished only once the logout reports
        // completion through the callback.
        builder.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                YKUtil.logOutWithAction(context, new CallBack() {
                    @Override
                    public void call() {
                        UtilDialog.showNormalToast(R.string.logout_complete_and_retry_again);
                        MainViewActivity.getInstance().finish();
                    }
                });
            }
        });
        builder.setOnNegativeListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    public static void showCanUpdateDialog(Context context, DialogHelper.DialogBtnListener mBtnListener, VersionData mVersionData) {

        // A null mVersionData shows nothing. Otherwise the version fills the tip_find_new_version
        // format to make the title, and the memo becomes the body.
        if (mVersionData != null) {

            DialogHelper builder = DialogHelper.build(context);
            builder.setTitle(String.format(context.getString(R.string.tip_find_new_version), mVersionData.getVersion()))
                    .setMessage(mVersionData.getMemo())
                    .setCancelable(false);

            builder.setOnPositiveListener(mBtnListener);
            builder.setOnNegativeListener(null);

            // Any exception from create or show is caught and ignored, so a failed display leaves
            // no dialog and reports nothing to the caller.
            try {
                builder.create().show();
            } catch (Exception e) {

            }
        }
    }

    public static void showDeleteLocalFileDialog(Context context) {
        DialogHelper builder = DialogHelper.build(context);
        builder.setMessage(context.getString(R.string.tip_delete_local_file))
                .setTitle(context.getString(R.string.release)).setCancelable(false);
        builder.setOkBtnStr(context.getString(R.string.clear));
        builder.setCancelBtnStr(context.getString(R.string.keep));
        // Both listeners cast context to Activity, so a non-Activity context throws
        // ClassCastException when a button is pressed. Clear deletes the whole root path before
        // logging out with true. Keep logs out with false. Both then finish the Activity.
        builder.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                Util.deleteFile(YKConfig.getRootPath());
                YKUtil.logOut(context, true);
                ((Activity) context).finish();
            }
        });
        builder.setOnNegativeListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                YKUtil.logOut(context, false);
                ((Activity) context).finish();
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

    }


    public static void showDialogClearCache(final Context context, final CallBack callBack) {

        // All four paths are computed when the dialog is built, not when OK is pressed. The image
        // cache folder comes from the application instance, not from the passed context.
        final String fileCachePath = YKConfig.getOfflineFilePath();
        final String fileThumbNailPath = YKUtilOffline.getCachePath() + ".thumbnail/";
        final String fileTempCachePath = YKUtilOffline.getCacheTempPath();
        final String externalCachePath = ImageCache.getExternalCacheDir(GKApplication.getInstance()).getPath();

        DialogHelper builder = DialogHelper.build(context);
        builder.setMessage(context.getString(R.string.tip_clear_local_cache))
                .setCancelable(false);
        builder.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                Util.deleteFile(fileCachePath);
                Util.deleteFile(fileThumbNailPath);
                Util.deleteFile(fileTempCachePath);
                Util.deleteFile(externalCachePath);
                // callBack runs only after all four deletions return. It must be non-null, or the
                // click throws NullPointerException.
                callBack.call();
            }
        });
        builder.setOnNegativeListener(null);

        Dialog dialog = builder.create();
        dialog.show();

    }

    public static void showLogoutDialog(final Context context) {

        DialogHelper builder = DialogHelper.build(context);
        builder.setMessage(context.getString(R.string.tip_release)).setTitle(context.getString(R.string.release));
        //positive Listener
        builder.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                // Confirming does not log out by itself. It opens the second dialog, and the
                // choice to clear or keep local files made there triggers the logout.
                showDeleteLocalFileDialog(context);
            }
        });
        //negative Listener
        builder.setOnNegativeListener(null);

        Dialog dialog = builder.create();
        dialog.show();
    }

    public static void showDialogNoSdcard(final Context context) {

        DialogHelper builder = DialogHelper.build(context);
        builder.setMessage(context.getString(R.string.tip_start_no_sdcard)).setTitle(context.getString(R.string.app_name)).setCancelable(false);
        builder.setOnPositiveListener(new DialogHelper.DialogBtnListener() {
            // The Activity is finished first and then the process is killed, so this dialog is an
            // exit path. context must be an Activity.
            @Override
            public void onClick(DialogInterface dialog) {
                ((Activity) context).finish();
                killApplicationByPackageName(context);
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }
}
