package com.teldanix.ddcloud.business.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 工具类：屏幕尺寸、单位换算、网络状态、日期格式化等
 */
public class Util {

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus 1.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 屏幕宽度（isWidth 为 true）或高度，单位像素
     */
    public static int getScreenInfo(boolean isWidth, Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return isWidth ? dm.widthPixels : dm.heightPixels;
    }

    public static int GetScreenWidth(Context context) {
        return getScreenInfo(true, context);
    }

    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Returns the float plus 0.5 unrounded: 10dp at density 3 gives 30.5, and an int cast
        // yields 30.
        return dpValue * scale + 0.5f;
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // 14sp at scaledDensity 2 gives (int) 28.5 = 28.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 文件扩展名（含点，如 ".pdf"），没有扩展名时返回空串
     */
    public static String getExtensionFromPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        // A dot inside a directory name does not count: "/a.b/c" gives "". Otherwise the suffix is
        // lowercased: "doc.PDF" gives ".pdf".
        if (dot <= slash) {
            return "";
        }
        return path.substring(dot).toLowerCase(Locale.US);
    }

    /**
     * 设备的网卡地址（优先 wlan0），取不到时返回空串
     */
    public static String getMac() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            String first = "";
            for (NetworkInterface nif : all) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X formats a negative byte as unsigned, giving addresses like
                    // "0A:1B:2C:3D:4E:5F".
                    sb.append(String.format("%02X", b));
                }
                // wlan0 wins as soon as it is seen; otherwise the first interface with a non-empty
                // address is used.
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    return sb.toString();
                }
                if (first.isEmpty()) {
                    first = sb.toString();
                }
            }
            return first;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 外部存储是否可写
     */
    public static boolean isSdcardCanUse(Context context) {
        // Requires both a mounted state and a non-null external cache directory.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. bmp is recycled only after the
        // bytes are written.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static String format4String(Date date, String format) {
        // SimpleDateFormat instances must not be shared between threads, so each call builds its
        // own. Uses the default time zone.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 按 format 解析日期，格式不符时返回 null
     */
    public static Date parse4Date(String date, String format) {
        try {
            // Parsing is lenient by default, so out-of-range fields roll over instead of returning
            // null.
            return new SimpleDateFormat(format, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 毫秒时间戳转为 yyyy-MM-dd
     */
    public static String getTimeyMd(long time) {
        return format4String(new Date(time), "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm" 转为 "M月d日 周X HH:mm"，格式不符时原样返回
     */
    public static String parseDateToDescription(String date) {
        Date d = parse4Date(date, "yyyy-MM-dd HH:mm");
        if (d == null) {
            return date;
        }
        return format4String(d, "M月d日 ") + weekDay(d) + format4String(d, " HH:mm");
    }

    /**
     * "yyyy-MM-dd" 转为 "yyyy年M月d日 周X"，格式不符时原样返回
     */
    public static String parseDatToDescription(String date) {
        Date d = parse4Date(date, "yyyy-MM-dd");
        if (d == null) {
            return date;
        }
        return format4String(d, "yyyy年M月d日 ") + weekDay(d);
    }

    private static String weekDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus 1.
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
