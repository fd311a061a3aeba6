/*
 * Shows one app-wide, non-cancelable progress dialog for a long operation run by an AsyncTask.
 * create must run before show, dimiss or setCount, because those use the dialog and views it
 * builds, and each call to create replaces the earlier dialog and task. The bar starts
 * indeterminate and switches to a percentage on the first setCount. isDialogShow keeps show and
 * dimiss from acting twice.
 */
package com.velvovik.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.library.dialog.DialogHelper;

public class OperationDialogHelper {

    /**
     * Set by show and cleared by dimiss and by the dismiss listener, so a dismissal through the
     * negative button also resets it.
     */
    private boolean isDialogShow;

    /**
     * Total number of steps, used as the divisor in setCount, so it must not be zero.
     */
    private int mLength;

    private Dialog mDialog;

    private ProgressBar mPb_DialogProgress;

    private TextView mTv_DialogCount, mTv_DialogStatus;

    private static OperationDialogHelper mInstance;

    private AsyncTask mOperationTask;

    public static synchronized OperationDialogHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OperationDialogHelper();
        }
        return mInstance;
    }

    public void create(Context context, String title, int length, AsyncTask task) {

        this.mOperationTask = task;
        this.mLength = length;

        View layout_dialog = LayoutInflater.from(context).inflate(R.layout.dialog_progressbar, null);
        mTv_DialogStatus = ((TextView) layout_dialog.findViewById(R.id.dialog_status_tv));
        mTv_DialogCount = ((TextView) layout_dialog.findViewById(R.id.dialog_progress_bar_count_tv));
        mPb_DialogProgress = ((ProgressBar) layout_dialog.findViewById(R.id.dialog_progress_pb));
        mPb_DialogProgress.setIndeterminate(true);
        mPb_DialogProgress.setMax(100);
        mTv_DialogStatus.setText(R.string.tip_is_handling);

        DialogHelper builder = DialogHelper.build(context)
                .setTitle(title)
                .setCancelable(false)
                .setView(layout_dialog)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDialogShow = false;
                    }
                })
                .setOnNegativeListener(new DialogHelper.DialogBtnListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                        if (mOperationTask != null) {
                            // cancel(true) may interrupt the thread running the task, not just
                            // mark it cancelled.
                            mOperationTask.cancel(true);
                        }
                    }
                });
        mDialog = builder.create();
    }

    public void show() {
        if (!isDialogShow) {
            mDialog.show();
            isDialogShow = true;
        }
    }

    public void dimiss() {
        if (isDialogShow) {
            mDialog.dismiss();
            isDialogShow = false;
        }
    }

    /**
     * Touches views, so it must be called on the main thread, for example from onProgressUpdate.
     */
    public void setCount(int count) {
        mPb_DialogProgress.setIndeterminate(false);
        // Multiplies before dividing so integer math keeps precision; for example, count 3 with
        // mLength 8 gives 300 / 8 = 37, shown as "37 %".
        int target = count * 100 / mLength;
        mTv_DialogCount.setText(target + " %");
        mPb_DialogProgress.setProgress(target);
    }
}
