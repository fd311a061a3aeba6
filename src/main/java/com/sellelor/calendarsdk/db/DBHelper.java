/*
 * Keeps one SQLiteOpenHelper for the current user's database file, named by the
 * "global_user_dbname" global parameter or, when that is empty, derived from the last user key in
 * preferences. getInstance creates the helper under a class lock and swaps it for a new one when
 * the global name moves to another file. Callers take databases from getReadableDatabase or
 * getWritableDatabase and hand them back through close(SQLiteDatabase), which only records the
 * handle. recycle closes the recorded handle and the helper and clears the singleton; finalize
 * also closes the recorded handle.
 */
package com.sellelor.calendarsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PreferenceMgr;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Shared helper; created or replaced in getInstance and set to null by recycle.
     */
    private static DBHelper instance;
    /**
     * Last database passed to close(SQLiteDatabase); it stays open until recycle or finalize
     * closes it.
     */
    private SQLiteDatabase db;
    private static final String TAG = DBHelper.class.getSimpleName();
    /**
     * Name of the file this helper opens; getInstance compares it with the global name to decide
     * whether to rebuild.
     */
    public String dbName;

    private DBHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
        this.dbName = dbName;
        LogUtil.i(TAG, "Constructor->create dbHelper, dbName = %s, dbVersion = %d", dbName, dbVersion);
    }

    /**
     * instantiate a DBHelper object
     */
    public static DBHelper getInstance(Context context) {
        synchronized (DBHelper.class) {
            if (null == instance) {
                int dbVersion =  1;
                String userDbName = MyApplication.getInstance().getGlobalParams().getAsString("global_user_dbname");

                // An empty global name falls back to the name UserInfo derives from the last
                // stored user key.
                if (TextUtils.isEmpty(userDbName)) {
                    String lastUser = PreferenceMgr.getLastUserKey(context);
                    userDbName = UserInfo.getUserDBName(lastUser);
                    LogUtil.w(TAG, "getInstance->userDbName not exist, will use lastUser dbName: %s", userDbName);
                }

                File file = context.getDatabasePath(userDbName);
                String path = file.getAbsolutePath();
                if (!FileUtil.fileExists(path)) {
                    dbVersion = 1;
                }

                instance = new DBHelper(context , userDbName , dbVersion);
            } else { //实例已创建
                String userDbName = MyApplication.getInstance().getGlobalParams().getAsString("global_user_dbname");
                // A null or unchanged global name keeps the current helper. Only a different
                // non-null name recycles it, so a helper on "a.db" with the global name now "b.db"
                // is replaced by a new helper on "b.db".
                if(userDbName != null && !userDbName.equals(instance.dbName)){
                    LogUtil.i(TAG, "getInstance->the instance is not current user's db: %s ，create new one : %s", instance.dbName, userDbName);
                    instance.recycle();
                    instance = new DBHelper(context , userDbName , 1);
                }
            }

            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onUpgrade->oldVersion = %d, new Version = %d", oldVersion, newVersion);
    }

    /**
     * Polls every 10 ms while other threads hold the lock; an interrupt is printed and polling
     * goes on, so the method returns true only once the lock is free.
     */
    public boolean isDBNotLock(SQLiteDatabase db) {
        while (db.isDbLockedByOtherThreads()) {
            Log.w("dblock", "db is locked by other threads!");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    
    @Override
    public String toString() {
        return getDatabaseName();
    }
    
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }
    
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "onDowngrade->old version = %d, newVersion = %d", oldVersion, newVersion);
    }
    
    /**
     * Does not close anything: it records the handle so that recycle or finalize can close it
     * later.
     */
    public void close(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    protected void finalize() throws Throwable {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        super.finalize();
    }
    
    /**
     * Closes the recorded database, then the helper, then clears the singleton so the next
     * getInstance builds a new helper.
     */
    public static void recycle() {//close database
        if (instance != null) {
            if (instance.db != null) {
                instance.db.close();
            }
            instance.close();
            instance = null;
        }
        LogUtil.i(TAG, "recycle->close db");
    }
    
    public static boolean isNull() {
        return instance == null;
    }
}
