package com.tang.gnettangsdkui.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 界面尺寸换算
 */
public class PromptUtil {
    public static float convertDipToPx(Context context, float dip) {
        // Example: 10 dip on a screen with density 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
