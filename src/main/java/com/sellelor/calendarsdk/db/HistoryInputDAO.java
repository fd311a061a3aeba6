/*
 * Reads and writes rows of the "history_input" table through the shared DBHelper, with each row
 * holding a key, a value, a count and an update timestamp. Every public method opens a database
 * from the helper, waits in isDBNotLock until no other thread holds the lock, runs one query,
 * update or insert, and in finally closes the cursor and hands the database back through
 * dbHelper.close. Results come back in a ReturnMessage whose errorCode is 0 on success, 155 when
 * no database is available, 156 on an exception or failed insert and 157 when the query returns no
 * cursor. Single-row reads use getHistoryInput, which depends on the column order of
 * QUERY_HISTORY_INPUT_COLUMNS.
 */
package com.sellelor.calendarsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellelor.calendarsdk.entity.HistoryInput;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryInputDAO {
    private static final String TAG = HistoryInputDAO.class.getSimpleName();
    /**
     * Column order here is the index order getHistoryInput reads, 0 for id through 4 for
     * updatetimestamp; reordering it breaks that mapping.
     */
    private static final String[] QUERY_HISTORY_INPUT_COLUMNS = {
            "id" ,
            "key" ,
            "value" ,
            "count" ,
            "updatetimestamp"};
    private static final String[] QUERY_HISTORY_INPUT_COLUMNS1 = {
            "value"};
    /**
     * Used by queryByKey, which reads key at index 0 and value at index 1.
     */
    private static final String[] QUERY_HISTORY_INPUT_COLUMNS2 = {
            "key" ,
            "value"};

    /**
     * Helper fetched once at construction; every method in this DAO uses it.
     */
    protected DBHelper dbHelper;

    public HistoryInputDAO(Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    /**
     * Returns the row with the given id as a HistoryInput in body. When no row matches, errorCode
     * is still 0 and body stays unset.
     */
    public ReturnMessage queryById(int id) {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        StringBuffer selection = new StringBuffer();
        // The id is written into the SQL text itself rather than passed as an argument, e.g. 7
        // gives "id = 7 ".
        selection.append( "id" + " = " + id + " ");
        try {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                cursor = db.query( "history_input" ,
                        QUERY_HISTORY_INPUT_COLUMNS ,
                        selection.toString() , null , null , null , null);

                if (cursor == null ) {
                    LogUtil.w(TAG, "queryByKey->cursor is null or move to first failure");
                    rm.errorCode = 157;
                    return rm ;
                }
                rm.errorCode = 0;
                if (cursor.moveToFirst()) {
                    HistoryInput hi = getHistoryInput(cursor);
                    if (hi != null) {
                        rm.body = hi;
                    }
                }
            } else {
                rm.errorCode = 155;
                rm.errorMessage = "queryByKey db is null.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "queryByKey->exception" , e);
            rm.errorCode = 156;
            rm.errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                dbHelper.close(db);
            }
        }

        return rm ;
    }

    /**
     * A null key array leaves the selection empty, so the query has no WHERE clause and groups
     * every row by key.
     */
    public ReturnMessage getAllHistoryInput() {
        return queryByKey(null);
    }

    /**
     * Returns a map in body from each key to the list of its values, in cursor order. Duplicate
     * keys gather into one list, for example rows (a,x),(a,y),(b,z) give {a=[x,y], b=[z]}.
     */
    public ReturnMessage queryByKey(String[] keyArray) {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        StringBuffer selection = new StringBuffer();
        // Each key is passed as a parameter. For example, {"a","b"} gives key in(?,?) .
        if (!VerifyUtil.isNullOrEmpty(keyArray)) {
            StringBuffer keyBuffer = new StringBuffer() ;
            for (int i = 0; i < keyArray.length; i++) {
                keyBuffer.append("?") ;
                keyBuffer.append(",");
            }
            // The loop always leaves a trailing comma, e.g. "?,?," for two keys, which is cut to
            // "?,?" here.
            String keys = keyBuffer.toString();
            if (keys.endsWith(",")) {
                keys = keys.substring( 0 , keys.length() - 1);
            }
            selection.append( "key" + " in(" + keys + ") ");
        }

        try {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                cursor = db.query( "history_input" ,
                        QUERY_HISTORY_INPUT_COLUMNS2 ,
                        selection.toString() , keyArray , null , null , null);

                if (cursor == null ) {
                    LogUtil.w(TAG, "getAllHistoryInput->cursor is null or move to first failure");
                    rm.errorCode = 157;
                    return rm ;
                }
                if (cursor.moveToFirst()) {
                    Map<String, List<String>> valueMap = new HashMap<String, List<String>>();
                    do {
                        String key = cursor.getString(0);
                        String value = cursor.getString(1);
                        // Skipping a value here still advances the cursor, because continue in a
                        // do-while jumps to the moveToNext condition.
                        if (VerifyUtil.isNull(value)) {
                            continue;
                        }

                        List<String> valueList = null;
                        if (valueMap.containsKey(key)) {
                            valueList = valueMap.get(key);
                        } else {
                            valueList = new ArrayList<String>();
                            valueMap.put(key , valueList);
                        }
                        valueList.add(value);
                    } while(cursor.moveToNext());

                    // body stays unset when every value was skipped, so callers cannot tell "no
                    // rows" from "only skipped values".
                    if (!VerifyUtil.isNullOrEmpty(valueMap)) {
                        rm.body = valueMap ;
                    }
                }
                // Success is reported even when no row matched.
                rm.errorCode = 0;
            } else {
                rm.errorCode = 155;
                rm.errorMessage = "getAllHistoryInput db is null.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "getAllHistoryInput->exception" , e);
            rm.errorCode = 156;
            rm.errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                dbHelper.close(db);
            }
        }

        return rm ;
    }

    /**
     * Finds the first row with the given key and, when eqValue is set, that exact value too,
     * returning it as a HistoryInput in body. A null key is passed as the text "null" by
     * String.valueOf, so it matches only a stored "null" string.
     */
    public ReturnMessage queryEqValueByKey(String key, String eqValue){
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        StringBuffer selection = new StringBuffer();
        List<String> selectionArgs = new ArrayList<String>();
        selection.append( "key" + " = ? ");
        selectionArgs.add(String.valueOf(key));

        if (!VerifyUtil.isNull(eqValue)) {
            selection.append(" AND ").append( "value" + " = ?");
            selectionArgs.add(eqValue);
        }

        try {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                cursor = db.query( "history_input" ,
                        QUERY_HISTORY_INPUT_COLUMNS ,
                        selection.toString() , selectionArgs.toArray(new String[selectionArgs.size()]) , null , null , null);

                if (cursor == null ) {
                    LogUtil.w(TAG, "queryEqValueByKey->cursor is null or move to first failure");
                    rm.errorCode = 157;
                    return rm ;
                }
                rm.errorCode = 0;
                // Only the first matching row is read; any later matches are ignored.
                if (cursor.moveToFirst()) {
                    HistoryInput historyInput = getHistoryInput(cursor);
                    if (historyInput != null) {
                        rm.body = historyInput;
                    }
                }
            } else {
                rm.errorCode = 155;
                rm.errorMessage = "queryEqValueByKey db is null.";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "queryByKey->exception" , e);
            rm.errorCode = 156;
            rm.errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                dbHelper.close(db);
            }
        }

        return rm ;

    }

    /**
     * Reads the cursor by position, so it only works for cursors built from
     * QUERY_HISTORY_INPUT_COLUMNS.
     */
    private HistoryInput getHistoryInput(Cursor cursor) {
        int i = 0 ;
        HistoryInput hi = new HistoryInput();
        hi.id = cursor.getInt(i++);
        hi.key = cursor.getString(i++);
        hi.value = cursor.getString(i++);
        hi.count = cursor.getInt(i++);
        hi.updatetimestamp = cursor.getLong(i++);
        return hi;
    }

    /**
     * Sets the row's count and stamps updatetimestamp with the current time. Zero matched rows
     * still yields errorCode 0, since only a negative count is treated as failure.
     */
    public ReturnMessage updateHistoryInputById(int id, int count) {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;

        StringBuffer whereClause = new StringBuffer();
        whereClause.append( " id"+" = "+ id);

        try {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                ContentValues contentValue = new ContentValues();
                contentValue.put( "count" , count);
                contentValue.put( "updatetimestamp" , DateUtil.getNowTimestamp());

                int counts = db.update( "history_input" ,contentValue ,
                        whereClause.toString(), null);
                if(counts < 0){
                    LogUtil.e(TAG, "updateContacterLeader->update lead info failure");
                    rm.errorCode = -1;
                    return rm;
                }
                rm.errorCode = 0 ;

            } else {
                rm.errorCode = 155;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "insertFileSummaryInfo-> db exception: %s", e.getMessage());
            rm.errorCode = 156;

        } finally {
            try {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    dbHelper.close(db);
                }
            } catch (Exception e) {
            }
        }
        return rm ;
    }

    /**
     * Inserts one row inside a transaction and returns its new row id in body. A row that clashes
     * with a constraint is ignored by CONFLICT_IGNORE, which yields -1 and so errorCode 156.
     */
    public ReturnMessage insert( HistoryInput historyInput) {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();

            if (db != null && dbHelper.isDBNotLock(db)) {
                ContentValues contentValue = getContentValues(historyInput);
                db.beginTransaction();
                Long rowId = db.insertWithOnConflict( "history_input" , null , contentValue ,
                        SQLiteDatabase.CONFLICT_IGNORE);

                // Returning before setTransactionSuccessful makes endTransaction in finally roll
                // the insert back.
                if(rowId == null || rowId <= 0){
                    rm.errorCode = 156;
                    return rm;
                }
                db.setTransactionSuccessful();
                rm.errorCode = 0 ;
                rm.body =  rowId;

            } else {
                rm.errorCode = 155;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "insertFileSummaryInfo-> db exception: %s", e.getMessage());
            rm.errorCode = 156;

        } finally {
            try {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    dbHelper.close(db);
                }
            } catch (Exception e) {
            }
        }
        return rm ;
    }

    /**
     * Maps a HistoryInput to column values for insert. An id of 0 or less is left out, so the
     * insert does not set the id column.
     */
    private ContentValues getContentValues(HistoryInput historyInput) {
        ContentValues contentValues = new ContentValues();
        if(historyInput.id > 0){
            contentValues.put( "id" , historyInput.id);
        }

        contentValues.put( "key" , historyInput.key);
        contentValues.put( "value" , historyInput.value);
        contentValues.put( "count" , historyInput.count);
        contentValues.put( "updatetimestamp" , historyInput.updatetimestamp);

        return contentValues;
    }

}
