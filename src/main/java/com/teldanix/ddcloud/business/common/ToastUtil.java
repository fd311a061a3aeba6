package com.teldanix.ddcloud.business.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：同一时间只显示一条，新的提示替换正在显示的那条。
 */
public class ToastUtil {

    private static Toast sToast;

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        if (sToast != null) {
            // Cancelling the old toast keeps only the newest one on screen.
            sToast.cancel();
        }
        // Uses the application context, so the static sToast never holds an Activity.
        sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        sToast.show();
    }
}
