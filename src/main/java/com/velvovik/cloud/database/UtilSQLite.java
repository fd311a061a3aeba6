/*
 * Holds the file names, schema versions and table names of the app's SQLite databases, plus a
 * singleton whose methods wrap SQLiteDatabase calls. Except getTables, each wrapper catches any
 * exception and logs it through DebugFlag.logDB instead of throwing. Callers pass an open database
 * into every call, and the class keeps no database state of its own. The two query methods return
 * a cursor already moved to its first row, and the caller must close it. isTableExists is built on
 * openQuery against sqlite_master.
 */
package com.velvovik.cloud.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvovik.library.util.DebugFlag;

import java.util.ArrayList;

public class UtilSQLite {

    private static final String LOG_TAG = "SQLiteUtil";

    /*** DATABASE NAME***/
    public static final String DB_NAME_MOUNTS = "mounts.db";
    public static final String DB_NAME_FILE_SYNC = "file_sync.db";
    public static final String DB_NAME_MEMBER = "member.db";
    public static final String DB_NAME_CHAT = "cipher_chat.db";
    public static final String DB_NAME_PROVIDER = "provider.db";
    public static final String DB_NAME_COMPARE = "compare.db";
    @Deprecated
    public static final String DB_NAME_DEPRECATED_DB = "chat.db";

    /***DATABASE VERSION***/
    public static final int MOUNTS_DB_VERSION = 17;
    public static final int FILE_SYNC_DB_VERSION = 2;
    public static final int MEMBER_DB_VERSION = 9;
    public static final int CHAT_DB_VERSION = 10;
    public static final int COMPARE_DB_VERSION = 7;
    public static final int PROVIDER_DB_VERSION = 7;

    /***TABLE NAME***/
    public static final String SQLITE_MASTER_TABLE = "sqlite_master";
    /*MOUNTS*/
    public static final String COMPARE_TABLE_NAME_SHARE = "compare_share";
    public static final String COMPARE_TABLE_NAME_SYNC = "compare_sync";
    public static final String COMPARE_TABLE_NAME_MOUNTS_RELATIVE = "compare_mounts_relative";
    public static final String COMPARE_TABLE_NAME_MOUNTS = "compare_mounts";
    public static final String COMPARE_TABLE_NAME_VERSION = "compare_version";
    public static final String COMPARE_TABLE_NAME_MEMBER_FOLDER_PERMISSION = "member_folder_permission";
    public static final String COMPARE_TABLE_NAME_GROUP_FOLDER_PERMISSION = "group_folder_permission";
    public static final String COMPARE_TABLE_NAME_SHORT_CUTS = "compare_short_cuts";
    public static final String COMPARE_TABLE_NAME_ENT = "compare_ent";
    /*FILE*/
    public static final String FILE_TABLE_NAME_SYNC = "file_sync";
    /*MEMBER*/
    public static final String MEMBER_TABLE_COMMON_CONTACT = "common_contact";
    public static final String MEMBER_TABLE_CONTACT_GROUP_IN_LIBRARY = "contact_group_in_library";
    public static final String MEMBER_TABLE_CONTACT_MEMBERS_IN_LIBRARY = "contact_member_in_library";
    public static final String MEMBER_TABLE_CONTACT_GROUP = "contact_group";
    public static final String MEMBER_TABLE_CONTACT_MEMBERS_IN_GROUP = "contact_member_in_group";
    public static final String MEMBER_TABLE_CONTACT_MEMBERS = "contact_member";
    /*CHAT*/
    @Deprecated
    public static final String CHAT_TABLE_NAME_CHAT_DATELINE_RECORD = "chat_dateline_record";
    public static final String CHAT_TABLE_NAME_DIALOG_LIST = "dialog_list";
    public static final String CHAT_TABLE_NAME_DIALOG_MEMBER_RELATIVE = "dialog_member_relative";
    public static final String CHAT_TABLE_NAME_MEMBERIDS_TEMP = "memberids_temp";
    public static final String CHAT_TABLE_NAME_DIALOG_MEMBER = "dialog_member";

    /**
     * Format pattern with one %s that yields a per-dialog table name; for example, String.format
     * with argument 42 gives "dialog_42".
     */
    public static final String CHAT_TABLE_NAME_DIALOG_FORMAT = "dialog_%s";
    @Deprecated
    public static final String CHAT_TABLE_NAME_DIALOG_MEMBER_FORMAT = "dialog_member_%s";
    @Deprecated
    public static final String MEMBER_TABLE_MEMBER_FORMAT = "member_member_%s";

    /**
     * The JVM initializes this nested class on the first getInstance call, so the single instance
     * is created lazily and thread-safely without synchronization.
     */
    private static class SingletonHolder {
        private static final UtilSQLite INSTANCE = new UtilSQLite();
    }

    public static UtilSQLite getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Private, so the holder's field is the only instance.
     */
    private UtilSQLite() {
    }

    /**
     * 执行sql语句
     *
     * @param query
     * @param db
     */
    public void execQuery(String query, SQLiteDatabase db) {
        // Any SQL error is only logged, so the caller cannot tell that the statement failed.
        try {
            db.execSQL(query);
        } catch (Exception e) {
            DebugFlag.logDB(LOG_TAG, "execQuery:" + e.getMessage());
        }
    }

    /**
     * insert
     */
    public void insert(String tableName, String nullColumnHack, ContentValues values,
            SQLiteDatabase db) {
        // SQLiteDatabase.insert reports most failures by returning -1, and that value is dropped
        // here, so the catch sees only other exceptions.
        try {
            db.insert(tableName, nullColumnHack, values);
        } catch (Exception e) {
            DebugFlag.logDB(LOG_TAG, "insert:" + e.getMessage());
        }
    }

    /**
     * insert
     */
    public void insert(String tableName, String nullColumnHack, ArrayList<ContentValues> cvList,
            SQLiteDatabase db) {
        // All rows go through one transaction, so they are committed together instead of one
        // commit per row.
        try {
            db.beginTransaction();
            for (ContentValues cv : cvList) {
                // Catching per row lets a failing row be skipped without aborting the rest of the
                // batch.
                try {
                    db.insert(tableName, nullColumnHack, cv);
                } catch (Exception e) {
                    // 单条失败时跳过，继续插入其余记录
                }
            }
            // Reached after the loop even when some rows were skipped, so every row that did
            // insert is committed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugFlag.logDB(LOG_TAG, "insert:" + e.getMessage());
        } finally {
            // Runs in every case: it commits if setTransactionSuccessful was reached and otherwise
            // rolls back. For example, a null cvList throws at the loop, the error is logged, and
            // nothing is kept.
            db.endTransaction();
        }
    }

    public void delete(String tableName, String whereClause, String[] whereArgs,
            SQLiteDatabase db) {
        try {
            // The number of deleted rows is discarded.
            db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            DebugFlag.logDB(LOG_TAG, "delete:" + e.getMessage());
        }
    }

    /**
     * update
     *
     * @param tabName
     * @param cvs
     * @param whereClause
     * @param whereArgs
     */
    public void update(String tabName, ContentValues cvs, String whereClause, String[] whereArgs,
            SQLiteDatabase db) {
        try {
            // The number of updated rows is discarded.
            db.update(tabName, cvs, whereClause, whereArgs);
        } catch (Exception e) {
            DebugFlag.logDB(LOG_TAG, "upate:" + e.getMessage());
        }
    }

    /**
     * Returns null when rawQuery throws. An empty result still returns a cursor with count 0, on
     * which moveToFirst has returned false.
     */
    public Cursor openRawQuery(String sql, String[] selectionArgs, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, selectionArgs);
            cursor.moveToFirst();
        } catch (Exception e) {
            DebugFlag.logDB(LOG_TAG, "openRawQuery:" + e.getMessage());
        }
        return cursor;
    }

    /**
     * 执行sql语句并返回指向初始行的Cursor
     *
     * @param tabName
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param limit
     * @param db
     * @param orderBy
     * @param groupBy
     * @return
     */
    public Cursor openQuery(String tabName, String[] columns, String selection,
            String[] selectionArgs, String limit, SQLiteDatabase db, String orderBy,
            String groupBy) {
        Cursor cursor = null;
        try {
            cursor = db.query(tabName, columns, selection, selectionArgs, null, groupBy, orderBy,
                    limit);
            // Puts the cursor on its initial row; an empty result leaves it with count 0 and no
            // current row.
            cursor.moveToFirst();
        } catch (Exception e) {
            DebugFlag.logDB(LOG_TAG, "openQuery:" + e.getMessage());
        }
        return cursor;
    }


    /**
     * 判断表是否存在
     *
     * @param tabName
     * @return
     */
    public boolean isTableExists(String tabName, SQLiteDatabase db) {
        // Limit "1" caps the count at 0 or 1. A view with this name also matches, because its
        // tbl_name is its own name, and the = comparison is case-sensitive.
        Cursor cursor = openQuery(SQLITE_MASTER_TABLE, null, "(tbl_name=?)", new String[]{tabName},
                "1", db, null, null);
        int count = 0;
        // A failed openQuery returns null, leaving count at 0, so the method then answers false.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0 ? true : false;
    }

    /**
     * 获得维护的表List
     *
     * @param db
     * @return
     */
    public ArrayList<String> getTables(SQLiteDatabase db) {
        // Unlike the other methods, this has no try block, so an SQL error reaches the caller.
        // Internal tables such as sqlite_sequence are listed too when they exist.
        Cursor mCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        ArrayList<String> tables = new ArrayList<String>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    tables.add(mCursor.getString(0));
                    mCursor.moveToNext();
                }
            }
            mCursor.close();
        }
        return tables;
    }
}
