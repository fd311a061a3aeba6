/*
 * Records, per user, the time spans for which conference updates are held locally, as user_id,
 * start_time and end_time rows in conf_update_time, reached through the shared DBHelper.
 * insertConfUpdateTime first reads every row that overlaps or touches the new span. It then
 * deletes those rows and inserts one span covering all of them in a separate write transaction, so
 * each user's stored spans coalesce. queryExistUpdateTime and queryUpdateTime ask whether a stored
 * span covers a moment or a whole span. Each method opens its own handle, checks it with
 * isDBNotLock, closes it in finally and reports failure as errorCode -1.
 */
package com.sellelor.calendarsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellelor.calendarsdk.entity.ConfUpdateTime;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会议更新时间操作dao
 *
 */
public class ConfUpdateTimeDao {
    private String TAG = ConfUpdateTimeDao.class.getSimpleName();
    /**
     * The order matters: createConfUpdateTime reads the cursor by position, with user_id at 0,
     * start_time at 1 and end_time at 2.
     */
    private String[] conf_update_time_columns = new String[]{
            "user_id",
            "start_time",
            "end_time"};

    protected DBHelper dbHelper;

    public ConfUpdateTimeDao(Context context) {
        super();
        dbHelper = DBHelper.getInstance(context);
    }

    /**
     * 通过游标创建会议更新时间
     */
    private ConfUpdateTime createConfUpdateTime(Cursor c) {
        ConfUpdateTime confUpdateTime = new ConfUpdateTime();
        // The index advances in step with conf_update_time_columns; reordering that array alone
        // would put values into the wrong fields.
        int i = 0;
        confUpdateTime.userId = c.getInt(i++);
        confUpdateTime.startTime = c.getLong(i++);
        confUpdateTime.endTime = c.getLong(i++);
        return confUpdateTime;
    }

    /**
     * 清空用户的所有记录
     *
     * @param realUserId 用户id
     */
    public ReturnMessage clearConfUpdateTimeByUserId(int realUserId) {
        SQLiteDatabase db = null;
        ReturnMessage rm = new ReturnMessage();
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                // The id is formatted straight into the where clause; %d on an int yields only
                // digits and an optional minus sign.
                String whereClause = String.format("%s=%d", "user_id", realUserId);
                db.delete("conf_update_time", whereClause, null);
            } else {
                // A null or locked database gives -1 and deletes nothing.
                rm.errorCode = -1;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " deleteConfUpdateTime-> exception! " + e.getMessage());
            rm.errorCode = -1;
        } finally {
            if (db != null) dbHelper.close(db);
        }
        // On success, errorCode keeps the ReturnMessage default; only failures set -1 here.
        return rm;
    }

    /***
     * 判断请求的开始时间是否在本地已保存的会议更新时间段范围内
     *
     * @return ReturnMessage,errorCode: 0 or -1
     */
    public ReturnMessage queryExistUpdateTime(long startTime, int userId) {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                // Matches a span that contains startTime, inclusive at both ends: with a stored
                // span of 100–200, a startTime of 150 or 200 hits and 250 misses.
                String selection = String.format("start_time <= %d  and end_time >= %d  and user_id = %d "
                        , startTime
                        , startTime
                        , userId);
                c = db.query("conf_update_time",
						conf_update_time_columns, selection, null, null, null, null);
                // Only the first matching row is read and returned as body.
                if (c != null && c.moveToFirst()) {
                    ConfUpdateTime updateTime = createConfUpdateTime(c);
                    rm.body = updateTime;
                    rm.errorCode = 0;
                } else {
                    rm.errorCode = -1;
                }
            } else {
                rm.errorCode = -1;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " queryExistUpdateTime-> exception: " + e.getMessage());
            rm.errorCode = -1;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) dbHelper.close(db);
        }

        return rm;
    }

    /***
     * 判断请求的时间段是否在本地已保存的会议更新时间段范围内
     *
     * @return ReturnMessage,errorCode: 0 or -1
     */
    public ReturnMessage queryUpdateTime(long startTime, long endTime, int userId) {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                // One stored span must cover the whole request: a stored 100–200 covers 120–180
                // but not 120–250.
                String selection = String.format("start_time <= %d  and end_time >= %d  and user_id = %d "
                        , startTime
                        , endTime
                        , userId);
                c = db.query("conf_update_time",
						conf_update_time_columns, selection, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    ConfUpdateTime updateTime = createConfUpdateTime(c);
                    rm.body = updateTime;
                    rm.errorCode = 0;
                } else {
                    rm.errorCode = -1;
                }
            } else {
                rm.errorCode = -1;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " queryUpdateTime-> exception: " + e.getMessage());
            rm.errorCode = -1;
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null){
                dbHelper.close(db);
            }
        }

        return rm;
    }

    /**
     * 插入本地会议更新时间，与已有的重叠时间段合并
     */
    public ReturnMessage insertConfUpdateTime(long startTime, long endTime, int userId) {
        ReturnMessage rm = new ReturnMessage();
        // Rejects reversed or negative spans and non-positive user ids before the database is
        // opened; a zero-length span (start equal to end) is allowed.
        if (endTime < startTime || userId <= 0 || endTime < 0 || startTime < 0) {
            LogUtil.e(TAG, " insertConfUpdateTime-> paras error ! startTime = %d, endTime = %d, userId = %d ", startTime, endTime, userId);
            rm.errorCode = -1;
            return rm;
        }

        // A row is selected if its start lies in the new span, its end lies in it, or it encloses
        // it. Bounds are inclusive, so touching spans merge too: a stored 100–200 and a new
        // 200–300 match through end_time 200 and become 100–300.
        String selection = String.format("user_id = %d and ((start_time >= %d  and start_time <= %d ) or (end_time >= %d  and end_time <= %d ) or (start_time <= %d  and end_time >= %d ))"
                , userId
                , startTime, endTime
                , startTime, endTime
                , startTime, endTime);
        SQLiteDatabase db = null;
        List<ConfUpdateTime> confUpdateTimeList = new ArrayList<ConfUpdateTime>();
        Cursor c = null;
        try {
            // The read phase uses its own handle, which is closed in finally before the write
            // phase opens another.
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                c = db.query("conf_update_time",
						conf_update_time_columns, selection, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        ConfUpdateTime confUpdateTime = createConfUpdateTime(c);
                        if (confUpdateTime != null) {
                            confUpdateTimeList.add(confUpdateTime);
                        }
                    } while (c.moveToNext());
                }
            } else {
                rm.errorCode = -1;
            }
        }catch (Exception e){
            LogUtil.e(TAG, " insertConfUpdateTime-> query exception! " + e.getMessage());
            rm.errorCode = -1;
            // A return inside try still runs finally, so the cursor and handle are closed.
            return rm;
        }finally {// 查询结束后关闭
            if (c != null) c.close();
            if (db != null) dbHelper.close(db);
        }
        // 下面开始更新时间
        db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                // Delete and insert share one transaction, so an exception between them leaves the
                // old rows in place.
                db.beginTransaction();
				long minStartTime = startTime;
                long maxEndTime = endTime;
                if (confUpdateTimeList.size() > 0) {
                    // Deletes with the same selection used for the read, so the rows removed meet
                    // the same overlap criteria as those merged below.
                    db.delete("conf_update_time", selection, null);
                    for (ConfUpdateTime confUpdateTime : confUpdateTimeList) {
                        // Example: with stored spans 100–200 and 300–400 and a new span of
                        // 150–350, both rows match, and the merged span runs from the minimum 100
                        // to the maximum 400, replacing both rows.
                        minStartTime = Math.min(minStartTime, confUpdateTime.startTime);
                        maxEndTime = Math.max(maxEndTime, confUpdateTime.endTime);
					}
				}
				//插入合并后的时间段
                ContentValues contentValues = new ContentValues();
                contentValues.put("start_time", minStartTime);
                contentValues.put("end_time", maxEndTime);
                contentValues.put("user_id", userId);
                db.insert("conf_update_time", null, contentValues);
                // Without this mark, endTransaction in finally rolls back both the delete and the
                // insert.
                db.setTransactionSuccessful();
            } else {
                rm.errorCode = -1;
                // Returning here skips the trace at the end; finally still closes the handle.
                return rm;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " insertConfUpdateTime-> exception! " + e.getMessage());
            rm.errorCode = -1;
        } finally {
            if (db != null) {
                try {
                    // The inTransaction check keeps endTransaction from being called when no
                    // transaction was started.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    dbHelper.close(db);
                } catch (Exception e) {
                    // Errors while ending or closing are only logged, so rm keeps the outcome of
                    // the work above.
                    LogUtil.w(TAG, "insertConfUpdateTime->finally exception: %s", e.getMessage());
                }
            }
        }
        //打印该用户的更新时间段
        traceUserConfUpdateTime(userId);
        return rm;
    }

    private void traceUserConfUpdateTime(int userId) {
        LogUtil.e(TAG, " ------------------traceUserConfUpdateTime-----------------");
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db)) {
                String selection = String.format("user_id = %d " , userId);
                c = db.query("conf_update_time",
						conf_update_time_columns, selection, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        ConfUpdateTime tm = createConfUpdateTime(c);
                        // Stored values are multiplied by 1000 before they are formatted, so they
                        // are treated as seconds since the epoch.
                        LogUtil.e(TAG, " %s ------  %s", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tm.startTime * 1000)),
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tm.endTime * 1000)));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " traceUserConfUpdateTime-> exception: " + e.getMessage());
        } finally {
            if (c != null) c.close();
            if (db != null) dbHelper.close(db);
        }
        LogUtil.e(TAG, " ---------------------------------------------------------");
    }

    /**
     * 更新本地会议更新时间
     */
    public ReturnMessage updateConfUpdateTimeDao(ConfUpdateTime oldConfUpdate, ConfUpdateTime newConfUpdateTime) {
        SQLiteDatabase db = null;
        ReturnMessage rm = new ReturnMessage();
        if (oldConfUpdate != null && newConfUpdateTime != null) {
            // The row is found by the exact old user_id, start_time and end_time; when no row
            // matches, execSQL changes nothing and errorCode is not set to -1.
            StringBuffer sql = new StringBuffer();
            sql.append("update conf_update_time")
                    .append(" set ")
                    .append("user_id = " + newConfUpdateTime.userId + ",")
                    .append("start_time = " + newConfUpdateTime.startTime + ",")
                    .append("end_time = " + newConfUpdateTime.endTime)
                    .append(" where ")
                    .append("user_id = " + oldConfUpdate.userId + " and ")
                    .append("start_time = " + oldConfUpdate.startTime + " and ")
                    .append("end_time = " + oldConfUpdate.endTime);
            try {
                db = dbHelper.getWritableDatabase();
                if (db != null && dbHelper.isDBNotLock(db)) {
                    db.beginTransaction();
                    db.execSQL(sql.toString());
                    db.setTransactionSuccessful();
                } else {
                    rm.errorCode = -1;
                }
            } catch (Exception e) {
                // Exceptions become -1 without being logged.
                rm.errorCode = -1;
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    dbHelper.close(db);
                }
            }

        } else {
            // If either argument is null, the result is -1 and the database is not opened.
            rm.errorCode = -1;
        }
        return rm;
    }
}
