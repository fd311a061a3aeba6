package com.sellelor.calendarsdk.util;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class DimenUtil {

    private DimenUtil() {
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5
        // px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px at density 1.5 is about 3.33, giving 3 dp.
        return (int) (px / density + 0.5f);
    }
}
