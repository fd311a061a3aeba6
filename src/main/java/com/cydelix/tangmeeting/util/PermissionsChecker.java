package com.cydelix.tangmeeting.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 麦克风权限检查
 */
public class PermissionsChecker {
    public static boolean hasRecordAudioPerm(Context context) {
        // UNKNOWN counts as not granted.
        return checkRecordAudioRecPerm(context) == PermState.GRANTED;
    }

    public static PermState checkRecordAudioRecPerm(Context context) {
        // Without a context nothing can be checked.
        if (context == null) {
            return PermState.UNKNOWN;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                ? PermState.GRANTED : PermState.DENIED;
    }
}
