package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class SystemUtils {
    /** 设备的首选 ABI 是否为 x86（会议引擎不支持） */
    public static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        // Only the first, preferred ABI counts. The deprecated CPU_ABI is used when SUPPORTED_ABIS
        // is empty. Both x86 and x86_64 match.
        String abi = abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
        return abi != null && abi.startsWith("x86");
    }

    /** 打开本应用的权限设置页 */
    public static void gotoPermissionEditPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Needed when context is not an Activity, which has no task to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
