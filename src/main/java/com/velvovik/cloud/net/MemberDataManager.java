/*
 * Keeps a local SQLite cache of contacts: members, groups, which members belong to which group,
 * and which members and groups are granted access to a mount, plus a separate common-contact list.
 * Writers upsert rows one by one: they look up the row by its key columns, then insert or update
 * it, and batch writers wrap the whole list in a single transaction. Readers query one table or
 * join contact_member or contact_group with its library table, then map cursor columns into data
 * objects through the index constants declared at the top. Group nesting is read in two ways:
 * parentid gives direct children, and a slash-separated code prefix gives all descendants.
 * Database work runs inside synchronized (mLock), a lock inherited from the base manager, and the
 * lock is re-entered when one locked method calls another on the same thread.
 */
package com.velvovik.cloud.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.RelativeGroupData;
import com.velvovik.cloud.data.RelativeMemberData;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.database.UtilSQLite;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MemberDataManager extends BaseDataBaseManager {
    private static final String LOG_TAG = MemberDataManager.class.getSimpleName();
    //contact_member
    private static final String[] MEMBER_COLS = {"entid", "id", "name", "email", "title", "phone", "letter", "state", "outid"};
    /**
     * Indices into MEMBER_COLS, so they match the cursor order of any query that selects
     * MEMBER_COLS or starts its select list with the same nine contact_member columns in that
     * order, as the raw joins below do. Reordering MEMBER_COLS shifts every reader that uses these
     * constants and also changes COMPLETE_MEMBER_DATA_OFFSET.
     */
    private static final int COLUMN_ENT_ID = 0;
    private static final int COLUMN_MEMBER_ID = 1;
    private static final int COLUMN_MEMBER_NAME = 2;
    private static final int COLUMN_MEMBER_EMAIL = 3;
    @SuppressWarnings("unused")
    private static final int COLUMN_MEMBER_TITLE = 4;
    private static final int COLUMN_MEMBER_PHONE = 5;
    private static final int COLUMN_MEMBER_LETTER = 6;
    private static final int COLUMN_MEMBER_STATE = 7;
    private static final int COLUMN_MEMBER_OUTID = 8;

    /**
     * getEntMembersForDialog reads this projection with the literal indices 1 for name and 2 for
     * id, so those reads must change if this order changes.
     */
    private static final String[] DIALOG_MEMBER_COLS = {"entid", "name", "id"};

    //contact_group
    private static final String[] GROUPS_COLS = {"entid", "id", "name", "parentid", "code", "count", "child"};
    /**
     * Indices into GROUPS_COLS. The entid column is read through COLUMN_ENT_ID, which is 0 in this
     * array as well as in MEMBER_COLS, so the group readers share that constant.
     */
    private static final int COLUMN_GROUP_ID = 1;
    private static final int COLUMN_GROUP_NAME = 2;
    private static final int COLUMN_GROUP_PARENT_ID = 3;
    private static final int COLUMN_GROUP_CODE = 4;
    private static final int COLUMN_GROUP_COUNT = 5;
    private static final int COLUMN_GROUP_CHILD = 6;

    //contact_member_in_group
    private static final String[] GROUP_MEMBERS_COLS = {"entid", "id", "memberid"};

    //contact_member_in_library
    private static final String[] LIBRARY_MEMBERS_COLS = {"entid", "mountid", "memberid", "membertype", "roleids", "state", "addtime", "roleid"};
    /**
     * Indices into LIBRARY_MEMBERS_COLS. They are used directly when contact_member_in_library is
     * queried alone, and they are shifted by COMPLETE_MEMBER_DATA_OFFSET when that table comes
     * after the contact_member columns in a join.
     */
    private static final int COLUMN_MEMBER_IN_LIBRARY_MOUNT_ID = 1;
    private static final int COLUMN_MEMBER_IN_LIBRARY_MEMBER_ID = 2;
    private static final int COLUMN_MEMBER_IN_LIBRARY_MEMBERTYPE = 3;
    private static final int COLUMN_MEMBER_IN_LIBRARY_ROLE_IDS = 4;
    private static final int COLUMN_MEMBER_IN_LIBRARY_STATE = 5;
    private static final int COLUMN_MEMBER_IN_LIBRARY_ADDTIME = 6;
    private static final int COLUMN_MEMBER_IN_LIBRARY_ROLE_ID = 7;

    /**
     * Evaluates to 9 - 1 = 8. In the joins the nine member columns fill indices 0 to 8, so library
     * column k lands at 8 + k. For example, mountid (k = 1) is read at 9, membertype (3) at 11,
     * state (5) at 13 and roleid (7) at 15 in getCompleteMemberDataList.
     */
    private static final int COMPLETE_MEMBER_DATA_OFFSET = MEMBER_COLS.length - 1; //取contact_member表中的字段长度-1


    //contact_group_in_library
    private static final String[] LIBRARY_GROUPS_COLS = {"entid", "mountid", "groupid", "roleid", "path"};
    /**
     * Indices into LIBRARY_GROUPS_COLS, used directly for contact_group_in_library queries and
     * offset by COMPLETE_GROUP_DATA_OFFSET inside the group join.
     */
    private static final int COLUMN_GROUP_IN_LIBRARY_MOUNT_ID = 1;
    private static final int COLUMN_GROUP_IN_LIBRARY_GROUP_ID = 2;
    private static final int COLUMN_GROUP_IN_LIBRARY_ROLE_ID = 3;
    private static final int COLUMN_GROUP_IN_LIBRARY_PATH = 4;
    /**
     * Evaluates to 7 - 1 = 6. In getCompleteGroupDataList the seven group columns fill indices 0
     * to 6, so roleid (k = 3) is read at 9 and path (k = 4) at 10.
     */
    private static final int COMPLETE_GROUP_DATA_OFFSET = GROUPS_COLS.length - 1;//取contact_group表中的字段长度-1

    //common_contact
    private static final String[] COMMON_CONTACT_COLS = {"entid", "memberid", "outid", "membername", "membertitle", "memberemail", "memberphone", "memberletter", "state"};
    /**
     * common_contact stores its fields in a different order from MEMBER_COLS: email is at 5 here
     * but at 3 there. These indices must therefore only be used with COMMON_CONTACT_COLS cursors,
     * never mixed with the COLUMN_MEMBER constants.
     */
    private static final int COLUMN_COMMON_CONTACT_ID = 1;
    private static final int COLUMN_COMMON_CONTACT_OUT_ID = 2;
    private static final int COLUMN_COMMON_CONTACT_MEMBER_NAME = 3;
    private static final int COLUMN_COMMON_CONTACT_MEMBER_TITLE = 4;
    private static final int COLUMN_COMMON_CONTACT_MEMBER_EMAIL = 5;
    private static final int COLUMN_COMMON_CONTACT_MEMBER_PHONE = 6;
    private static final int COLUMN_COMMON_CONTACT_MEMBER_LETTER = 7;
    private static final int COLUMN_COMMON_CONTACT_MEMBER_STATE = 8;


    /**
     * Holder idiom: the JVM initializes SingletonHolder, and so builds INSTANCE, on the first call
     * here. Class initialization is serialized by the JVM, so concurrent first calls all see the
     * same single instance.
     */
    public static MemberDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final MemberDataManager INSTANCE = new MemberDataManager();
    }

    /**
     * Private, so getInstance is the only way to get a manager, which keeps every caller on the
     * same object and therefore the same mLock.
     */
    private MemberDataManager() {
    }

    /**
     * Doubles single quotes so the value can sit inside a quoted SQL literal.
     */
    private static String escapeQuotes(String value) {
        // Example: O'Neil becomes O''Neil, which SQLite reads back as O'Neil inside '...'. Only
        // quotes are doubled, so % and _ in a value still act as LIKE wildcards. A null value
        // stays null and, once concatenated into SQL, turns into the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Wraps the single member in a one-element list, so it goes through the same transactional
     * upsert as a batch.
     */
    public void saveMemberData(int entId, MemberData data) {
        ArrayList<MemberData> list = new ArrayList<>();
        list.add(data);
        saveMemberData(entId, list);
    }

    /**
     * Upserts each member into contact_member, keyed by (id, entid), with all nine columns
     * written. A null list returns at once. If the database cannot be opened, nothing is written
     * and nothing is reported. The whole list commits or rolls back as one unit.
     */
    public void saveMemberData(int entId, ArrayList<MemberData> list) {
        synchronized (mLock) {
            if (list == null) {
                return;
            }
            DebugFlag.logInfo("sql", "entId:" + entId + " saveMemberData list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                String table = "contact_member";
                // One transaction for the batch gives a single commit instead of one per row, and
                // it makes a failure part-way through undo the rows already written.
                db.beginTransaction();
                try {
                    for (MemberData data : list) {
                        ContentValues values = new ContentValues();
                        values.put("entid", entId);
                        values.put("id", data.getMemberId());
                        values.put("name", data.getName());
                        values.put("phone",
                                data.getPhone());
                        values.put("title",
                                data.getMemberTitle());
                        values.put("email",
                                data.getEmail());
                        values.put("letter",
                                data.getMemberLetter());
                        values.put("state",
                                data.getState());
                        values.put("outid",
                                data.getOutId());

                        // Member id and entId are ints, so they are concatenated without quotes.
                        // The same where string serves both as the existence probe and as the
                        // update key.
                        String where = "id=" + data.getMemberId() + " AND entid=" + entId;
                        Cursor cursor = UtilSQLite.getInstance().openQuery(table, MEMBER_COLS, where, null, null, db, null, null);
                        // A null cursor counts as no row, so the member is inserted rather than
                        // updated.
                        if (cursor == null || cursor.getCount() == 0) {
                            UtilSQLite.getInstance().insert(table, Util.strArrayToString(MEMBER_COLS, ","), values, db);
                        } else {
                            UtilSQLite.getInstance().update(table, values, where, null, db);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Reached only if every row succeeded. When an exception jumps past it,
                    // endTransaction rolls back every row written earlier in the loop.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    // The exception is logged and swallowed, so the caller gets no signal that the
                    // batch was discarded.
                    DebugFlag.logException(LOG_TAG, "saveMemberData:" + e.getMessage());
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Removes every member link of one group: the id column of contact_member_in_group holds the
     * group id. The member rows in contact_member and the group row itself are left in place.
     */
    public void clearMemberDataInGroup(int entId, int groupId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                String where = "id=" + groupId + " AND entid=" + entId;
                UtilSQLite.getInstance().delete("contact_member_in_group", where, null, db);
            }
        }
    }

    /**
     * Deletes only the direct children of groupId, matched on parentid. The group itself, the
     * children of those children, and the member links of the deleted groups all remain.
     */
    public void clearGroupData(int entId, int groupId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String where = "entid=" + entId + " AND parentid=" + groupId;
            UtilSQLite.getInstance().delete("contact_group", where, null, db);
        }
    }

    /**
     * Removes every member grant for one mount in one enterprise, for example before
     * saveMemberInLibrary reloads the full set.
     */
    public void clearMemberInLibrary(int entId, int mountId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String where = "entid=" + entId + " AND mountid=" + mountId;
            UtilSQLite.getInstance().delete("contact_member_in_library", where, null, db);
        }
    }

    /**
     * Removes every group grant for one mount in one enterprise. It is the group counterpart of
     * clearMemberInLibrary.
     */
    public void clearGroupInLibrary(int entId, int mountId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String where = "entid=" + entId + " AND mountid=" + mountId;
            UtilSQLite.getInstance().delete("contact_group_in_library", where, null, db);
        }
    }

    /**
     * Replaces the whole common_contact table, across all enterprises, with the given list. Each
     * row takes its entid from the item itself, not from a parameter. A null list returns before
     * anything is deleted.
     */
    public void saveCommonContact(ArrayList<MemberData> list) {
        synchronized (mLock) {
            if (list == null) {
                return;
            }
            DebugFlag.logInfo("sql", "saveCommonContact list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                String table = "common_contact";
                // The delete runs before beginTransaction, so it is not part of the rollback. If
                // the loop below fails, its inserts are undone but the table stays emptied.
                UtilSQLite.getInstance().delete(table, null, null, db);
                db.beginTransaction();
                try {
                    for (MemberData data : list) {
                        ContentValues values = new ContentValues();
                        values.put("entid", data.getEntId());
                        values.put("memberid", data.getMemberId());
                        values.put("outid", data.getOutId());
                        values.put("membername", data.getName());
                        values.put("membertitle", data.getMemberTitle());
                        values.put("memberemail", data.getEmail());
                        values.put("memberphone", data.getPhone());
                        values.put("memberletter", data.getMemberLetter());
                        values.put("state", data.getState());

                        // After the full delete, this probe finds a row only when the list holds
                        // the same (memberid, entid) twice. In that case the later item's values
                        // overwrite the earlier one.
                        String where = "memberid=" + data.getMemberId() + " AND entid=" + data.getEntId();
                        Cursor cursor = UtilSQLite.getInstance().openQuery(table, COMMON_CONTACT_COLS, where, null, null, db, null, null);
                        if (cursor == null || cursor.getCount() == 0) {
                            UtilSQLite.getInstance().insert(table, Util.strArrayToString(COMMON_CONTACT_COLS, ","), values, db);
                        } else {
                            UtilSQLite.getInstance().update(table, values, where, null, db);
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    DebugFlag.logException(LOG_TAG, "saveCommonContact:" + e.getMessage());
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Upserts members from RelativeMemberData, writing only entid, id, name, email, letter and
     * state. On update, the phone, title and outid values already stored are kept. On insert,
     * those columns are left out of the column list.
     */
    public void saveMemberDataWithInfo(int entId, ArrayList<RelativeMemberData> list) {
        synchronized (mLock) {
            if (list == null) {
                return;
            }
            DebugFlag.logInfo("sql", "entId:" + entId + " saveMemberData list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                String table = "contact_member";
                db.beginTransaction();
                try {
                    for (RelativeMemberData data : list) {
                        String where = "id=" + data.getMemberId() + " AND entid=" + entId;

                        ContentValues values = new ContentValues();
                        values.put("entid", entId);
                        values.put("id", data.getMemberId());
                        values.put("name", data.getMemberName());
                        values.put("email", data.getMemberEmail());
                        values.put("letter", data.getMemberLetter());
                        values.put("state", data.getState());

                        Cursor cursor = UtilSQLite.getInstance().openQuery(table, MEMBER_COLS, where, null, null, db, null, null);
                        if (cursor == null || cursor.getCount() == 0) {
                            // Insert column list matching the six keys put into values above. It
                            // is narrower than MEMBER_COLS because RelativeMemberData supplies no
                            // phone, title or outid here.
                            String[] cols = {"entid", "id", "name", "email", "letter", "state"};
                            UtilSQLite.getInstance().insert(table, Util.strArrayToString(cols, ","), values, db);
                        } else {
                            UtilSQLite.getInstance().update(table, values, where, null, db);
                        }

                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    DebugFlag.logException(LOG_TAG, "saveMemberData:" + e.getMessage());
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Inserts only groups whose (id, entid) is not cached yet, and saves their members right after
     * each insert. Groups already present are not updated, and their membership is not refreshed.
     * The child column is not written by this method. A null list throws at the log call, before
     * any database work.
     */
    public void saveGroupTable(int entId, ArrayList<GroupData> list) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "entId:" + entId + " saveGroupTable list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String table = "contact_group";
            db.beginTransaction();
            try {
                for (GroupData data : list) {
                    ContentValues values = new ContentValues();
                    values.put("entid", entId);
                    values.put("id", data.getId());
                    values.put("name", data.getName());
                    values.put("parentid",
                            data.getParentId());
                    values.put("code",
                            data.getGroupCode());
                    values.put("count",
                            data.getCount());
                    String where = "id=" + data.getId() + " AND entid=" + entId;
                    Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUPS_COLS, where, null, null, db, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        UtilSQLite.getInstance().insert(table,
                                Util.strArrayToString(GROUPS_COLS, ","), values,
                                db);
                        // Runs on the same thread, so it re-enters mLock, and its beginTransaction
                        // nests inside the outer transaction on the same database. Under
                        // SQLiteDatabase nesting rules, if this inner part fails without being
                        // marked successful, the outer transaction rolls back when it ends.
                        saveMemberInGroup(entId, data.getMemberDatas(), data.getId());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                DebugFlag.logException(LOG_TAG, "saveGroupTable:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Full upsert of groups keyed by (id, entid), including the child count. Unlike
     * saveGroupTable, it updates existing rows and never touches member links.
     */
    public void saveGroups(int entId, ArrayList<GroupData> list) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "entId:" + entId + " saveGroup list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String table = "contact_group";
            db.beginTransaction();
            try {
                for (GroupData data : list) {
                    ContentValues values = new ContentValues();
                    values.put("entid", entId);
                    values.put("id", data.getId());
                    values.put("name", data.getName());
                    values.put("parentid",
                            data.getParentId());
                    values.put("code",
                            data.getGroupCode());
                    values.put("count",
                            data.getCount());
                    values.put("child",
                            data.getChild());

                    String where = "id=" + data.getId() + " AND entid=" + entId;
                    Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUPS_COLS, where, null, null, db, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        UtilSQLite.getInstance().insert(table,
                                Util.strArrayToString(GROUPS_COLS, ","), values,
                                db);
                    } else {
                        UtilSQLite.getInstance().update(table, values, where, null, db);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                DebugFlag.logException(LOG_TAG, "saveGroupTable:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Upserts groups writing only entid, id, name and count. On update, the stored parentid, code
     * and child values survive, so this can refresh names and counts without disturbing the tree.
     */
    public void saveGroupsWithInfo(int entId, ArrayList<RelativeGroupData> list) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "entId:" + entId + " saveGroup list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String table = "contact_group";
            db.beginTransaction();
            try {
                for (RelativeGroupData data : list) {
                    ContentValues values = new ContentValues();
                    values.put("entid", entId);
                    values.put("id", data.getGroupId());
                    values.put("name", data.getName());
                    values.put("count", data.getCount());

                    String where = "id=" + data.getGroupId() + " AND entid=" + entId;
                    Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUPS_COLS, where, null, null, db, null, null);
                    // Column list handed to insert; it names entid, id and name.
                    String[] cols = {"entid", "id", "name"};
                    if (cursor == null || cursor.getCount() == 0) {
                        UtilSQLite.getInstance().insert(table,
                                Util.strArrayToString(cols, ","), values,
                                db);
                    } else {
                        UtilSQLite.getInstance().update(table, values, where, null, db);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                DebugFlag.logException(LOG_TAG, "saveGroupTable:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Adds member links for one group and skips any (id, entid, memberid) that already exists.
     * Links absent from the list are never removed, so a full replace needs clearMemberDataInGroup
     * first. A null list throws at the log call.
     */
    public void saveMemberInGroup(int entId, ArrayList<MemberData> list,
                                  int groupId) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "entId:" + entId + " saveMemberInGroup list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String table = "contact_member_in_group";
            db.beginTransaction();
            try {
                for (MemberData data : list) {
                    ContentValues values = new ContentValues();
                    values.put("entid",
                            entId);
                    values.put("id", groupId);
                    values.put("memberid",
                            data.getMemberId());

                    String where = "id=" + groupId + " AND entid=" + entId + " AND memberid=" + data.getMemberId();
                    Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUP_MEMBERS_COLS, where, null, null, db, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        UtilSQLite.getInstance().insert(table,
                                Util.strArrayToString(GROUP_MEMBERS_COLS, ","),
                                values, db);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                DebugFlag.logException(LOG_TAG, "saveMemberInGroup:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Upserts member grants keyed by (memberid, entid, mountid). Each item supplies its own
     * mountid rather than the method taking one, so a single call can cover several mounts.
     */
    public void saveMemberInLibrary(int entId, ArrayList<RelativeMemberData> list) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "entId:" + entId + " saveMemberInLibrary list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String table = "contact_member_in_library";
            db.beginTransaction();
            try {
                for (RelativeMemberData memberData : list) {
                    ContentValues values = new ContentValues();
                    values.put("entid",
                            entId);
                    values.put("mountid",
                            memberData.getMountId());
                    values.put("memberid",
                            memberData.getMemberId());
                    values.put("membertype",
                            memberData.getMemberType());
                    values.put("roleid",
                            memberData.getRoleId());
                    values.put("state",
                            memberData.getState());
                    values.put("addtime",
                            memberData.getAddTime());
                    // Stored as the string from getRoleString. The readers parse this column as a
                    // JSON array of ints, and fall back to the single roleid column when it is
                    // null.
                    values.put("roleids",
                            memberData.getRoleString());
                    String where = "memberid=" + memberData.getMemberId() + " AND entid=" + entId + " AND mountid=" + memberData.getMountId();
                    Cursor cursor = UtilSQLite.getInstance().openQuery(table, LIBRARY_MEMBERS_COLS, where, null, null, db, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        UtilSQLite.getInstance().insert(table,
                                Util.strArrayToString(LIBRARY_MEMBERS_COLS, ","),
                                values, db);
                    } else {
                        UtilSQLite.getInstance().update(table, values, where, null, db);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                DebugFlag.logException(LOG_TAG, "saveMemberInLibrary:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Upserts group grants keyed by (groupid, entid, mountid), writing roleid and path. Like
     * saveMemberInLibrary, the mount comes from each item.
     */
    public void saveGroupInLibrary(int entId, ArrayList<RelativeGroupData> list) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "entId:" + entId + " saveGroupInLibrary list:" + list.size());
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String table = "contact_group_in_library";
            db.beginTransaction();
            try {
                for (RelativeGroupData groupData : list) {
                    ContentValues values = new ContentValues();
                    values.put("entid",
                            entId);
                    values.put("mountid",
                            groupData.getMountId());
                    values.put("groupid",
                            groupData.getGroupId());
                    values.put("roleid",
                            groupData.getRoleId());
                    values.put("path",
                            groupData.getPath());
                    String where = "groupid=" + groupData.getGroupId() + " AND entid=" + entId + " AND mountid=" + groupData.getMountId();
                    Cursor cursor = UtilSQLite.getInstance().openQuery(table, LIBRARY_GROUPS_COLS, where, null, null, db, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        UtilSQLite.getInstance().insert(table,
                                Util.strArrayToString(LIBRARY_GROUPS_COLS, ","),
                                values, db);
                    } else {
                        where = "groupid=" + groupData.getGroupId() + " AND entid=" + entId + " AND mountid=" + groupData.getMountId();
                        UtilSQLite.getInstance().update(table, values, where, null, db);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                DebugFlag.logException(LOG_TAG, "saveGroupInLibrary:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads every group of one enterprise from a database the caller has already opened. entId is
     * copied from the parameter rather than from the row, and child is filled but hasChild is not.
     * The lock is re-entered when a locked caller uses this.
     */
    private ArrayList<GroupData> getGroupsByEntId(int entId, SQLiteDatabase db) {
        synchronized (mLock) {
            ArrayList<GroupData> groupDatas = new ArrayList<>();
            String table = "contact_group";
            String selection = "entid=" + entId;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUPS_COLS,
                    selection, null, null, db, null, null);
            if (cursor != null) {
                // moveToFirst on an empty cursor leaves it after the last row, so the loop body
                // never runs and an empty list is returned. The other cursor loops in this class
                // rely on the same behavior.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    GroupData groupData = new GroupData();
                    groupData.setEntId(entId);
                    groupData.setGroupCode(cursor
                            .getString(COLUMN_GROUP_CODE));
                    groupData.setCount(cursor.getInt(COLUMN_GROUP_COUNT));
                    groupData.setName(cursor.getString(COLUMN_GROUP_NAME));
                    groupData.setParentId(cursor
                            .getInt(COLUMN_GROUP_PARENT_ID));
                    groupData.setId(cursor.getInt(COLUMN_GROUP_ID));
                    groupData.setChild(cursor.getInt(COLUMN_GROUP_CHILD));
                    groupDatas.add(groupData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return groupDatas;
        }
    }

    /**
     * Returns groups of every enterprise, taking entid from each row. The child field is not
     * filled here, unlike the per-enterprise readers. If the database cannot be opened, an empty
     * list is returned.
     */
    public ArrayList<GroupData> getGroups() {
        synchronized (mLock) {
            ArrayList<GroupData> groupDatas = new ArrayList<>();
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen()) {
                return groupDatas;
            }
            String table = "contact_group";
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUPS_COLS, null, null, null, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    GroupData groupData = new GroupData();
                    groupData.setEntId(cursor.getInt(COLUMN_ENT_ID));
                    groupData.setGroupCode(cursor
                            .getString(COLUMN_GROUP_CODE));
                    groupData.setCount(cursor.getInt(COLUMN_GROUP_COUNT));
                    groupData.setName(cursor.getString(COLUMN_GROUP_NAME));
                    groupData.setParentId(cursor.getInt(COLUMN_GROUP_PARENT_ID));
                    groupData.setId(cursor.getInt(COLUMN_GROUP_ID));
                    groupDatas.add(groupData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return groupDatas;
        }
    }

    /**
     * Opens the readable database without the lock, then does the locked read through the private
     * overload.
     */
    public ArrayList<GroupData> getGroupsByEntId(int entId) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        return getGroupsByEntId(entId, db);
    }

    /**
     * Exact, case-sensitive match on name within one enterprise, with quotes escaped. For example,
     * A'B becomes name='A''B'. Returns true when at least one group has that name.
     */
    public boolean isNewGroupNamerExist(int entId, String name) {
        synchronized (mLock) {
            boolean isExist = false;
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String where = "entid=" + entId + " AND name='" + escapeQuotes(name) + "'";
            Cursor cursor = UtilSQLite.getInstance().openQuery("contact_group", GROUPS_COLS, where, null, null, db, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isExist = true;
                }
                cursor.close();
            }
            return isExist;
        }
    }

    /**
     * Single-row upsert keyed by (id, entid), run without a transaction. The update binds entid
     * through a ? argument while the member id is concatenated, so the key it matches is the same
     * as the probe's. A null cursor leads to an insert.
     */
    public void addMember(int entId, MemberData data) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String table = "contact_member";
            ContentValues values = new ContentValues();
            values.put("entid", entId);
            values.put("id", data.getMemberId());
            values.put("name", data.getName());
            values.put("phone", data.getPhone());
            values.put("title", data.getMemberTitle());
            values.put("email", data.getEmail());
            values.put("letter", data.getMemberLetter());
            values.put("state", data.getState());
            values.put("outid", data.getOutId());
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, MEMBER_COLS, "id=" + data.getMemberId() + " AND entid=" + entId, null, null, db, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                UtilSQLite.getInstance().update(table, values, "id=" + data.getMemberId() + " AND entid=?", new String[]{String.valueOf(entId)}, db);
            } else {
                UtilSQLite.getInstance().insert(table, Util.strArrayToString(MEMBER_COLS, ","), values, db);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes only the contact_member row. The member's group links and library grants stay in
     * their tables.
     */
    public void deleteMember(int entId, MemberData data) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String table = "contact_member";
            String where = "id=" + data.getMemberId() + " AND entid=" + entId;
            UtilSQLite.getInstance().delete(table, where, null, db);
        }
    }

    /**
     * Lists cached members. entId 0 drops the enterprise filter, and limit 0 passes null so no row
     * cap is requested; for example, limit 20 is passed as "20". Title and outid are not loaded
     * into the returned objects.
     */
    public ArrayList<MemberData> getMemberDataList(int limit, int entId) {
        synchronized (mLock) {
            ArrayList<MemberData> list = new ArrayList<>();
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String table = "contact_member";
            String where;
            if (entId == 0) {
                where = null;
            } else {
                where = "entid=" + entId;
            }
            String range = null;
            if (limit != 0) {
                range = String.valueOf(limit);
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, MEMBER_COLS, where, null, range, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int memberId = cursor.getInt(COLUMN_MEMBER_ID);
                    String name = cursor.getString(COLUMN_MEMBER_NAME);
                    String mobile = cursor.getString(COLUMN_MEMBER_PHONE);
                    String email = cursor.getString(COLUMN_MEMBER_EMAIL);
                    String letter = cursor.getString(COLUMN_MEMBER_LETTER);
                    int state = cursor.getInt(COLUMN_MEMBER_STATE);

                    MemberData memberData = new MemberData();

                    memberData.setEntId(cursor.getInt(COLUMN_ENT_ID));
                    memberData.setMemberId(memberId);
                    memberData.setName(name);
                    memberData.setEmail(email);
                    memberData.setPhone(mobile);
                    memberData.setMemberLetter(letter);
                    memberData.setState(state);

                    list.add(memberData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }

    public ArrayList<MemberData> getCommonContact(int entId) {
        synchronized (mLock) {
            ArrayList<MemberData> list = new ArrayList<>();
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String where = entId == 0 ? null : "entid=" + entId;
            Cursor cursor = UtilSQLite.getInstance().openQuery("common_contact", COMMON_CONTACT_COLS, where, null, null, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MemberData memberData = new MemberData();

                    memberData.setEntId(cursor.getInt(COLUMN_ENT_ID));
                    memberData.setMemberId(cursor.getInt(COLUMN_COMMON_CONTACT_ID));
                    memberData.setOutId(cursor.getString(COLUMN_COMMON_CONTACT_OUT_ID));
                    memberData.setName(cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_NAME));
                    memberData.setMemberTitle(cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_TITLE));
                    memberData.setEmail(cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_EMAIL));
                    memberData.setPhone(cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_PHONE));
                    memberData.setMemberLetter(cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_LETTER));
                    memberData.setState(cursor.getInt(COLUMN_COMMON_CONTACT_MEMBER_STATE));

                    list.add(memberData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }


    /**
     * Same as getMemberDataList with limit 0, so every member of the enterprise is returned.
     */
    public ArrayList<MemberData> getEntMemberDataList(int entId) {
        return getMemberDataList(0, entId);
    }

    /**
     * Maps member id to name for one enterprise. If the same id shows up twice, the later row
     * replaces the earlier one in the SparseArray.
     */
    public SparseArray<DialogMemberData> getEntMembersForDialog(int entId) {
        synchronized (mLock) {
            String table = "contact_member";
            SparseArray<DialogMemberData> map = new SparseArray<>();
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String where = "entid=" + entId;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, DIALOG_MEMBER_COLS, where, null, null, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    int memberId = cursor.getInt(2);

                    DialogMemberData memberData = new DialogMemberData();
                    memberData.setName(name);
                    memberData.setMemberId(memberId);
                    map.put(memberData.getMemberId(), memberData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return map;
        }
    }

    /**
     * Builds the same id-to-name map, but only for members with a grant on the mount, through the
     * library join. The empty keyword means no name filter, and mountId 0 takes grants from every
     * mount.
     */
    public SparseArray<DialogMemberData> getOrgMembersForDialog(int entId, int mountId) {
        synchronized (mLock) {
            SparseArray<DialogMemberData> map = new SparseArray<>();
            ArrayList<MemberData> list = getCompleteMemberDataList(entId, mountId, "");
            if (list != null) {
                for (MemberData data : list) {
                    DialogMemberData memberData = new DialogMemberData();
                    memberData.setName(data.getName());
                    memberData.setMemberId(data.getMemberId());
                    map.put(memberData.getMemberId(), memberData);
                }
            }
            return map;
        }
    }

    /**
     * Loads one granted member through the join. When no grant row matches, getCompleteMemberData
     * returns a fresh MemberData, so the name and id copied here are whatever MemberData holds by
     * default.
     */
    public DialogMemberData getOrgMemberInDialog(int entId, int mountId, int memberId) {
        synchronized (mLock) {
            MemberData data = getCompleteMemberData(entId, mountId, memberId);
            DialogMemberData memberData = new DialogMemberData();
            memberData.setName(data.getName());
            memberData.setMemberId(data.getMemberId());
            return memberData;
        }
    }

    /**
     * Substring search inside one enterprise on name, letter or email. For example, keyword an
     * yields name LIKE '%an%', and the same pattern for the other two columns. SQLite's LIKE
     * ignores case for ASCII letters by default. The parentheses keep the entid filter applied to
     * all three alternatives.
     */
    public ArrayList<MemberData> searchMemberDataListByEntId(String keyWord, int limit, int entId) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "searchMemberDataListByEntId");
            DataBaseHelper dataBaseHelper = DataBaseHelper
                    .getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            ArrayList<MemberData> list = new ArrayList<>();
            String table = "contact_member";
            String escaped = escapeQuotes(keyWord);
            String where = "entid=" + entId
                    + " and (name LIKE '%" + escaped + "%'" + " OR "
                    + "letter LIKE '%" + escaped + "%'" + " OR "
                    + "email LIKE '%" + escaped + "%')";
            // limit 0 means no cap; any other value is passed as its decimal string.
            String range = limit == 0 ? null : "" + limit;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, MEMBER_COLS, where, null, range, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor
                            .getString(COLUMN_MEMBER_NAME);
                    String mobile = cursor
                            .getString(COLUMN_MEMBER_PHONE);
                    String email = cursor
                            .getString(COLUMN_MEMBER_EMAIL);
                    String letter = cursor
                            .getString(COLUMN_MEMBER_LETTER);

                    int memberId = cursor.getInt(COLUMN_MEMBER_ID);
                    int state = cursor.getInt(COLUMN_MEMBER_STATE);
                    MemberData memberData = new MemberData();
                    memberData.setEntId(entId);
                    memberData.setName(name);
                    memberData.setEmail(email);
                    memberData.setPhone(mobile);
                    memberData.setMemberId(memberId);
                    memberData.setMemberLetter(letter);
                    memberData.setState(state);
                    list.add(memberData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * Same substring search as searchMemberDataListByEntId, but on the common_contact column names
     * and index constants. The returned entId is taken from the parameter.
     */
    public ArrayList<MemberData> searchCommonContact(String keyWord, int limit, int entId) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "searchCommonContact");
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            ArrayList<MemberData> list = new ArrayList<>();
            String table = "common_contact";
            String escaped = escapeQuotes(keyWord);
            String where = "entid=" + entId
                    + " and (membername LIKE '%" + escaped + "%'" + " OR "
                    + "memberletter LIKE '%" + escaped + "%'" + " OR "
                    + "memberemail LIKE '%" + escaped + "%')";
            String range = limit == 0 ? null : "" + limit;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, COMMON_CONTACT_COLS, where, null, range, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_NAME);
                    String mobile = cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_PHONE);
                    String email = cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_EMAIL);
                    String letter = cursor.getString(COLUMN_COMMON_CONTACT_MEMBER_LETTER);
                    int memberId = cursor.getInt(COLUMN_COMMON_CONTACT_ID);
                    int state = cursor.getInt(COLUMN_COMMON_CONTACT_MEMBER_STATE);
                    MemberData memberData = new MemberData();
                    memberData.setEntId(entId);
                    memberData.setName(name);
                    memberData.setEmail(email);
                    memberData.setPhone(mobile);
                    memberData.setMemberId(memberId);
                    memberData.setMemberLetter(letter);
                    memberData.setState(state);
                    list.add(memberData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * Searches members of every enterprise: the where clause has no entid term, and each result
     * takes its entid from its own row.
     */
    public ArrayList<MemberData> searchMemberDataList(String keyWord, int limit) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "searchMemberDataListByEntId");
            DataBaseHelper dataBaseHelper = DataBaseHelper
                    .getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            ArrayList<MemberData> list = new ArrayList<>();
            String table = "contact_member";
            String escaped = escapeQuotes(keyWord);
            String where = "name"
                    + " LIKE '%" + escaped + "%'" + " OR "
                    + "letter"
                    + " LIKE '%" + escaped + "%'" + " OR "
                    + "email"
                    + " LIKE '%" + escaped + "%'";
            String range = limit == 0 ? null : "" + limit;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, MEMBER_COLS, where, null, range, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int entId = cursor.getInt(COLUMN_ENT_ID);
                    String name = cursor
                            .getString(COLUMN_MEMBER_NAME);
                    String mobile = cursor
                            .getString(COLUMN_MEMBER_PHONE);
                    String email = cursor
                            .getString(COLUMN_MEMBER_EMAIL);
                    String letter = cursor
                            .getString(COLUMN_MEMBER_LETTER);

                    int memberId = cursor.getInt(COLUMN_MEMBER_ID);
                    int state = cursor.getInt(COLUMN_MEMBER_STATE);
                    MemberData memberData = new MemberData();
                    memberData.setEntId(entId);
                    memberData.setName(name);
                    memberData.setEmail(email);
                    memberData.setPhone(mobile);
                    memberData.setMemberId(memberId);
                    memberData.setMemberLetter(letter);
                    memberData.setState(state);
                    // contains is a linear scan that uses MemberData.equals, so duplicates are
                    // dropped only as far as that method defines equality. Long result lists make
                    // this step quadratic.
                    if (!list.contains(memberData)) {
                        list.add(memberData);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * Searches only members with a grant on the mount, matching the keyword against name alone,
     * through the library join.
     */
    public ArrayList<MemberData> searchLibMemberDataList(String keyWord, int entId, int mountId) {
        return getCompleteMemberDataList(entId, mountId, keyWord);
    }

    /**
     * Returns the stored name of one member, or "" when no row matches. Only the first matching
     * row is read.
     */
    public String getMemberNameFromEnt(int entId, int sender) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "entId:" + entId
                    + " getMemberDataById,memberId:" + sender);
            DataBaseHelper dataBaseHelper = DataBaseHelper
                    .getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String where = "id=" + sender + " AND "
                    + "entid=" + entId;
            Cursor cursor = UtilSQLite.getInstance().openQuery("contact_member", MEMBER_COLS, where, null, null, db, null, null);
            String name = "";
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    name = cursor.getString(COLUMN_MEMBER_NAME);
                }
                cursor.close();
            }
            return name;
        }
    }


    /**
     * Returns the direct children of groupId, found through parentid. The results carry the stored
     * child count, and hasChild is derived from that count rather than from counting child rows.
     */
    public ArrayList<GroupData> getChildGroup(int entId, int groupId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            ArrayList<GroupData> childGroups = new ArrayList<>();
            String table = "contact_group";
            String selection = "entid=" + entId + " AND parentid=" + groupId;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUPS_COLS, selection, null, null, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    GroupData groupData = new GroupData();
                    groupData.setEntId(entId);
                    groupData.setGroupCode(cursor.getString(COLUMN_GROUP_CODE));
                    groupData.setCount(cursor.getInt(COLUMN_GROUP_COUNT));
                    groupData.setName(cursor.getString(COLUMN_GROUP_NAME));
                    groupData.setParentId(cursor.getInt(COLUMN_GROUP_PARENT_ID));
                    groupData.setId(cursor.getInt(COLUMN_GROUP_ID));
                    groupData.setChild(cursor.getInt(COLUMN_GROUP_CHILD));
                    // For example, a stored child of 3 gives true and 0 gives false.
                    groupData.setHasChild(cursor.getInt(COLUMN_GROUP_CHILD) > 0);
                    childGroups.add(groupData);
                    cursor.moveToNext();


                }
                cursor.close();
            }
            return childGroups;
        }
    }

    /**
     * Checks for direct children by counting rows whose parentid is groupId; the null projection
     * asks for all columns. It takes an open database so that a locked caller can reuse its own
     * handle.
     */
    private boolean hasGroupChild(int entId, int groupId, SQLiteDatabase db) {
        synchronized (mLock) {
            boolean hasChild = false;
            String selection = "entid=" + entId + " AND parentid=" + groupId;
            Cursor cursor = UtilSQLite.getInstance().openQuery("contact_group", null, selection, null, null, db, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    hasChild = true;
                }
                cursor.close();
            }
            return hasChild;
        }
    }

    /**
     * Returns the members linked to groupId, ordered by member id. Only the outer query filters on
     * entid, while the subquery matches links by group id alone. The select list is MEMBER_COLS,
     * so the COLUMN_MEMBER indices line up.
     */
    public ArrayList<MemberData> getMembersInGroup(int entId, int groupId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String sqlString = "SELECT " + Util.strArrayToString(MEMBER_COLS, ",") + " FROM contact_member"
                    + " WHERE id IN (SELECT memberid"
                    + " FROM contact_member_in_group WHERE id="
                    + groupId + " ) AND entid=" + entId + " ORDER BY id";
            ArrayList<MemberData> memberDatas = new ArrayList<>();
            Cursor cursor = UtilSQLite.getInstance().openRawQuery(sqlString, null, db);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int memberId = cursor.getInt(COLUMN_MEMBER_ID);
                    String name = cursor.getString(COLUMN_MEMBER_NAME);
                    String mobile = cursor.getString(COLUMN_MEMBER_PHONE);
                    String email = cursor.getString(COLUMN_MEMBER_EMAIL);
                    String letter = cursor.getString(COLUMN_MEMBER_LETTER);
                    int state = cursor.getInt(COLUMN_MEMBER_STATE);

                    MemberData memberData = new MemberData();
                    memberData.setEntId(cursor.getInt(COLUMN_ENT_ID));
                    memberData.setMemberId(memberId);
                    memberData.setName(name);
                    memberData.setEmail(email);
                    memberData.setPhone(mobile);
                    memberData.setMemberLetter(letter);
                    memberData.setState(state);
                    memberDatas.add(memberData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return memberDatas;
        }
    }

    /**
     * Starts from the direct members of groupId, then walks the link rows of groupId and every
     * descendant group. Each time a link names one of those direct members, roleId is added to
     * that member object, which changes the objects in groupMembers itself. A member that is only
     * in a descendant group never enters groupMembers, so it is not returned.
     */
    public ArrayList<MemberData> getMembersInGroupContainRole(int entId, int groupId, int roleId) {
        synchronized (mLock) {
            ArrayList<MemberData> groupMembers = getMembersInGroup(entId, groupId);
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            ArrayList<Integer> groupIds = new ArrayList<>();
            // Finds groupId and its descendants by code prefix. For groupId 5 this matches id 5
            // and codes 5/8 and 5/8/9, but not 15/2. The query is not filtered by entid.
            Cursor groupCursors = UtilSQLite.getInstance().openRawQuery("SELECT id FROM contact_group WHERE id=" + groupId
                            + " OR code LIKE '" + groupId + "/%'",
                    null, db);
            if (groupCursors != null) {
                groupCursors.moveToFirst();
                while (!groupCursors.isAfterLast()) {
                    int childGroupId = groupCursors.getInt(0);
                    groupIds.add(childGroupId);
                    groupCursors.moveToNext();
                }
            }
            HashMap<Integer, MemberData> map = new HashMap<>();
            for (int id : groupIds) {
                String table = "contact_member_in_group";
                String where = "entid=" + entId + " AND id=" + id;

                Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUP_MEMBERS_COLS, where, null, null, db, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int memberId = cursor.getInt(2);
                        // Linear search of groupMembers for every link row. A member linked in k
                        // of the groups gets addRole called k times, and what that does to repeats
                        // depends on addRole.
                        for (MemberData data : groupMembers) {
                            if (data.getMemberId() == memberId) {
                                data.addRole(roleId);
                                map.put(memberId, data);
                                break;
                            }
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            }
            // The map keyed by member id keeps one entry per member. HashMap gives no defined
            // order, so the ordering of the result is unspecified.
            return new ArrayList<>(map.values());
        }
    }

    /**
     * Returns the members whose link rows carry group id 0, through getMembersInGroup.
     */
    public ArrayList<MemberData> getMembersOutsideGroup(int entId) {
        return getMembersInGroup(entId, 0);
    }


    /**
     * Returns true as soon as the member has a link in groupId or in any group whose code starts
     * with groupId followed by a slash. The group lookup itself ignores entid; only the link rows
     * are filtered by it.
     */
    public boolean isMemberInGroup(int entId, int groupId, int memberId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            ArrayList<Integer> groupIds = new ArrayList<>();
            // Here the group id is compared with groupId exactly and the group code as a
            // "<groupId>/" prefix, so membership in any descendant group counts.
            Cursor groupCursors = UtilSQLite.getInstance().openRawQuery("SELECT id FROM contact_group WHERE id=?"
                            + " OR code LIKE '" + groupId + "/%'",
                    new String[]{String.valueOf(groupId)}, db);
            if (groupCursors != null) {
                groupCursors.moveToFirst();
                while (!groupCursors.isAfterLast()) {
                    int childGroupId = groupCursors.getInt(0);
                    groupIds.add(childGroupId);
                    groupCursors.moveToNext();
                }
            }

            for (int id : groupIds) {
                String table = "contact_member_in_group";
                String where = "entid=" + entId + " AND id=" + id + " AND memberid=" + memberId;

                Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUP_MEMBERS_COLS, where, null, null, db, null, null);
                // A null cursor for one group is skipped, and the search goes on with the next
                // group id.
                if (cursor == null) {
                    continue;
                }

                if (cursor.getCount() > 0) {
                    return true;
                } else {
                    cursor.close();
                }
            }
            return false;
        }
    }

    /**
     * Returns the groups the member is directly linked to, in link-row order. The enterprise's
     * groups are loaded once and then matched by id, so a link to a group missing from
     * contact_group is skipped.
     */
    public ArrayList<GroupData> getGroupsByMemberId(int entId, int memberId) {
        synchronized (mLock) {
            ArrayList<GroupData> groupDatas = getGroupsByEntId(entId);
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String table = "contact_member_in_group";
            String where = "entid=" + entId + " AND memberid=" + memberId;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUP_MEMBERS_COLS, where, null, null, db, null, null);
            ArrayList<GroupData> list = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 1 of GROUP_MEMBERS_COLS is the id column, which holds the group id.
                    int groupId = cursor.getInt(1);
                    for (GroupData data : groupDatas) {
                        if (data.getId() == groupId) {
                            list.add(data);
                            break;
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * Lists group grants for one mount. entId and mountId are copied from the parameters rather
     * than read from the rows.
     */
    public ArrayList<RelativeGroupData> getGroupInLibrary(int entId, int mountId) {
        synchronized (mLock) {
            ArrayList<RelativeGroupData> list = new ArrayList<>();
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String table = "contact_group_in_library";
            String where = "mountid=" + mountId + " AND entid=" + entId;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, LIBRARY_GROUPS_COLS, where, null, null, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int groupId = cursor.getInt(COLUMN_GROUP_IN_LIBRARY_GROUP_ID);
                    int roleId = cursor.getInt(COLUMN_GROUP_IN_LIBRARY_ROLE_ID);
                    String path = cursor.getString(COLUMN_GROUP_IN_LIBRARY_PATH);

                    RelativeGroupData relativeGroupData = new RelativeGroupData();
                    relativeGroupData.setEntId(entId);
                    relativeGroupData.setMountId(mountId);
                    relativeGroupData.setGroupId(groupId);
                    relativeGroupData.setRoleId(roleId);
                    relativeGroupData.setPath(path);
                    list.add(relativeGroupData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * The empty code disables the code filter, so every granted group of the mount is returned.
     */
    public ArrayList<GroupData> getCompleteGroupDataList(int entId, int mountId) {
        return getCompleteGroupDataList(entId, mountId, "");
    }

    /**
     * Joins contact_group with contact_group_in_library on group id and entid. mountId 0 drops the
     * mount filter, and a non-empty code limits the result to that group and its descendants. Each
     * row becomes a GroupData that also carries the grant's roleid and path. A group granted on
     * several mounts appears once per grant.
     */
    public ArrayList<GroupData> getCompleteGroupDataList(int entId, int mountId, String code) {
        synchronized (mLock) {

            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

            String sqlString =
                    "SELECT "
                            + "contact_group.entid,"
                            + "contact_group.id,"
                            + "contact_group.name,"
                            + "contact_group.parentid,"
                            + "contact_group.code,"
                            + "contact_group.count,"
                            + "contact_group.child,"
                            + "contact_group_in_library.mountid,"
                            + "contact_group_in_library.groupid,"
                            + "contact_group_in_library.roleid,"
                            + "contact_group_in_library.path"
                            + " FROM "
                            + "contact_group,contact_group_in_library"
                            + " WHERE "
                            + "contact_group.id"
                            + "=contact_group_in_library.groupid"
                            + " AND contact_group.entid"
                            + "=contact_group_in_library.entid"
                            + " AND contact_group.entid"
                            + "=" + entId + (mountId == 0 ? "" : " AND contact_group_in_library.mountid=" + mountId)

                            + (TextUtils.isEmpty(code) ? "" : " AND (contact_group.code=?"
                            + " OR contact_group.code LIKE ?)") + ";";
            // Code is bound as an argument, so it needs no escaping. For code 3/7 the arguments
            // are 3/7 and 3/7/%, which match 3/7 and 3/7/12 but not 3/70.
            String[] selectionArgs = TextUtils.isEmpty(code) ? null : new String[]{code, code + "/%"};
            Cursor cursor = UtilSQLite.getInstance().openRawQuery(sqlString, selectionArgs, db);
            ArrayList<GroupData> datas = new ArrayList<>();
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    GroupData groupData = new GroupData();

                    groupData.setEntId(entId);
                    groupData.setId(cursor.getInt(COLUMN_GROUP_ID));
                    groupData.setName(cursor.getString(COLUMN_GROUP_NAME));
                    groupData.setParentId(cursor.getInt(COLUMN_GROUP_PARENT_ID));
                    groupData.setGroupCode(cursor.getString(COLUMN_GROUP_CODE));
                    groupData.setCount(cursor.getInt(COLUMN_GROUP_COUNT));
                    // Reads index 6 + 3 = 9 for roleid and 6 + 4 = 10 for path, following the
                    // select list above.
                    groupData.setRoleId(cursor.getInt(COMPLETE_GROUP_DATA_OFFSET + COLUMN_GROUP_IN_LIBRARY_ROLE_ID));
                    groupData.setPath(cursor.getString(COMPLETE_GROUP_DATA_OFFSET + COLUMN_GROUP_IN_LIBRARY_PATH));
                    datas.add(groupData);
                    cursor.moveToNext();
                }
            }
            return datas;
        }
    }

    /**
     * Lists member grants for one mount. The roleids string is kept raw, unparsed, and the single
     * roleid column is not read. The results carry mountId from the parameter and no entId.
     */
    public ArrayList<RelativeMemberData> getMemberInLibrary(int entId, int mountId) {
        synchronized (mLock) {
            ArrayList<RelativeMemberData> list = new ArrayList<>();
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String table = "contact_member_in_library";
            String where = "mountid=" +
                    mountId + " AND entid=" + entId;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, LIBRARY_MEMBERS_COLS, where, null, null, db, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int memberId = cursor.getInt(COLUMN_MEMBER_IN_LIBRARY_MEMBER_ID);
                    int memberType = cursor.getInt(COLUMN_MEMBER_IN_LIBRARY_MEMBERTYPE);
                    String roleIdString = cursor.getString(COLUMN_MEMBER_IN_LIBRARY_ROLE_IDS);
                    int state = cursor.getInt(COLUMN_MEMBER_IN_LIBRARY_STATE);
                    long addTime = cursor.getInt(COLUMN_MEMBER_IN_LIBRARY_ADDTIME);

                    RelativeMemberData relativeMemberData = new RelativeMemberData();
                    relativeMemberData.setMountId(mountId);
                    relativeMemberData.setMemberId(memberId);
                    relativeMemberData.setMemberType(memberType);
                    relativeMemberData.setRoleString(roleIdString);
                    relativeMemberData.setState(state);
                    relativeMemberData.setAddTime(addTime);
                    list.add(relativeMemberData);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * The empty keyword means no name filter, so every granted member is returned, one entry per
     * member id.
     */
    public ArrayList<MemberData> getCompleteMemberDataList(int entId, int mountId) {
        return getCompleteMemberDataList(entId, mountId, "");
    }

    /**
     * Returns the first joined member whose grant has roleid -1 on this mount. If the database
     * cannot be opened or no row matches, a fresh MemberData is returned instead.
     */
    @Deprecated
    public MemberData getOwnerMemberInLibrary(int entId, int mountId) {
        synchronized (mLock) {

            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            MemberData memberData = new MemberData();
            if (db == null || !db.isOpen()) {
                return memberData;
            }
            String sqlString =
                    "SELECT "
                            + "contact_member.entid,"
                            + "contact_member.id,"
                            + "contact_member.name,"
                            + "contact_member.email,"
                            + "contact_member.title,"
                            + "contact_member.phone,"
                            + "contact_member.letter,"
                            + "contact_member.state,"
                            + "contact_member.outid,"
                            + "contact_member_in_library.mountid,"
                            + "contact_member_in_library.memberid,"
                            + "contact_member_in_library.membertype,"
                            + "contact_member_in_library.roleid,"
                            + "contact_member_in_library.state,"
                            + "contact_member_in_library.addtime"
                            + " FROM "
                            + "contact_member,contact_member_in_library"
                            + " WHERE "
                            + "contact_member.id"
                            + "=contact_member_in_library.memberid"
                            + " AND contact_member.entid"
                            + "=contact_member_in_library.entid"
                            + " AND contact_member.entid"
                            + "=" + entId + " AND contact_member_in_library.mountid=" + mountId
                            + " AND contact_member_in_library.roleid"
                            + "= -1;";
            Cursor cursor = UtilSQLite.getInstance().openRawQuery(sqlString, null, db);
            // Any of these three conditions returns the empty MemberData created above.
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return memberData;
            }
            memberData.setEntId(entId);
            memberData.setMemberId(cursor.getInt(COLUMN_MEMBER_ID));
            memberData.setMemberTitle(cursor.getString(COLUMN_MEMBER_TITLE));
            memberData.setMemberLetter(cursor.getString(COLUMN_MEMBER_LETTER));
            memberData.setMountId(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_MOUNT_ID));
            memberData.setName(cursor.getString(COLUMN_MEMBER_NAME));
            memberData.setEmail(cursor.getString(COLUMN_MEMBER_EMAIL));
            memberData.setPhone(cursor.getString(COLUMN_MEMBER_PHONE));
            memberData.setOutId(cursor.getString(COLUMN_MEMBER_OUTID));
            memberData.setMemberType(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_MEMBERTYPE));
            ArrayList<Integer> list = new ArrayList<>();
            try {
                // A value that is not a JSON array throws JSONException, which is caught below.
                // The role list then keeps whatever ints were added before the failure, possibly
                // none.
                JSONArray jsonArray = new JSONArray(cursor.getString(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_ROLE_IDS));
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            memberData.setRoleArr(list);
            memberData.setState(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_STATE));
            return memberData;
        }
    }

    /**
     * Joins contact_member with contact_member_in_library on member id and entid, and builds one
     * MemberData per member with its grant fields and roles. mountId 0 drops the mount filter. A
     * non-empty keyword adds a name-only substring filter with its quotes escaped.
     */
    private ArrayList<MemberData> getCompleteMemberDataList(int entId, int mountId, String keyword) {
        synchronized (mLock) {

            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String sqlString =
                    "SELECT "
                            + "contact_member.entid,"
                            + "contact_member.id,"
                            + "contact_member.name,"
                            + "contact_member.email,"
                            + "contact_member.title,"
                            + "contact_member.phone,"
                            + "contact_member.letter,"
                            + "contact_member.state,"
                            + "contact_member.outid,"
                            + "contact_member_in_library.mountid,"
                            + "contact_member_in_library.memberid,"
                            + "contact_member_in_library.membertype,"
                            + "contact_member_in_library.roleids,"
                            + "contact_member_in_library.state,"
                            + "contact_member_in_library.addtime,"
                            + "contact_member_in_library.roleid"
                            + " FROM "
                            + "contact_member,contact_member_in_library"
                            + " WHERE "
                            + "contact_member.id"
                            + "=contact_member_in_library.memberid"
                            + " AND contact_member.entid"
                            + "=contact_member_in_library.entid"
                            + " AND contact_member.entid"
                            + "=" + entId + (mountId == 0 ? "" : " AND contact_member_in_library.mountid=" + mountId)
                            + (TextUtils.isEmpty(keyword) ? "" : " AND contact_member.name LIKE '%" + escapeQuotes(keyword) + "%'") + ";";


            // Keyed by member id. With mountId 0, a member granted on two mounts keeps only the
            // last row read, so its mountId and roles come from that grant. The order of the
            // returned values is unspecified.
            HashMap<Integer, MemberData> membersMap = new HashMap<>();
            Cursor cursor = UtilSQLite.getInstance().openRawQuery(sqlString, null, db);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MemberData memberData = new MemberData();

                    memberData.setEntId(entId);
                    memberData.setMemberId(cursor.getInt(COLUMN_MEMBER_ID));
                    memberData.setMemberTitle(cursor.getString(COLUMN_MEMBER_TITLE));
                    memberData.setMemberLetter(cursor.getString(COLUMN_MEMBER_LETTER));
                    memberData.setMountId(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_MOUNT_ID));
                    memberData.setName(cursor.getString(COLUMN_MEMBER_NAME));
                    memberData.setEmail(cursor.getString(COLUMN_MEMBER_EMAIL));
                    memberData.setPhone(cursor.getString(COLUMN_MEMBER_PHONE));
                    memberData.setOutId(cursor.getString(COLUMN_MEMBER_OUTID));
                    memberData.setMemberType(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_MEMBERTYPE));

                    ArrayList<Integer> list = new ArrayList<>();

                    try {
                        // Prefers the roleids JSON array; for example, [1,3] gives the role list
                        // [1, 3]. When the column is null, the list falls back to the single
                        // roleid at index 8 + 7 = 15.
                        String jsonString = cursor.getString(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_ROLE_IDS);
                        if (jsonString != null) {
                            JSONArray jsonArray = new JSONArray(jsonString);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.optInt(i));
                            }
                        } else {
                            list.add(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_ROLE_ID));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    memberData.setRoleArr(list);
                    memberData.setState(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_STATE));
                    membersMap.put(memberData.getMemberId(), memberData);
                    cursor.moveToNext();
                }
            }

            return new ArrayList<>(membersMap.values());
        }
    }

    /**
     * Same join and mapping as getCompleteMemberDataList, but restricted to one member id and
     * reading only the first row. When no row matches, the returned MemberData has none of its
     * fields set here.
     */
    private MemberData getCompleteMemberData(int entId, int mountId, int memberId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String sqlString =
                    "SELECT "
                            + "contact_member.entid,"
                            + "contact_member.id,"
                            + "contact_member.name,"
                            + "contact_member.email,"
                            + "contact_member.title,"
                            + "contact_member.phone,"
                            + "contact_member.letter,"
                            + "contact_member.state,"
                            + "contact_member.outid,"
                            + "contact_member_in_library.mountid,"
                            + "contact_member_in_library.memberid,"
                            + "contact_member_in_library.membertype,"
                            + "contact_member_in_library.roleids,"
                            + "contact_member_in_library.state,"
                            + "contact_member_in_library.addtime,"
                            + "contact_member_in_library.roleid"
                            + " FROM "
                            + "contact_member,contact_member_in_library"
                            + " WHERE "
                            + "contact_member.id"
                            + "=contact_member_in_library.memberid"
                            + " AND contact_member.entid"
                            + "=contact_member_in_library.entid"
                            + " AND contact_member.entid"
                            + "=" + entId + (mountId == 0 ? "" : " AND contact_member_in_library.mountid=" + mountId)

                            + " AND contact_member."
                            + "id=" + memberId + " ;";


            MemberData memberData = new MemberData();

            Cursor cursor = UtilSQLite.getInstance().openRawQuery(sqlString, null, db);
            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    memberData.setEntId(entId);
                    memberData.setMemberId(cursor.getInt(COLUMN_MEMBER_ID));
                    memberData.setMemberTitle(cursor.getString(COLUMN_MEMBER_TITLE));
                    memberData.setMemberLetter(cursor.getString(COLUMN_MEMBER_LETTER));
                    memberData.setMountId(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_MOUNT_ID));
                    memberData.setName(cursor.getString(COLUMN_MEMBER_NAME));
                    memberData.setEmail(cursor.getString(COLUMN_MEMBER_EMAIL));
                    memberData.setPhone(cursor.getString(COLUMN_MEMBER_PHONE));
                    memberData.setOutId(cursor.getString(COLUMN_MEMBER_OUTID));
                    memberData.setMemberType(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_MEMBERTYPE));

                    ArrayList<Integer> list = new ArrayList<>();

                    try {
                        String jsonString = cursor.getString(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_ROLE_IDS);
                        if (jsonString != null) {
                            JSONArray jsonArray = new JSONArray(jsonString);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.optInt(i));
                            }
                        } else {
                            list.add(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_ROLE_ID));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    memberData.setRoleArr(list);
                    memberData.setState(cursor.getInt(COMPLETE_MEMBER_DATA_OFFSET + COLUMN_MEMBER_IN_LIBRARY_STATE));
                }
            }

            return memberData;
        }
    }

    /**
     * Refreshes the state of each member in the given list from contact_member and returns the
     * same list object. Members with no cached row keep their current state. A closed database
     * returns the list unchanged.
     */
    public ArrayList<MemberData> setPermissionMemberListState(ArrayList<MemberData> list, int entId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen()) {
                return list;
            }
            for (MemberData data : list) {
                String where = "id=" + data.getMemberId() + " AND entid=" + entId;
                Cursor cursor = UtilSQLite.getInstance().openQuery("contact_member", MEMBER_COLS, where, null, null, db, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int state = cursor.getInt(COLUMN_MEMBER_STATE);
                    data.setState(state);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }


            return list;
        }
    }

    /**
     * Builds a member from three sources. When isAll is true, it first takes the member's own
     * grant on the mount (roles, type and state), then adds the role of each group grant whose
     * group contains the member, descendants included. Last, it overlays the base contact fields,
     * and that overlay's state replaces the grant state.
     */
    @Deprecated
    public MemberData getMemberDataById(int entId, int mountId, int memberId, boolean isAll) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "entId:" + entId + " getMemberDataById,memberId:" + memberId);
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            MemberData memberData = new MemberData();

            memberData.setEntId(entId);
            memberData.setMemberId(memberId);
            if (isAll) {
                String table = "contact_member_in_library";
                String where = "mountid=" + mountId
                        + " AND memberid=" + memberId
                        + " AND entid=" + entId;
                Cursor cursorLib = UtilSQLite.getInstance().openQuery(table, LIBRARY_MEMBERS_COLS, where, null, null, db, null, null);
                if (cursorLib != null) {
                    if (cursorLib.getCount() > 0 && cursorLib.moveToFirst()) {
                        int memberType = cursorLib.getInt(COLUMN_MEMBER_IN_LIBRARY_MEMBERTYPE);
                        int state = cursorLib.getInt(COLUMN_MEMBER_IN_LIBRARY_STATE);
                        ArrayList<Integer> list = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(cursorLib.getString(COLUMN_MEMBER_IN_LIBRARY_ROLE_IDS));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.optInt(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        memberData.setRoleArr(list);
                        memberData.setMountId(mountId);
                        memberData.setMemberType(memberType);
                        memberData.setState(state);
                    }
                    cursorLib.close();
                }

                String tableGroup = "contact_group_in_library";
                String whereGroup = "entid=" + entId
                        + " AND mountid=" + mountId;
                Cursor cursorLibGroup = UtilSQLite.getInstance().openQuery(tableGroup, LIBRARY_GROUPS_COLS, whereGroup, null, null, db, null, null);
                if (cursorLibGroup != null) {
                    cursorLibGroup.moveToFirst();
                    while (!cursorLibGroup.isAfterLast()) {
                        int groupId = cursorLibGroup.getInt(COLUMN_GROUP_IN_LIBRARY_GROUP_ID);
                        int roleId = cursorLibGroup.getInt(COLUMN_GROUP_IN_LIBRARY_ROLE_ID);
                        // Called while cursorLibGroup is still open. It re-enters mLock on the
                        // same thread and opens its own cursors on the same database.
                        if (isMemberInGroup(entId, groupId, memberId)) {
                            memberData.addRole(roleId);
                        }
                        cursorLibGroup.moveToNext();
                    }
                    cursorLibGroup.close();
                }
            }

            String tableLib = "contact_member";
            // entId 0 drops the enterprise filter, and the first row with that member id is used.
            String whereLib = "id=" + memberId
                    + (entId == 0 ? "" : " AND entid=" + entId);

            Cursor cursor = UtilSQLite.getInstance().openQuery(tableLib, MEMBER_COLS, whereLib, null, null, db, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String name = cursor.getString(COLUMN_MEMBER_NAME);
                    String mobile = cursor.getString(COLUMN_MEMBER_PHONE);
                    String email = cursor.getString(COLUMN_MEMBER_EMAIL);
                    String letter = cursor.getString(COLUMN_MEMBER_LETTER);
                    int state = cursor.getInt(COLUMN_MEMBER_STATE);
                    String outId = cursor.getString(COLUMN_MEMBER_OUTID);

                    memberData.setEntId(entId);
                    memberData.setMemberId(memberId);
                    memberData.setName(name);
                    memberData.setEmail(email);
                    memberData.setPhone(mobile);
                    memberData.setMemberLetter(letter);
                    memberData.setState(state);
                    memberData.setOutId(outId);
                }
                cursor.close();
            }
            return memberData;
        }
    }

    /**
     * Returns a one-entry SparseArray keyed by entId. Its list holds the direct child groups of
     * groupId first, then the group's members in MemberComparator order.
     */
    public SparseArray<ArrayList<Object>> getGroupsAndMembersById(int entId, int groupId) {
        synchronized (mLock) {
            SparseArray<ArrayList<Object>> map = new SparseArray<>();
            ArrayList<Object> list = new ArrayList<>();
            ArrayList<GroupData> mChildGroups = getChildGroup(entId, groupId);
            ArrayList<MemberData> mMemberList = getMembersInGroup(entId, groupId);
            // Sorting happens before the merge, so MemberComparator, which casts each element to
            // MemberData, only ever sees members.
            Collections.sort(mMemberList, new MemberComparator());
            list.addAll(mChildGroups);
            list.addAll(mMemberList);
            if (map.get(entId) == null) {
                map.put(entId, list);
            }
            return map;
        }
    }

    /**
     * Note the argument order: groupId first, then entId. When no group of the enterprise has that
     * id, a fresh GroupData is returned rather than null.
     */
    public GroupData getGroupFromGroupId(int groupId, int entId) {
        ArrayList<GroupData> groupDatas = getGroupsByEntId(entId);
        GroupData group = new GroupData();
        for (GroupData data : groupDatas) {
            if (data.getId() == groupId) {
                group = data;
                break;
            }
        }
        return group;
    }

    /**
     * Exact name match within the enterprise, with quotes escaped. Only the first matching row is
     * mapped, and a fresh GroupData comes back when nothing matches.
     */
    public GroupData getGroupFromGroupName(String name, int entId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            GroupData groupData = new GroupData();
            String table = "contact_group";
            String where = "entid=" + entId + " AND name='" + escapeQuotes(name) + "'";
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUPS_COLS, where, null, null, db, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    groupData.setEntId(entId);
                    groupData.setGroupCode(cursor
                            .getString(COLUMN_GROUP_CODE));
                    groupData.setCount(cursor.getInt(COLUMN_GROUP_COUNT));
                    groupData.setName(cursor.getString(COLUMN_GROUP_NAME));
                    groupData.setParentId(cursor.getInt(COLUMN_GROUP_PARENT_ID));
                    groupData.setId(cursor.getInt(COLUMN_GROUP_ID));
                    groupData.setChild(cursor.getInt(COLUMN_GROUP_CHILD));
                }
                cursor.close();
            }
            return groupData;
        }
    }

    /**
     * 获得组织中的成员是否在权限内
     */
    @Deprecated
    public boolean isMemberInLibraryIncludeGroup(int memberId, int entId, int mountId) {
        // True when the member has a direct grant on the mount. Otherwise it is true when any
        // group granted on the mount contains the member, descendant groups included, through
        // isMemberInGroup.
        synchronized (mLock) {
            boolean isExist = false;
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String table = "contact_member_in_library";
            String where = "mountid=" + mountId + " AND entid="
                    + entId + " AND memberid=" + memberId;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, LIBRARY_MEMBERS_COLS, where, null, null, db, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isExist = true;
                }
                cursor.close();
            }
            if (!isExist) {
                ArrayList<RelativeGroupData> groupDatas = getGroupInLibrary(entId, mountId);
                for (RelativeGroupData groupData : groupDatas) {
                    if (isMemberInGroup(entId, groupData.getGroupId(), memberId)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 库中是否存在该组员
     */
    @Deprecated
    public boolean isLibMemberExist(int memberId, int entId, int mountId) {
        // Checks direct grants only. Group grants are not considered, unlike in
        // isMemberInLibraryIncludeGroup.
        synchronized (mLock) {
            boolean isExist = false;
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            String table = "contact_member_in_library";
            String where = "mountid=" + mountId + " AND entid="
                    + entId + " AND memberid=" + memberId;
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, LIBRARY_MEMBERS_COLS, where, null, null, db, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isExist = true;
                }
                cursor.close();
            }
            return isExist;
        }
    }

    /**
     * Counts through the full join. Members are deduplicated by id, so with mountId 0 a member
     * granted on two mounts counts once.
     */
    @Deprecated
    public int getLibMemberCount(int entId, int mountId) {
        ArrayList<MemberData> list = getCompleteMemberDataList(entId, mountId);
        return list.size();
    }

    /**
     * Counts joined grant rows. No deduplication happens here, so with mountId 0 a group granted
     * on two mounts counts twice.
     */
    @Deprecated
    public int getLibGroupCount(int entId, int mountId) {
        ArrayList<GroupData> list = getCompleteGroupDataList(entId, mountId);
        return list.size();
    }

    /**
     * Orders members in three steps: the current user first, then members whose state is 1 ahead
     * of all others, then by the natural compareTo of their member letters. For example, with the
     * current user id 7, member 7 sorts first even if its state is 0.
     */
    public static class MemberComparator implements Comparator<Object> {

        @Override
        public int compare(Object object1, Object object2) {

            MemberData data1 = (MemberData) object1;
            MemberData data2 = (MemberData) object2;
            // Read again on every comparison, so each call of the sort sees the id that
            // YKHttpEngine reports at that moment.
            int myMemberId = YKHttpEngine.getInstance().getMemberId();
            int compareValue = 0;

            if (data1.getMemberId() == myMemberId && data2.getMemberId() != myMemberId) {
                return -1;
            }

            if (data1.getMemberId() != myMemberId && data2.getMemberId() == myMemberId) {
                return 1;
            }

            if (data1.getState() == 1 && data2.getState() != 1) {
                return -1;
            }

            if (data1.getState() != 1 && data2.getState() == 1) {
                return 1;
            }

            // Reached only when both members tie on the first two rules.
            compareValue = data1.getMemberLetter().compareTo(data2.getMemberLetter());
            return compareValue;
        }
    }


    /**
     * Renames by group id alone, across every enterprise, by calling db.update directly rather
     * than UtilSQLite.
     */
    public void changeGroupName(int groupId, String newName) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("name", newName);
            db.update("contact_group", values, "id=" + groupId, null);
        }
    }

    /**
     * Deletes only the group row. Its child groups and member links remain;
     * deleteAllRelativeByGroup removes the links.
     */
    public void delGroup(int entId, int groupId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String whereClause = "id=" + groupId + " AND entid=" + entId;
            UtilSQLite.getInstance().delete("contact_group", whereClause, null, db);
        }
    }

    /**
     * Single-row upsert keyed by (entid, id), writing six of the seven GROUPS_COLS. If the probe
     * cursor is null, nothing is written.
     */
    public void addGroup(int entId, GroupData data) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("entid", entId);
            values.put("id", data.getId());
            values.put("name", data.getName());
            values.put("parentid", data.getParentId());
            values.put("code", data.getGroupCode());
            values.put("count", data.getCount());
            Cursor cursor = UtilSQLite.getInstance().openQuery("contact_group", null, "entid=" + entId + " AND id=" + data.getId(), null, null, db, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // When the group exists, the row is updated by entid and id. The child column is
                    // never set here.
                    UtilSQLite.getInstance().update("contact_group", values, "entid=? AND id=" + data.getId(), new String[]{String.valueOf(entId)}, db);
                } else {
                    UtilSQLite.getInstance().insert("contact_group", Util.strArrayToString(GROUPS_COLS, ","), values, db);
                }
                cursor.close();
            }
        }
    }

    /**
     * Re-parents a group by changing only parentid, and only if the group exists. The code column
     * is left as is, so the code-prefix descendant queries still follow the old ancestry.
     */
    public void moveGroup(int entId, int fromGroupId, int toGroupId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String table = "contact_group";
            String where = "id=" + fromGroupId + " AND entid=" + entId;
            Cursor groupCursor = UtilSQLite.getInstance().openQuery(table, GROUPS_COLS, where, null, null, db, null, null);
            if (groupCursor != null) {
                if (groupCursor.getCount() > 0) {
                    ContentValues groupValues = new ContentValues();
                    groupValues.put("parentid", toGroupId);
                    db.update(table, groupValues, where, null);
                }
                groupCursor.close();
            }
        }
    }

    /**
     * Upsert of one membership link keyed by (entid, id, memberid). The values written are those
     * same three keys, so an existing row ends up with the same content.
     */
    public void addGroupMember(int entId, int groupId, MemberData data) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            String table = "contact_member_in_group";
            if (db == null || !db.isOpen()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("entid", entId);
            values.put("id", groupId);
            values.put("memberid", data.getMemberId());
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, GROUP_MEMBERS_COLS,
                    "entid=" + entId
                            + " AND id=" + groupId
                            + " AND memberid=" + data.getMemberId(),
                    null, null, db, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The update is keyed by entid, group id and memberid.
                UtilSQLite.getInstance().update(table, values, "entid=? AND id=?"
                        + " AND memberid=" + data.getMemberId(), new String[]{String.valueOf(entId), String.valueOf(groupId)}, db);
            } else {
                UtilSQLite.getInstance().insert(table, Util.strArrayToString(GROUP_MEMBERS_COLS, ","), values, db);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes one member's link to one group. The member and the group rows stay.
     */
    public void delGroupMember(int entId, int groupId, MemberData data) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String whereClause = "id=" + groupId + " AND "
                    + "entid=" + entId + " AND memberid=" + data.getMemberId();
            UtilSQLite.getInstance().delete("contact_member_in_group", whereClause, null, db);
        }
    }

    /**
     * Deletes the contact_member row by (id, entid). It matches deleteMember but first checks that
     * the database is open.
     */
    public void delContactMember(int entId, MemberData data) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String whereClause = "id=" + data.getMemberId() + " AND entid=" + entId;
            UtilSQLite.getInstance().delete("contact_member", whereClause, null, db);
        }
    }

    /**
     * Upserts a group grant. The existence probe and the update key use data.getGroupId(), while
     * the groupid value written comes from the groupId argument. When the two differ, an update
     * rewrites the row found under the data's id.
     */
    public void addLibGroup(int groupId, RelativeGroupData data) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String table = "contact_group_in_library";
            ContentValues values = new ContentValues();
            values.put("entid", data.getEntId());
            values.put("mountid", data.getMountId());
            values.put("groupid", groupId);
            values.put("roleid", data.getRoleId());
            values.put("path", data.getPath());
            Cursor cursor = UtilSQLite.getInstance().openQuery(table, LIBRARY_GROUPS_COLS, "groupid=" + data.getGroupId()
                    + " AND entid=" + data.getEntId()
                    + " AND mountid=" + data.getMountId(), null, null, db, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The update is keyed by groupid, entid and mountid.
                UtilSQLite.getInstance().update(table, values, "groupid=" + data.getGroupId()
                        + " AND entid=? AND mountid=?",
                        new String[]{String.valueOf(data.getEntId()), String.valueOf(data.getMountId())}, db);
            } else {
                UtilSQLite.getInstance().insert(table, Util.strArrayToString(LIBRARY_GROUPS_COLS, ","), values, db);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes one member grant; the member id, entid and mountid all come from data.
     */
    public void delLibMember(MemberData data) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String whereClause = "memberid=" + data.getMemberId() + " AND "
                    + "entid=" + data.getEntId() + " AND "
                    + "mountid=" + data.getMountId();
            UtilSQLite.getInstance().delete("contact_member_in_library", whereClause, null, db);
        }
    }

    /**
     * Writes only the single roleid column. The readers prefer roleids whenever it is non-null, so
     * for such rows this change does not show up in getCompleteMemberDataList or
     * getCompleteMemberData.
     */
    @Deprecated
    public void changeLibMemberRole(RelativeMemberData data, int roleId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("roleid", roleId);
            db.update("contact_member_in_library", values, "memberid=" + data.getMemberId() + " AND "
                    + "entid=" + data.getEntId() + " AND mountid=" + data.getMountId(), null);
        }
    }

    /**
     * Updates the state of one member grant keyed by (memberid, entid, mountid) from data.
     */
    public void changeLibMemberState(RelativeMemberData data, int state) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("state", state);
            db.update("contact_member_in_library", values, "memberid=" + data.getMemberId() + " AND "
                    + "entid=" + data.getEntId() + " AND mountid=" + data.getMountId(), null);
        }
    }

    /**
     * Deletes one group grant on one mount. The group row and its member links stay.
     */
    public void delLibGroup(int entId, int mountId, int groupId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            String whereClause = "groupid=" + groupId + " AND entid"
                    + "=" + entId + " AND mountid=" + mountId;
            UtilSQLite.getInstance().delete("contact_group_in_library", whereClause, null, db);
        }
    }

    /**
     * Updates the roleid of one group grant keyed by (groupid, entid, mountid) from groupData.
     */
    public void changeLibGroupRole(RelativeGroupData groupData, int roleId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("roleid", roleId);
            String whereClause = "groupid=" + groupData.getGroupId() + " AND "
                    + "entid=" + groupData.getEntId() + " AND "
                    + "mountid=" + groupData.getMountId();
            db.update("contact_group_in_library", values, whereClause, null);
        }
    }

    /**
     * Clears one enterprise from the five contact tables, one delete at a time without a
     * transaction. common_contact is not touched.
     */
    public void deleteAllDataByEnt(int entId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            UtilSQLite.getInstance().delete("contact_member", "entid=" + entId, null, db);
            UtilSQLite.getInstance().delete("contact_group", "entid=" + entId, null, db);
            UtilSQLite.getInstance().delete("contact_member_in_group", "entid=" + entId, null, db);
            UtilSQLite.getInstance().delete("contact_member_in_library", "entid=" + entId, null, db);
            UtilSQLite.getInstance().delete("contact_group_in_library", "entid=" + entId, null, db);
        }
    }

    /**
     * Removes every member link of one group in one enterprise. The group row itself stays.
     */
    public void deleteAllRelativeByGroup(int entId, int groudId) {
        synchronized (mLock) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getMemberDB(CustomApplication.getInstance());
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return;
            }
            UtilSQLite.getInstance().delete("contact_member_in_group", "entid=" + entId + " AND id=" + groudId, null, db);
        }
    }
}
