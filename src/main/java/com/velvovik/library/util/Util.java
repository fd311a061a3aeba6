package com.velvovik.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具
 */
public class Util {

    /**
     * 文件名中不允许出现的字符
     */
    private static final String SPECIAL_CHARS = "\\/:*?\"<>|";

    /**
     * 当前时间,unix时间戳(秒)
     */
    public static long getUnixDateline() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * 把unix时间戳(秒)格式化为 yyyy-MM-dd HH:mm
     */
    public static String formateTime(long dateline) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date(dateline * 1000L));
    }

    /**
     * 检查权限,缺少的权限以requestCode申请,结果回到activity的onRequestPermissionsResult
     *
     * @return 全部权限都已获得时返回true
     */
    public static boolean checkPermission(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    /**
     * 是否包含文件名不允许的特殊字符 \ / : * ? " < > |
     */
    public static boolean isContainSpecail(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (SPECIAL_CHARS.indexOf(name.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含表情符号(emoji)
     */
    public static boolean isContainExpression(CharSequence text) {
        if (text == null) {
            return false;
        }
        String s = text.toString();
        for (int i = 0; i < s.length(); ) {
            int codePoint = s.codePointAt(i);
            if (isExpression(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isExpression(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // emoji, 符号与象形文字
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // 杂项符号, 装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // 箭头与符号
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // 变体选择符
                || codePoint == 0x200D                            // 零宽连接符
                || codePoint == 0x20E3;                           // 组合用键帽
    }

    /**
     * 是否为无效的文件名:只由点组成(如 "." ".."),或以点结尾
     */
    public static boolean isInvalidName(String name) {
        if (name == null) {
            return false;
        }
        String trimmed = name.trim();
        if (trimmed.length() == 0) {
            return false;
        }
        return trimmed.matches("\\.+") || trimmed.endsWith(".");
    }

    /**
     * 让view获得焦点并弹出软键盘
     */
    public static void showSoftKeyBoard(Context context, final View view) {
        if (context == null || view == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        if (imm != null) {
            // 等view挂到窗口上后再弹出
            view.post(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * 删除文件;目录连同其内容一起删除
     *
     * @return 删除后路径不再存在时返回true
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        deleteRecursive(file);
        return !file.exists();
    }

    private static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }
}
