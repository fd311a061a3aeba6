/*
 * Maintains a SQLite table, file_sync, recording local media files destined for a sync mount, and
 * hands new or changed files to FileDataBaseManager.preUploadFile. addSyncFileToDB asks each
 * enabled media provider for items newer than a dateline watermark. Image items are sorted and
 * passed one by one to addSyncInfo, which inserts, updates or skips a row. The watermark lives in
 * a static field, seeded from the newest dateline stored in the table. The remaining static
 * helpers read rows by status or uriPath, change their status and delete them.
 */
package com.velvovik.cloud.net;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.database.UtilSQLite;
import com.velvovik.cloud.provider.AudioProvider;
import com.velvovik.cloud.provider.ImageProvider;
import com.velvovik.cloud.provider.VideoProvider;
import com.velvovik.library.Config;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.data.AudioData;
import com.velvovik.library.data.ImageData;
import com.velvovik.library.data.VideoData;
import com.velvovik.library.provider.AbstractProvider;
import com.velvovik.library.util.DebugFlag;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SyncManager {
    private static final String LOG_TAG = "SyncManager";

    /**
     * Positional column indexes for rows fetched with a null projection, as getSyncInfo does.
     */
    public static final int COLUMNS_URIPATH = 0;
    public static final int COLUMNS_MEMBER_ID = 1;
    public static final int COLUMNS_MOUNT_ID = 2;
    public static final int COLUMNS_PATH = 3;
    public static final int COLUMNS_FILEDATE = 4;
    public static final int COLUMNS_FILESIZE = 5;
    public static final int COLUMNS_STATUS = 6;
    /**
     * Values stored in the status column. setSyncInfoToPending writes 1, which matches
     * STATUS_PENDING.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_ERROR = 4;

    /**
     * Lazily loaded sync folder. An empty value means it has not been read from YKConfig yet.
     */
    public static String mSyncPath = "";

    /**
     * Dateline of the newest processed item. Zero means unknown, so getDateline queries the table
     * again while it remains 0, including when the table is empty.
     */
    private static long mDateline;

    // Quotes a value as an SQL string literal, escaping embedded quotes.
    private static String sqlString(String value) {
        // String.valueOf turns null into the text "null", so a null argument is stored as the
        // literal 'null' rather than as SQL NULL.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * status and limit are inserted into the query directly. limit takes an SQL row limit such as
     * "10".
     */
    public static Cursor getSyncInfos(int status, String limit) {
        SQLiteDatabase db = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance()).getReadableDatabase();
        return UtilSQLite.getInstance().openQuery("file_sync", null, "status=" + status, null, limit, db, null, null);
    }

    public static Cursor getSyncInfo(String uriPath) {
        SQLiteDatabase db = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance()).getReadableDatabase();
        return UtilSQLite.getInstance().openQuery("file_sync", null, "uriPath=" + sqlString(uriPath), null, "1", db, null, null);
    }

    public static long getLastItemDateline() {
        Cursor c = null;
        long dateline = 0L;
        SQLiteDatabase db = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance()).getReadableDatabase();

        try {
            // Sorting by dateline DESC with a limit of 1 yields the newest row. The method returns
            // 0 when the table is empty.
            c = UtilSQLite.getInstance().openQuery("file_sync", new String[]{"dateline"}, null, null, "1", db, "dateline DESC", null);
            if (c != null
                    && c.getCount() > 0
                    && c.moveToFirst()) {
                dateline = c.getInt(c.getColumnIndexOrThrow("dateline"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return dateline;
    }

    /**
     * Moves every row whose status equals the argument back to 1. For example, passing
     * STATUS_RUNNING requeues rows left running.
     */
    public static void setSyncInfoToPending(int status) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance());
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        UtilSQLite.getInstance().execQuery("update file_sync set status=1 where status='" + status + "'", db);
    }

    public static void setSyncInfoStatus(String uriPath, int status) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance());
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        UtilSQLite.getInstance().execQuery("update file_sync set status=" + status + " where uriPath=" + sqlString(uriPath), db);
    }

    public static void delSyncInfo(String uriPath) {
        SQLiteDatabase db = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance()).getWritableDatabase();
        UtilSQLite.getInstance().execQuery("delete from file_sync where uriPath=" + sqlString(uriPath), db);
    }

    public static void delSyncInfoAll() {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance());
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        UtilSQLite.getInstance().execQuery("delete from file_sync", db);
    }

    /**
     * Read from YKConfig once, then served from the cache until mSyncPath is set back to empty.
     */
    public static String getSyncPath() {
        if (TextUtils.isEmpty(mSyncPath)) {
            mSyncPath = YKConfig.getSyncPath();
        }

        return mSyncPath;
    }

    /**
     * Three outcomes are possible. With no row for uriPath, it inserts a row and queues the
     * upload. If the size matches and filedate is null or equal, it does nothing. Otherwise it
     * updates path, filedate, filesize and dateline and queues the upload again. Example: a stored
     * size of 100 and a scanned size of 120 take the update branch.
     */
    public static void addSyncInfo(String path, String uriPath, String filedate, long filesize, long dateline, int mount_id) {
        if (uriPath == null) return;

        DebugFlag.logBugTracer("addSyncInfo:" + uriPath);
        Cursor c = getSyncInfo(uriPath);
        if (c != null) {
            if (c.getCount() > 0) {
                String filedate_db = null;
                if (c.getLong(COLUMNS_FILESIZE) == filesize) {
                    filedate_db = c.getString(COLUMNS_FILEDATE);
                    if (filedate == null
                            || filedate_db.equals(filedate)) {
                        c.close();
                        return;
                    }
                }
                c.close();
                DataBaseHelper dataBaseHelper = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance());
                SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

                // The update leaves the status column untouched.
                UtilSQLite.getInstance().execQuery("update file_sync set path=" + sqlString(path) + ", filedate=" + sqlString(filedate) + ", filesize=" + filesize + "," +
                        "dateline=" + dateline + " where uriPath=" + sqlString(uriPath), db);
                FileDataBaseManager.getInstance().preUploadFile(CustomApplication.getInstance(),
                        Uri.parse("file://" + uriPath), mount_id, YKConfig.getSyncPath() + "/", true, dateline, "");
            } else {
                c.close();
                SQLiteDatabase db = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance()).getWritableDatabase();
                UtilSQLite.getInstance().execQuery("insert into file_sync (uripath,path,filedate,filesize,status,dateline) VALUES (" + sqlString(uriPath)
                        + "," + sqlString(path) + "," + sqlString(filedate) + "," + filesize + "," + 0
                        + "," + dateline + ")", db);
                FileDataBaseManager.getInstance().preUploadFile(CustomApplication.getInstance(),
                        Uri.parse("file://" + uriPath), mount_id, YKConfig.getSyncPath() + "/", true, dateline, "");
            }
        } else {
            // A null cursor is treated like a missing row, so a fresh row is inserted.
            DataBaseHelper dataBaseHelper = DataBaseHelper.getFileSyncDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

            UtilSQLite.getInstance().execQuery("insert into file_sync (uripath,path,filedate,filesize,status,dateline) VALUES (" + sqlString(uriPath)
                    + "," + sqlString(path) + "," + sqlString(filedate) + "," + filesize + "," + 0
                    + "," + dateline + ")", db);
            FileDataBaseManager.getInstance().preUploadFile(CustomApplication.getInstance(),
                    Uri.parse("file://" + uriPath), mount_id, YKConfig.getSyncPath() + "/", true, dateline, "");
        }

    }

    public static long getDateline() {
        if (mDateline == 0) {
            mDateline = getLastItemDateline();
        }

        return mDateline;
    }

    public static void addSyncFileToDB() {
        try {
            Context context = CustomApplication.getInstance();

            int mount_id = YKConfig.getSyncMountId(context);
            // A mount id of zero or less means no sync mount is configured, so nothing is scanned.
            if (mount_id <= 0) return;

            String dirs = YKConfig.getSyncMountDirs(context);

            DebugFlag.logBugTracer("addSyncFileToDB:" + mount_id + ":" + dirs);

            if (dirs == null || dirs.length() == 0) {
                return;
            }

            // dirs is passed to each provider together with ":" as its separator, and getDateline
            // supplies the lower bound on item dates.
            String separator = ":";
            List items;

            if (YKConfig.getSyncMountCheck(context, "SyncMovie")) {
                AbstractProvider abstractProvider = new VideoProvider(context);
                items = abstractProvider.getList(dirs, separator, getDateline());
                if (!items.isEmpty()) {
                    Iterator<VideoData> iterator = items.iterator();

                    while (iterator.hasNext() && YKConfig.getSyncStatus(context)) {
                        VideoData item = iterator.next();
                    }
                }
            }

            if (YKConfig.getSyncMountCheck(context, "SyncImage")) {
                DebugFlag.logBugTracer("SP_SYNC_KEY_IMAGE:true");
                AbstractProvider abstractProvider = new ImageProvider(context);
                items = abstractProvider.getList(dirs, separator, getDateline());
                if (!items.isEmpty()) {
                    // Oldest first, so that the lower bound for the next provider query (here, or
                    // the newest dateline stored in file_sync after a restart) passes only items
                    // already processed.
                    Collections.sort(items, new Comparator<ImageData>() {
                        @Override
                        public int compare(ImageData a, ImageData b) {
                            return Long.compare(a.getDateline(), b.getDateline());
                        }
                    });
                    Iterator<ImageData> iterator = items.iterator();

                    // Checks the sync switch before each item, so turning sync off stops the loop
                    // midway.
                    while (iterator.hasNext() && YKConfig.getSyncStatus(context)) {
                        ImageData item = iterator.next();
                        addSyncInfo(getSyncPath(), item.getPath(), item.getFiledate(), item.getFilesize(), item.getDateline(), mount_id);
                        // Advancing the watermark after each item means a stop leaves it at the
                        // last item recorded, and the next scan starts from there.
                        mDateline = item.getDateline();
                    }
                    DebugFlag.logBugTracer("mDateline:" + mDateline);
                }
            }

            if (YKConfig.getSyncMountCheck(context, "SyncMusic")) {
                AbstractProvider abstractProvider = new AudioProvider(context);
                items = abstractProvider.getList(dirs, separator, getDateline());
                if (!items.isEmpty()) {
                    Iterator<AudioData> iterator = items.iterator();

                    while (iterator.hasNext() && YKConfig.getSyncStatus(context)) {
                        AudioData item = iterator.next();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole scan and is only logged, so items not yet reached wait
            // for the next run.
            DebugFlag.logUI(LOG_TAG, "addSyncFileToDB(): error:" + e.getMessage());
        }
    }

    public static void downloadSyncFileFromServer(ArrayList<FileData> fileDataList) {
        String fullFilepath;
        File file;

        for (FileData item : fileDataList) {
            // Each local path is built as SDCARD_PATH, a slash, then the item's fullpath.
            // Existence is checked only for entries whose getDir() is not 1.
            fullFilepath = Config.SDCARD_PATH + "/" + item.getFullpath();
            file = new File(fullFilepath);
            if (file.exists() && item.getDir() != 1) {
                item.getFilesize();
            }
        }
    }
}
