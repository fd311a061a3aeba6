/*
 * Keeps a per-mount SQLite copy of a remote file listing in step with the server. Managers are
 * cached per mount id, and the constructor seeds compare_version with one row if the table is
 * empty. startToCompare reads each compare_version row and calls getCompareData, which asks
 * YKHttpEngine.compareSync for the changes since that row's version and dateline. It applies them
 * to compare_sync in one transaction, adds compare_version rows for entries whose cmd is at least
 * 1000, saves the new version, and asks again while full pages come back. The public methods hold
 * mLock, and getCompareData is only reached while it is held.
 */
package com.velvovik.cloud.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velvovik.cloud.data.CompareListData;
import com.velvovik.cloud.data.CompareVersion;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.database.UtilSQLite;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

public class CompareManager extends BaseDataBaseManager{
    @SuppressWarnings("unused")
    private static final String LOG_TAG = CompareManager.class
            .getSimpleName();
    private int mMountId = 0;
    /**
     * Serves two purposes in getCompareData: it is the page size that triggers a follow-up
     * request, and it is the cmd value from which an entry also gets its own compare_version row.
     */
    public static final int COMPARE_LIST_SIZE = 1000;
    public static final String[] versionCols = { "path", "version", "dateline", "changekey", "local", "org", "synctype" };
    /**
     * These are positions in rows read from compare_version with every column. They hold only
     * while that table's first three columns are path, version and dateline, in that order.
     */
    public static int VERSION_COLUMN_PATH = 0;
    public static int VERSION_COLUMN_VERSION = 1;
    public static int VERSION_COLUMN_DATELINE = 2;

    /**
     * Maps mount id to its manager. It is rebuilt lazily after release() sets it to null.
     */
    private static volatile SparseArray<CompareManager> maps;

    public CompareManager(int mountId) {
        mMountId = mountId;
        // Each new manager, including those rebuilt after release(), checks that compare_version
        // has at least one row to compare from.
        initVersion("");
    }

    public int getMountId() {
        return mMountId;
    }

    /**
     * Both the map creation and the per-mount creation are checked again inside the class lock. A
     * caller that waited on the lock therefore does not create a second manager for the same
     * mount.
     */
    public static CompareManager getInstance(int mountId){
        if(maps==null){
            synchronized (CompareManager.class) {
                if (maps==null)
                    maps = new SparseArray<CompareManager>();
            }
        }
        if(maps.get(mountId)==null){
            synchronized (CompareManager.class) {
                if (maps.get(mountId)==null)
                    maps.put(mountId, new CompareManager(mountId));
            }
        }
        return maps.get(mountId);
    }

    public static void release(){
        maps=null;
    }

    public void initVersion(String path) {
        synchronized (mLock) {
            DebugFlag.logInfo("sql","insertVersion=>"+mMountId+" path=>"+path);
            DataBaseHelper dataBaseHelper = DataBaseHelper
                    .getCompareDB(CustomApplication.getInstance(), mMountId);
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                try{
                    Cursor c = db.query("compare_version", null, null, null, null, null, null);
                    // The row is inserted only when the table is empty. If it already holds any
                    // row, even for another path, nothing is added. A null cursor also counts as
                    // empty.
                    if (c == null || c.getCount()==0) {
                        // The seeded row makes the first compareSync for this path ask with
                        // version 0 and dateline 0.
                        String insertSql = "insert into compare_version(path,version,dateline,changekey) values(?,0,0,'');";
                        db.execSQL(insertSql, new Object[]{ path });
                    }
                    if (c != null) c.close();
                }catch (Exception e){
                }
            }
        }
    }

    /**
     * Always returns a list, never null. It is empty when the database is not open or the query
     * gives no cursor.
     */
    public ArrayList<CompareVersion> getAllVersionItem() {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper
                    .getCompareDB(CustomApplication.getInstance(), mMountId);
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            ArrayList<CompareVersion> list=new ArrayList<CompareVersion>();
            if (db != null && db.isOpen()) {
                Cursor cursor=UtilSQLite.getInstance().openQuery("compare_version", null, null, null, null, db, null, null);
                if(cursor!=null){
                    // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body
                    // never runs.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String path = cursor.getString(VERSION_COLUMN_PATH);
                        int version = cursor.getInt(VERSION_COLUMN_VERSION);
                        long dateline = cursor.getLong(VERSION_COLUMN_DATELINE);
                        CompareVersion data = new CompareVersion(path,version,dateline);
                        list.add(data);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
            return list;
        }
    }

    /**
     * Updates the compare_version row whose path matches. An empty
     * or null key leaves changekey unchanged. The key is escaped, but version and dateline are
     * concatenated directly.
     */
    public void updateVersion(String path,int version,long dateline, String key) {
        synchronized (mLock) {
            // Example: updateVersion("/a", 5, 1234, "k") builds "update compare_version set
            // version=5,dateline=1234 ,changekey='k' where path=?", with "/a" bound to the
            // placeholder. If no row has that path, nothing changes.
            String updatesql = "update compare_version set version=" + version + ",dateline="+ dateline;
            updatesql +=  (TextUtils.isEmpty(key)?"":" ,changekey=" + DatabaseUtils.sqlEscapeString(key));
            updatesql += " where path=?";
            DataBaseHelper dataBaseHelper = DataBaseHelper
                    .getCompareDB(CustomApplication.getInstance(), mMountId);
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            try {
                db.execSQL(updatesql, new Object[]{ path });
            } catch (Exception e) {
                // Failures are only logged. The caller gets no signal, and the stored version
                // stays as it was.
                DebugFlag.logDB(LOG_TAG, "updateVersion:" + e.getMessage());
            }
        }
    }
    /**
     * This form always leaves changekey as stored. It takes mLock and then the four-argument
     * overload takes it again, which works because Java monitors are reentrant.
     */
    public void updateVersion(String path,int version,long dateline) {
        synchronized (mLock) {
            DebugFlag.logInfo("sql","updateVersion:path=>"+path + " version=>" + version+" dateline=>"+dateline);
            updateVersion(path, version, dateline,"");
        }
    }

    public void startToCompare(boolean init) {
        synchronized (mLock) {
            DebugFlag.logInfo("sql","startToCompare,init:"+init);
            // getCompareData can add and delete compare_version rows, so this snapshot is the set
            // of paths compared in the first loop.
            ArrayList<CompareVersion> list=getAllVersionItem();
            if (list != null) {
                for (CompareVersion compareVersion : list) {
                    getCompareData(compareVersion.getFullPath(), compareVersion.getVersion(),compareVersion.getDateline(), init);
                }

                // The table is re-read after the first loop. Every row whose path was in the
                // snapshot is then removed, leaving only rows added meanwhile. Example: before
                // {""}, after {"", "/A"}, so shareList is {"/A"}.
                ArrayList<CompareVersion> shareList=getAllVersionItem();
                Iterator<CompareVersion> it = shareList.iterator();
                while (it.hasNext()) {
                    CompareVersion shareitVerssion = it.next();
                    for (CompareVersion itVersion : list) {
                        if (itVersion.getFullPath().equals(shareitVerssion.getFullPath()))
                            it.remove();
                    }
                }
                for (CompareVersion compareVersion : shareList) {
                    // version entries added during the pass above
                    getCompareData(compareVersion.getFullPath(), compareVersion.getVersion(),compareVersion.getDateline(), init);
                }
                // The recursive call starts again from the full table, so earlier paths are
                // compared again from their newly saved versions. Recursion stops only after a
                // call whose first loop adds no version rows.
                if (shareList.size() > 0)
                    startToCompare(init);
                DebugFlag.logInfo("sql","endCompare");
            }
        }
    }

    private void getCompareData(String fullPath, int version,long dateline, boolean init) {
        DebugFlag.logInfo("sql","getCompareData :mountId=>"+mMountId+"fullPath=>"+  fullPath + " version=>" + version+" dateline=>"+dateline);
        // The init flag goes to the server as 1 or 0. The last argument is always 0 here.
        CompareListData listData = YKHttpEngine.getInstance().compareSync(fullPath, mMountId, version, dateline, init ? 1 : 0, 0);
        if(listData != null){
            ArrayList<FileData> list = listData.getList();
            if (list != null) {
                // Only code 200 applies changes. A null response or a null list is ignored without
                // logging, and the stored version is left alone.
                if (listData.getCode() == 200) {
                    DebugFlag.logInfo("sql","check insert update delete size"+list.size());
                    DataBaseHelper dataBaseHelper = DataBaseHelper.getCompareDB(CustomApplication.getInstance(),mMountId);
                    SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
                    if (db != null && db.isOpen()) {
                        db.beginTransaction();
                        Cursor c = null;
                        try {
                            for (FileData data : list) {
                                // The item's current local status decides whether it may be
                                // deleted or overwritten. A missing row counts as REMOTE.
                                c = db.query("compare_sync", new String[] { "status" }, "path= ?", new String[] { data.getFullpath() }, null,null, null);
                                int status = DatabaseColumns.SyncStatus.REMOTE.ordinal();
                                if (c != null && c.getCount() > 0 && c.moveToFirst())
                                    status = c.getInt(0);

                                // cmd 0 deletes the path from both tables unless it is UPLOADING.
                                // cmd -1 is ignored. Any other cmd inserts a new row or updates an
                                // existing one.
                                if (data.getCmd() == 0){//delete
                                    if (status != DatabaseColumns.SyncStatus.UPLOADING.ordinal()) {
                                        db.delete("compare_sync", "path= ?",new String[] { data.getFullpath() });
                                        db.delete("compare_version", "path= ?",new String[] { data.getFullpath() });
                                    }

                                } else if(data.getCmd() !=-1) {
                                    // New rows start as REMOTE with lock fields cleared. The disk
                                    // version and actlast are 0, and photo_dateline is copied from
                                    // the item's dateline.
                                    if (c == null || c.getCount() == 0) {//新增
                                        ContentValues values = new ContentValues();
                                        values.put("path", data.getFullpath());
                                        values.put("parent", data.getUpFullpath());
                                        values.put("filename", data.getFilename());
                                        values.put("dir", data.getDir());
                                        values.put("filehash", data.getFilehash());
                                        values.put("filesize", data.getFilesize());
                                        values.put("uuidhash", data.getUuidHash());
                                        values.put("lasttime", data.getDateline());
                                        values.put("lastid", data.getLastMemberId());
                                        values.put("lastname", data.getLastMemberName());
                                        values.put("creatortime", data.getCreateTime());
                                        values.put("creatorid", data.getCreateId());
                                        values.put("creatorname", data.getCreateMemberName());
                                        values.put("locktime", 0);
                                        values.put("lockid", 0);
                                        values.put("lockname", "");
                                        values.put("status", DatabaseColumns.SyncStatus.REMOTE.ordinal());
                                        values.put("diskversion", 0);
                                        values.put("actlast", 0);
                                        values.put("photo_dateline", data.getDateline());
                                        db.insert("compare_sync",Util.strArrayToString(MountDataBaseManager.SYNC_COLS, ","),values);

                                        // Such an item gets its own compare_version row with the
                                        // response's dateline, synctype 0 and an empty changekey.
                                        // No version value is put. startToCompare then picks this
                                        // path up as a newly added row.
                                        if(data.getCmd()>=COMPARE_LIST_SIZE){ // 增加compare板表里面的versiondata
                                            ContentValues cmdValues = new ContentValues();
                                            cmdValues.put("path", data.getFullpath());
                                            cmdValues.put("dateline", listData.getDateline());
                                            cmdValues.put("synctype", 0);
                                            cmdValues.put("changekey", "");
                                            db.insert("compare_version",Util.strArrayToString(versionCols, ","),cmdValues);
                                        }
                                    }
                                    else if (status == DatabaseColumns.SyncStatus.UPLOADING.ordinal()) {
//                                    判断是否是最后修改，最后修改可能是系统本身创建文件但是还未上传完成的文件 ，跳过所有看做最后修改
                                    } else { // 更新
                                        // Updating rewrites file, hash and last-modifier fields
                                        // and clears lockname. It keeps status, lock time and id,
                                        // creator fields and photo_dateline.
                                        ContentValues values = new ContentValues();
                                        values.put("path", data.getFullpath());
                                        values.put("parent", data.getUpFullpath());
                                        values.put("filename", data.getFilename());
                                        values.put("dir", data.getDir());
                                        values.put("filehash", data.getFilehash());
                                        values.put("filesize", data.getFilesize());
                                        values.put("uuidhash", data.getUuidHash());
                                        values.put("lasttime", data.getDateline());
                                        values.put("lastid", data.getLastMemberId());
                                        values.put("lastname", data.getLastMemberName());
                                        values.put("lockname", "");
                                        db.update("compare_sync", values, "path= ?", new String[] { data.getFullpath() });
                                    }
                                }
                                // Each item opens its own cursor, so it is closed at the end of
                                // every iteration. The finally block closes the one left open if
                                // an item throws.
                                if (c != null)
                                    c.close();
                            }
                            // endTransaction runs in finally, so the transaction is closed even
                            // if an exception is thrown in the loop.
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Returning here also skips the follow-up page request below.
                            return;
                        } finally {
                            if (c != null && !c.isClosed())
                                c.close();
                            db.endTransaction();
                        }
                    }
                    // The version is saved only when the transaction did not fail, so failed items
                    // are requested again.
                    updateVersion(listData.getRequestPath(), listData.getVersion(), listData.getDateline());
                    // A full page means more changes may remain, so this asks again from the
                    // version just saved. Example: 1000 items trigger another request, while 999
                    // end the paging. Each page adds one level of recursion.
                    if (list.size() >= COMPARE_LIST_SIZE) {
                        getCompareData(listData.getRequestPath(), listData.getVersion(),listData.getDateline(), init);
                    }
                }else{
                    // A non-200 reply leaves the stored version unchanged, so the next compare
                    // asks from the same point.
                    DebugFlag.logInfo("compare",listData.getErrorMsg());
                }
            }
        }
    }

}
