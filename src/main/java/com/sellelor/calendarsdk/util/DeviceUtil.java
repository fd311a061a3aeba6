package com.sellelor.calendarsdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息：屏幕、网络类型、存储、语言、版本号、剪贴板。
 */
public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    /** 网络类型：无网络、WIFI、移动网络 */
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    private DeviceUtil() {
    }

    public static int dip2px(Context context, float dip) {
        return DimenUtil.dp2px(context, dip);
    }

    public static int convertDipToPx(Context context, float dip) {
        return DimenUtil.dp2px(context, dip);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 系统语言是英文。
     */
    public static boolean isEn(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "en".equals(locale.getLanguage());
    }

    /**
     * 服务器接口用的语言代码：中文 1，英文 2。
     */
    public static int getLanguage(Context context) {
        // Any language other than English, not just Chinese, is sent as 1.
        return isEn(context) ? 2 : 1;
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * 当前连接的网络类型：0 无网络，1 WIFI，2 移动网络。
     */
    public static int checkApn(Context context) {
        // A missing service or an inactive network both count as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        // Every connected type other than WIFI, including ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : NET_TYPE_MOBILE;
    }

    /**
     * 会议用的网络类型名称：none、wifi，或移动网络的子类型名。
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String sub = info.getSubtypeName();
        // Subtype names are lowercased, for example "LTE" becomes "lte".
        return StringUtil.isEmpty(sub) ? "mobile" : sub.toLowerCase();
    }

    /**
     * Returns an empty string, not null, when permission is missing or there is no number.
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 客户端标识：厂商和型号。
     */
    public static String getClientID() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * A new random value on every call. The context is unused.
     */
    public static String getUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    public static int getClientVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getClientVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static byte[] getSignatureInfo(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        // Only the first signature is returned.
        return info.signatures[0].toByteArray();
    }

    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, "getPackageInfo->" + e.getMessage());
            return null;
        }
    }

    /**
     * 设备厂商名包含给定名称（不分大小写）。
     */
    public static boolean isSpecialDevice(String name) {
        return Build.MANUFACTURER != null && name != null
                && Build.MANUFACTURER.toLowerCase().contains(name.toLowerCase());
    }

    /**
     * 系统日历只显示地点、不显示描述的设备（入会链接要写进地点）。
     */
    public static boolean isDeviceOfWriteToLocation() {
        return isSpecialDevice("xiaomi") || isSpecialDevice("huawei");
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储根目录，以分隔符结尾。
     */
    public static String getExternalStorage() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 应用私有数据目录，以分隔符结尾。
     */
    public static String getInternalStorage(Context context) {
        return context.getApplicationInfo().dataDir + File.separator;
    }

    public static String getInternalFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * 路径所在分区还有可用空间（路径不存在时看其上级目录）。
     */
    public static boolean isPathHasSpace(String path) {
        // Walks up to the nearest existing ancestor, because StatFs needs a real path.
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return false;
        }
        try {
            StatFs stat = new StatFs(file.getAbsolutePath());
            // True with even one byte free. It does not check whether a given file would fit.
            return stat.getAvailableBytes() > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
