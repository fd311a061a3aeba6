/*
 * Picks a storage root for the app and builds its folder tree under it. ROOT_PATH is shared static
 * state: it starts as a fixed sdcard path, and initDirectoryPath replaces it with the external
 * path when an SD card is present, or the internal files directory otherwise. getRootPath reruns
 * that choice whenever the current root is missing. Each folder getter appends one subfolder to
 * the root and creates it before returning it. The log and breakpad folders hang off the internal
 * files directory instead, so they do not move with the root. initUserDirectory and
 * cutInternalDataToExternal build on the same roots to add a per-user folder and to move data out
 * of internal storage.
 */
package com.sellelor.calendarsdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.TimerUtil;
import com.sellelor.calendarsdk.util.UniqueKeyUtil;

import java.io.File;

public class Configuration {

    private static final String TAG = Configuration.class.getSimpleName();
    /**
     * Every folder getter except the log ones concatenates onto this value, so it must end with a
     * separator; it changes only in initDirectoryPath.
     */
    private static String ROOT_PATH = "/mnt/sdcard/G-Net/uc/";// 根目录
    /**
     * Stays empty until initUserDirectory runs with a non-empty account.
     */
    private static String USER_PATH = "";// 每个用户单独目录

    /**
     * Only existence is checked, so an existing root is returned without re-deciding between SD
     * card and internal storage. If setup fails, the root may still be missing, and the next call
     * tries again.
     */
    public static String getRootPath(Context context) {
        if (!FileUtil.fileExists(ROOT_PATH)) {
            initDirectoryPath(context);
        }
        return ROOT_PATH;
    }

    public static String getCacheDirectoryPath(Context context) {
        // For a root of /x/G-Net/uc/ this gives /x/G-Net/uc/cache/, which is passed to
        // FileUtil.mkdirs before it is returned.
        String cachePath = getRootPath(context) + "cache" + File.separatorChar;
        FileUtil.mkdirs(cachePath);
        return cachePath;
    }

    public static String getLogDirectoryPath(Context context) {
        // Built from the internal files directory, not ROOT_PATH, so logs stay in app storage even
        // when the root is on the SD card.
        String logPath = getInternalROOTPath(context) + "log" + File.separatorChar;
        FileUtil.mkdirs(logPath);
        return logPath;
    }

    public static String getBreakpadDirectoryPath(Context context) {
        // Nested inside the log folder, so it shares that internal location.
        String breakpadPath = getLogDirectoryPath(context) + "breakpad" + File.separatorChar;
        FileUtil.mkdirs(breakpadPath);
        return breakpadPath;
    }

    public static String getDownloadDirectoryPath(Context context) {
        String downloadPath = getRootPath(context) + "download" + File.separatorChar;
        FileUtil.mkdirs(downloadPath);
        return downloadPath;
    }

    public static String getTempDirectoryPath(Context context) {
        String tempPath = getRootPath(context) + "temp" + File.separatorChar;
        FileUtil.mkdirs(tempPath);
        return tempPath;
    }

    public static String getUserImageDirectoryPath(Context context) {
        String imgPath = getRootPath(context) + "image" + File.separatorChar;
        FileUtil.mkdirs(imgPath);
        return imgPath;
    }

    public static String getUserVideoDirectoryPath(Context context) {
        String videoPath = getRootPath(context) + "video" + File.separatorChar;
        FileUtil.mkdirs(videoPath);
        return videoPath;
    }

    public static String getUserVoiceDirectoryPath(Context context) {
        String voicePath = getRootPath(context) + "voice" + File.separatorChar;
        FileUtil.mkdirs(voicePath);
        return voicePath;
    }

    public static String getPortraitDirectoryPath(Context context) {
        String portraitPath = getRootPath(context) + "avatar" + File.separatorChar;
        FileUtil.mkdirs(portraitPath);
        return portraitPath;
    }

    public static String getDocumentDirectoryPath(Context context) {
        String docPath = getRootPath(context) + "docs" + File.separatorChar;
        FileUtil.mkdirs(docPath);
        return docPath;
    }

    public static String getExternalROOTPath() {
        return DeviceUtil.getExternalStorage() + "G-Net/uc/";
    }

    public static String getInternalROOTPath(Context context) {
        return DeviceUtil.getInternalFilesDir(context);
    }

    public static void initDirectoryPath(final Context context) {
        // The root is chosen first because every subfolder getter below concatenates onto
        // ROOT_PATH.
        if (DeviceUtil.hasSDCard()) {
            LogUtil.d(TAG, "initDirectory->has sdcard, will use external path");
            ROOT_PATH = getExternalROOTPath();
        } else {
            LogUtil.d(TAG, "initDirectory->not has sdcard, will use internal path");
            ROOT_PATH = getInternalROOTPath(context);
        }

        File file = new File(ROOT_PATH);
        if (!file.exists()) {
            // When the root cannot be created, setup stops; if the disk is full, the user also
            // sees a toast.
            if (!file.mkdirs()) {
                LogUtil.w(TAG, "initDirectory->create root path failure, rootpath = " + ROOT_PATH);
                // Only a lack of free space leads to the toast; other mkdirs failures are just
                // logged.
                boolean isHasSpace = DeviceUtil.isPathHasSpace(ROOT_PATH);
                if (!isHasSpace) {
                    TimerUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            PromptUtil.showToastMessage(context, context.getString(R.string.common_disk_notenough_msg), true);
                        }
                    });
                }
                // Returning here also stops the getters below from running. Each of them calls
                // getRootPath, which would call this method again while the root is missing.
                return;
            }
        }

        // By this point the root exists, so getRootPath inside each getter returns at once instead
        // of re-entering this method.
        file = new File(getTempDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(getCacheDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }

        file = new File(getLogDirectoryPath(context));
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        // 设置log目录的读写权限
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);

        file = new File(getBreakpadDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }
        // 设置breakpad目录的读写权限
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);

        file = new File(getDownloadDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }

        file = new File(getUserImageDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }

        file = new File(getUserVideoDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }

        file = new File(getUserVoiceDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }

        file = new File(getPortraitDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }

        file = new File(getDocumentDirectoryPath(context));
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
        }
    }

    // 初始化用户文件
    public static void initUserDirectory(String userAccount) {
        // A null or empty account leaves USER_PATH unchanged.
        if (TextUtils.isEmpty(userAccount)) {
            return;
        }
        // Reads ROOT_PATH directly rather than through getRootPath, so the root should already be
        // set up. The MD5 of the account gives the same folder name each time for that account.
        // mkdir creates only the last level, so it fails if the root is missing.
        USER_PATH = ROOT_PATH + UniqueKeyUtil.generateMD5(userAccount) + File.separatorChar;
        File file = new File(USER_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * 把非LOG文件全部从内部存储移动到SDCard
     */
    public static void cutInternalDataToExternal(Context context) {
        String sourceRoot = getInternalROOTPath(context);
        String destRoot = getExternalROOTPath();
        // A null listing is logged and nothing is moved.
        File dirs[] = FileUtil.listFiles(sourceRoot);
        if (dirs == null) {
            LogUtil.w(TAG, "cutInternalDataToExternal->no subdir exist in internal");
        } else {
            for (File file : dirs) {
                // This is a substring test on the full absolute path, so any entry whose path
                // contains /log, for example a folder named logs, stays in internal storage.
                if (file.getAbsolutePath().contains("/log")) {
                    continue;
                }

                // Takes the text after the last separator, so an entry ending in /cache is copied
                // to the external root plus cache.
                String subDirName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(File.separatorChar) + 1);
                // Each top-level entry is copied under the same name in the external root and
                // deleted from internal storage only when the whole copy succeeded.
                if (FileUtil.copyDir(file.getAbsolutePath(), destRoot + subDirName, false)) {
                    FileUtil.deleteDir(file.getAbsolutePath());
                }
            }
        }
    }
}
