package com.teldanix.ddcloud.business.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用中所有页面的基类：记录打开的页面，提供加载提示、确认对话框和收起软键盘。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 当前打开的页面
     */
    private static final List<Activity> sActivities = new LinkedList<Activity>();

    protected BaseActivity context;

    private ProgressDialog mProgressDialog;

    /**
     * 确认对话框的回调，点击确定时调用
     */
    public interface OnDialogDismissListener {
        void onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The list is static and shared by all pages, so every access holds its lock.
        synchronized (sActivities) {
            sActivities.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before destroy so no showing window outlives the
        // activity.
        HideProgress();
        synchronized (sActivities) {
            sActivities.remove(this);
        }
        super.onDestroy();
    }

    /**
     * 关闭所有打开的页面
     */
    public static void clearAllActivities() {
        List<Activity> activities;
        synchronized (sActivities) {
            // The list is copied and cleared under the lock, and finish is called outside it. The
            // later onDestroy removals find nothing.
            activities = new ArrayList<Activity>(sActivities);
            sActivities.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 显示加载提示
     */
    public void ShowProgress() {
        // A finishing activity shows no dialog.
        if (isFinishing()) {
            return;
        }
        // One dialog is created per activity and reused. A touch outside does not close it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏加载提示
     */
    public void HideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示确认对话框，点击确定时回调 listener.onConfirm()
     */
    public void showAlertDialog(final OnDialogDismissListener listener, String message) {
        // Cancel only closes the dialog. The listener runs only on confirm, and may be null.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }

    /**
     * 收起软键盘
     */
    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // The soft keyboard is hidden only when some view has focus, because that view supplies
        // the window token.
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
