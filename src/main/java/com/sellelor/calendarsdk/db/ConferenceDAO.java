/*
 * Persists conferences and their related rows in a local SQLite database obtained from DBHelper,
 * and answers the calendar queries built on them. A conference row in the conference table is
 * keyed by event_id. Members live in conf_member_relation. A recurring conference also has a rule
 * in recurrent_conf_property, concrete occurrences in recurrent_conf_time and skipped days in
 * recurrent_conf_exclude. Saving first deletes an event's stored rows and then rewrites them, with
 * all conferences of a call in one transaction. Public entry points open a database through the
 * helper, check it is not locked, do their work and close it in finally, and most report failures
 * as a ReturnMessage error code rather than throwing. The *WithoutTransaction helpers take an
 * already open database or compiled statement and leave opening, transactions and closing to their
 * caller.
 */
package com.sellelor.calendarsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfExclude;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfTime;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.entity.ConfAddress;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferenceDAO
{

    private static final String TAG = ConferenceDAO.class.getSimpleName();

    /**
     * Shared helper returned by DBHelper.getInstance; each public method borrows a database from
     * it and hands it back with dbHelper.close in its finally block, so no database handle is kept
     * between calls.
     */
    protected DBHelper dbHelper;

    /**
     * Insert-or-replace into conference with one placeholder per listed column;
     * saveConfWithoutTransaction binds its 33 values strictly by position, so a column added or
     * moved here must be added or moved at the same bindIndex there.
     */
    private static final String INSERT_CONF_SQL = new StringBuilder().append("insert or replace into ")
            .append("conference").append("(").append("conf_address").append(",")
            .append("conf_date").append(",").append("conf_desc").append(",")
            .append("conf_pwd").append(",").append("conf_state").append(",")
            .append("end_time").append(",").append("hoster_id")
            .append(",").append("hoster_name").append(",").append("hoster_pwd")
            .append(",").append("conf_id").append(",").append("is_gnet_conf")
            .append(",").append("is_recurrent").append(",").append("is_whole_day_conf")
            .append(",").append("conf_name").append(",").append("relate_grpid").append(",")
            .append("reserve").append(",").append("start_time").append(",")
            .append("timezone").append(",").append("categories").append(",")
            .append("event_id").append(",").append("last_update_time").append(",")
            .append("billingcode").append(",").append("local_update_time").append(",")
            .append("eventSource").append(",").append("last_sync_date").append(",")
            .append("external_id").append(",").append("addr_extrainfo").append(",")
            .append("parent_event_id").append(",").append("room_id").append(",")
            .append("importance").append(",").append("allow_ext_attend")
            .append(",").append("device").append(",").append("equip")
            .append(")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();

    /**
     * Member row insert bound by savePartyWithoutTransaction in the order event_id, invite_state,
     * user_account, user_type; the same compiled statement is reused for every member of every
     * conference in a batch.
     */
    private static final String INSERT_CMR_SQL = new StringBuilder().append("insert or replace into ")
            .append("conf_member_relation").append("(").append("event_id")
            .append(",").append("invite_state").append(",").append("user_account")
            .append(",").append("user_type").append(")values(?,?,?,?)").toString();

    /**
     * Skipped-day insert used both by the batch save and by saveRecurrentConfExcept; bound by
     * saveRecurrentExceptWithoutTransaction as event_id then exclude_date.
     */
    private static final String INSERT_REC_EXCLUDE_SQL = new StringBuffer().append(" insert or replace into ").append("recurrent_conf_exclude").append("(").append("event_id")
            .append(",").append("exclude_date").append(") values (?,?)").toString();

    /**
     * Occurrence insert bound by saveRecurrentConfTimeWithoutTransaction as event_id, start_time,
     * end_time, from both the batch save and saveRecurrentConfTime.
     */
    private static final String INSERT_RECURRENT_CONF_TIME_SQL = new StringBuffer().append(" insert or replace into ")
            .append("recurrent_conf_time").append("(").append("event_id")
            .append(",").append("start_time").append(",").append("end_time")
            .append(") values (?,?,?)").toString();

    /**
     * Recurrence rule insert whose first column is recurrent_type, not event_id;
     * saveRecurrentPropertyWithoutTransaction binds in this exact order, and byday and bymonthday
     * receive the strings built by toWeekDayString and toMonthDayString.
     */
    private static final String INSERT_RECURRENT_SQL = new StringBuilder().append("insert or replace into ")
            .append("recurrent_conf_property").append("(").append("recurrent_type")
            .append(",").append("event_id").append(",").append("interval")
            .append(",").append("frequency").append(",").append("bysetpos")
            .append(",").append("byday").append(",").append("bymonthday")
            .append(",").append("bymonth").append(",").append("repeat_count")
            .append(",").append("repeat_start_time").append(",").append("repeat_end_time")
            .append(")values(?,?,?,?,?,?,?,?,?,?,?)").toString();

    /**
     * Single-value query read by getMaxLocalUpdateTime; on an empty conference table max() yields
     * NULL, which that method turns into 0.
     */
    public static String MAX_LOCAL_UPDATE_TIME_SQL = new StringBuilder().append("select max(")
            .append("local_update_time").append(")").append(" from ").append("conference")
            .toString();

    /**
     * Collects the local calendar dates on which a user has meetings. The first branch takes
     * non-recurring conferences by their own start_time and the second takes recurring ones by
     * each occurrence in recurrent_conf_time; both skip conf_state 5 and invite_state 2.
     * datetime(...,'unixepoch','localtime') treats start_time as Unix seconds, so 86400 becomes
     * 1970-01-02 in UTC, possibly shifted by the device offset. The six placeholders are bound as
     * start, end, user, start, end, user by queyExsistConfDates. UNION and DISTINCT leave each
     * date only once.
     */
    public static String EXIST_CONF_DATE_SQL = new StringBuilder().
            append(" select distinct re0.start_time from (  SELECT distinct strftime('%Y-%m-%d',datetime(c.start_time,'unixepoch','localtime')) as start_time ")
            .append(" from conference c ").append("join conf_member_relation cr on (c.event_id=cr.event_id) ")
            .append(" where c.is_recurrent=0 ").append(" and c.start_time>= ? and c.start_time <= ?")
            .append(" and cr.user_account=? ").append(" and c.conf_state!=5")
            .append(" and cr.invite_state != 2 ")
            .append(" union ").append(" SELECT distinct strftime('%Y-%m-%d',datetime(rct.start_time,'unixepoch','localtime')) as start_time ")
            .append(" from conference c ")
            .append("join conf_member_relation cr on (c.event_id=cr.event_id) ")
            .append(" join recurrent_conf_time rct on c.event_id =rct.event_id ")
            .append(" where c.is_recurrent=1 ")
            .append(" and rct.start_time>= ? and rct.start_time <= ?")
            .append(" and cr.user_account=? ").append(" and c.conf_state!=5").append(" and cr.invite_state != 2 ) as re0")
            .toString();

    /**
     * Column order for conf_address_used reads; createHistoryAddressFromCursor reads by position,
     * so the two must stay aligned.
     */
    private static final String[] HISTORY_ADDRESS_QUERY_COLUMNS = new String[] { "id",
            "type", "name", "address",
            "latitude", "longitude", "updTime",
            "usedcount"};

    /**
     * Shared select list for conference list queries, appended as text into larger SQL by
     * createQueryConfListSql; it is only read after construction. Its 31 columns start with the
     * member's invite_state, put conf_id before event_id and take start and end times from the re0
     * occurrence subquery. getConferenceFromCursor reads exactly this order. allow_ext_attend,
     * device and equip are not selected, so conferences built from it keep the defaults for those
     * fields.
     */
    private static final StringBuilder SELECT_CONF_LIST_STRING = new StringBuilder()
            .append("select m.")
            .append("invite_state")
            .append(", c.")
            .append("conf_id")
            .append(" ,c.")
            .append("event_id")
            .append(",c.")
            .append("conf_name")
            .append(",c.")
            .append("conf_address")
            .append(",c.")
            .append("conf_date")
            .append(",re0.start_time,re0.end_time,c.")
            .append("conf_desc")
            .append(",c.")
            .append("conf_pwd")
            .append(",c.")
            .append("conf_state")
            .append(", ")
            .append(" "
                    + " c.")
            .append("hoster_id")
            .append(",c.")
            .append("hoster_name")
            .append(",c.")
            .append("hoster_pwd")
            .append(",c.")
            .append("is_gnet_conf")
            .append(",c.")
            .append("is_whole_day_conf")
            .append(",c.")
            .append("is_recurrent")
            .append(",c.")
            .append("timezone")
            .append(",c.")
            .append("relate_grpid")
            .append(",c.")
            .append("last_update_time")
            .append(",c.")
            .append("language")
            .append(", ")
            .append(" "
                    + " c.")
            .append("categories")
            .append(", c.")
            .append("billingcode")
            .append(",c.")
            .append("local_update_time")
            .append(", c.")
            .append("eventSource")
            .append(",c.")
            .append("last_sync_date")
            .append(",c.")
            .append("external_id")
            .append(",c.")
            .append("addr_extrainfo")
            .append(",c.")
            .append("parent_event_id")
            .append(",c.")
            .append("room_id")
            .append(",c.")
            .append("importance").append(" ");

    /**
     * Columns for recurrent_conf_exclude reads, in the order createRecurrentConfExcludeFromCursor
     * consumes them.
     */
    private static final String[] RECURRENT_CONF_EXCLUDE_COLUMN = {"event_id", "exclude_date"};

    private static final String[] RECURRENT_CONF_TIME_COLUMN = {"event_id", "start_time", "end_time"};

    /**
     * Column order for single-conference reads by createConferenceFromCursor: event_id comes
     * before conf_id and no invite_state is included. This layout differs from
     * SELECT_CONF_LIST_STRING, so the two cursor readers cannot be swapped.
     */
    private final String[] CONFERENCE_QUERY_COLUMNS = new String[] { "event_id",
            "conf_id", "conf_name", "conf_address", "conf_date",
            "start_time", "end_time", "conf_desc",
            "conf_pwd", "conf_state", "hoster_id", "hoster_name",
            "hoster_pwd", "is_gnet_conf", "is_whole_day_conf",
            "is_recurrent", "timezone", "relate_grpid",
            "last_update_time", "language", "categories",
            "billingcode", "local_update_time", "eventSource",
            "last_sync_date", "external_id", "addr_extrainfo",
            "parent_event_id", "room_id", "importance",
            "allow_ext_attend", "device", "equip" };

    /**
     * Read order for recurrent_conf_property. It starts with event_id, unlike
     * INSERT_RECURRENT_SQL, and queryRecurrentConfPropWithoutTransaction reads the values by
     * position in this order.
     */
    private final String[] QUERY_RECURRENT_CONF_PROPERTY_COLUMNS = new String[] { "event_id",
            "recurrent_type", "interval", "frequency",
            "bysetpos", "byday", "bymonthday", "bymonth",
            "repeat_count", "repeat_start_time", "repeat_end_time" };

    /**
     * All instances share the helper returned for the context, so separate DAOs work on the same
     * database file.
     */
    public ConferenceDAO(Context context)
    {
        this.dbHelper = DBHelper.getInstance(context);
        LogUtil.i(TAG, "Constructor->create ConferenceDAO instance for db: %s", dbHelper);
    }

    /**
     * Replaces the whole conf_share_user table with the given ids in one transaction. A null or
     * empty list returns 101 without opening the database.
     */
    public synchronized ReturnMessage saveShareList(List<Integer> ids)
    {
        ReturnMessage rm = new ReturnMessage();
        if (ids == null || ids.size() == 0)
        {
            rm.errorCode = 101;
            return rm;
        }

        SQLiteDatabase db = null;
        List<ContentValues> contentValuesList = null;

        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                contentValuesList = new ArrayList<ContentValues>();
                for (Integer id : ids)
                {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("share_userid", id);
                    contentValuesList.add(contentValues);
                }

                // 开启事务
                db.beginTransaction();

                // The where clause "1" matches every row, so the table is cleared before the new
                // ids go in and afterwards holds only the ids from this call.
                db.delete("conf_share_user", "1", null);

                // 执行批量写入
                int resultCount = 0;
                for (ContentValues cv : contentValuesList)
                {
                    // replace returns the new row id, or -1 on failure, so summing gives a coarse
                    // success test: row ids 1 and 2 give 3 and report 0, two failures give -2 and
                    // report 159, and one row id 5 plus one failure gives 4, which still reports
                    // 0.
                    resultCount += db.replace("conf_share_user", null, cv);
                }

                // 设置事务标志为成功，当结束事务时就会提交事务
                db.setTransactionSuccessful();

                // The transaction has already been marked successful, so whatever was written is
                // committed even when this branch reports 159.
                if (resultCount > 0)
                {
                    //resultCount为产生的新纪录号，如果发生错误，这个值为－1，失败返回－1
                    rm.errorCode = 0;
                }
                else
                {
                    Log.w(TAG, "saveShareList -> insert failed");
                    rm.errorCode = 159;
                }
            }
            else
            {
                // Without a usable database nothing is deleted, and no transaction is begun.
                rm.errorCode = 155;
            }
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "saveShareListIllegalStateException=>", e);
        }
        catch (Exception ex)
        {
            LogUtil.e(TAG, "saveShareList->", ex);
            rm.errorCode = 159;
        }
        finally
        {
            if (contentValuesList != null && contentValuesList.size() > 0)
            {
                contentValuesList.clear();
            }

            if (db != null)
            {
                // When the lock check failed, no transaction was begun; safeEndTransaction logs
                // and absorbs the exception that endTransaction may throw in that case.
                safeEndTransaction(db);
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Returns every stored share id in body. It opens the writable database even though it only
     * reads.
     */
    public synchronized ReturnMessage queryShareList()
    {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        Cursor c = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                c = db.query("conf_share_user", null, null, null, null, null, null);
                if (c != null)
                {
                    List<Integer> ids = new ArrayList<Integer>();
                    c.moveToFirst();
                    while (!c.isAfterLast())
                    {
                        // The query selects all columns and keeps column 0 of each row, so the
                        // share id must be the table's first column.
                        ids.add(c.getInt(0));
                        c.moveToNext();
                    }
                    // An empty table is reported as error 157 rather than as success with an empty
                    // list.
                    if (ids.size() > 0)
                    {
                        rm.body = ids;
                        rm.errorCode = 0;
                    }
                    else
                    {
                        Log.w(TAG, "queryShareList -> failed");
                        rm.errorCode = 157;
                        rm.errorMessage = "queryShareList --> Can't query result";
                    }
                }
                else
                {
                    rm.errorCode = 157;
                    rm.errorMessage = "queryShareList -- > cursor is null.";
                }
            }
            else
            {
                rm.errorCode = 155;
            }
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            rm.errorMessage = e.getMessage();
            LogUtil.w(TAG, "queryShareListIllegalStateException=>", e);
        }
        catch (Exception e)
        {
            LogUtil.w(TAG, "queryShareListException=>", e);
            rm.errorCode = 159;
            rm.errorMessage = e.getMessage();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }
        }

        return rm;
    }

    /**
     * Full query that also loads the member list; it delegates with simpleQuery false.
     */
    public synchronized ReturnMessage queryConference(long eventId, long startTime)
    {
        return queryConference(eventId, startTime, false);
    }

    /**
     * Loads one conference by event id. For a recurring conference, startTime picks the occurrence
     * whose times replace the stored ones, and the rule and skipped days are attached. Unless
     * simpleQuery is set, members are attached as well. A missing row gives 157. A recurring
     * lookup failure gives -1.
     */
    public synchronized ReturnMessage queryConference(long eventId, long startTime, boolean simpleQuery)
    {
        ReturnMessage rm;

        if (eventId <= 0L)
        {
            LogUtil.w(TAG, "queryConference-> param of eventId less than 0");
            rm = new ReturnMessage(101);
            return rm;
        }
        rm = new ReturnMessage();
        StringBuffer selection = new StringBuffer();
        // The constant true term lets every later condition start with AND.
        selection.append(" 1 = 1");

        if (eventId > 0)
        {
            selection.append(" AND " + "event_id" + " = " + eventId);
        }

        LogUtil.i(TAG, "queryConference->selection : %s", selection);
        SQLiteDatabase db = null;
        Cursor c = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                c = db.query("conference", CONFERENCE_QUERY_COLUMNS, selection.toString(), null, null, null, null);
                if (c != null && c.moveToFirst())
                {
                    Conference conf = createConferenceFromCursor(c);
                    // Closed here so the follow-up queries on the same database do not run while
                    // this cursor is still open; finally closes it again.
                    c.close();
                    if (conf.isRecurrent)
                    {
                        // queryRecurrentConfTime opens and closes its own database handle through
                        // the helper while db is still held here. With startTime 0 it returns the
                        // earliest occurrence; with a positive startTime it returns only an exact
                        // start match.
                        ReturnMessage tempRm = queryRecurrentConfTime(conf.eventID, startTime);
                        if (tempRm == null || !tempRm.isSuccessFul())
                        {
                            rm.errorCode = -1;
                            return rm;
                        }
                        else if (tempRm.body == null)
                        {
                            // A positive startTime that matches no stored occurrence fails the
                            // whole query with -1 instead of falling back to the series times.
                            if (startTime > 0)
                            {
                                rm.errorCode = -1;
                                return rm;
                            }
                            // Reached only when startTime is 0 or less and the series has no
                            // occurrence rows at all; the stored series start and end are kept.
                            conf.isVirtual = true;
                        }
                        else
                        {
                            RecurrentConfTime recurrentConfTime = (RecurrentConfTime) tempRm.body;
                            conf.startTime = recurrentConfTime.startTime;
                            conf.endTime = recurrentConfTime.endTime;
                        }
                        // A missing or failed rule lookup is only logged; the conference is still
                        // returned with recurrentprop unset.
                        tempRm = queryRecurrentConfPropWithoutTransaction(db, eventId);
                        if (tempRm.isSuccessFul())
                        {
                            conf.recurrentprop = (RecurrentConfProperty) tempRm.body;
                        }
                        else
                        {
                            LogUtil.w(TAG, "queryConference->query recurrent property failure");
                        }

                        // The skipped-day list is attached only when the query succeeds and
                        // returns a list; otherwise the field keeps its previous value.
                        tempRm = queryRecurrentConfExcludeWithoutTransaction(db, eventId);
                        if (tempRm.isSuccessFul() && tempRm.body != null)
                        {
                            conf.reConfExcludeList = (List<RecurrentConfExclude>) tempRm.body;
                        }
                        else
                        {
                            LogUtil.w(TAG, "queryConference->query recurrent Exclude failure");
                        }
                    }
                    // A simple query skips the member join with the contacter table.
                    if (!simpleQuery)
                    {
                        ReturnMessage queryPartListRm = queryConfPartListWithoutTransaction(db, conf.eventID);
                        if (queryPartListRm.isSuccessFul())
                        {
                            conf.partList = (List<ConferencePart>) queryPartListRm.body;
                            LogUtil.i(TAG, "eventId=" + eventId + ",partlist size1：" + conf.partList.size());
                        }
                        else
                        {
                            LogUtil.w(TAG, "queryConference->query ConfPartList failure");
                        }
                    }

                    rm.errorCode = 0;
                    rm.body = conf;
                }
                else
                {
                    // Reached when no conference row has this event id.
                    LogUtil.w(TAG, "queryConference->cursor is null or move to first failure");
                    rm.errorCode = 157;
                }
            }
            else
            {
                LogUtil.w(TAG, "queryConference->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (SQLException e)
        {
            LogUtil.w(TAG, "queryConference->exception,%s", e.toString());
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            LogUtil.w(TAG, "queryConferenceIllegalStateException=>%s", e.toString());
            rm.errorCode = 150;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        return rm;

    }

    /**
     * Returns the stored invite_state of one member, or -1 when either id is not positive, the
     * database is unavailable, no row matches or SQL fails, so -1 cannot be told apart from a
     * stored -1.
     */
    public synchronized int queryConfPartInviteState(long eventId, int partUserId)
    {
        int inviteState = -1;
        if (eventId > 0 && partUserId > 0)
        {
            StringBuilder selection = new StringBuilder();
            // The user is matched by numeric id, which is the form savePartyWithoutTransaction
            // stores for type-1 members; email and phone members are never found this way.
            selection.append("event_id").append('=').append(eventId);
            selection.append(" AND ").append("user_account").append('=').append(partUserId);

            LogUtil.d(TAG, "queryConference->selection = %s", selection);
            SQLiteDatabase db = null;
            Cursor c = null;
            try
            {
                db = dbHelper.getReadableDatabase();
                if (db != null && dbHelper.isDBNotLock(db))
                {
                    c = db.query("conf_member_relation", new String[] { "invite_state" },
                            selection.toString(), null, null, null, null);
                    if (c != null && c.moveToFirst())
                    {
                        inviteState = c.getInt(0);
                    }
                    else
                    {
                        LogUtil.w(TAG, "queryConference->cursor is null or move to first failure");
                    }
                }
                else
                {
                    LogUtil.w(TAG, "queryConference->db is null or locked");
                }
            }
            catch (SQLException e)
            {
                LogUtil.w(TAG, "queryConference->exception,%s", e.toString());
            }
            catch (IllegalStateException e)
            {
                LogUtil.w(TAG, "queryConfPartInviteStateIllegalStateException=>%s", e.toString());
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
                if (db != null)
                {
                    dbHelper.close(db);
                }
            }
        }
        else
        {
            LogUtil.w(TAG, "queryConference-> param invalid, eventId: %d, realUserId: %d", eventId, partUserId);
        }
        return inviteState;
    }

    /**
     * Pages through a user's conferences by (start time, event id), ascending or descending, in
     * two stages. The first stage takes conferences that start exactly at the page boundary and
     * whose event id lies beyond eventIdFilter, so ties at one timestamp are not repeated. The
     * second stage fills the rest of count from strictly past the boundary. For example, with asc,
     * startTime 1000, endTime 5000, count 10 and filter 42: stage one finds up to 10 conferences
     * at 1000 with id above 42, and if it finds 3, stage two asks for 7 with 1000 < start <= 5000.
     */
    public synchronized ReturnMessage queryConferenceList(int userId, long startTime, long endTime, int count, boolean asc, long eventIdFilter)
    {
        // Ascending pages continue from startTime and descending pages from endTime, so the
        // boundary is the side the caller has already seen.
        long firstStartTime = asc ? startTime : endTime;
        ReturnMessage rm = new ReturnMessage();
        List<Conference> confList = new ArrayList<Conference>();
        // A boundary of 0 or less skips the tie stage entirely, and the whole count is filled by
        // the second stage.
        if (firstStartTime > 0)
        {
            rm = queryConferenceList(false, true, true, userId, firstStartTime, firstStartTime, count, asc,
                    eventIdFilter);
            // A failed first stage is returned as is; its results are not mixed with a second
            // query.
            if (rm == null || !rm.isSuccessFul())
            {
                return rm;
            }
            else if (rm.body != null)
            {
                confList = (List<Conference>) rm.body;
            }
        }

        // When the first stage already filled count, nextCount is 0 or less and the first stage's
        // message is returned unchanged.
        int nextCount = count - confList.size();
        if (nextCount > 0)
        {
            // The boundary is excluded on the side stage one covered: ascending uses start >
            // startTime and start <= endTime, descending uses start >= startTime and start <
            // endTime.
            boolean includeStartTime = false;
            boolean includeEndTime = true;
            if (!asc)
            {
                includeStartTime = true;
                includeEndTime = false;
            }
            rm = queryConferenceList(false, includeStartTime, includeEndTime, userId, startTime, endTime, nextCount,
                    asc, 0);
            // If the second stage fails, its message is returned and the first-stage results are
            // dropped.
            if (rm != null && rm.isSuccessFul())
            {
                if (rm.body != null)
                {
                    confList.addAll((List<Conference>) rm.body);
                }
                // First-stage rows all sit at the boundary time, so putting them first keeps the
                // combined list in the requested order.
                rm.body = confList;
            }
        }
        return rm;
    }

    /**
     * Ascending, end-inclusive query with no event id filter; it does its locking through the
     * synchronized overload it calls.
     */
    public ReturnMessage queryConferenceList(boolean simpleQuery, boolean includeStartTime, int userId, long startTime, long endTime, int count)
    {
        return queryConferenceList(simpleQuery, includeStartTime, true, userId, startTime, endTime, count, true, 0);
    }

    /**
     * Builds the full list query. An inner UNION gathers (event_id, start, end) rows from
     * non-recurring conferences and from recurring occurrences for the user, each side already
     * sorted and limited to count. The outer select joins these rows back to conference and to the
     * user's member row, sorts them again and applies LIMIT count once more. Only the first
     * branch's user_account uses a placeholder; the second branch and the outer join embed userId
     * as text.
     */
    private String createQueryConfListSql(boolean includeStartTime, boolean includeEndTime, int userId, long startTime, long endTime, int count, boolean asc, long eventIdFilter)
    {
        StringBuffer confWhere = createConfWhere("c", includeStartTime, includeEndTime, startTime, endTime, asc,
                eventIdFilter, count);
        StringBuffer recConfWhere = createConfWhere("rct", includeStartTime, includeEndTime, startTime, endTime, asc,
                eventIdFilter, count);

        // Each branch is wrapped in its own select * from (...), because createConfWhere ends with
        // ORDER BY and LIMIT, which must close a complete select before UNION is applied.
        StringBuilder confTimeUnion = new StringBuilder()
                .append(" select * from ( select c.event_id,c.start_time,c.end_time from conference c ")
                .append("  LEFT JOIN conf_member_relation AS mr on c.event_id = mr.event_id ")
                .append(" where c.is_recurrent=0 AND mr.invite_state != 2 and mr.user_account = ? ")
                .append(confWhere).append(")")
                .append(" union ")
                .append(" select * from ( select c.event_id,rct.start_time,rct.end_time from conference c ")
                .append(" join recurrent_conf_time rct on c.event_id = rct.event_id ")
                .append("  LEFT JOIN conf_member_relation AS mr on c.event_id = mr.event_id ")
                .append(" where c.is_recurrent=1 AND mr.invite_state != 2 and mr.user_account = ")
                .append(userId)
                .append(recConfWhere).append(")");

        // The outer ORDER BY and LIMIT are needed because the union of two sorted branches has no
        // guaranteed order and can hold up to twice count rows.
        StringBuilder querySql = new StringBuilder().append(SELECT_CONF_LIST_STRING).append(" from ")
                .append("conference").append(" as c").append(" join ").append(" ( ")
                .append(confTimeUnion).append(" ) as re0 on c.event_id = re0.event_id")
                .append(" left join ").append("conf_member_relation").append(" as m").append(" on ( c.")
                .append("event_id").append(" = m.").append("event_id")
                .append(" and   m.").append("user_account").append(" = ").append(userId)
                .append(" ) ").append(" where  m.").append("invite_state").append(" != ")
                .append(2).append(" ORDER BY re0.start_time")
                .append(asc ? " asc " : " desc ").append(" , c.").append("event_id")
                .append(asc ? " asc " : " desc ").append(" LIMIT ").append(String.valueOf(count));

        return querySql.toString();
    }

    /**
     * Returns the trailing WHERE conditions plus ORDER BY and LIMIT for one union branch, with
     * alias naming the table that supplies start_time. For example, "rct", start excluded, end
     * included, 1000, 5000, asc, filter 0, count 7 gives roughly "AND rct.start_time>1000 AND
     * rct.start_time <= 5000 AND c.conf_state != 5 ORDER BY rct.start_time asc, c.event_id asc
     * LIMIT 7".
     */
    private StringBuffer createConfWhere(String alias, boolean includeStartTime, boolean includeEndTime, long startTime, long endTime, boolean asc, long eventIdFilter, int count)
    {
        StringBuffer confWhere = new StringBuffer();
        confWhere.append("  AND ").append(alias).append(".").append("start_time");
        if (includeStartTime)
        {
            confWhere.append(">=");
        }
        else
        {
            confWhere.append(">");
        }
        confWhere.append(startTime);

        // An endTime of 0 or less leaves the range open-ended past startTime.
        if (endTime > 0)
        {
            confWhere.append(" AND ").append(alias).append(".").append("start_time");

            if (includeEndTime)
            {
                confWhere.append(" <= ");
            }
            else
            {
                confWhere.append(" < ");
            }
            confWhere.append(endTime);
        }
        // Rows with conf_state 5 are always excluded; the alias is fixed to c because that is the
        // conference table in both branches.
        confWhere.append(" AND c.").append("conf_state").append(" != ").append(5);
        // The id comparison follows the sort direction (greater for ascending, smaller for
        // descending), so it selects rows after the last event id already returned at the same
        // start time.
        if (eventIdFilter > 0)
        {
            confWhere.append(" AND c.").append("event_id");
            if (asc)
            {
                confWhere.append(" > ");
            }
            else
            {
                confWhere.append(" < ");
            }

            confWhere.append(eventIdFilter);

        }

        // The fragment ends with ORDER BY and LIMIT, so callers must append it last in its select.
        confWhere.append(" ORDER BY ").append(alias).append(".start_time").append(asc ? " asc " : " desc ")
                .append(" , c.").append("event_id").append(asc ? " asc " : " desc ").append(" LIMIT ")
                .append(String.valueOf(count));
        return confWhere;
    }

    /**
     * Runs the SQL from createQueryConfListSql and maps each row with getConferenceFromCursor, so
     * each conference carries the occurrence's start and end times and the user's invite_state.
     * Unless simpleQuery is set, each result then gets its member list and, if recurring, its rule
     * and skipped days. Exceptions other than IllegalStateException become 156.
     */
    public synchronized ReturnMessage queryConferenceList(boolean simpleQuery, boolean includeStartTime, boolean includeEndTime, int userId, long startTime, long endTime, int count, boolean asc, long eventIdFilter)
    {
        long startMillis = System.currentTimeMillis();
        LogUtil.d(TAG, "queryConferenceList->enter, startMillis = %d", startMillis);

        ReturnMessage returnMessage = new ReturnMessage();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {

                String sql = createQueryConfListSql(includeStartTime, includeEndTime, userId, startTime, endTime, count, asc, eventIdFilter);
                // The single bind argument fills the only placeholder, which is in the
                // non-recurring branch of the union.
                cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
                if (cursor != null)
                {
                    // getCount runs the query and sizes the list for the rows that follow.
                    List<Conference> conferences = new ArrayList<Conference>(cursor.getCount());
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        Conference conference = getConferenceFromCursor(cursor);
                        conferences.add(conference);
                        cursor.moveToNext();
                    }

                    // The follow-up queries run on the same database handle and are not wrapped in
                    // a transaction.
                    if (!simpleQuery)
                    {
                        // The cursor is closed before the per-conference queries start; the
                        // finally block closes it again.
                        cursor.close();
                        for (Conference conference : conferences)
                        {
                            ReturnMessage queryPartRm = queryConfPartListWithoutTransaction(db,
                                    conference.eventID);
                            if (queryPartRm.isSuccessFul() && queryPartRm.body != null)
                            {
                                conference.partList = (List<ConferencePart>) queryPartRm.body;
                                LogUtil.d(TAG, "partlist size2：" + conference.partList.size());
                            }
                            // Rule and skipped days are looked up only for recurring conferences;
                            // failures leave those fields unset and are not reported.
                            if (conference.isRecurrent)
                            {
                                ReturnMessage queryRecurrentPropRm = queryRecurrentConfPropWithoutTransaction(
                                        db, conference.eventID);
                                if (queryRecurrentPropRm.isSuccessFul() && queryRecurrentPropRm.body != null)
                                {
                                    conference.recurrentprop = (RecurrentConfProperty) queryRecurrentPropRm.body;
                                }
                                ReturnMessage queryRecurrentConfExclude = queryRecurrentConfExcludeWithoutTransaction(db, conference.eventID);
                                if (queryRecurrentConfExclude != null && queryRecurrentConfExclude.isSuccessFul()
                                        && queryRecurrentConfExclude.body != null)
                                {
                                    conference.reConfExcludeList = (List<RecurrentConfExclude>) queryRecurrentConfExclude.body;
                                }
                            }
                        }
                    }

                    LogUtil.i(TAG, "queryConferenceList->result count = %d", conferences.size());
                    returnMessage.body = conferences;
                    returnMessage.errorCode = 0;
                }
                else
                {
                    LogUtil.w(TAG, "queryConferenceList->cursor error");
                    returnMessage.errorCode = 157;
                    returnMessage.errorMessage = "queryConferenceList cursor is null.";
                }
            }
            else
            {
                returnMessage.errorCode = 155;
            }
        }
        catch (IllegalStateException e)
        {
            returnMessage.errorCode = 150;
            returnMessage.errorMessage = e.getMessage();
            LogUtil.w(TAG, "queryConferenceList->IllegalStateException,%s", e.toString());
        }
        catch (Exception e)
        {
            LogUtil.w(TAG, "queryConferenceList->exception,%s", e.toString());
            returnMessage.errorCode = 156;
            returnMessage.errorMessage = e.getMessage();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }
        }

        long endMillis = System.currentTimeMillis();
        LogUtil.d(TAG, "queryConferenceList->exit, time diff = %d", endMillis - startMillis);
        return returnMessage;
    }

    /**
     * A null conference returns -1 instead of the 101 that the batch method gives for empty input.
     */
    public synchronized ReturnMessage saveOrUpdateConference(Conference conference)
    {
        if (conference == null)
        {
            return new ReturnMessage(-1);
        }
        return saveOrUpdateConferenceList(conference);
    }

    /**
     * conferenceList must not be null; an empty list reaches the varargs method and is answered
     * with 101.
     */
    public synchronized ReturnMessage saveOrUpdateConferenceList(List<Conference> conferenceList)
    {
        return saveOrUpdateConferenceList(conferenceList.toArray(new Conference[conferenceList.size()]));
    }

    /**
     * Deletes a conference row and, only if at least one row was removed, its member, rule,
     * occurrence and skipped-day rows with the same event_id. When no conference row matched, the
     * other four tables are left untouched. The caller owns any transaction. Returns the number of
     * conference rows deleted.
     */
    private int deleteConfWithoutTransaction(SQLiteDatabase db, long eventId)
    {
        LogUtil.d(TAG, "deleteConfWithoutTransaction-> save-conf:eventId=%d", eventId);
        String whereClause = "event_id" + "=" + eventId;
        LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete conf before.");
        int result = db.delete("conference", whereClause, null);
        LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete conf after.");
        // Child rows are cleared only after the conference row has been removed, so a missing
        // conference leaves any rows in those tables as they were.
        if (result > 0)
        {
            // 删除与会状态
            whereClause = "event_id" + "=" + eventId;
            LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete part before.");
            db.delete("conf_member_relation", whereClause, null);
            LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete part after.");
            whereClause = "event_id" + "=" + eventId;
            LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete recurrent-property before.");
            db.delete("recurrent_conf_property", whereClause, null);
            LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete recurrent-property after.");
            whereClause = "event_id" + "=" + eventId;
            LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete recurrent_conf_time before.");
            db.delete("recurrent_conf_time", whereClause, null);
            LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete recurrent_conf_time after.");
            whereClause = "event_id" + "=" + eventId;
            LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete recurrent_conf_exclude before.");
            db.delete("recurrent_conf_exclude", whereClause, null);
            LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete recurrent_conf_exclude  after.");
        }
        else
        {
            LogUtil.i(TAG, "deleteConfWithoutTransaction->delete failure, eventId = %d", eventId);
        }
        return result;
    }

    /**
     * Writes all given conferences in one transaction. For each conference, its stored rows are
     * deleted and the conference, rule, occurrences, skipped days and members are inserted through
     * five compiled statements. Any exception skips setTransactionSuccessful, so the whole batch
     * is rolled back when the transaction ends. If the same event id appears twice, the later
     * copy's rows are the ones kept. A locked database gives 159 here and a null or empty array
     * gives 101.
     */
    public synchronized ReturnMessage saveOrUpdateConferenceList(Conference... conferences)
    {
        ReturnMessage returnMessage = new ReturnMessage();

        if (conferences == null || conferences.length == 0)
        {
            returnMessage.errorCode = 101;
        }
        else
        {
            SQLiteDatabase db = null;
            // Each flag records whether its statement was compiled, so finally closes only the
            // statements that exist.
            boolean confStatementOpened = false;
            SQLiteStatement sqlSM_ConfTable = null;
            boolean cmrStatementOpened = false;
            SQLiteStatement sqlSM_CMRTable = null;
            boolean recStatementOpened = false;
            SQLiteStatement sqlSM_RECTable = null;

            try
            {
                db = dbHelper.getWritableDatabase();
                if (db != null && dbHelper.isDBNotLock(db))
                {
                    // The transaction is begun before the statements are compiled; every insert
                    // and delete below joins it.
                    db.beginTransaction();

                    sqlSM_ConfTable = db.compileStatement(INSERT_CONF_SQL);
                    confStatementOpened = true;

                    sqlSM_CMRTable = db.compileStatement(INSERT_CMR_SQL);
                    cmrStatementOpened = true;

                    sqlSM_RECTable = db.compileStatement(INSERT_RECURRENT_SQL);
                    recStatementOpened = true;
                    SQLiteStatement SQLSM_EXCLUDETable = db.compileStatement(INSERT_REC_EXCLUDE_SQL);
                    SQLiteStatement sqlSM_RECURRENT_TIME_Table = db.compileStatement(INSERT_RECURRENT_CONF_TIME_SQL);

                    int i = 0;
                    // Delete-before-insert on every pass keeps saving idempotent: saving a
                    // conference with fewer members than before leaves no stale member rows.
                    for (Conference conference : conferences)
                    {
                        i++;
                        // 删除可能的旧数据
                        deleteConfWithoutTransaction(db, conference.eventID);

                        // Occurrence and skipped-day rows are written under the eventID carried by
                        // each list entry, not the conference's own event id.
                        saveConfWithoutTransaction(sqlSM_ConfTable, conference);
                        LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute after.i=%d", i);
                        saveRecurrentPropertyWithoutTransaction(sqlSM_RECTable, conference);
                        LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute after recurrent.i=%d", i);
                        saveRecurrentConfTimeWithoutTransaction(sqlSM_RECURRENT_TIME_Table, conference.recurrentTimeList);
                        saveRecurrentExceptWithoutTransaction(SQLSM_EXCLUDETable, conference.reConfExcludeList);
                        LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute after recurrent except.i=%d", i);
                        savePartyWithoutTransaction(sqlSM_CMRTable, conference);
                        LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute after part.i=%d", i);
                    }
                    LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute finish. setTrans before");
                    // Reached only if every conference saved without an exception; only then does
                    // ending the transaction commit instead of rolling back.
                    db.setTransactionSuccessful();
                    LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute finish.setTrans after");
                    returnMessage.errorCode = 0;
                }
                else
                {
                    LogUtil.w(TAG, "saveConference->db is null");
                    // Unlike most methods here, which use 155, a null or locked database reports
                    // 159 in this method.
                    returnMessage.errorCode = 159;
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                returnMessage.errorCode = 150;
                LogUtil.w(TAG, "saveOrUpdateConferenceList->IllegalStateException=>%s", e.toString());
            }
            catch (Exception e)
            {
                LogUtil.e(TAG, "saveOrUpdateConferenceList->exception,%s", e.toString());
                returnMessage.errorCode = 156;
            }
            finally
            {
                // Statements are closed before the transaction ends and before the database is
                // returned to the helper.
                if (cmrStatementOpened)
                {
                    sqlSM_CMRTable.close();
                }
                if (confStatementOpened)
                {
                    sqlSM_ConfTable.close();
                }
                if (recStatementOpened)
                {
                    sqlSM_RECTable.close();
                }
                if (db != null)
                {
                    LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute finish.safeEnd before");
                    // Commits if setTransactionSuccessful ran and rolls back otherwise.
                    safeEndTransaction(db);
                    LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute finish.safeEnd after");
                    dbHelper.close(db);
                }
            }
        }
        return returnMessage;
    }

    /**
     * Writes one member row per entry of conference.partList, so partList must not be null; a null
     * list throws here and the caller rolls back the batch.
     */
    private void savePartyWithoutTransaction(SQLiteStatement sqlSM_CMRTable, Conference conference)
    {
        for (ConferencePart cfp : conference.partList)
        {
            sqlSM_CMRTable.bindLong(1, conference.eventID);
            sqlSM_CMRTable.bindLong(2, cfp.inviteState);
            // The account column depends on partType: 1 stores the numeric userID as text, 2
            // stores email, 3 stores phoneNumber, and any other type stores the empty string.
            String realUserId = "";
            switch (cfp.partType)
            {
            case 1:
                realUserId = String.valueOf(cfp.userID);
                break;
            case 2:
                realUserId = cfp.email;
                break;
            case 3:
                realUserId = cfp.phoneNumber;
                break;
            default:
                break;

            }
            // bindString rejects null, so an email member with a null email or a phone member with
            // a null number throws and aborts the batch.
            sqlSM_CMRTable.bindString(3, realUserId);
            sqlSM_CMRTable.bindLong(4, cfp.partType);
            // All four parameters are rebound before each execute, so no value carries over from
            // the previous member.
            sqlSM_CMRTable.execute();
        }
    }

    /**
     * Inserts skipped-day rows on a caller-owned statement; a null or empty list does nothing.
     */
    private void saveRecurrentExceptWithoutTransaction(SQLiteStatement SQLSM_EXCLUDETable, List<RecurrentConfExclude> reConfExcludeList)
    {
        if (!VerifyUtil.isNullOrEmpty(reConfExcludeList))
        {
            for (RecurrentConfExclude exclude : reConfExcludeList)
            {
                try
                {
                    SQLSM_EXCLUDETable.bindLong(1, exclude.eventId);
                    SQLSM_EXCLUDETable.bindLong(2, exclude.excludeDate);
                    SQLSM_EXCLUDETable.execute();
                }
                catch (SQLiteConstraintException e)
                {
                    // A constraint failure on one row is logged and the loop moves on; any other
                    // exception propagates to the caller's transaction.
                    LogUtil.w(TAG, "saveRecurrentExceptWithoutTransaction-> SQLiteConstraintException,continue.%s", e.toString());
                }
            }
        }
    }

    /**
     * Inserts occurrence rows on a caller-owned statement; a null or empty list does nothing, and
     * a constraint failure skips only the row that caused it.
     */
    private void saveRecurrentConfTimeWithoutTransaction(SQLiteStatement sqlSM_RECURRENT_TIME_Table, List<RecurrentConfTime> recurrentTimeList)
    {
        if (!VerifyUtil.isNullOrEmpty(recurrentTimeList))
        {
            for (RecurrentConfTime recurrentTime : recurrentTimeList)
            {
                try
                {
                    sqlSM_RECURRENT_TIME_Table.bindLong(1, recurrentTime.eventID);
                    sqlSM_RECURRENT_TIME_Table.bindLong(2, recurrentTime.startTime);
                    sqlSM_RECURRENT_TIME_Table.bindLong(3, recurrentTime.endTime);
                    sqlSM_RECURRENT_TIME_Table.execute();
                }
                catch (SQLiteConstraintException e)
                {
                    LogUtil.w(TAG, " saveRecurrentConfTime-> sqliteConstraintException,continue.%s", e.toString());
                }
            }
        }
    }

    /**
     * Writes the recurrence rule row only for recurring conferences that carry a rule.
     */
    private void saveRecurrentPropertyWithoutTransaction(SQLiteStatement sqlSM_RECTable, Conference conference)
    {
        if (conference.isRecurrent)
        {
            // A recurring conference without a rule gets no property row; queryConference later
            // just logs the missing rule.
            if (conference.recurrentprop == null)
            {
                LogUtil.i(TAG, "single recurrent conference event id :" + conference.eventID + " ConferenceName:" + conference.confName);
            }
            else
            {
                // Binding follows INSERT_RECURRENT_SQL, recurrent_type first; frequency and the
                // two day strings go through bindString, which throws on null.
                int bindIndex = 1;
                sqlSM_RECTable.bindLong(bindIndex++, conference.recurrentprop.recurrentType);
                sqlSM_RECTable.bindLong(bindIndex++, conference.eventID);
                sqlSM_RECTable.bindLong(bindIndex++, conference.recurrentprop.interval);
                sqlSM_RECTable.bindString(bindIndex++, conference.recurrentprop.frequency);
                sqlSM_RECTable.bindLong(bindIndex++, conference.recurrentprop.setPos);
                sqlSM_RECTable.bindString(bindIndex++, conference.recurrentprop.toWeekDayString());
                sqlSM_RECTable.bindString(bindIndex++, conference.recurrentprop.toMonthDayString());
                sqlSM_RECTable.bindLong(bindIndex++, conference.recurrentprop.month);
                sqlSM_RECTable.bindLong(bindIndex++, conference.recurrentprop.repeatCount);
                sqlSM_RECTable.bindLong(bindIndex++, conference.recurrentprop.repeatStartTime);
                sqlSM_RECTable.bindLong(bindIndex++, conference.recurrentprop.repeatEndTime);
                sqlSM_RECTable.execute();
            }
        }
    }

    /**
     * Binds every conference column in INSERT_CONF_SQL order and executes once. Null strings
     * become "" because bindString rejects null, booleans become 1 or 0, and local_update_time is
     * set to the current time.
     */
    private void saveConfWithoutTransaction(SQLiteStatement sqlSM_ConfTable, Conference conference)
    {
        int bindIndex = 1;
        sqlSM_ConfTable.bindString(bindIndex++, conference.confAddress == null ? "" : conference.confAddress);
        // A zero confDate is filled on the passed-in object itself, so the caller's conference
        // also changes.
        if (conference.confDate == 0)
        {
            conference.createConfDate();
        }
        sqlSM_ConfTable.bindLong(bindIndex++, conference.confDate);
        sqlSM_ConfTable.bindString(bindIndex++, conference.confDesc == null ? "" : conference.confDesc);
        sqlSM_ConfTable.bindString(bindIndex++, conference.confPwd == null ? "" : conference.confPwd);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.confState);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.endTime);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.hosterID);
        sqlSM_ConfTable.bindString(bindIndex++, conference.hosterName == null ? "" : conference.hosterName);
        sqlSM_ConfTable.bindString(bindIndex++, conference.hosterPwd == null ? "" : conference.hosterPwd);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.confID);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.isGnetConf ? 1 : 0);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.isRecurrent ? 1 : 0);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.isWholeDayConf ? 1 : 0);
        sqlSM_ConfTable.bindString(bindIndex++, conference.confName == null ? "" : conference.confName);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.relateDiscussionID);
        // The reserve column is always written as an empty string.
        sqlSM_ConfTable.bindString(bindIndex++, "");// reserve
        sqlSM_ConfTable.bindLong(bindIndex++, conference.startTime);
        sqlSM_ConfTable.bindString(bindIndex++, conference.timezone == null ? "" : conference.timezone);
        // categories is stored as the text of the integer; createConferenceFromCursor reads it
        // back with getInt.
        sqlSM_ConfTable.bindString(bindIndex++, String.valueOf(conference.categories));
        sqlSM_ConfTable.bindLong(bindIndex++, conference.eventID);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.lastUpdateTime);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.billingCode);
        // The save moment is stored instead of the conference's own localUpdateTime, which makes a
        // save count as a local change.
        sqlSM_ConfTable.bindLong(bindIndex++, DateUtil.getNowTimestamp());
        sqlSM_ConfTable.bindLong(bindIndex++, conference.eventSource);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.lastSyncDate);
        sqlSM_ConfTable.bindString(bindIndex++, conference.externalId == null ? "" : conference.externalId);
        sqlSM_ConfTable.bindString(bindIndex++, conference.extrasInfo == null ? "" : conference.extrasInfo);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.parentEventId);
        sqlSM_ConfTable.bindString(bindIndex++, conference.roomId == null ? "" : conference.roomId);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.importance ? 1 : 0);
        sqlSM_ConfTable.bindLong(bindIndex++, conference.allow_ext_attend ? 1 : 0);
        sqlSM_ConfTable.bindString(bindIndex++, conference.devices == null ? "" : conference.devices);
        sqlSM_ConfTable.bindString(bindIndex++, conference.equips == null ? "" : conference.equips);
        // Insert-or-replace on a row the caller just deleted; the caller's transaction makes the
        // delete and insert commit together.
        sqlSM_ConfTable.execute();
    }

    /**
     * Overlap test against [startTime, endTime] with three alternatives: the meeting starts inside
     * [start, end), ends inside (start, end], or covers the whole range. For the range 100..200,
     * meetings 150..250, 50..150 and 50..250 all match, while 200..300 and 0..100 match none, so
     * meetings that only touch the range's edges do not count as conflicts.
     */
    private String createExistConfSelection(String alias, long startTime, long endTime)
    {
        String selection = String.format(" ((" + alias + "." + "start_time" + " >= %d  and " + alias + "." + "start_time" + " < %d ) or ("
                + alias + "." + "end_time" + " > %d  and " + alias + "." + "end_time" + " <= %d ) or (" + alias + "." + "start_time" + " <= %d  and "
                + alias + "." + "end_time" + " >= %d ))", startTime, endTime, startTime, endTime, startTime, endTime);
        return selection;
    }

    /**
     * Finds non-recurring conferences of the user that overlap the range, leaving out
     * exceptEventId, conf_state 5 and invite_state 2; the alias passed in must be c so the overlap
     * test uses the conference's own times.
     */
    private String createExistConflictConfSql(String alias, long exceptEventId, int realUserId, long startTime, long endTime)
    {
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" select c.event_id from ").append("conference").append("  as c").append(" join ")
                .append("conf_member_relation").append(" as m").append(" on (c.").append("event_id")
                .append(" = m.").append("event_id").append(") where m.").append("user_account")
                .append(" = ").append(realUserId).append(" AND " + createExistConfSelection(alias, startTime, endTime))
                .append(" AND c.").append("conf_state").append(" != ")
                .append(5).append(" AND m.").append("invite_state")
                .append(" != ").append(2).append(" AND c.")
                .append("event_id").append(" != ").append(exceptEventId).append(" AND c.")
                .append("is_recurrent").append(" = 0");
        return sqlBuffer.toString();
    }

    /**
     * Same search over recurring conferences, joined to their occurrences as rt; with alias rt the
     * overlap test compares each occurrence's times, so one overlapping occurrence is enough.
     */
    private String createExistRecConflictConfSql(String alias, long exceptEventId, int realUserId, long startTime, long endTime)
    {
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append(" select c.event_id from ").append("conference").append("  as c").append(" join ")
                .append("conf_member_relation").append(" as m").append(" on (c.").append("event_id")
                .append(" = m.").append("event_id").append(") ").append("join ").append("recurrent_conf_time").append(" as rt ")
                .append(" on c.").append("event_id").append(" = rt.").append("event_id")
                .append(" where m.").append("user_account").append(" = ").append(realUserId)
                .append(" AND " + createExistConfSelection(alias, startTime, endTime))
                .append(" AND c.").append("conf_state").append(" != ").append(5)
                .append(" AND m.").append("invite_state").append(" != ").append(2)
                .append(" AND c.").append("event_id").append(" != ").append(exceptEventId)
                .append(" AND c.").append("is_recurrent").append(" = 1");
        return sqlBuffer.toString();
    }

    /**
     * Reports whether the user has any other conference overlapping the range: code 0 means a
     * conflict exists, -1 means none was found or an error occurred. Non-recurring conferences are
     * checked first, and the occurrence query runs only if none was found.
     */
    public synchronized ReturnMessage queryExistConflictConf(long exceptEventId, int realUserId, long startTime, long endTime)
    {
        ReturnMessage rm = new ReturnMessage();
        String sql = createExistConflictConfSql("c", exceptEventId, realUserId, startTime, endTime);

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            // With no usable database, the freshly constructed message is returned without any
            // check being made.
            if (db == null || !dbHelper.isDBNotLock(db))
            {
                return rm;
            }
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst())
            {
                rm.errorCode = 0;
                return rm;
            }
            else
            {
                // The cursor variable is reused for the second query; only the cursor it holds at
                // the end is closed in finally.
                sql = createExistRecConflictConfSql("rt", exceptEventId, realUserId, startTime, endTime);
                cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    rm.errorCode = 0;
                    return rm;
                }
                else
                {
                    // Neither query matched, so -1 signals no conflict.
                    rm.errorCode = -1;
                }
            }
        }
        catch (Exception e)
        {

            LogUtil.e(TAG, " queryExsistConflictConf-> db Ecveption!%s", e.toString());
            rm.errorCode = -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        return rm;

    }

    /**
     * Removes a conference and its dependent rows in one transaction, so a failure part-way leaves
     * all five tables unchanged.
     */
    public synchronized ReturnMessage delConference(long eventId)
    {
        ReturnMessage rm;
        if (eventId <= 0L)
        {
            LogUtil.d(TAG, "delConference->param of eventId less or equal than 0");
            rm = new ReturnMessage(101);
            return rm;
        }
        rm = new ReturnMessage();
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                db.beginTransaction();
                deleteConfWithoutTransaction(db, eventId);
                db.setTransactionSuccessful();
                // Success is reported even when the event id matched no row, because the deleted
                // count is not checked.
                rm.errorCode = 0;
                LogUtil.i(TAG, "delConference->delete success, eventId = %d", eventId);
            }
            else
            {
                LogUtil.e(TAG, "delConference->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (SQLException e)
        {
            LogUtil.e(TAG, "delConference->sqlite exception.%s", e.toString());
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "delConferenceIllegalStateException=>,%s", e.toString());
        }
        finally
        {
            if (db != null)
            {
                safeEndTransaction(db);
                dbHelper.close(db);
            }
        }

        return rm;
    }

    /**
     * Sets one member's invite_state and, if a row changed, refreshes the conference's
     * local_update_time. The two writes run without a transaction, so an exception between them
     * can leave the state changed and the timestamp old. No matching row gives -1.
     */
    public synchronized ReturnMessage updateConfInviteState(long eventId, int userID, int handleState)
    {
        ReturnMessage rm;
        if (userID <= 0 || eventId <= 0L)
        {
            LogUtil.d(TAG, "updateConfInviteState->param of userID or eventId less or equal than 0");
            rm = new ReturnMessage(101);
            return rm;
        }
        rm = new ReturnMessage();
        // user_account is compared with the numeric user id, so only members stored by numeric id
        // can be updated here.
        String whereClause = "event_id" + "=" + eventId + " and " + "user_account" + "="
                + userID;
        ContentValues values = new ContentValues();
        values.put("invite_state", handleState);
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                int result = db.update("conf_member_relation", values, whereClause, null);
                if (result > 0)
                {
                    rm.errorCode = 0;
                    LogUtil.i(TAG, "updateConfInviteState->operate success, eventId = %d, partId = %d, handleState = %d",
                            eventId, userID, handleState);
                    // The timestamp helper's -1 result for an unmatched conference is ignored; the
                    // state change alone decides the code.
                    updateLocalUpdateTimeWithoutTransaction(db, String.valueOf(eventId),
                            DateUtil.getNowTimestamp());
                    LogUtil.i(TAG, "delConference-> update local update time, eventId = %d ,result = %d ",
                            eventId, result);
                }
                else
                {
                    rm.errorCode = -1;
                    LogUtil.i(TAG, "updateConfInviteState->result = %d", result);
                }
            }
            else
            {
                LogUtil.e(TAG, "updateConfInviteState->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (SQLException e)
        {
            LogUtil.e(TAG, "updateConfInviteState->sqlite exception.%s", e.toString());
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "updateConfInviteStateIllegalStateException=>%s", e.toString());
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Builds the member list of one event on a caller-owned database. Each member row is
     * left-joined to contacter by user id, so numeric-id members get name, avatar, phones, email,
     * position and department. Email and phone members are rebuilt from the stored account text.
     * Rows of any other type are dropped.
     */
    public ReturnMessage queryConfPartListWithoutTransaction(SQLiteDatabase db, long eventID)
    {
        ReturnMessage rm = new ReturnMessage();
        Cursor c = null;
        StringBuilder querySql = new StringBuilder().append("select ").append("m.")
                .append("user_account").append(", m.").append("user_type").append(", m.")
                .append("invite_state").append(", c.").append("real_name")
                .append(", c.").append("avatar_url").append(", c.")
                .append("mobilephone").append(", c.").append("workphone")
                .append(", c.").append("email").append(", c.")
                .append("position").append(", c.").append("dept_name")
                .append(" from ").append("conf_member_relation").append(" as m").append(" left join ")
                .append("contacter").append(" as c").append(" on c.").append("userid")
                .append(" = m.").append("user_account").append(" where m.")
                .append("event_id").append(" = ").append(eventID);

        // Members without a contacter match have a NULL sort key, and SQLite sorts NULLs first in
        // ascending order, so external members come before named colleagues.
        querySql.append(" ORDER BY c.").append("real_name_en");
        try
        {

            c = db.rawQuery(querySql.toString(), null);
            List<ConferencePart> partList = new ArrayList<ConferencePart>();
            if (c != null)
            {
                c.moveToFirst();
                while (!c.isAfterLast())
                {
                    // Columns are read by position; the contacter columns that follow are consumed
                    // only for type 1.
                    int columnIndex = 0;
                    String userIdStr = c.getString(columnIndex++);
                    byte type = (byte) c.getInt(columnIndex++);
                    int inviteState = c.getInt(columnIndex++);
                    ConferencePart part = null;
                    // Type 1 parses the account text back into an int, since
                    // savePartyWithoutTransaction stored it with String.valueOf.
                    switch (type)
                    {
                    case 1:
                        part = new ConferencePart();
                        part.userID = StringUtil.parseStringToInt(userIdStr);
                        part.partType = type;
                        part.realName = c.getString(columnIndex++);
                        part.avatarUrl = c.getString(columnIndex++);
                        part.phoneNumber = c.getString(columnIndex++);
                        part.workphone = c.getString(columnIndex++);
                        part.email = c.getString(columnIndex++);
                        part.position = c.getString(columnIndex++);
                        part.deptName = c.getString(columnIndex++);
                        break;
                    case 2:
                        // The stored type is passed along, so fromEmailOrPhone receives both the
                        // type and the raw account text.
                        part = ConferencePart.fromEmailOrPhone(new ExternalContact(type, userIdStr));
                        break;
                    case 3:
                        part = ConferencePart.fromPhoneNumber(userIdStr);
                        break;
                    default:
                        break;
                    }
                    // Unknown types leave part null and are skipped without an error.
                    if (part != null)
                    {
                        part.inviteState = inviteState;
                        partList.add(part);
                    }
                    c.moveToNext();
                }
                // An event with no members yields an empty list, not an error.
                rm.body = partList;
            }
            else
            {
                LogUtil.e(TAG, "queryConfPartListWithoutTransaction cursor is null");
                rm.errorCode = 159;
            }
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "updateConfInviteStateIllegalStateException=>%s", e.toString());
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "queryConfPartListWithoutTransaction error .%s", e.toString());
            rm.errorCode = 159;

        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return rm;
    }

    /**
     * Deletes one member, chosen by numeric id when partID > 0, by escaped email for a type-2
     * part, or by escaped phone number for a type-3 part. When none applies, no account filter is
     * added and every member row for the event is deleted.
     */
    public synchronized ReturnMessage delConfPart(long eventId, int partID, ConferencePart part)
    {
        ReturnMessage rm;
        if (eventId <= 0L)
        {
            LogUtil.d(TAG, "delConfPart->param of eventId or partId invalid");
            rm = new ReturnMessage(101);
            return rm;
        }
        rm = new ReturnMessage();
        SQLiteDatabase db = null;
        String queryValue = null;
        // A positive partID wins over part; it is inserted unquoted, matching numeric-id member
        // rows.
        if (partID > 0)
        {
            queryValue = "" + partID;
        }
        else if (part != null && part.partType == 2)
        {
            // sqlEscapeString wraps the text in single quotes and doubles inner quotes, so O'Neil
            // becomes 'O''Neil'; a null email becomes the literal text 'null' through
            // String.valueOf.
            queryValue = DatabaseUtils.sqlEscapeString(String.valueOf(part.email));
        }
        else if (part != null && part.partType == 3)
        {
            queryValue = DatabaseUtils.sqlEscapeString(String.valueOf(part.phoneNumber));
        }

        // The event filter is always present, so a missing account filter widens the delete to all
        // members of the event and never to other events.
        StringBuilder whereClause = new StringBuilder().append("event_id").append('=').append(eventId);
        if (!VerifyUtil.isNull(queryValue))
        {
            whereClause.append(" AND ").append("user_account").append('=').append(queryValue);
        }
        LogUtil.d(TAG, "QueryValue: " + queryValue);
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                int result = db.delete("conf_member_relation", whereClause.toString(), null);
                // body carries the number of deleted rows, and success is reported even when that
                // number is 0.
                rm.errorCode = 0;
                rm.body = result;
                LogUtil.i(TAG, "delConfPart-> update local update time, eventId = %d ,result = %d ", eventId,
                        result);
                // The conference is marked locally changed whether or not any member row was
                // deleted.
                updateLocalUpdateTimeWithoutTransaction(db, String.valueOf(eventId),
                        DateUtil.getNowTimestamp());
            }
            else
            {
                LogUtil.e(TAG, "delConfPart->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (SQLException e)
        {
            LogUtil.e(TAG, "delConfPart->sqlite exception.%s", e.toString());
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "delConfPartIllegalStateException=>%s", e.toString());
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }
        }

        return rm;
    }

    /**
     * Inserts or replaces each given member of one event and then refreshes the conference's
     * local_update_time, all in one transaction. Existing members not in the list are kept.
     * Invalid input gives 101.
     */
    public synchronized ReturnMessage saveOrUpdateConfPartList(long eventId, List<ConferencePart> partList)
    {
        ReturnMessage rm;
        if (eventId <= 0L || partList == null || partList.size() <= 0)
        {
            LogUtil.d(TAG, "savePartList->param of eventId or partList is null");
            rm = new ReturnMessage(101);
            return rm;
        }
        rm = new ReturnMessage();
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                db.beginTransaction();
                // One ContentValues is reused and cleared after each insert, so no column from a
                // previous member leaks into the next.
                ContentValues values = new ContentValues();
                for (ConferencePart part : partList)
                {
                    // Every row is written under the eventId parameter, whatever event the part
                    // objects came from.
                    values.put("event_id", eventId);
                    String userId = "";
                    if (1 == part.partType)
                    {
                        userId = String.valueOf(part.userID);
                    }
                    else if (2 == part.partType)
                    {
                        userId = part.email;
                    }
                    else if (3 == part.partType)
                    {
                        userId = part.phoneNumber;
                    }
                    values.put("user_account", userId);
                    values.put("invite_state", part.inviteState);
                    values.put("user_type", part.partType);
                    // CONFLICT_REPLACE lets a member that is already stored be overwritten instead
                    // of failing, under whatever unique key the table defines.
                    db.insertWithOnConflict("conf_member_relation", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    values.clear();
                }
                // The timestamp update shares the transaction, so members and timestamp are
                // committed together.
                updateLocalUpdateTimeWithoutTransaction(db, String.valueOf(eventId),
                        DateUtil.getNowTimestamp());
                db.setTransactionSuccessful();
            }
            else
            {
                LogUtil.e(TAG, "savePartList->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (SQLException e)
        {
            LogUtil.e(TAG, "savePartList->sqlite exception.%s", e.toString());
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "saveOrUpdateConfPartListIllegalStateException=>%s", e.toString());
        }
        finally
        {
            if (db != null)
            {
                safeEndTransaction(db);
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Loads all distinct skipped days of one event on a caller-owned database. A non-positive id
     * or null database gives -1, and no rows gives success with an empty list.
     */
    public synchronized ReturnMessage queryRecurrentConfExcludeWithoutTransaction(SQLiteDatabase db, long eventId)
    {
        ReturnMessage rm = new ReturnMessage();
        if (eventId <= 0)
        {
            rm.errorCode = -1;
            return rm;
        }
        Cursor cursor = null;
        String selection = "event_id" + " = ? ";
        try
        {
            if (db == null)
            {
                rm.errorCode = -1;
                return rm;
            }
            // The first argument true asks for DISTINCT rows, so duplicate (event_id,
            // exclude_date) pairs appear once.
            cursor = db.query(true, "recurrent_conf_exclude", RECURRENT_CONF_EXCLUDE_COLUMN, selection, new String[] { String.valueOf(eventId) }, null, null, null, null);
            if (cursor == null)
            {
                rm.errorCode = -1;
                return rm;
            }
            List<RecurrentConfExclude> recurrentConfExcludeList = new ArrayList<RecurrentConfExclude>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                RecurrentConfExclude recurrentConfExclude = createRecurrentConfExcludeFromCursor(cursor);
                if (recurrentConfExclude != null)
                {
                    recurrentConfExcludeList.add(recurrentConfExclude);
                }
                cursor.moveToNext();
            }
            // Every row is kept; the null check on the mapped object never drops a row, since the
            // mapper always returns a new instance.
            rm.body = recurrentConfExcludeList;
        }
        catch (Exception e)
        {
            rm.errorCode = -1;
            e.printStackTrace();
            LogUtil.e(TAG, " queryRecurrentConfExcludeWithoutTransaction-> Exception ! %s", e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return rm;
    }

    /**
     * Reads the two columns in RECURRENT_CONF_EXCLUDE_COLUMN order.
     */
    private RecurrentConfExclude createRecurrentConfExcludeFromCursor(Cursor cursor)
    {
        RecurrentConfExclude recurrentConfExclude = new RecurrentConfExclude();
        int index = 0;
        recurrentConfExclude.eventId = cursor.getLong(index++);
        recurrentConfExclude.excludeDate = cursor.getLong(index++);
        return recurrentConfExclude;
    }

    /**
     * Loads the recurrence rule of one event from a caller-owned database. A non-positive id gives
     * 101, a null or locked database 155, no row 157 and SQL failure 156; callers treat all of
     * these as "no rule" and carry on.
     */
    public ReturnMessage queryRecurrentConfPropWithoutTransaction(SQLiteDatabase db, long eventId)
    {
        ReturnMessage rm;
        if (eventId <= 0L)
        {
            LogUtil.w(TAG, "queryRecurrentConfPropWithoutTransaction-> param of eventId less than 0");
            rm = new ReturnMessage(101);
            return rm;
        }
        rm = new ReturnMessage();
        String selection = "event_id" + " = " + eventId;

        LogUtil.d(TAG, "queryRecurrentConfPropWithoutTransaction->selection = %s", selection);
        Cursor c = null;
        try
        {

            // The lock check runs on the caller's handle, so a database that locked after the
            // caller's own check is still caught here.
            if (db == null || !dbHelper.isDBNotLock(db))
            {
                LogUtil.w(TAG, "queryRecurrentConfPropWithoutTransaction->db is null or locked");
                rm.errorCode = 155;
                return rm;
            }
            c = db.query("recurrent_conf_property", QUERY_RECURRENT_CONF_PROPERTY_COLUMNS, selection, null,
                    null, null, null);
            // Only the first row is used if several exist for the event.
            if (c != null && c.moveToFirst())
            {
                RecurrentConfProperty prop = new RecurrentConfProperty();
                int index = 0;
                prop.eventID = c.getLong(index++);
                prop.recurrentType = c.getInt(index++);
                prop.interval = c.getInt(index++);
                prop.frequency = c.getString(index++);
                prop.setPos = c.getInt(index++);
                // The day strings written by toWeekDayString and toMonthDayString are parsed back
                // into lists by RecurrentHelper.
                prop.weekDayList = RecurrentHelper.getWeekDayListByString(c.getString(index++));
                prop.monthDayList = RecurrentHelper.getByMonthDayListByString(c.getString(index++));
                prop.month = c.getInt(index++);
                prop.repeatCount = c.getInt(index++);
                prop.repeatStartTime = c.getLong(index++);
                prop.repeatEndTime = c.getLong(index++);
                rm.errorCode = 0;
                rm.body = prop;
            }
            else
            {
                LogUtil.w(TAG, "queryRecurrentConfPropWithoutTransaction->cursor is null or move to first failure");
                rm.errorCode = 157;
            }
        }
        catch (SQLException e)
        {
            LogUtil.w(TAG, "queryRecurrentConfPropWithoutTransaction->exception.%s", e.toString());
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "queryRecurrentConfPropWithoutTransaction->%s", e.toString());
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return rm;
    }

    /**
     * Adds one share id. A non-positive id gives 101 without opening the database.
     */
    public synchronized ReturnMessage saveShareUser(int shareUserId)
    {
        ReturnMessage rm;
        if (shareUserId <= 0)
        {
            LogUtil.d(TAG, "saveShareUser->param of shareUserId less or equal than 0");
            rm = new ReturnMessage(101);
            return rm;
        }
        rm = new ReturnMessage();
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                ContentValues values = new ContentValues();
                values.put("share_userid", shareUserId);
                // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when the row conflicts
                // with an existing one, so saving an id twice reports -1 the second time.
                long result = db.insertWithOnConflict("conf_share_user", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (result > 0)
                {
                    rm.errorCode = 0;
                    LogUtil.i(TAG, "saveShareUser->save success, shareUserId = %d", shareUserId);
                }
                else
                {
                    LogUtil.w(TAG, "saveShareUser->error result = %d", result);
                    rm.errorCode = -1;
                }
            }
            else
            {
                LogUtil.e(TAG, "saveShareUser->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (SQLException e)
        {
            LogUtil.e(TAG, "saveShareUser->sqlite exception.%s", e.toString());
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "saveShareUserIllegalStateException=>%s", e.toString());
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }
        }

        return rm;
    }

    /**
     * Passing 0 makes delShareUser build an empty where clause, which deletes every row.
     */
    public synchronized ReturnMessage delAllShareUser()
    {
        return delShareUser(0);
    }

    /**
     * Deletes one share id, or all of them when shareUserId is 0 or less.
     */
    public synchronized ReturnMessage delShareUser(int shareUserId)
    {
        ReturnMessage rm = new ReturnMessage();
        // An empty where clause makes SQLiteDatabase.delete drop its WHERE part, so it matches the
        // whole table.
        String whereClause = "";
        if (shareUserId > 0)
        {
            whereClause = "share_userid=" + shareUserId;
        }

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                int result = db.delete("conf_share_user", whereClause, null);
                // When nothing was deleted, only a warning is logged and the message keeps the
                // code it was constructed with.
                if (result > 0)
                {
                    rm.errorCode = 0;
                    LogUtil.i(TAG, "delShareUser->del success, shareUserId = %d", shareUserId);
                }
                else
                {
                    LogUtil.w(TAG, "delShareUser->del failed, result = %d, shareUserId = %d", result, shareUserId);
                }
            }
            else
            {
                LogUtil.e(TAG, "delShareUser->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (SQLException e)
        {
            LogUtil.e(TAG, "delShareUser->sqlite exception.%s", e.toString());
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "delShareUserIllegalStateException=>%s", e.toString());
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }
        }

        return rm;
    }

    /**
     * Maps a row in CONFERENCE_QUERY_COLUMNS order into a new Conference. The times are read with
     * getInt into the entity's fields.
     */
    private Conference createConferenceFromCursor(Cursor c)
    {
        Conference conf = new Conference();
        int columnIndex = 0;
        conf.eventID = c.getLong(columnIndex++);
        conf.confID = c.getInt(columnIndex++);
        conf.confName = c.getString(columnIndex++);
        conf.confAddress = c.getString(columnIndex++);
        conf.confDate = c.getInt(columnIndex++);
        conf.startTime = c.getInt(columnIndex++);
        conf.endTime = c.getInt(columnIndex++);
        conf.confDesc = c.getString(columnIndex++);
        conf.confPwd = c.getString(columnIndex++);
        conf.confState = c.getInt(columnIndex++);
        conf.hosterID = c.getInt(columnIndex++);
        conf.hosterName = c.getString(columnIndex++);
        conf.hosterPwd = c.getString(columnIndex++);
        conf.isGnetConf = c.getInt(columnIndex++) != 0;
        conf.isWholeDayConf = c.getInt(columnIndex++) != 0;
        conf.isRecurrent = c.getInt(columnIndex++) != 0;
        if (conf.isRecurrent)
        {
            // For a recurring conference the stored series start is copied here, before
            // queryConference can overwrite startTime with an occurrence's start.
            conf.oriStartTime = conf.startTime;
        }
        conf.timezone = c.getString(columnIndex++);
        conf.relateDiscussionID = c.getInt(columnIndex++);
        conf.lastUpdateTime = c.getLong(columnIndex++);
        conf.language = c.getInt(columnIndex++);
        conf.categories = c.getInt(columnIndex++);
        conf.billingCode = c.getInt(columnIndex++);
        conf.localUpdateTime = c.getLong(columnIndex++);
        conf.eventSource = c.getInt(columnIndex++);
        conf.lastSyncDate = c.getLong(columnIndex++);
        conf.externalId = c.getString(columnIndex++);
        conf.extrasInfo = c.getString(columnIndex++);
        // Must run after extrasInfo is set, because the address entity is derived from that text.
        conf.addressInfoEntity = conf.getConfAddrFromExtraInfo();
        conf.parentEventId = c.getLong(columnIndex++);
        conf.roomId = c.getString(columnIndex++);
        conf.importance = c.getInt(columnIndex++) != 0;
        conf.allow_ext_attend = c.getInt(columnIndex++) != 0;
        conf.devices = c.getString(columnIndex++);
        conf.equips = c.getString(columnIndex++);
        return conf;
    }

    /**
     * Maps a row laid out like SELECT_CONF_LIST_STRING, which createMaxRecurrentConfSql also
     * follows: invite_state first, then conf_id before event_id, 31 columns in all. The start and
     * end read here are occurrence times.
     */
    private Conference getConferenceFromCursor(Cursor c)
    {
        Conference conf = new Conference();

        int colIndex = 0;
        conf.inviteState = c.getInt(colIndex++);
        conf.confID = c.getInt(colIndex++);
        conf.eventID = c.getLong(colIndex++);
        conf.confName = c.getString(colIndex++);
        conf.confAddress = c.getString(colIndex++);
        conf.confDate = c.getInt(colIndex++);
        conf.startTime = c.getInt(colIndex++);
        conf.endTime = c.getInt(colIndex++);
        conf.confDesc = c.getString(colIndex++);
        conf.confPwd = c.getString(colIndex++);
        conf.confState = c.getInt(colIndex++);
        conf.hosterID = c.getInt(colIndex++);
        conf.hosterName = c.getString(colIndex++);
        conf.hosterPwd = c.getString(colIndex++);
        conf.isGnetConf = c.getInt(colIndex++) != 0;
        conf.isWholeDayConf = c.getInt(colIndex++) != 0;
        conf.isRecurrent = c.getInt(colIndex++) != 0;
        if (conf.isRecurrent)
        {
            // Here oriStartTime copies the occurrence's start, not the series start that
            // createConferenceFromCursor would give.
            conf.oriStartTime = conf.startTime;
        }
        conf.timezone = c.getString(colIndex++);
        conf.relateDiscussionID = c.getInt(colIndex++);
        conf.lastUpdateTime = c.getLong(colIndex++);
        conf.language = c.getInt(colIndex++);
        conf.categories = c.getInt(colIndex++);
        conf.billingCode = c.getInt(colIndex++);
        conf.localUpdateTime = c.getLong(colIndex++);
        conf.eventSource = c.getInt(colIndex++);
        conf.lastSyncDate = c.getLong(colIndex++);
        conf.externalId = c.getString(colIndex++);
        conf.extrasInfo = c.getString(colIndex++);
        // Derived from extrasInfo, which must already be assigned.
        conf.addressInfoEntity = conf.getConfAddrFromExtraInfo();
        conf.parentEventId = c.getLong(colIndex++);
        conf.roomId = c.getString(colIndex++);
        conf.importance = c.getInt(colIndex++) != 0;
        return conf;
    }

    /**
     * Sets conf_state to 5 and stamps local_update_time on every conference whose parent_event_id
     * matches, leaving out the parent row itself and rows already in state 5. A non-positive id
     * gives -1.
     */
    public synchronized ReturnMessage cancelConfByParentEventId(long parentEventId)
    {
        ReturnMessage rm = new ReturnMessage();
        if (parentEventId <= 0)
        {
            rm.errorCode = -1;
            return rm;
        }
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                StringBuilder selection = new StringBuilder();
                selection.append("parent_event_id").append('=').append(parentEventId);
                // Leaving out the parent's own row lets a series root that carries its own id as
                // parent_event_id keep its state.
                selection.append(" AND ").append("event_id").append(" != ").append(parentEventId);
                selection.append(" AND ").append("conf_state").append(" != ")
                        .append(5);
                ContentValues values = new ContentValues();
                values.put("conf_state", 5);
                values.put("local_update_time", DateUtil.getNowTimestamp());

                // Rows already in state 5 are not touched, so their local_update_time keeps its
                // earlier value.
                int updatedRows = db.update("conference", values, selection.toString(), null);
                if (updatedRows > 0)
                {
                    rm.errorCode = 0;
                }
                else
                {
                    LogUtil.e(TAG, "cancelConfByParentEventId-> cancelConf success updated rows is 0");
                    // Zero updated rows is logged but still reported as success.
                    rm.errorCode = 0;
                }
            }
            else
            {
                rm.errorCode = 159;
                LogUtil.e(TAG, "cancelConfByParentEventId->Cancel conf failed");
            }
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "cancelConfIllegalStateException=>%s", e.toString());
        }
        catch (Exception e)
        {
            rm.errorCode = 159;
            LogUtil.e(TAG, " cancelConf failed .%s", e.toString());
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }

        }
        return rm;
    }

    public synchronized ReturnMessage cancelConf(long eventId)
    {
        return cancelConf(eventId, false);
    }

    /**
     * Sets one conference to state 5 and stamps local_update_time, unless it is already in state
     * 5. The code is 0 whenever the database was usable, whether or not a row matched.
     */
    public synchronized ReturnMessage cancelConf(long eventId, boolean cancelExceptDate)
    {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                StringBuilder selection = new StringBuilder();
                selection.append("event_id").append('=').append(eventId);
                // The state filter makes repeated cancels no-ops, so the first cancel's timestamp
                // is kept.
                selection.append(" AND ").append("conf_state").append(" != ")
                        .append(5);
                ContentValues values = new ContentValues();
                values.put("conf_state", 5);
                values.put("local_update_time", DateUtil.getNowTimestamp());
                db.update("conference", values, selection.toString(), null);

                // The updated-row count is not checked, so an unknown event id also yields 0.
                rm.errorCode = 0;
            }
            else
            {
                rm.errorCode = 159;
                LogUtil.e(TAG, "Cancel conf failed");
            }
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "cancelConfIllegalStateException=>%s", e.toString());
        }
        catch (Exception e)
        {
            rm.errorCode = 159;
            LogUtil.e(TAG, " cancelConf failed .%s", e.toString());
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }

        }
        return rm;
    }

    /**
     * A null id list makes the helper drop its where clause, so every conference row receives the
     * timestamp.
     */
    public synchronized ReturnMessage updateAllLocalUpdateTime(long updateTimeStamp)
    {
        return updateLocalUpdateTime(null, updateTimeStamp);
    }

    /**
     * Writes the timestamp to the conferences listed in eventIds, a comma-separated list placed
     * inside IN (...); "3,8" gives event_id in ( 3,8). The caller owns the database and any
     * transaction. Returns 0 if at least one row changed and -1 otherwise.
     */
    private int updateLocalUpdateTimeWithoutTransaction(SQLiteDatabase db, String eventIds, long updateTimeStamp)
    {
        ContentValues updateValues = new ContentValues();
        updateValues.put("local_update_time", updateTimeStamp);
        // The id list is inserted as raw text, so it must contain only numbers and commas.
        String whereClause = "event_id" + " in ( " + eventIds + ")";
        int result = db.update("conference", updateValues,
                VerifyUtil.isNull(eventIds) ? null : whereClause, null);
        LogUtil.i(TAG, " updateLocalUpdateTime-> update local update time, eventId = %s ,result = %d ", eventIds,
                result);
        // The row count is reduced to 0 or -1; callers that need the count must query it
        // separately.
        return result > 0 ? 0 : -1;
    }

    /**
     * Opens the database and applies the timestamp to the listed events, or to all events when
     * eventIds is null or empty for VerifyUtil. A timestamp of 0 or less gives -1 without opening
     * the database.
     */
    public synchronized ReturnMessage updateLocalUpdateTime(String eventIds, long updateTimeStamp)
    {
        LogUtil.d(TAG, " updateLocalUpdateTime-> update local update time, eventIds = %s ,updateTimeStamp = %d ",
                eventIds, updateTimeStamp);
        ReturnMessage rm = new ReturnMessage();
        if (updateTimeStamp <= 0)
        {
            rm.errorCode = -1;
            return rm;
        }
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {

                int result = updateLocalUpdateTimeWithoutTransaction(db, eventIds, updateTimeStamp);
                // The helper's 0 or -1 is put in body; the error code only reflects whether the
                // database could be used.
                rm.body = result;
            }
            else
            {
                rm.errorCode = 155;
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, " updateLocalUpdateTime-> update failed.%s", e.toString());
            rm.errorCode = -1;
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }

        }
        return rm;
    }

    /**
     * Updates external_id and/or last_sync_date of one conference. It needs a positive event id
     * and at least one non-null value. A matched row gives 0, and no match or any failure gives
     * -1.
     */
    public synchronized ReturnMessage updateConfSyncData(long eventId, String externalId, Long lastSyncTime)
    {
        LogUtil.i(TAG, " updateConfSyncData-> eventId =" + eventId + "externalId = " + externalId
                + ",lastSyncTime =" + lastSyncTime);
        ReturnMessage rm = new ReturnMessage();
        // The lastSyncTime null check is the only thing that prevents unboxing a null Long further
        // down.
        if (eventId <= 0 || (externalId == null && lastSyncTime == null))
        {
            rm.errorCode = -1;
            return rm;
        }
        SQLiteDatabase db = null;
        String whereClause = "event_id" + " = " + eventId;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                ContentValues updateValues = new ContentValues();
                if (externalId != null)
                {
                    updateValues.put("external_id", externalId);
                }

                // A non-positive sync time is ignored. When it was the only value given,
                // ContentValues stays empty, update throws IllegalArgumentException for empty
                // values, and the catch reports -1.
                if (lastSyncTime != null && lastSyncTime > 0)
                {
                    updateValues.put("last_sync_date", lastSyncTime);
                }
                // An empty external id string is still written, replacing the previous value.
                int result = db.update("conference", updateValues, whereClause, null);
                LogUtil.i(TAG, " updateConfSyncData-> result = %d ", result);
                if (result > 0)
                {
                    rm.errorCode = 0;
                }
                else
                {
                    rm.errorCode = -1;
                }
            }
            else
            {
                rm.errorCode = 155;
            }
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, " updateConfSyncData-> update failed.%s", e.toString());
            rm.errorCode = -1;
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }

        }
        return rm;

    }

    /**
     * Ends the current transaction, committing if setTransactionSuccessful was called and rolling
     * back otherwise. Any exception, such as ending when no transaction was begun, is logged and
     * absorbed so the caller's finally block can still close the database.
     */
    private void safeEndTransaction(SQLiteDatabase sqLiteDatabase)
    {
        if (sqLiteDatabase != null)
        {
            try
            {
                sqLiteDatabase.endTransaction();
            }
            catch (Exception e)
            {
                LogUtil.e(TAG, "safeEndTransaction exception", e);
            }
        }
    }

    /**
     * Returns the largest local_update_time among stored conferences as a Long in body, or 0 for
     * an empty table; failures give -1.
     */
    public synchronized ReturnMessage getMaxLocalUpdateTime()
    {
        SQLiteDatabase db = null;
        ReturnMessage rm = new ReturnMessage();
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                cursor = db.rawQuery(MAX_LOCAL_UPDATE_TIME_SQL,null);
                if (cursor != null && cursor.moveToFirst())
                {
                    rm.errorCode = 0;
                    // The value is read as a string, so a NULL maximum can be told apart from a
                    // real number.
                    String maxString = cursor.getString(0);
                    if(VerifyUtil.isNull(maxString))
                    {
                        // An empty table yields NULL from max(), reported as 0 with success.
                        rm.body = 0L;

                    }
                    else
                    {
                        // A stored value that is not numeric throws NumberFormatException, which
                        // the catch turns into -1.
                        rm.body = Long.valueOf(maxString);
                    }

                    return rm;
                }
                else
                {
                    rm.errorCode = -1;
                }
            }
            else
            {
                rm.errorCode = -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e(TAG, " getMaxLocalUpdateTime-> db Exception. %s", e.toString());
            rm.errorCode = -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Returns the distinct local dates, as yyyy-MM-dd strings, on which the user has conferences
     * or occurrences starting within [startTime, endTime]. No dates gives success with an empty
     * list.
     */
    public synchronized ReturnMessage queyExsistConfDates(int realUserId, long startTime, long endTime)
    {
        SQLiteDatabase db = null;
        ReturnMessage rm = new ReturnMessage();
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                // The six arguments follow the placeholder order of EXIST_CONF_DATE_SQL: range and
                // user for the non-recurring branch, then the same three again for the occurrence
                // branch.
                String[] selectArgs = { String.valueOf(startTime), String.valueOf(endTime),
                        String.valueOf(realUserId), String.valueOf(startTime), String.valueOf(endTime),
                        String.valueOf(realUserId) };
                cursor = db.rawQuery(EXIST_CONF_DATE_SQL, selectArgs);
                if (cursor != null)
                {
                    List<String> dateList = new ArrayList<String>();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        String dateString = cursor.getString(0);
                        // NULL dates, which strftime returns for unusable times, are skipped.
                        if (!VerifyUtil.isNull(dateString))
                        {
                            dateList.add(cursor.getString(0));
                        }
                        cursor.moveToNext();
                    }

                    rm.errorCode = 0;
                    rm.body = dateList;
                    return rm;
                }
                else
                {
                    rm.errorCode = -1;
                }
            }
            else
            {
                rm.errorCode = -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e(TAG, " getMaxLocalUpdateTime-> db Exception. %s", e.toString());
            rm.errorCode = -1;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Returns the address history split into two lists keyed "in_company" and "outside", most
     * recently used first. An empty table gives 157, not an empty map.
     */
    public synchronized ReturnMessage queryHistoryAddrList()
    {
        // Sorting by updTime descending in SQL keeps each list in recency order as rows are
        // distributed into them.
        String orderby = String.format("%s DESC", "updTime");
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        Cursor c = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                c = db.query("conf_address_used", HISTORY_ADDRESS_QUERY_COLUMNS, null, null,
                        null, null, orderby);
                if (c != null && c.moveToFirst())
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    List<ConfAddress> inCompanyList = new ArrayList<ConfAddress>();
                    List<ConfAddress> outsideList = new ArrayList<ConfAddress>();

                    do
                    {
                        ConfAddress confAddress = createHistoryAddressFromCursor(c);
                        // The split is decided by ConfAddress.isOutsideType on the stored type;
                        // every row lands in exactly one of the two lists.
                        if (confAddress.isOutsideType())
                        {
                            outsideList.add(confAddress);
                        }
                        else
                        {
                            inCompanyList.add(confAddress);
                        }

                    }
                    while (c.moveToNext());

                    rm.errorCode = 0;
                    map.put("in_company", inCompanyList);
                    map.put("outside", outsideList);
                    rm.body = map;
                }
                else
                {
                    LogUtil.d(TAG, "queryHistoryAddrList->cursor access error");
                    // No rows at all ends up here, the same as a cursor failure.
                    rm.errorCode = 157;
                }
            }
            else
            {
                LogUtil.w(TAG, "queryHistoryAddrList->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.e(TAG, "queryHistoryAddrList->IllegalStateException=>%s", e.toString());
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "queryHistoryAddrList->exception!%s", e.toString());
            rm.errorCode = 156;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Inserts one history address. A row that conflicts on an existing constraint is skipped by
     * CONFLICT_IGNORE and reported as -1.
     */
    public synchronized ReturnMessage saveHistoryAddress(ConfAddress confAddress)
    {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                ContentValues values = new ContentValues();
                values.put("address", confAddress.address);
                values.put("type", confAddress.type);
                values.put("name", confAddress.name);
                values.put("latitude", confAddress.latitude);
                values.put("longitude", confAddress.longitude);
                values.put("updTime", confAddress.updTime);
                values.put("usedcount", confAddress.usedCount);
                // insertWithOnConflict returns -1 for an ignored conflict, so -1 here usually
                // means the address already exists; updateHistoryAddressById is the path for
                // changing it.
                long result = db.insertWithOnConflict("conf_address_used", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
                if (result > 0)
                {
                    rm.errorCode = 0;
                }
                else
                {
                    // Also reached for other insert failures, which insertWithOnConflict reports
                    // as -1 rather than by throwing.
                    rm.errorCode = -1;
                }
            }
            else
            {
                rm.errorCode = 155;
            }
        }
        catch (SQLiteConstraintException e)
        {
            LogUtil.e(TAG, "saveOrUpdateHistoryAddress-> constraint exception:", e);
            rm.errorCode = 154;
        }
        catch (SQLiteFullException e)
        {
            LogUtil.e(TAG, "saveOrUpdateHistoryAddress-> sqlite full exception: %s", e.getMessage());
            rm.errorCode = 151;
        }
        catch (IllegalStateException e)
        {
            rm.errorCode = 150;
            LogUtil.w(TAG, "saveOrUpdateHistoryAddress -> IllegalStateException=>%s", e.toString());
        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "saveOrUpdateHistoryAddress-> db exception: %s", e.getMessage());
            rm.errorCode = 156;
        }
        finally
        {
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Looks up one history address by name and, when given, address. The first match is put in
     * body. No match still reports 0 and leaves body unset.
     */
    public synchronized ReturnMessage queryUsedLocationByUnionKey(String name, String address)
    {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        StringBuffer selection = new StringBuffer();
        // The name is escaped and quoted, so "O'Neil" becomes 'O''Neil'; a null name becomes the
        // literal text 'null' through String.valueOf, which matches a stored name of that text
        // only.
        selection.append("name" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(name)) + " ");
        // Without an address, any row with the name matches and only the first is returned.
        if (!VerifyUtil.isNull(address))
        {
            selection.append(" AND ").append("address" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(address)));
        }
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                cursor = db.query("conf_address_used", HISTORY_ADDRESS_QUERY_COLUMNS,
                        selection.toString(), null, null, null, null);
                if (cursor == null)
                {
                    LogUtil.w(TAG, "queryUsedLocationByUnionKey->cursor is null or move to first failure");
                    rm.errorCode = 157;
                    return rm;
                }
                rm.errorCode = 0;
                // A lookup with no match still reports success, so callers must check body for
                // null.
                if (cursor.moveToFirst())
                {
                    ConfAddress confAddress = createHistoryAddressFromCursor(cursor);
                    if (confAddress != null)
                    {
                        rm.body = confAddress;
                    }
                }
            }
            else
            {
                rm.errorCode = 155;
                rm.errorMessage = "queryUsedLocationByUnionKey db is null.";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.w(TAG, "queryUsedLocationByUnionKey->exception.%s", e.toString());
            rm.errorCode = 156;
            rm.errorMessage = e.getMessage();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }

        }
        return rm;
    }

    /**
     * Sets the used count of one history address and stamps updTime with the current time, which
     * moves it to the top of queryHistoryAddrList.
     */
    public synchronized ReturnMessage updateHistoryAddressById(long id, int count)
    {
        ReturnMessage rm = new ReturnMessage();
        SQLiteDatabase db = null;
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(" id = " + id);
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                ContentValues contentValue = new ContentValues();
                contentValue.put("usedcount", count);
                // updTime is refreshed on every update, so bumping the count also changes the
                // recency order.
                contentValue.put("updTime", DateUtil.getNowTimestamp());
                int counts = db.update("conf_address_used", contentValue, whereClause.toString(),
                        null);
                if (counts < 0)
                {
                    LogUtil.e(TAG, "updateHistoryAddressById->update lead info failure");
                    rm.errorCode = -1;
                    return rm;
                }
                // An id that matched no row changes nothing and still reports 0.
                rm.errorCode = 0;
            }
            else
            {
                rm.errorCode = 155;

            }

        }
        catch (Exception e)
        {
            LogUtil.e(TAG, "updateHistoryAddressById-> db exception: %s", e.getMessage());
            rm.errorCode = 156;
        }
        finally
        {

            if (db != null)
            {
                dbHelper.close(db);
            }

        }
        return rm;
    }

    /**
     * Reads the columns in HISTORY_ADDRESS_QUERY_COLUMNS order.
     */
    private ConfAddress createHistoryAddressFromCursor(Cursor c)
    {
        ConfAddress confAddress = new ConfAddress();
        int columnIndex = 0;
        confAddress.id = c.getLong(columnIndex++);
        confAddress.type = c.getInt(columnIndex++);
        confAddress.name = c.getString(columnIndex++);
        confAddress.address = c.getString(columnIndex++);
        confAddress.latitude = c.getDouble(columnIndex++);
        confAddress.longitude = c.getDouble(columnIndex++);
        confAddress.updTime = c.getLong(columnIndex++);
        confAddress.usedCount = c.getInt(columnIndex++);
        return confAddress;
    }

    /**
     * Finds the first conference linked to a discussion id. Only the conference row is loaded;
     * members, rule and occurrence times are not attached, so a recurring result keeps its stored
     * series times.
     */
    public synchronized ReturnMessage queryConference(int relateDiscussionID)
    {
        ReturnMessage rm;
        if (relateDiscussionID <= 0)
        {
            LogUtil.w(TAG, "queryConference-> param of relateDiscussionID less than 0");
            rm = new ReturnMessage(101);
            return rm;
        }
        rm = new ReturnMessage();
        String selection = "relate_grpid" + " = " + relateDiscussionID;

        LogUtil.i(TAG, "queryConference->selection : %s", selection);
        SQLiteDatabase db = null;
        Cursor c = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                c = db.query("conference", CONFERENCE_QUERY_COLUMNS, selection, null, null, null,
                        null);
                if (c != null && c.moveToFirst())
                {
                    // Only the first row is used if several conferences share the discussion id.
                    Conference conf = createConferenceFromCursor(c);

                    rm.errorCode = 0;
                    rm.body = conf;
                }
                else
                {
                    LogUtil.w(TAG, "queryConference->cursor is null or move to first failure");
                    rm.errorCode = 157;
                }
            }
            else
            {
                LogUtil.w(TAG, "queryConference->db is null or locked");
                rm.errorCode = 155;
            }
        }
        catch (SQLException e)
        {
            LogUtil.w(TAG, "queryConference->exception", e);
            rm.errorCode = 156;
        }
        catch (IllegalStateException e)
        {
            LogUtil.w(TAG, "queryConferenceIllegalStateException=>", e);
            rm.errorCode = 150;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Builds a query returning, for each of the user's active recurring conferences, the row of
     * its latest stored occurrence. With SQLite's max(), the bare end_time comes from the same row
     * as the maximum start_time. Rows are joined to the rule and kept only when repeat_end_time is
     * 0 or less or lies after startTime. Without a userId filter the member join is unrestricted,
     * so a conference comes back once per member row.
     */
    private String createMaxRecurrentConfSql(int userId, long startTime, long endTime, long eventId)
    {
        StringBuffer unionString = new StringBuffer();
        // With an end bound, every group is kept only if it satisfies the HAVING condition against
        // endTime.
        if (endTime > 0)
        {
            unionString.append("select  event_Id,max(start_time) as start_time,end_time").append(" from ")
                    .append("recurrent_conf_time").append(" group by event_id ")
                    .append(" having start_time <").append(endTime);
        }
        else
        {
            // Without an end bound, two sets are unioned: groups that satisfy the HAVING bound
            // against startTime, and events with fewer than 12 occurrences after startTime, each
            // with its latest occurrence. UNION removes rows found by both.
            unionString.append("select  event_Id,max(start_time) as start_time,end_time ")
                    .append("  from ").append("recurrent_conf_time").append(" group by event_Id")
                    .append(" having start_time <").append(startTime).append(" union")
                    .append(" select  rct.event_Id,max(rct.start_time) as start_time,rct.end_time").append(" from (")
                    .append(" select  event_Id,count(event_Id) as cnt").append(" from ")
                    .append("recurrent_conf_time").append(" where start_time >")
                    .append(startTime).append(" group by event_Id").append(" having count(event_Id) < ")
                    .append(12).append(" ) re0 join ")
                    .append("recurrent_conf_time").append(" rct on re0.event_Id = rct.event_Id")
                    .append(" group by rct.event_Id");
        }

        // The select list repeats the SELECT_CONF_LIST_STRING layout, so getConferenceFromCursor
        // can read these rows by position.
        StringBuilder sql = new StringBuilder()
                .append(" select  m.").append("invite_state").append(", c.").append("conf_id")
                .append(" ,c.").append("event_id").append(",c.").append("conf_name")
                .append(",c.").append("conf_address").append(",c.").append("conf_date")
                .append(",rc.start_time, ").append(" rc.end_time,c.").append("conf_desc").append(",c.")
                .append("conf_pwd").append(",c.").append("conf_state").append(",c.")
                .append("hoster_id")
                .append(",c.")
                .append("hoster_name")
                .append(", ")
                .append("c.")
                .append("hoster_pwd")
                .append(",c.")
                .append("is_gnet_conf")
                .append(",c.")
                .append("is_whole_day_conf")
                .append(",c.")
                .append("is_recurrent")
                .append(",c.")
                .append("timezone")
                .append(", ")
                .append("c.")
                .append("relate_grpid")
                .append(",c.")
                .append("last_update_time")
                .append(",c.")
                .append("language")
                .append(",c.")
                .append("categories")
                .append(", ")
                .append("c.")
                .append("billingcode")
                .append(",")
                .append("c.")
                .append("local_update_time")
                .append(", ")
                .append("c.")
                .append("eventSource")
                .append(",")
                .append("c.")
                .append("last_sync_date")
                .append(",c.")
                .append("external_id")
                .append(",")
                .append("c.")
                .append("addr_extrainfo")
                .append(",c.")
                .append("parent_event_id")
                .append(",c.")
                .append("room_id")
                .append(",c.")
                .append("importance")
                .append(" ")
                .append(" from ")
                .append("conference")
                .append(" as c  left join ")
                .append("conf_member_relation")
                .append("  as m  ")
                .append("on c.")
                .append("event_id")
                .append(" = m.")
                .append("event_id")
                .append(" ")
                .append("join  (")
                .append(unionString)
                .append(") as rc  on c.")
                .append("event_id")
                .append(" = rc.")
                .append("event_id")
                .append(" ")
                .append("join ")
                .append("recurrent_conf_property")
                .append(" rcp ")
                .append("on c.")
                .append("event_id")
                .append(" = rcp.")
                .append("event_id")
                .append(" ")
                .append("where c.")
                .append("is_recurrent")
                .append("=1 AND c.")
                .append("conf_state")
                .append(" != ")
                .append(5)
                .append("  AND m.")
                .append("invite_state")
                .append(" != ")
                .append(2)
                .append(" ")
                .append("and ( rcp.")
                .append("repeat_end_time")
                .append(" <=0 or rcp.")
                .append("repeat_end_time")
                .append(">" + startTime + " ) ");

        // An event filter narrows the result to one series, for example when a single conference's
        // last occurrence is needed.
        if (eventId > 0)
        {
            sql.append(" and c.").append("event_id").append(" = ").append(eventId);
        }

        // The user filter applies to the already joined member row, so the invite_state condition
        // is checked for that user.
        if (userId > 0)
        {
            sql.append(" and m.").append("user_account").append("  = ").append(userId);
        }
        return sql.toString();
    }

    /**
     * Runs createMaxRecurrentConfSql and returns the matching recurring conferences with their
     * rule and skipped days attached but no members. It needs a positive userId or eventId and a
     * positive startTime or endTime; otherwise it returns -1 without touching the database.
     */
    public synchronized ReturnMessage queryMaxRecurrentConfTimeList(int userId, long startTime, long endTime, long eventId)
    {
        long startMills = System.currentTimeMillis();
        LogUtil.d(TAG, "queryMaxRecurrentConfTimeList-> enter :%d", startMills);
        ReturnMessage rm = new ReturnMessage();
        // Without either filter the query would span every user and every series, so it is
        // refused.
        if (userId <= 0 && eventId <= 0)
        {
            rm.errorCode = -1;
            LogUtil.w(TAG, " queryMaxRecurrentConfList->userId <=0&&eventId<=0");
            return rm;
        }

        // At least one bound is needed because both branches of the occurrence subquery compare
        // against one of them.
        if (startTime <= 0 && endTime <= 0)
        {
            rm.errorCode = -1;
            LogUtil.w(TAG, " queryMaxRecurrentConfList-> startTime <=0&&endTime<=0");
            return rm;
        }
        StringBuffer sql = new StringBuffer(createMaxRecurrentConfSql(userId, startTime, endTime, eventId));

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                cursor = db.rawQuery(sql.toString(), null);
                if (cursor == null)
                {
                    rm.errorCode = -1;
                    return rm;
                }
                List<Conference> conferenceList = new ArrayList<Conference>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    Conference conference = getConferenceFromCursor(cursor);
                    // The SQL already keeps only is_recurrent=1, so this check passes for every
                    // row.
                    if (conference.isRecurrent)
                    {
                        ReturnMessage queryRecurrentPropRm = queryRecurrentConfPropWithoutTransaction(db,
                                conference.eventID);
                        if (queryRecurrentPropRm.isSuccessFul() && queryRecurrentPropRm.body != null)
                        {
                            conference.recurrentprop = (RecurrentConfProperty) queryRecurrentPropRm.body;
                        }
                        ReturnMessage queryRecurrentConfExclude = queryRecurrentConfExcludeWithoutTransaction(db, conference.eventID);
                        if (queryRecurrentConfExclude != null
                                && queryRecurrentConfExclude.isSuccessFul()
                                && queryRecurrentConfExclude.body != null)
                        {
                            conference.reConfExcludeList=(List<RecurrentConfExclude>)queryRecurrentConfExclude.body;
                        }
                        // Rule and exclusion lookups that fail leave their fields unset; the
                        // conference is still added.
                        conferenceList.add(conference);
                    }
                    cursor.moveToNext();
                }
                rm.body = conferenceList;
                rm.errorCode = 0;
            }
            else
            {
                rm.errorCode = -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            rm.errorCode = -1;
            LogUtil.e(TAG, " queryMaxRecurrentConfTimeList-> exception!%s", e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        long endMills = System.currentTimeMillis();
        LogUtil.d(TAG, "queryMaxRecurrentConfTimeList-> end :%d", endMills);
        return rm;
    }

    /**
     * Inserts occurrence rows in one transaction. A null or empty list is success without opening
     * the database. A row hitting a constraint is skipped while the others are kept.
     */
    public synchronized ReturnMessage saveRecurrentConfTime(List<RecurrentConfTime> recurrentConfTimeList)
    {
        ReturnMessage rm = new ReturnMessage();
        // Empty input counts as success, so callers need no special case.
        if (VerifyUtil.isNullOrEmpty(recurrentConfTimeList))
        {
            rm.errorCode = 0;
            return rm;
        }

        SQLiteDatabase db = null;
        SQLiteStatement sqlSM_RECURRENT_TIME_Table = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {

                // The statement is compiled before the transaction begins and closed in finally
                // before the transaction ends.
                sqlSM_RECURRENT_TIME_Table = db.compileStatement(INSERT_RECURRENT_CONF_TIME_SQL);
                db.beginTransaction();
                saveRecurrentConfTimeWithoutTransaction(sqlSM_RECURRENT_TIME_Table, recurrentConfTimeList);
                db.setTransactionSuccessful();
                rm.errorCode = 0;
            }
            else
            {
                rm.errorCode = -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.e(TAG, " saveRecurrentConfTime-> Exception e.%s", e.toString());
            rm.errorCode = -1;
        }
        finally
        {
            if (sqlSM_RECURRENT_TIME_Table != null)
            {
                sqlSM_RECURRENT_TIME_Table.close();
            }

            if (db != null)
            {
                safeEndTransaction(db);
                dbHelper.close(db);
            }
        }
        return rm;
    }

    /**
     * Returns one occurrence of an event. With a positive startTime, only an occurrence starting
     * exactly then is returned; otherwise the earliest one is. No match still reports 0 with body
     * unset, which queryConference reads as "no occurrence".
     */
    public synchronized ReturnMessage queryRecurrentConfTime(long eventId, long startTime)
    {
        ReturnMessage rm = new ReturnMessage();
        if (eventId <= 0)
        {
            rm.errorCode = -1;
            LogUtil.w(TAG, " queryMaxRecurrentConfList-> eventId error.eventId = %d", eventId);
            return rm;
        }
        StringBuffer sql = new StringBuffer().append("select ")
                .append("event_id").append(",")
                .append("start_time").append(",")
                .append("end_time").append(" from ")
                .append("recurrent_conf_time").append(" where ")
                .append("event_id").append(" =  ")
                .append(eventId);
        // Exact equality is required, so a start time off by even one unit finds nothing.
        if (startTime > 0)
        {
            sql.append(" and ").append("start_time").append(" = ").append(startTime);
        }
        // The ascending order with limit 1 makes the startTime-less lookup return the earliest
        // occurrence.
        sql.append(" order by start_time asc  limit 1 ");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = dbHelper.getReadableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                cursor = db.rawQuery(sql.toString(), null);
                if (cursor == null)
                {
                    rm.errorCode = -1;
                    return rm;
                }
                // The second null check repeats the one above and never changes the outcome.
                if (cursor != null && cursor.moveToFirst())
                {
                    RecurrentConfTime recurrentTime = new RecurrentConfTime();
                    int columnIndex = 0;
                    recurrentTime.eventID = cursor.getLong(columnIndex++);
                    recurrentTime.startTime = cursor.getLong(columnIndex++);
                    recurrentTime.endTime = cursor.getLong(columnIndex++);
                    rm.body = recurrentTime;
                }
                rm.errorCode = 0;
            }
            else
            {
                rm.errorCode = -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            rm.errorCode = -1;
            LogUtil.e(TAG, " queryMaxRecurrentConfTimeList-> exception!%s", e.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
                dbHelper.close(db);
            }
        }
        long endMills = System.currentTimeMillis();
        LogUtil.d(TAG, "queryMaxRecurrentConfTimeList-> end :%d", endMills);
        return rm;
    }

    /**
     * Wraps a single skipped day in a one-element list; a null argument gives -1.
     */
    public synchronized ReturnMessage saveRecurrentConfExcept(RecurrentConfExclude recurrentConfExclude)
    {
        ReturnMessage message;
        if (recurrentConfExclude == null)
        {
            message = new ReturnMessage(-1);
            return message;
        }
        List<RecurrentConfExclude> recurrentConfExcludeList = new ArrayList<RecurrentConfExclude>(1);
        recurrentConfExcludeList.add(recurrentConfExclude);
        message = saveRecurrentConfExcept(recurrentConfExcludeList);
        return message;
    }

    /**
     * Records skipped days and removes the occurrences they cover, in one transaction. For each
     * entry, every recurrent_conf_time row of that event starting on the same day as excludeDate
     * is deleted. Empty input is success without opening the database. Any exception rolls back
     * both the inserts and the deletes.
     */
    public synchronized ReturnMessage saveRecurrentConfExcept(List<RecurrentConfExclude> recurrentConfExcludeList)
    {
        ReturnMessage rm = new ReturnMessage();
        if (VerifyUtil.isNullOrEmpty(recurrentConfExcludeList))
        {
            rm.errorCode = 0;
            return rm;
        }
        SQLiteDatabase db = null;
        SQLiteStatement SQLSM_EXCLUDETable = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (db != null && dbHelper.isDBNotLock(db))
            {
                db.beginTransaction();
                SQLSM_EXCLUDETable = db.compileStatement(INSERT_REC_EXCLUDE_SQL);
                // The skipped-day rows are written first; a constraint failure on one of them is
                // skipped and does not stop its occurrence from being removed below.
                saveRecurrentExceptWithoutTransaction(SQLSM_EXCLUDETable, recurrentConfExcludeList);
                for (RecurrentConfExclude recurrentConfExclude : recurrentConfExcludeList)
                {
                    // getSomeDay00Time gives the start of the day containing excludeDate, so any
                    // moment within that day maps to the same range.
                    long startDate00 = DateUtil.getSomeDay00Time(recurrentConfExclude.excludeDate);
                    // The range ends one unit before the next day's start, so an occurrence
                    // starting exactly at the following midnight is kept.
                    long endDate59 = DateUtil.addDays(startDate00, 1) - 1L;
                    String whereClause = "event_id = ? and start_time >= ?  and start_time <= ?";
                    String[] whereArgs = new String[] { String.valueOf(recurrentConfExclude.eventId), String.valueOf(startDate00), String.valueOf(endDate59) };
                    LogUtil.d(TAG, "saveOrUpdateConferenceList->conf execute delete recurrent_conf_time before.");
                    // The day range is bound as arguments, so each entry removes only its own
                    // event's occurrences on that day and leaves other days untouched.
                    db.delete("recurrent_conf_time", whereClause, whereArgs);
                }
                db.setTransactionSuccessful();
            }
            else
            {
                rm.errorCode = -1;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.w(TAG, "saveRecurrentConfExcept-> exception!%s", e.toString());
            rm.errorCode = -1;
        }
        finally
        {
            if (SQLSM_EXCLUDETable != null)
            {
                SQLSM_EXCLUDETable.close();
            }

            if (db != null)
            {
                safeEndTransaction(db);
                dbHelper.close(db);
            }

        }

        return rm;
    }

}
