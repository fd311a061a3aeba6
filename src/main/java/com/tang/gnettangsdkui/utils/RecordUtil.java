package com.tang.gnettangsdkui.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 录音权限检查
 */
public class RecordUtil {
    public static boolean getRecordPermission(Context context) {
        // A null context counts as not granted; only PERMISSION_GRANTED passes.
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
