/*
 * Helpers for short messages and for one waiting dialog per context. showNormalToast goes through
 * the application context on the main looper, so any thread may call it; the top toasts use the
 * caller's context on the calling thread. Waiting dialogs are tracked in a weak map keyed by
 * context. Showing one first closes the context's previous dialog, and dismissLoadingDialog
 * removes and closes it.
 */
package com.velvovik.library.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示框工具
 */
public class UtilDialog {

    /**
     * 在屏幕顶部显示一个短提示
     */
    public static void showTopToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // The offset is one eighth of the screen height below the top; a 1920 px tall screen gives
        // 240 px.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                context.getResources().getDisplayMetrics().heightPixels / 8);
        toast.show();
    }

    // ---- used by the cloud (com.velvovik.cloud, com.velvovik.yunku) ----

    private static final java.util.WeakHashMap<Context, java.lang.ref.WeakReference<android.app.Dialog>> sLoadingDialogs =
            new java.util.WeakHashMap<Context, java.lang.ref.WeakReference<android.app.Dialog>>();

    private static Context app() {
        // The application context outlives activities, so a posted toast never refers to a
        // finished screen.
        return com.velvovik.library.CustomApplication.getInstance();
    }

    /** A short message at the bottom, shown on the main thread from any thread. */
    public static void showNormalToast(final String message) {
        // Posting keeps Toast work on the main thread for callers on worker threads. Even a
        // main-thread caller sees the toast a little later, not during this call.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showNormalToast(int resId) {
        // The string is resolved on the calling thread at call time; only showing it is posted.
        showNormalToast(app().getString(resId));
    }

    public static void showTopToast(Context context, int resId) {
        showTopToast(context, context.getString(resId));
    }

    /** The message that the user has no right to do something (the action's name is given). */
    public static void showNoRightToast(String message) {
        // The caller's message fills the format argument of tip_no_right.
        showNormalToast(app().getString(com.velvovik.library.R.string.tip_no_right, message));
    }

    /** Tells that the network is not available. */
    public static void showNetDisconnectDialog() {
        showNormalToast(com.velvovik.library.R.string.library_tip_net_not_available);
    }

    /**
     * A waiting dialog with the message; going back cancels the task (may be null) with it.
     */
    public static void showDialogLoading(Context context, String message, final android.os.AsyncTask task) {
        // Closes and forgets the context's earlier dialog first. Otherwise its map entry would be
        // replaced and it would stay on screen with nothing able to close it.
        dismissLoadingDialog(context);
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        // Only the back key closes it, and that cancel is what stops the task.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                if (task != null) {
                    // cancel(true) may interrupt the task's running thread as well as stopping its
                    // result from being delivered.
                    task.cancel(true);
                }
            }
        });
        // The value is a weak reference too, because a dialog holds its context and a strong value
        // would keep the weak key alive.
        sLoadingDialogs.put(context, new java.lang.ref.WeakReference<android.app.Dialog>(dialog));
        dialog.show();
    }

    /** A waiting dialog with the message, which going back closes only when cancelable. */
    public static void showDialogLoading(Context context, String message, boolean cancelable) {
        // Reuses the task overload with no task, so cancelling does nothing more than close the
        // dialog; cancelable is then applied if the new dialog is still reachable.
        showDialogLoading(context, message, null);
        java.lang.ref.WeakReference<android.app.Dialog> ref = sLoadingDialogs.get(context);
        android.app.Dialog dialog = ref != null ? ref.get() : null;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /** Closes the waiting dialog shown for the context. */
    public static void dismissLoadingDialog(Context context) {
        // Removing first means a second call finds nothing. A missing entry or a collected dialog
        // makes the call do nothing.
        java.lang.ref.WeakReference<android.app.Dialog> ref = sLoadingDialogs.remove(context);
        android.app.Dialog dialog = ref != null ? ref.get() : null;
        if (dialog != null && dialog.isShowing()) {
            // Any exception from dismiss is dropped, for example when the dialog's window has
            // already gone with its activity.
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
