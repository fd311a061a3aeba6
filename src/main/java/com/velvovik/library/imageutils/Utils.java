package com.velvovik.library.imageutils;

import android.os.Build;

/**
 * What the running Android version offers.
 */
public class Utils {

    public static boolean hasHoneycomb() {
        // True on API level 11 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
