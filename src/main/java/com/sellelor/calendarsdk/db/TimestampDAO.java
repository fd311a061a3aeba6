/*
 * Keeps timestamps in the key_timestamp table, where each row holds a key string, a utime value
 * and a type byte. Every method builds the key the same way: a one-character category, followed by
 * the source id when that id is positive. For example, 'e' with 42 gives "e42" and 'e' with 0
 * gives "e". Each method then takes a database from DBHelper, runs one statement only if
 * isDBNotLock passes, and logs failures instead of throwing them, so callers see false or 0.
 * update falls back to insert when nothing matched, and queryMax is query restricted to type 0 and
 * the newest row.
 */
package com.sellelor.calendarsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellelor.calendarsdk.util.LogUtil;

public class TimestampDAO
{
    private static final String TAG = "TimestampDAO";
    /**
     * Obtained from DBHelper.getInstance. Every method takes its database from it, and all but
     * insertOrUpdate hand that database back through dbHelper.close in a finally block.
     */
    private DBHelper dbHelper;
    
    public TimestampDAO(Context context) {
        dbHelper = DBHelper.getInstance(context);
        LogUtil.i(TAG, "Constructor->create TimestampDAO instance for db: %s", dbHelper);
    }
    
    public boolean insert(char c, long sourceId, long utime, byte type)
    {
        // A utime of zero or below is rejected before the database is touched, so this method
        // never stores a non-positive time.
        if(utime <= 0)
        {
            LogUtil.w(TAG, "insert->invalid param timestamp: %d", utime);
            return false;
        }
        
        String skey = String.valueOf(c);
        if(sourceId > 0)
        {
            skey += sourceId;
        }
        
        LogUtil.d(TAG, "insert->skey = %s, timestamp = %d, stampType = %d", skey, utime, type);
        
        SQLiteDatabase db = null;
        boolean ret = false;
        long rowId = 0;
        
        try
        {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", skey);
            values.put("utime", utime);
            values.put("type", type);
            
            // The statement runs only when a database was returned and isDBNotLock reports it
            // usable; otherwise the call ends as a failure with no retry.
            if(db != null && dbHelper.isDBNotLock(db))
            {
                // 说明：
                // SQLiteDatabase.insertOrThrow()和SQLiteDatabase.insert()的不同在于遇到约束冲突时抛出异常。
                rowId = db.insert("key_timestamp", null, values);                
                LogUtil.i(TAG, "insert->result = %d, skey = %s, timestamp = %d, stampType = %d", rowId, skey, utime, type);
                // SQLiteDatabase.insert reports a failed insert as -1, so only a positive row id
                // counts as success.
                ret = rowId > 0;
            }
            else
            {
                LogUtil.w(TAG, "insert->db is null, skey = %s, timestamp = %d, stampType = %d", skey, utime, type);
                ret = false;
            }
        }
        catch(Exception e)
        {
            LogUtil.e(TAG, "insert->failed,skey = %s, timestamp = %d, stampType = %d", skey, utime, type);
            ret = false;
        }
        finally
        {
            // The database is handed back in finally so it is released after a write, a skipped
            // write or an exception alike.
            if(db != null)
            {
                dbHelper.close(db);
            }
        }
        
        return ret;
    }

    /**
     * Returns the seq-th largest utime, counting from 1, among rows with the given key and type,
     * optionally bounded by from and to; 0 comes back when too few rows match or anything fails.
     */
    public long query(char cType, long key, long from, long to, byte utimeType, int seq) {
        String cacheKey = String.valueOf(cType);
        if(key > 0)
        {
            cacheKey += key;
        }

        StringBuffer selection = new StringBuffer("key").append("='").append(cacheKey).append("'")
                .append(" AND ").append("type").append("=").append(utimeType);
        
        // Both bounds are exclusive, and a value of 0 or less drops that bound, so from=100 with
        // to=0 selects every utime above 100.
        if (from > 0)
        {
            selection.append(" AND ").append("utime").append('>').append(from);
        }
        
        if (to > 0)
        {
            selection.append(" AND ").append("utime").append('<').append(to);
        }
        
        LogUtil.d(TAG, "query->skey = %s, seq = %d, selection = %s", cacheKey, seq, selection.toString());
        
        SQLiteDatabase db = null;
        Cursor c = null;
        long result = 0;
        
        try
        {
            db = dbHelper.getReadableDatabase();
            if(db != null && dbHelper.isDBNotLock(db))
            {    
                // 排序方式 [utime DESC]
                
                // String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit
                c = db.query("key_timestamp", new String[] {"utime"}, selection.toString(), null, null, null, "utime DESC", String.valueOf(seq));
                // Rows arrive newest first and at most seq of them, so position seq - 1 is the
                // wanted one. For utimes 500, 300 and 100 with seq 2, the cursor holds 500 and
                // 300, and 300 is returned.
                if (c != null && c.moveToPosition(seq - 1))
                {
                    result =  c.getLong(0);
                }
                else
                {
                    LogUtil.w(TAG, "queryFirst->cursor is null or empty");
                }
            }
            else
            {
                LogUtil.w(TAG, "queryFirst->db object is null");
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "insert->skey = %s, seq = %d, selection = %s", cacheKey, seq, selection.toString());
        }
        finally
        {
            // The cursor is closed before the database is handed back, including when reading it
            // failed.
            if (c != null)
            {
                c.close();
            }
            
            if(db != null)
            {
                dbHelper.close(db);
            }
        }
        
        return result;
    }
    
    /**
     * Removes rows for the key whose utime lies in an inclusive range, whatever their type. A
     * bound of 0 or less is left open, so passing 0 for both removes every row for the key.
     */
    public boolean delete(char c, long sourceId, long fromUtime, long toUtime)
    {
        String skey = String.valueOf(c);
        if(sourceId > 0)
        {
            skey += sourceId;
        }
        
        StringBuffer selection = new StringBuffer("key").append("='").append(skey).append("'");
        if(fromUtime > 0)
        {
            selection.append(" AND ").append("utime").append(">=").append(fromUtime);
        }
        
        if(toUtime > 0)
        {
            selection.append(" AND ").append("utime").append("<=").append(toUtime);
        }
        
        LogUtil.d(TAG, "delete->skey = %s, selection = %s", skey, selection.toString());
        
        SQLiteDatabase db = null;
        boolean ret = false;
        
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                // String table, String whereClause, String[] whereArgs
                long result = db.delete("key_timestamp", selection.toString(), null);
                
                LogUtil.i(TAG, "delete->count = %d, skey = %s, startTime = %d, endTime = %d", result, skey, fromUtime, toUtime);
                // True only when at least one row was removed; an empty range gives false even
                // though nothing failed.
                ret = result > 0;
            }
            else
            {
                LogUtil.w(TAG, "delete->invalid db null, skey = %s, startTime = %d, endTime = %d", skey, fromUtime, toUtime);
                ret = false;
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "delete->skey = %s, selection = %s", skey, selection.toString());
            ret = false;
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        
        return ret;
    }

    /**
     * 插入或者更新
     */
    public boolean insertOrUpdate(char cType, long key, long newUtime){
        // Sets utime on every row carrying the key, whatever its type. Only when no row matched
        // does it insert a new row, with type 0.
        try
        {
            String key_expr = null, where = null;
            String[] whereArgs = null;
            ContentValues values = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null || !dbHelper.isDBNotLock(db))
            {
                return false;
            }
            
            values = new ContentValues();
            values.put("utime", newUtime);
            
            key_expr = key > 0 ? String.valueOf(cType) + key : String.valueOf(cType);
            where = "key= ?";
            whereArgs = new String[] { key_expr };
            // 先更新
            int count = db.update("key_timestamp", values, where, whereArgs);
            // A positive count means at least one existing row now holds newUtime, so the insert
            // path is skipped.
            if (count > 0)
            {
                return true;
            }
            // key and type are added only on the insert path; with CONFLICT_REPLACE, a row
            // clashing on a table constraint is replaced instead of failing the call.
            values.put("key", key_expr);
            values.put("type", (byte) 0);
            // 后插入
            long id = db.insertWithOnConflict("key_timestamp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id > 0)
            {
                return true;
            }
        } catch (Exception e){
            LogUtil.e(TAG, " insertOrUpdate-> Exception!");
        }
        return false;
    }

    /**
     * Largest utime of type 0 for the key with no time bounds, or 0 when there is no such row or
     * the query fails.
     */
    public long queryMax(char c, long sourceId)
    {
        return query(c, sourceId, 0, 0, (byte)0, 1);
    }
    
    /**
     * Moves the row matched by key, exact oldUtime and type to newUtime; when no row matches, it
     * creates one through insert.
     */
    public boolean update(char c, long sourceId, long oldUtime, long newUtime, byte utimeType)
    {
        String skey = String.valueOf(c);
        if(sourceId > 0)
        {
            skey += sourceId;
        }
        
        StringBuffer selection = new StringBuffer("key").append("='").append(skey).append("'")
                .append(" AND ").append("utime").append('=').append(oldUtime)
                .append(" AND ").append("type").append('=').append(utimeType);
        
        LogUtil.d(TAG, "delete->skey = %s, selection = %s", skey, selection.toString());
        
        SQLiteDatabase db = null;
        boolean ret = false;
        
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                ContentValues values = new ContentValues();
                values.put("utime", newUtime);
                
                int result = db.update("key_timestamp", values, selection.toString(), null);
                
                LogUtil.i(TAG, "update->count = %d, skey = %s, oldTime = %d, newTime = %d, stampType = %d", result, skey, oldUtime, newUtime, utimeType);
                
                // The fallback insert gets and closes its own database and applies insert's rule
                // that newUtime must be positive.
                if(result <= 0)
                {
                    // 如果更新不影响任何记录，则执行插入操作
                    insert(c, sourceId, newUtime, utimeType);
                }
                
                // The result reflects only the update count, so false is returned when the row was
                // created by the fallback insert.
                ret = result > 0;
            }
            else
            {
                LogUtil.i(TAG, "update->invalid db null, skey = %s, oldTime = %d, newTime = %d, stampType = %d", skey, oldUtime, newUtime, utimeType);
                ret = false;
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "update->skey = %s, selection = %s, oldTime = %d, newTime = %d", skey, selection.toString(), oldUtime, newUtime);
            ret = false;
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        
        return ret;
    }
}
