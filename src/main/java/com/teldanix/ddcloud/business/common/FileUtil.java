package com.teldanix.ddcloud.business.common;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存目录用到的文件工具：目录大小、大小的显示、递归删除。
 */
public class FileUtil {

    /**
     * 目录（或文件）占用的字节数；不存在时为0。
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles returns null for unreadable directories, which then count as 0 bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * 字节数转成 B/KB/MB/GB 显示。
     */
    public static String formatFileSize(long size) {
        // Two decimals: 1023 gives "1023B", 1536 gives "1.50KB", 1048576 gives "1.00MB".
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        }
        return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
    }

    /**
     * 递归删除文件和目录（目录本身也删除）。
     */
    public static void RecursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory. Delete results
            // are ignored.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    RecursionDeleteFile(child);
                }
            }
        }
        file.delete();
    }
}
