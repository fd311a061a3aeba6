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
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                context.getResources().getDisplayMetrics().heightPixels / 8);
        toast.show();
    }
}
