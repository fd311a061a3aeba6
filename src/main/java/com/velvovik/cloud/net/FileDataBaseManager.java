/*
 * Keeps a per-mount SQLite table named compare_sync that mirrors one mount's file tree and the
 * upload state of each entry, reading rows into FileData objects and writing them back. Each
 * method opens the mount's database through DataBaseHelper.getCompareDB and, apart from the
 * helpers that take a ready SQLiteDatabase and flagUploadQueueAdded(FileData), synchronizes on a
 * per-mount object from CompareManager so reads and writes on one mount do not interleave. Server
 * listings enter through addFileList, which merges them with cached rows. Local files enter
 * through preUploadFile, which stores them via addFile as uploading rows that addUploadingFiles
 * later hands to YKHttpEngine. Statuses are stored as SyncStatus ordinals, so the enum's order
 * fixes the meaning of stored values.
 */
package com.velvovik.cloud.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.AccountInfoData;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FileOperationData;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.database.UtilSQLite;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A singleton with no instance fields, so all state lives in the per-mount databases and in the
 * FileData objects that callers pass in.
 */
public class FileDataBaseManager
{
    /**
     * Log tag used when addFileList catches an exception.
     */
    private final static String TAG = "FileDataBaseManager";
    private final static int CACHE_CAPACITY = 32;

    /**
     * Positions within FILE_COLS; every cursor built with FILE_COLS as its projection is read
     * through these indexes, so the constants and the array must change together (for example,
     * COLUMN_FILENAME 14 selects "filename", the fifteenth entry).
     */
    private final static int COLUMN_PATH = 0;
    private final static int COLUMN_PARENT = 1;
    private final static int COLUMN_DIR = 2;
    private final static int COLUMN_FILEHASH = 3;
    private final static int COLUMN_FILESIZE = 4;
    private final static int COLUMN_UUIDHASH = 5;
    private final static int COLUMN_LASTTIME = 6;
    private final static int COLUMN_LASTMEMBERID = 7;
    private final static int COLUMN_LASTMEMBENAME = 8;
    private final static int COLUMN_VERSION = 9;
    private final static int COLUMN_STATUS = 10;
    private final static int COLUMN_CREATORID = 11;
    private final static int COLUMN_CREATORTIME = 12;
    private final static int COLUMN_CREATORNAME = 13;
    private final static int COLUMN_FILENAME = 14;

    /**
     * COLUMN_TYPE reads the "type" column, which addFile writes as 1 for sync uploads and 0
     * otherwise; addUploadFileByMount uses it to choose the source file.
     */
    private final static int COLUMN_TYPE = 15;
    private final static int COLUMN_FILE_URL = 16;
    private final static int COLUMN_PHOTO_DATELINE = 17;
    private final static int COLUMN_LOCK = 18;
    private final static int COLUMN_PROPERTY = 19;
    private final static int COLUMN_FAVORITES = 20;

    /**
     * Column projection shared by the queries in this class; addFile also joins it with commas and
     * passes the result as the second argument of UtilSQLite.insert.
     */
    private final static String[] FILE_COLS =
            {
                    "path",
                    "parent",
                    "dir",
                    "filehash",
                    "filesize",
                    "uuidhash",
                    "lasttime",
                    "lastid",
                    "lastname",
                    "version",
                    "status",
                    "creatorid",
                    "creatortime",
                    "creatorname",
                    "filename",
                    "type",
                    "file_url",
                    "photo_dateline",
                    "lock",
                    "property",
                    "favorites"
            };

    /**
     * Holder idiom: INSTANCE is built when the JVM first initializes SingletonHolder, which
     * happens on the first getInstance call, and class initialization runs only once.
     */
    private static class SingletonHolder
    {
        private static final FileDataBaseManager INSTANCE = new FileDataBaseManager();
    }

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private FileDataBaseManager()
    {

    }

    /**
     * Returns the single shared instance; preUploadFile and others call it even from inside
     * instance methods.
     */
    public static FileDataBaseManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取文件列表
     *
     * @param fullPath
     * @return
     */
    public ArrayList<FileData> getFilesFromDataBase(String fullPath, int mountId, boolean isNeedUploading)
    {
        // Lists the direct children of fullPath, folders first (dir DESC) and then by path. Rows
        // with status DISKDELETE are always left out. When isNeedUploading is false, rows that are
        // queued or uploading are also left out, so only server-side entries show; addFileList
        // passes true so that pending uploads appear in its cache comparison.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            String where;
            String parameterStr[];

            // Current member id, compared below with each row's lastid to show a localized "me"
            // name.
            int memberId = YKHttpEngine.getInstance().getMemberId();

            Context context = CustomApplication.getInstance();
            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ArrayList<FileData> list = new ArrayList<FileData>();
            String orderBy = "dir DESC,path ASC";

            // When the database cannot be opened, an empty list is returned and nothing is logged
            // besides the end marker.
            if (db != null && db.isOpen())
            {
                where = "parent= ? AND status!=" + DatabaseColumns.SyncStatus.DISKDELETE.ordinal()
                        + (!isNeedUploading ? " AND status!=" + DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal()
                        + " AND status!=" + DatabaseColumns.SyncStatus.UPLOADING.ordinal() : "");
                parameterStr = new String[]{fullPath};
                Cursor cursor = UtilSQLite.getInstance().openQuery("compare_sync", FILE_COLS, where, parameterStr,
                        null, db, orderBy, null);

                // A null cursor gives an empty list, the same result as a folder with no rows.
                if (cursor == null)
                {
                    return list;
                }

                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    FileData fileData = new FileData();
                    fileData.setFullpath(cursor.getString(COLUMN_PATH));
                    fileData.setUpFullpath(cursor.getString(COLUMN_PARENT));
                    fileData.setDir(cursor.getInt(COLUMN_DIR));
                    fileData.setFilehash(cursor.getString(COLUMN_FILEHASH));
                    fileData.setFilesize(cursor.getLong(COLUMN_FILESIZE));
                    fileData.setUuidHash(cursor.getString(COLUMN_UUIDHASH));
                    fileData.setDateline(cursor.getLong(COLUMN_LASTTIME));
                    fileData.setLastMemberId(cursor.getInt(COLUMN_LASTMEMBERID));
                    // Rows last changed by the signed-in member get the localized "me" string
                    // instead of the stored name.
                    fileData.setLastMemberName(fileData.getLastMemberId() == memberId ? CustomApplication.getInstance().getString(R.string.me)
                            : cursor.getString(COLUMN_LASTMEMBENAME));
                    fileData.setCreateId(cursor.getInt(COLUMN_CREATORID));
                    fileData.setCreateMemberName(cursor.getString(COLUMN_CREATORNAME));
                    fileData.setCreateTime(cursor.getLong(COLUMN_CREATORTIME));
                    fileData.setFilename(cursor.getString(COLUMN_FILENAME));
                    // mountId is not a column; it is taken from the argument so callers can route
                    // later updates to the right database.
                    fileData.setMountId(mountId);
                    fileData.setLock(cursor.getInt(COLUMN_LOCK));
                    fileData.setState(cursor.getInt(COLUMN_STATUS));
                    fileData.setProperty(cursor.getString(COLUMN_PROPERTY));
                    fileData.setFavoritesJson(cursor.getString(COLUMN_FAVORITES));
                    list.add(fileData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // Debug marker logged on both the empty and the filled path.
            DebugFlag.logInfo("sql", "endgetFile");
            return list;
        }
    }

    /**
     * 获取文件列表
     *
     * @param fullPath
     * @return
     */
    public ArrayList<FileData> getFilesFromPath(String fullPath, int mountId, boolean isNeedUploading)
    {
        // Thin logging wrapper; results are identical to getFilesFromDataBase.
        DebugFlag.logInfo("sql", "getFilesFromPath:" + fullPath);
        return getFilesFromDataBase(fullPath, mountId, isNeedUploading);
    }

    /**
     * 获取文件夹
     *
     * @param fullPath
     * @return
     */
    public ArrayList<FileData> getFolderFromPath(String fullPath, int mountId)
    {
        // Lists only folders (dir=1) under fullPath, sorted by path, and always excludes deleted,
        // queued and uploading rows.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(CustomApplication.getInstance(), mountId);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ArrayList<FileData> list = new ArrayList<FileData>();

            // An unopened database yields an empty list.
            if (db == null || !db.isOpen())
            {
                return list;
            }

            // Unlike getFilesFromDataBase, the folder query has no isNeedUploading switch, because
            // folders are stored as SYNCED by addFile rather than as uploading.
            String where = "parent= ? AND status!=" + DatabaseColumns.SyncStatus.DISKDELETE.ordinal() + " AND status!="
                    + DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal() + " AND dir=1 AND status!="
                    + DatabaseColumns.SyncStatus.UPLOADING.ordinal();
            String parameterStr[] = new String[]{fullPath};
            String orderBy = "path ASC";
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_sync", FILE_COLS, where, parameterStr,
                    null, db, orderBy, null);

            if (cursor != null)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    FileData fileData = new FileData();
                    fileData.setFullpath(cursor.getString(COLUMN_PATH));
                    fileData.setUpFullpath(cursor.getString(COLUMN_PARENT));
                    fileData.setDir(cursor.getInt(COLUMN_DIR));
                    fileData.setFilehash(cursor.getString(COLUMN_FILEHASH));
                    fileData.setFilesize(cursor.getLong(COLUMN_FILESIZE));
                    fileData.setUuidHash(cursor.getString(COLUMN_UUIDHASH));
                    fileData.setDateline(cursor.getLong(COLUMN_LASTTIME));
                    fileData.setLastMemberId(cursor.getInt(COLUMN_LASTMEMBERID));
                    // The stored lastname is copied as is, with no "me" substitution; lock, status
                    // and favorites are not read here, so those FileData fields are left unset.
                    fileData.setLastMemberName(cursor.getString(COLUMN_LASTMEMBENAME));
                    fileData.setCreateId(cursor.getInt(COLUMN_CREATORID));
                    fileData.setCreateMemberName(cursor.getString(COLUMN_CREATORNAME));
                    fileData.setCreateTime(cursor.getLong(COLUMN_CREATORTIME));
                    fileData.setFilename(cursor.getString(COLUMN_FILENAME));
                    fileData.setProperty(cursor.getString(COLUMN_PROPERTY));
                    fileData.setMountId(mountId);

                    list.add(fileData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * 添加文件列表至数据库
     *
     * @param netList 要存入数据库的文件列表
     * @param path    当前文件的路径
     */
    public void addFileList(ArrayList<FileData> netList, int mountId, String path)
    {
        // Merges a server listing for folder path into the mount's cache. It splits the cached
        // rows into those still on the server and those gone, inserts or updates the server
        // entries that differ from the cache, and deletes gone rows unless they are uploading or
        // queued. It also writes local values back into netList, so the caller's list reflects
        // what the database now holds.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            // ArrayList.clone is shallow: dropping the header from the copy leaves netList intact,
            // but both lists share the same FileData objects, so setters applied through either
            // one change both.
            ArrayList<FileData> list = (ArrayList<FileData>) netList.clone();

            Context context = CustomApplication.getInstance();
            // A leading header entry is display-only and is never stored.
            if (list.size() > 0 && list.get(0).isHeader())
            {
                list.remove(0);
            }
            /* 从数据库中查出数据，对废弃内容的处理，删除本地没有 上传的文件 */
            ArrayList<FileData> netCacheList = getFilesFromDataBase(path, mountId, true); // 网络缓存文件列表(数据库中的列表)
            Iterator<FileData> cacheIt = netCacheList.iterator();

            /* 删除相同的对象，剩下的对象即代表更新的数据 */
            ArrayList<FileData> removeList = new ArrayList<FileData>();
            // After this loop, removeList holds cached rows whose path is in the server list, and
            // netCacheList keeps only cached rows the server no longer lists. Example: cache {a,
            // b} and server {b, c} give removeList {b} and netCacheList {a}.
            while (cacheIt.hasNext())
            {
                FileData cacheData = cacheIt.next();
                boolean isDeleteCache = false;
                for (FileData netData : list)
                {
                    // Paths are compared with equals, which is case-sensitive, so "A.txt" and
                    // "a.txt" count as different entries.
                    if (cacheData.getFullpath().equals(netData.getFullpath()))
                    {
                        isDeleteCache = true;
                        break;
                    }
                }

                if (isDeleteCache)
                {
                    cacheIt.remove();
                    removeList.add(cacheData);    //交集列表
                }
            }

            // cloneNetList starts as every server entry and drops those matching a cached row on
            // path, filehash, lock, uuidhash, property and favorites; what remains is new or
            // changed. Continuing the example, if b is unchanged then cloneNetList is {c}.
            ArrayList<FileData> cloneNetList = (ArrayList<FileData>) list.clone();
            Iterator<FileData> it = cloneNetList.iterator();
            while (it.hasNext())
            {
                FileData data = it.next();
                boolean isDelete = false;
                for (FileData removeData : removeList)
                {
                    // Each getter on the server entry is the receiver of equals, so a null
                    // filehash, uuidhash, property or favorites there raises NullPointerException;
                    // this happens before the try block below, and nothing is written.
                    if (data.getFullpath().equals(removeData.getFullpath())
                            && data.getFilehash().equals(removeData.getFilehash())
                            && data.getLock() == removeData.getLock()
                            && data.getUuidHash().equals(removeData.getUuidHash())
                            && data.getProperty().equals(removeData.getProperty())
                            && data.getFavoritesJson().equals(removeData.getFavoritesJson()))
                    {
                        isDelete = true;
                        break;
                    }
                }
                if (isDelete)
                {
                    it.remove();
                }
            }

            // Logs the size of the caller's full list, not the number of rows about to be written.
            DebugFlag.logInfo("sql", "check insert update delete size" + netList.size());

            /* 从数据库中增加新的数据 */
            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // If the database is unavailable, nothing is written and netList keeps its server
            // values.
            if (db != null && db.isOpen())
            {
                // All inserts, updates and deletes for this folder commit together; if anything
                // throws, the catch logs it and endTransaction rolls everything back, because
                // setTransactionSuccessful was never reached.
                db.beginTransaction();
                Cursor c = null;
                try
                {
                    for (FileData data : cloneNetList)
                    {
                        // Each remaining path is looked up again by path alone, with no status
                        // filter, so rows hidden from getFilesFromDataBase (such as DISKDELETE)
                        // are found here and treated as existing rows.
                        c = db.query("compare_sync", new String[]{"status",
                                        "lasttime", "filehash",
                                        "filesize", "lock"}, "path=?",
                                new String[]{data.getFullpath()}, null, null, null);

                        // No row yet: the entry is inserted as REMOTE, with lock metadata,
                        // diskversion and actlast zeroed, and photo_dateline set to the server
                        // dateline.
                        if (c == null || c.getCount() == 0)
                        {
                            ContentValues value = new ContentValues();
                            value.put("path", data.getFullpath());
                            value.put("parent", data.getUpFullpath());
                            value.put("filename", data.getFilename());
                            value.put("dir", data.getDir());
                            value.put("filehash", data.getFilehash());
                            value.put("filesize", data.getFilesize());
                            value.put("uuidhash", data.getUuidHash());
                            value.put("lasttime", data.getDateline());
                            value.put("lastid", data.getLastMemberId());
                            value.put("lastname", data.getLastMemberName());
                            value.put("creatortime", data.getCreateTime());
                            value.put("creatorid", data.getCreateId());
                            value.put("creatorname", data.getCreateMemberName());
                            value.put("lock", data.getLock());
                            value.put("locktime", 0);
                            value.put("lockid", 0);
                            value.put("lockname", "");
                            value.put("status", DatabaseColumns.SyncStatus.REMOTE.ordinal());
                            value.put("diskversion", 0);
                            value.put("actlast", 0);
                            value.put("photo_dateline", data.getDateline());
                            value.put("property", data.getProperty());
                            value.put("favorites", data.getFavoritesJson());

                            // SQLiteDatabase.insert reports a failure by returning -1 instead of
                            // throwing, so a failed insert does not abort the transaction.
                            db.insert("compare_sync", Util.strArrayToString(MountDataBaseManager.SYNC_COLS, ","), value);
                        }
                        else if (c.moveToFirst())
                        {
                            int state = c.getInt(0);
                            long dateline = c.getLong(1);
                            String filehash = c.getString(2);
                            long fileSize = c.getLong(3);
                            int lock = c.getInt(4);

                            // The local row wins when it is uploading or queued, or when its
                            // lasttime is newer than the server's; for example, local 200 against
                            // server 150 keeps local. Nothing is written, and the matching
                            // in-memory entries take the local hash, time, size and lock.
                            if (state == DatabaseColumns.SyncStatus.UPLOADING.ordinal()
                                    || state == DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal()
                                    || data.getDateline() < dateline)
                            {
                                for (FileData fileData : netList)
                                {
                                    if (fileData.getFullpath().equals(data.getFullpath()))
                                    {

                                        fileData.setFilehash(filehash);
                                        fileData.setDateline(dateline);
                                        fileData.setFilesize(fileSize);
                                        fileData.setLock(lock);

                                        break;
                                    }
                                }

                                // Because list shares objects with netList, this loop usually
                                // updates the same object again; the result is the same values.
                                for (FileData fileData : list)
                                {
                                    if (fileData.getFullpath().equals(data.getFullpath()))
                                    {
                                        fileData.setFilehash(filehash);
                                        fileData.setDateline(dateline);
                                        fileData.setFilesize(fileSize);
                                        fileData.setLock(lock);

                                        break;
                                    }
                                }
                            }
                            else
                            {
                                // Otherwise the server values overwrite the row, which also
                                // revives a DISKDELETE row to REMOTE when the server lists that
                                // path again with a time not older than the local one.
                                ContentValues cValues = new ContentValues();
                                cValues.put("path", data.getFullpath());
                                cValues.put("parent", data.getUpFullpath());
                                cValues.put("filename", data.getFilename());
                                cValues.put("dir", data.getDir());
                                cValues.put("filehash", data.getFilehash());
                                cValues.put("filesize", data.getFilesize());
                                cValues.put("uuidhash", data.getUuidHash());
                                cValues.put("lasttime", data.getDateline());

                                // A row in CACHING keeps its status so an in-progress download is
                                // not reset; any other status becomes REMOTE.
                                if (state != DatabaseColumns.SyncStatus.CACHING.ordinal())
                                {
                                    cValues.put("status", DatabaseColumns.SyncStatus.REMOTE.ordinal());
                                }
                                cValues.put("lastid", data.getLastMemberId());
                                cValues.put("lastname", data.getLastMemberName());
                                cValues.put("lockname", "");
                                cValues.put("lock", data.getLock());
                                cValues.put("property", data.getProperty());
                                cValues.put("favorites", data.getFavoritesJson());
                                db.update("compare_sync", cValues, "path= ?",
                                        new String[]{data.getFullpath()});
                            }
                        }

                        // Each per-path cursor is closed before the next query; the finally block
                        // closes the last one if an exception skipped this step.
                        if (c != null)
                        {
                            c.close();
                        }
                    }

                    //删除多余的
                    for (FileData fileData : netCacheList)
                    {
                        //删除本地不为编辑中的文件
                        if (fileData.getState() != DatabaseColumns.SyncStatus.UPLOADING.ordinal()
                                && fileData.getState() != DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal())
                        {
                            // A cached row the server no longer lists, and that is not pending
                            // upload, is removed from the cache outright rather than marked
                            // DISKDELETE.
                            db.delete("compare_sync", "path= ?", new String[]{fileData.getFullpath()});
                        }
                        else
                        {
                            //删除的为编辑中 将编辑中的update到netList中避免显示为空
                            boolean isFind = false;
                            // Pending rows survive, and their local state is copied onto the
                            // matching server entry so the caller shows the upload in progress
                            // instead of the server's version.
                            for (FileData data : netList)
                            {
                                if (data.getFullpath().equals(fileData.getFullpath()))
                                {
                                    data.setState(fileData.getState());
                                    data.setFilehash(fileData.getFilehash());
                                    data.setFilesize(fileData.getFilesize());
                                    data.setDateline(fileData.getDateline());
                                    data.setLastMemberId(fileData.getLastMemberId());
                                    data.setLastMemberName(fileData.getLastMemberName());
                                    data.setLock(fileData.getLock());
                                    isFind = true;
                                    break;
                                }
                            }
                            // A pending upload that the server does not know yet is appended to
                            // both lists, so it still appears in the caller's listing.
                            if (!isFind)
                            {
                                netList.add(fileData);
                                list.add(fileData);
                            }
                        }
                    }

                    db.setTransactionSuccessful();
                }
                catch (Exception e)
                {
                    // The exception is only logged; the caller gets no signal that the merge was
                    // rolled back.
                    DebugFlag.logException(TAG, "addFileList:" + e.getMessage());
                }
                finally
                {
                    if (c != null && !c.isClosed())
                    {
                        c.close();
                    }
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * 根据文件的路径修改文件的锁定状态
     *
     * @param fullPath 要修改状态的文件的路径
     * @param lock     锁定状态
     */
    public void updateLockState(int mountId, String fullPath, int lock)
    {

        // Sets the lock column for one path. The path is first queried, and the update runs only
        // when a row exists, so an unknown path changes nothing and raises no error.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String where = "path = ?";
            String strs[] = new String[]
                    {
                            fullPath
                    };
            ContentValues value = new ContentValues();
            value.put("lock", lock);

            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_sync", FILE_COLS, where,
                    strs, null, db, null, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                UtilSQLite.getInstance().update("compare_sync", value, where, strs, db);
                cursor.close();
            }
        }

    }

    /**
     * 根据文件夹的路径修改文件夹或文件的状态
     *
     * @param fullPath   要修改状态的文件夹的路径
     * @param syncStatus 要修改文件夹状态的类型
     */
    private void updateFileSyncStateFromDataBase(int mountId, String fullPath, DatabaseColumns.SyncStatus syncStatus)
    {

        // Same existence-check-then-update pattern as updateLockState, writing the status ordinal;
        // updateFileState is its only caller shown here.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String where = "path = ?";
            String strs[] = new String[]
                    {
                            fullPath
                    };
            ContentValues value = new ContentValues();
            value.put("status", syncStatus.ordinal());

            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_sync", FILE_COLS, where,
                    strs, null, db, null, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                UtilSQLite.getInstance().update("compare_sync", value, where, strs, db);
                cursor.close();
            }
        }

    }

    /**
     * 根据文件的路径修改文件的收藏信息
     *
     * @param fullPath   要修改的文件的路径
     * @param favourites 收藏信息
     */
    public void updateFileFavouritesFromDataBase(int mountId, String fullPath, String favourites)
    {

        // Same existence-check-then-update pattern, writing the favorites JSON string as given,
        // including null or empty values.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String where = "path = ?";
            String strs[] = new String[]
                    {
                            fullPath
                    };
            ContentValues value = new ContentValues();
            value.put("favorites", favourites);

            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_sync", FILE_COLS, where,
                    strs, null, db, null, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                UtilSQLite.getInstance().update("compare_sync", value, where, strs, db);
                cursor.close();
            }
        }

    }

    /**
     * 修改文件夹或文件的状态
     *
     * @param fileData   要修改状态的文件对象
     * @param syncStatus 要修改文件夹状态的类型
     */
    public void updateFileState(FileData fileData, DatabaseColumns.SyncStatus syncStatus)
    {
        // The in-memory state is set first, so the object reflects the new status even when the
        // database update is skipped because the database is unavailable.
        fileData.setState(syncStatus.ordinal());
        updateFileSyncStateFromDataBase(fileData.getMountId(), fileData.getFullpath(), syncStatus);
    }


    /**
     * 添加文件（文件夹的状态为SYNCED）
     *
     * @param data 要添加的文件对象
     */
    public void addFile(FileData data)
    {
        // Writes a locally created entry, stamping lasttime and lastid with the current time and
        // account. Folders are stored as SYNCED and files as UPLOADING, which makes files eligible
        // for addUploadFileByMount. This method and the other write methods below synchronize on
        // the CompareManager object itself, not on getLock().
        synchronized (CompareManager.getInstance(data.getMountId()))
        {
            String memberName;
            int memberId;
            AccountInfoData accountInfoData = YKHttpEngine.getInstance().getAccountInfoData();
            memberName = accountInfoData.getMemberName();
            memberId = accountInfoData.getMemberId();
            long dateline = Util.getUnixDateline();

            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, data.getMountId());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String where = "path = ?";
            String strs[] = new String[]{data.getFullpath()};

            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_sync", FILE_COLS, where,
                    strs, null, db, null, null);
            if (cursor != null)
            {
                ContentValues value = new ContentValues();
                value.put("path", data.getFullpath());
                value.put("parent", data.getUpFullpath());
                value.put("filename", data.getFilename());
                value.put("dir", data.getDir());
                value.put("filehash", data.getFilehash());
                value.put("filesize", data.getFilesize());
                value.put("uuidhash", data.getUuidHash());
                value.put("lasttime", dateline);
                value.put("lastid", memberId);
                value.put("lastname", memberName);
                // type 1 marks a sync upload, whose source is the file_url path; 0 means the file
                // was copied into the transfer cache under its filehash.
                value.put("type", data.isSync() ? 1 : 0);
                value.put("file_url", data.getFileUri());
                value.put("status", data.getDir() == 1 ? DatabaseColumns.SyncStatus.SYNCED.ordinal()
                        : DatabaseColumns.SyncStatus.UPLOADING.ordinal());
                value.put("property", data.getProperty());
                value.put("photo_dateline", data.getPhotoDateline());

                // A new row also gets creator fields set to now and to the current member; an
                // existing row keeps its original creator.
                if (cursor.getCount() == 0)
                {
                    value.put("creatortime", dateline);
                    value.put("creatorid", memberId);
                    value.put("creatorname", memberName);
                    UtilSQLite.getInstance().insert("compare_sync", Util.strArrayToString(FILE_COLS, ","),
                            value, db);
                }
                else
                {
                    // An existing folder row is left as it is; an existing file row is
                    // overwritten, which resets it to UPLOADING with the new hash and size.
                    if (data.getDir() != 1)
                    {
                        UtilSQLite.getInstance().update("compare_sync", value, where,
                                new String[]{data.getFullpath()}, db);
                    }
                }

                cursor.close();
            }
        }

    }

    /**
     * 回滚文件数据
     */
    public void revertData(FileData data)
    {
        // Puts the row back to the values carried by data, with status SYNCED. It updates only an
        // existing row, never inserts, and sets creatortime from the dateline rather than from a
        // stored creation time.
        synchronized (CompareManager.getInstance(data.getMountId()))
        {
            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, data.getMountId());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String where = "path = ?";
            String strs[] = new String[]{data.getFullpath()};

            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_sync", FILE_COLS, where,
                    strs, null, db, null, null);
            if (cursor != null)
            {
                ContentValues value = new ContentValues();
                value.put("path", data.getFullpath());
                value.put("parent", data.getUpFullpath());
                value.put("filename", data.getFilename());
                value.put("dir", data.getDir());
                value.put("filehash", data.getFilehash());
                value.put("filesize", data.getFilesize());
                value.put("uuidhash", data.getUuidHash());
                value.put("lasttime", data.getDateline());
                value.put("lastid", data.getLastMemberId());
                value.put("lastname", data.getLastMemberName());
                value.put("creatortime", data.getDateline());
                value.put("creatorid", data.getCreateId());
                value.put("creatorname", data.getCreateMemberName());
                value.put("type", data.isSync() ? 1 : 0);
                value.put("status", DatabaseColumns.SyncStatus.SYNCED.ordinal());

                if (cursor.getCount() != 0)
                {
                    UtilSQLite.getInstance().update("compare_sync", value, where, strs, db);
                }
                cursor.close();
            }
        }
    }

    /**
     * 取消文件上传
     */
    public void cancelUploadingData(FileData data)
    {
        // Marks the upload as being cancelled, both in memory (even when the database is
        // unavailable) and in the row, then asks NetManager to drop the queued transfer for this
        // path and mount.
        synchronized (CompareManager.getInstance(data.getMountId()))
        {
            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, data.getMountId());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String fullPath = data.getFullpath();

            data.setState(DatabaseColumns.SyncStatus.UPLOAD_CANCELING.ordinal());

            if (db == null || !db.isOpen())
            {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("status", DatabaseColumns.SyncStatus.UPLOAD_CANCELING.ordinal());
            UtilSQLite.getInstance().update("compare_sync", values, "path =  ?",
                    new String[]{fullPath}, db);

            NetManager.getInstance().deleteUploadingItem(CustomApplication.getInstance(), data.getFullpath(), data.getMountId());
        }
    }

    /**
     * 重新上传
     */
    public void reUploadFile(FileData data)
    {
        // Sets the row back to UPLOADING, which makes it eligible for the next
        // addUploadFileByMount pass, and tells NetManager to reload the transfer item.
        synchronized (CompareManager.getInstance(data.getMountId()))
        {
            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, data.getMountId());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String fullPath = data.getFullpath();

            if (db == null || !db.isOpen())
            {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("status", DatabaseColumns.SyncStatus.UPLOADING.ordinal());

            UtilSQLite.getInstance().update("compare_sync", values, "path =  ?",
                    new String[]{fullPath}, db);

            NetManager.getInstance().setItemReload(CustomApplication.getInstance(), data.getFullpath(), data.getMountId());
        }
    }


    /**
     * 只修改为删除标记
     *
     * @param fileData 删除文件的对象
     */
    public void deleteFile(FileData fileData)
    {
        // Soft delete: DISKDELETE hides the row from the listing, fileExist, getFileByPath and
        // getFileByHash queries, but the row stays until addFileList removes or revives it.
        synchronized (CompareManager.getInstance(fileData.getMountId()))
        {
            DebugFlag.logInfo("operation", "deleteFile(): mountId=>" + fileData.getMountId() + ":fullPath=>" + fileData.getFullpath());
            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, fileData.getMountId());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String fullPath = fileData.getFullpath();

            if (db == null || !db.isOpen())
            {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("status", DatabaseColumns.SyncStatus.DISKDELETE.ordinal());
            UtilSQLite.getInstance().update("compare_sync", values, "path =  ?",
                    new String[]{fullPath}, db);

            // Only files have transfer items to drop; folders are handled by the status change
            // alone.
            if (fileData.getDir() != 1)
            {
                NetManager.getInstance().deleteUploadingItem(CustomApplication.getInstance(), fileData.getFullpath(), fileData.getMountId());
            }
        }

    }

    /**
     * 文件（夹）重命名
     *
     * @param originFileData 原文件对象
     * @param renamePath     要重命名的参数
     */
    public void renameFile(FileData originFileData, String renamePath)
    {
        // Renames an entry and every row beneath it. The entry's own row gets the new path and
        // filename first. Then one UPDATE swaps the old prefix of each descendant's path and
        // parent for the new one. Example: renaming "a/" to "b/" turns a row with path "a/y/x.txt"
        // and parent "a/y/" into "b/y/x.txt" and "b/y/".
        synchronized (CompareManager.getInstance(originFileData.getMountId()))
        {
            DebugFlag.logInfo("opration", "renameFile(): mountId=>" + originFileData.getMountId() + ":fullPath=>" + originFileData.getFullpath()
                    + ":renamepath=>" + renamePath);

            Context context = CustomApplication.getInstance();

            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, originFileData.getMountId());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String fullPath = originFileData.getFullpath();

            if (db == null || !db.isOpen())
            {
                return;
            }

            ContentValues values = new ContentValues();

            // Single quotes are doubled so the paths can be embedded as SQL string literals in the
            // statements below.
            String reRenamePath = renamePath.replace("'", "''");
            String reFullPath = fullPath.replace("'", "''");

            values.put("path", renamePath);
            values.put("filename", Util.getNameFromPath(renamePath));

            // Only the exact old path matches here; descendants are handled by the next statement.
            db.update("compare_sync", values, "path='" + reFullPath + "'",
                    null);

            // substr(path, length(old)+1, ...) keeps the remainder after the old prefix. Rows
            // whose parent equals the old path match the first test; deeper rows match the prefix
            // test, which compares case-insensitively because of COLLATE NOCASE.
            String str = "update "
                    + "compare_sync"
                    + " set  path = '" + reRenamePath
                    + "' || substr(path,length('" + reFullPath + "')+1,length(path))," +
                    "parent = '" + reRenamePath
                    + "' || substr(parent,length('" + reFullPath + "')+1,length(parent)) " +
                    "where parent='" + reFullPath + "' or substr(parent,1,length(?))=? COLLATE NOCASE;";
            // Both placeholders receive the unescaped old path, since bound arguments need no
            // quoting.
            db.execSQL(str, new Object[]{fullPath, fullPath});
        }
    }

    /**
     * 标记通信时间
     */
    public void flagActionTime(SQLiteDatabase db, String fullPath)
    {
        // Stamps actlast with the current time. addUploadFileByMount orders rows by actlast
        // ascending, so a stamped row moves behind unstamped ones in the next batch. It uses the
        // caller's database handle and takes no lock itself.
        ContentValues values = new ContentValues();
        values.put("actlast", Util.getUnixDateline());

        UtilSQLite.getInstance().update("compare_sync", values, "path= ?",
                new String[]{fullPath}, db);
    }

    /**
     * 标记已同步
     */
    public void flagSynced(SQLiteDatabase db, String fullPath, String uuidHash)
    {
        // Marks a row as uploaded and stores the server's uuidhash, which getFileByHash later
        // matches on; it uses the caller's database handle without locking.
        ContentValues values = new ContentValues();
        values.put("status", DatabaseColumns.SyncStatus.SYNCED.ordinal());
        values.put("uuidhash", uuidHash);

        UtilSQLite.getInstance().update("compare_sync", values, "path= ?",
                new String[]{fullPath}, db);
    }

    /**
     * 标记已同步
     */
    public void flagSynced(int mountId, String fullPath, String uuidHash)
    {
        // Locked variant for callers that do not hold a database handle.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(GKApplication.getInstance(), mountId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            flagSynced(db, fullPath, uuidHash);
        }
    }

    /**
     * 标记已加入上传队列
     */
    public void flagUploadQueueAdded(FileData data)
    {
        // Sets the queued status in memory and then in the row; this overload takes no lock and
        // does not check whether the database is open.
        data.setState(DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal());
        DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(CustomApplication.getInstance(), data.getMountId());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal());

        UtilSQLite.getInstance().update("compare_sync", values, "path= ?",
                new String[]{data.getFullpath()}, db);
    }

    /**
     * 标记已加入上传队列
     */
    public void flagUploadQueueAdded(SQLiteDatabase db, String fullPath)
    {
        // Queued-status write for callers that already hold a database handle.
        ContentValues values = new ContentValues();
        values.put("status", DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal());

        UtilSQLite.getInstance().update("compare_sync", values, "path= ?",
                new String[]{fullPath}, db);
    }

    /**
     * 添加正在同步的文件至上传队列
     */
    public void addUploadingFiles()
    {

        // Pushes every pending upload to the server, mount by mount, starting each mount at offset
        // 0.
        DebugFlag.logInfo("upload", "addUploadingFiles");

        // Only mounts with a non-zero orgid whose member type is not BOOKER are processed.
        String where = "orgid!=0"
                + " AND membertype!=" + CompareMount.MemberType.BOOKER.ordinal();
        ArrayList<CompareMount> compareMounts = MountDataBaseManager.getInstance().getAllMounts(where, null);

        for (CompareMount compareMount : compareMounts)
        {
            int mountId = compareMount.getMountId();
            addUploadFileByMount(mountId, 0);
        }
    }

    private void addUploadFileByMount(int mountId, int skipNum)
    {
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            // Rows are taken in batches of 50, oldest actlast first, after the skipNum rows that
            // earlier passes skipped (they keep their place at the front). A full batch that
            // skipped rows or left fewer rows uploading triggers another pass, which can re-enter
            // this method while holding the same lock, because Java monitors are reentrant.
            int queNum = 50;
            // Rows stay UPLOADING after each attempt; only flagSynced moves a row out of this set.
            String where = "status=" + DatabaseColumns.SyncStatus.UPLOADING.ordinal();

            Context context = CustomApplication.getInstance();
            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The limit string uses SQLite's "offset,count" form, so skipNum 3 gives "3,50", which
            // returns up to rows 4 to 53 in actlast order.
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_sync", FILE_COLS, where, null,
                    skipNum + "," + queNum, db, "actlast ASC", null);

            if (db == null || !db.isOpen())
            {
                return;
            }

            // Count of uploading rows before this batch, compared afterwards to see whether the
            // batch made progress.
            long uploadingBefore = DatabaseUtils.queryNumEntries(db, "compare_sync", where);
            int uploadingNum;
            int skippedNum = 0;

            if (cursor == null || cursor.getCount() <= 0)
            {
                uploadingNum = 0;
            }
            else
            {
                uploadingNum = cursor.getCount();

                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    String fullPath = cursor.getString(COLUMN_PATH);
                    String filehash = cursor.getString(COLUMN_FILEHASH);
                    long pdoToLong = cursor.getLong(COLUMN_PHOTO_DATELINE);
                    long filesizeTemp = cursor.getLong(COLUMN_FILESIZE);
                    int did = cursor.getInt(COLUMN_TYPE);
                    int dir = cursor.getInt(COLUMN_DIR);

                    // A folder is created on the server with an empty hash and size 0. Code 200
                    // marks it SYNCED with the returned hash; any other code stamps actlast so it
                    // is retried later. A null result leaves the row unchanged.
                    if (dir == 1)
                    {
                        DebugFlag.logInfo("upload", "folder add");
                        FileOperationData fileOperationData = YKHttpEngine.getInstance().addLibraryFile(mountId, fullPath, "", 0L);

                        if (fileOperationData != null)
                        {
                            if (fileOperationData.getCode() == 200)
                            {
                                flagSynced(db, fullPath, fileOperationData.getHash());
                            }
                            else
                            {
                                flagActionTime(db, fullPath);
                            }
                        }
                    }
                    else
                    {
                        String tempfileUrl = cursor.getString(COLUMN_FILE_URL);
                        DebugFlag.logInfo("upload", "uploadLibraryFile ,syn:" + did + ",filehash:" + filehash
                                + ",fileurl:" + tempfileUrl);

                        Uri uri;
                        // Sync uploads run only when the SyncWifi setting is on and the device is
                        // on Wi-Fi. A skipped row is not stamped, so it keeps its place at the
                        // front, and the skipped count raises the next pass's offset.
                        if (did == 1)
                        {
                            if (!YKConfig.getSyncMountCheck(context, "SyncWifi") || !Util.isNetworkWifi(context))
                            {
                                skippedNum++;
                                cursor.moveToNext();
                                continue;
                            }
                            else
                            {
                                // Sync uploads read the original path saved in file_url and pass
                                // the stored photo dateline.
                                YKHttpEngine.getInstance().uploadLibraryFile(mountId, fullPath, Uri.parse("file://" + tempfileUrl), filesizeTemp,
                                        did, filehash, pdoToLong);
                                flagActionTime(db, fullPath);
                            }
                        }
                        else
                        {
                            // Other uploads read the copy that preUploadFile placed in the
                            // transfer cache, named by its filehash, and pass 0 as the photo
                            // dateline.
                            uri = Uri.parse("file://" + YKConfig.getTransferTempPath(filehash));
                            YKHttpEngine.getInstance().uploadLibraryFile(mountId, fullPath, uri, filesizeTemp, did, filehash, 0L);
                            flagActionTime(db, fullPath);
                        }
                    }

                    cursor.moveToNext();
                }
            }
            if (cursor != null)
            {
                cursor.close();
            }

            // Fewer than 50 rows means the scan is exhausted, so recursion stops. Stamped rows keep
            // their status and come round again, so a pass that skipped none and left as many rows
            // uploading stops it too.
            if (uploadingNum == queNum && (skippedNum > 0
                    || DatabaseUtils.queryNumEntries(db, "compare_sync", where) < uploadingBefore))
            {
                addUploadFileByMount(mountId, skipNum + skippedNum);
            }
        }
    }

    /**
     * 加入文件至预上传队列
     * 校验：如果是同步的当前目录已有同名文件，则不添加
     *
     * @param fileUri       文件路径
     * @param mountId       加入的空间号
     * @param upFullPath    加入的目录全路径
     * @param isSync        是否同步
     * @param photoDateline 拍照日期
     */
    public boolean preUploadFile(Context context, Uri fileUri, int mountId, String upFullPath, boolean isSync, long photoDateline,
                                 String newName)
    {
        // Convenience overload: images are compressed unless the original-upload setting is on.
        return getInstance().preUploadFile(context, fileUri, mountId, upFullPath, isSync, photoDateline, newName,
                !YKConfig.getOriginalUploadStatus(context));
    }

    /**
     * 加入文件至预上传队列
     * 校验：如果是同步的当前目录已有同名文件，则不添加
     *
     * @param originalUri   文件路径
     * @param mountId       加入的空间号
     * @param upFullPath    加入的目录全路径
     * @param isSync        是否同步
     * @param photoDateline 拍照日期
     * @param compress      是否要压缩
     */
    public boolean preUploadFile(Context context, Uri originalUri, int mountId, String upFullPath, boolean isSync, long photoDateline,
                                 String newName, boolean compress)
    {
        // Returns true once a row is stored for the file, and false when a sync upload already has
        // a non-deleted row at the target path or when the transfer-cache copy fails.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {

            Uri fileUri = originalUri;
            DebugFlag.logInfo("upload", "uri:" + fileUri.toString() + " upFullPath：" + upFullPath);

            String filename;
            // A non-empty newName replaces the name taken from the URI.
            if (!TextUtils.isEmpty(newName))
            {
                filename = newName;
            }
            else
            {
                filename = UtilFile.getFileName(context, fileUri);
            }

            // No separator is inserted, so "photos/" + "a.jpg" gives "photos/a.jpg", and an empty
            // upFullPath puts the file at the root.
            String fullpath = upFullPath + filename;

            // The duplicate check applies only to sync uploads; non-sync uploads are stored even
            // if the path is already used, and addFile then overwrites that row.
            if (!isSync || !fileExist(fullpath, mountId))
            {
                boolean isImageFile = UtilFile.isImageFile(filename);
                // For images with compression on, a downsampled copy is written to the cache temp
                // folder under the same name, and fileUri is switched to it, so the hash, size and
                // stored URI below describe the compressed file.
                if (isImageFile && compress)
                {
                    String originalPath;

                    if (URLUtil.isFileUrl(fileUri.toString()))
                    {
                        originalPath = fileUri.getPath();
                    }
                    else
                    {
                        originalPath = Util.getRealPathFromURI(fileUri);
                    }
                    Bitmap bitmap = Util.decodeSampledBitmapFromFile(new File(originalPath));

                    String path = YKUtilOffline.getCacheTempPath() + filename;

                    Util.bitmapToFile(bitmap, path);
                    fileUri = Uri.parse("file://" + path);
                }

                // The hash and size come from whichever file fileUri now points to.
                UtilFile.FileInfo fileInfo = UtilFile.getFileInfo(context, fileUri);
                String filehash = fileInfo.filehash;

                //添加同步文件需要的详细信息
                FileData fileData = new FileData();
                fileData.setMountId(mountId);
                fileData.setUpFullpath(upFullPath);
                fileData.setFilename(filename);
                fileData.setFullpath(fullpath);
                fileData.setFilehash(filehash);
                fileData.setFilesize(fileInfo.filesize);
                fileData.setSync(isSync);
                fileData.setFileUri(fileUri.getPath());
                // The caller's value is divided by 1000, turning milliseconds into seconds; for
                // example, 12345000 becomes 12345.
                fileData.setPhotoDateline(photoDateline / 1000);

                String property = "";

                // At the root, the property string comes from the mount record, with each
                // "permissions" text replaced by "permisson". In a subfolder it is inherited from
                // the parent folder's row, and stays empty when no such row is found.
                if (TextUtils.isEmpty(upFullPath))
                {
                    CompareMount compareMount = MountDataBaseManager.getInstance().getMountByMountId(mountId);
                    property = compareMount.getProperty();
                    if (!TextUtils.isEmpty(property))
                    {
                        property = property.replace("permissions", "permisson");
                    }
                }
                else
                {
                    FileData fileDataParent = FileDataBaseManager.getInstance().getFileByPath(upFullPath, mountId);
                    if (fileDataParent != null)
                    {
                        property = fileDataParent.getProperty();
                    }
                }

                fileData.setProperty(property);

                // A non-sync upload must first be copied into the transfer cache under its
                // filehash, where addUploadFileByMount later reads it; if the copy fails, nothing
                // is stored.
                if (!isSync)
                {
                    if (!YKUtil.copyFileToTransferCache(context, fileUri, filehash))
                    {
                        return false;
                    }
                }

                // addFile stores the file as UPLOADING with the current member as last editor,
                // ready for the next addUploadingFiles pass.
                FileDataBaseManager.getInstance().addFile(fileData);
                return true;
            }
            return false;
        }
    }

    /**
     * 判断文件在数据库中是否存在
     *
     * @param path
     * @return
     */
    public boolean fileExist(String path, int mountId)
    {

        // Any row at the path that is not DISKDELETE counts, including queued and uploading rows
        // that getFileByPath would hide; an unavailable database reports false.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            Context context = CustomApplication.getInstance();
            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            if (db == null || !db.isOpen())
            {
                return false;
            }

            String where = "path = ? AND status!="
                    + DatabaseColumns.SyncStatus.DISKDELETE.ordinal();
            String strs[] = new String[]{path};
            Cursor cursor = db.query("compare_sync", FILE_COLS, where, strs, null, null, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }

            if (cursor != null)
            {
                cursor.close();
            }

            return false;
        }

    }

    public FileData getFileByHash(int mountId, String hash)
    {
        // Finds an entry by its server uuidhash, ignoring deleted and queued rows; uploading rows
        // can match. Only the first matching row is read, and lock, status and favorites are left
        // unset. It returns null when nothing matches or the database is unavailable.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            Context context = CustomApplication.getInstance();
            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            if (db == null || !db.isOpen())
            {
                return null;
            }

            String where = "uuidhash = ? AND status!="
                    + DatabaseColumns.SyncStatus.DISKDELETE.ordinal() + " AND status!="
                    + DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal();
            String strs[] = new String[]{hash};
            Cursor cursor = db.query("compare_sync", FILE_COLS, where, strs, null, null, null);

            FileData fileData = null;

            if (cursor == null || cursor.getCount() <= 0)
            {
                if (cursor != null)
                {
                    cursor.close();
                }

                return null;
            }

            fileData = new FileData();
            if (cursor.moveToFirst())
            {
                fileData.setFullpath(cursor.getString(COLUMN_PATH));
                fileData.setUpFullpath(cursor.getString(COLUMN_PARENT));
                fileData.setDir(cursor.getInt(COLUMN_DIR));
                fileData.setFilehash(cursor.getString(COLUMN_FILEHASH));
                fileData.setFilesize(cursor.getLong(COLUMN_FILESIZE));
                fileData.setUuidHash(cursor.getString(COLUMN_UUIDHASH));
                fileData.setDateline(cursor.getLong(COLUMN_LASTTIME));
                fileData.setLastMemberId(cursor.getInt(COLUMN_LASTMEMBERID));
                fileData.setLastMemberName(cursor.getString(COLUMN_LASTMEMBENAME));
                fileData.setFilename(cursor.getString(COLUMN_FILENAME));
                fileData.setProperty(cursor.getString(COLUMN_PROPERTY));
                fileData.setMountId(mountId);

                cursor.close();
            }

            if (cursor != null)
            {
                cursor.close();
            }

            return fileData;
        }
    }

    /**
     * Path lookup that hides deleted and queued rows and fills the lock field; it returns null
     * when there is no match or the database is unavailable.
     */
    public FileData getFileByPath(String path, int mountId)
    {
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            Context context = CustomApplication.getInstance();
            DataBaseHelper dbHelper = DataBaseHelper.getCompareDB(context, mountId);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            if (db == null || !db.isOpen())
            {
                return null;
            }

            String where = "path = ? AND status!="
                    + DatabaseColumns.SyncStatus.DISKDELETE.ordinal() + " AND status!="
                    + DatabaseColumns.SyncStatus.ADDED_UPLOAD_QUEUE.ordinal();
            String strs[] = new String[]{path};
            Cursor cursor = db.query("compare_sync", FILE_COLS, where, strs, null, null, null);

            FileData fileData = null;

            if (cursor == null || cursor.getCount() <= 0)
            {
                if (cursor != null)
                {
                    cursor.close();
                }

                return fileData;
            }

            if (cursor.moveToFirst())
            {
                fileData = new FileData();
                fileData.setFullpath(cursor.getString(COLUMN_PATH));
                fileData.setUpFullpath(cursor.getString(COLUMN_PARENT));
                fileData.setDir(cursor.getInt(COLUMN_DIR));
                fileData.setFilehash(cursor.getString(COLUMN_FILEHASH));
                fileData.setFilesize(cursor.getLong(COLUMN_FILESIZE));
                fileData.setUuidHash(cursor.getString(COLUMN_UUIDHASH));
                fileData.setDateline(cursor.getLong(COLUMN_LASTTIME));
                fileData.setLastMemberId(cursor.getInt(COLUMN_LASTMEMBERID));
                fileData.setLastMemberName(cursor.getString(COLUMN_LASTMEMBENAME));
                fileData.setFilename(cursor.getString(COLUMN_FILENAME));
                fileData.setProperty(cursor.getString(COLUMN_PROPERTY));
                fileData.setLock(cursor.getInt(COLUMN_LOCK));
                fileData.setMountId(mountId);

                return fileData;
            }

            cursor.close();

            if (cursor != null)
            {
                cursor.close();
            }

            return fileData;
        }
    }

    /**
     * 按path逐一添加
     */
    public void addDirs(String fullPath, int mountId)
    {
        // Builds one folder row per path segment. For example, "a/b/c" splits into a, b, c and
        // yields "a/" with parent "", "a/b" with parent "a/", and "a/b/c" with parent "a/b/".
        // String.split drops trailing empty strings, so "a/b/" gives only two levels. A single
        // FileData object is reused and rewritten for each level.
        synchronized (CompareManager.getInstance(mountId).getLock())
        {
            String[] paths = fullPath.split("/");

            FileData fd = new FileData();

            for (int i = 0; i < paths.length; i++)
            {
                fd.setDir(1);
                String filename = paths[i];
                filename = filename.replace("/", "");
                fd.setFilename(filename);
                if (i == 0)
                {
                    fd.setUpFullpath("");
                    fd.setFullpath(paths[i] + "/");
                }
                else
                {
                    String upFullPath = "";
                    for (int j = 0; j < i; j++)
                    {
                        upFullPath += paths[j] + "/";
                    }
                    fd.setUpFullpath(upFullPath);
                    fd.setFullpath(upFullPath + filename);
                }
                fd.setMountId(mountId);
                // The existence test uses the whole fullPath argument, not the current level, so
                // either every level is passed to addFile or none is; addFile inserts missing
                // folder rows as SYNCED and leaves existing ones untouched.
                if (fileExist(fullPath, mountId))
                {
                    DebugFlag.logInfo("FileDataMangager", fullPath + "," + mountId);
                    addFile(fd);
                }
            }
        }
    }

}
