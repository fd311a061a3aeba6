package com.cydelix.tangmeeting.util;

import android.os.Build;

public class AndroidVersion {
    /**
     * True on API 23 and later, where permissions are asked at runtime.
     */
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
