/*
 * Keeps a local SQLite cache of mounts (libraries), enterprises, a pinned and favorite shortcut
 * list, and per-folder member and group permissions, all in the database returned by
 * DataBaseHelper.getMountsDB. Reads turn cursor rows into CompareMount or EntData objects through
 * integer column constants that must line up with the column-name arrays. Most writes are upserts:
 * query by key, then update the row if one exists or insert it if not. initMountsTable and
 * initEntsTable reconcile a freshly supplied list against the cached rows inside one transaction.
 * Most methods synchronize on the shared mLock, and a thread that already holds it can call the
 * others freely.
 */
package com.velvovik.cloud.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.EntRoleData;
import com.velvovik.cloud.data.ShortCutsData;
import com.velvovik.cloud.data.ShortCutsList;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.database.UtilSQLite;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * mLock is not declared in this class, so every synchronized block here shares a lock from the
 * BaseDataBaseManager hierarchy. Java monitors are reentrant, so methods that call other locked
 * methods, such as getMountsGroupByEntName or initMountsTable, do not deadlock themselves.
 */
public class MountDataBaseManager extends BaseDataBaseManager
{
    private static final String LOG_TAG = "MountDataBaseManager";

    //挂载
    public static final String[] SYNC_COLS = {"path", "parent", "dir", "filehash", "filesize", "uuidhash", "lasttime", "lastid", "lastname", "creatortime", "creatorid", "creatorname", "lock", "locktime", "lockid",
            "lockname", "status", "version", "diskversion", "actlast", "file_url", "photo_dateline"};
    /**
     * The order of this array is the contract for the MOUNTS_COLUMN_* indexes below: a cursor
     * opened with MOUNTS_COLS returns columns in this order, and the joined form is passed as the
     * column list on insert. Keys written elsewhere, including "mountid " and "orgname ", use
     * these exact spellings.
     */
    public static final String[] MOUNTS_COLS = {"mountid ", "name", "use", "total", "orgid", "orgname ", "orguse", "orgtotal", "orglogurl", "orgdescription", "membertype", "property", "orgtype", "adddateline", "entid", "allownotify", "membercount", "memberinitflag",
            "ownmemberid", "groupcount", "roleids", "storagepoint"};
    /**
     * The C_FOLDER_PERMISSION_COLUMN_* indexes read cursors opened with this array, so its order
     * must not change.
     */
    private static final String[] MEMBER_PERMISSION_COLS = {"mountid", "fullpath", "memberid", "permission"};
    /**
     * The third entry is the group id column, which is why C_FOLDER_PERMISSION_COLUMN_GROUP_ID
     * reuses index 2.
     */
    private static final String[] GROUP_PERMISSION_COLS = {"mountid", "fullpath", "groudid", "permission"};

    /**
     * Each MOUNTS_COLUMN_* value is a position in MOUNTS_COLS. For example, index 4 reads "orgid"
     * and index 11 reads "property", but only when the cursor was opened with MOUNTS_COLS.
     */
    public static int MOUNTS_COLUMN_MOUNTID = 0;
    public static int MOUNTS_COLUMN_NAME = 1;
    public static int MOUNTS_COLUMN_USE = 2;
    public static int MOUNTS_COLUMN_TOTAL = 3;
    public static int MOUNTS_COLUMN_ORGID = 4;
    public static int MOUNTS_COLUMN_ORGNAME = 5;
    public static int MOUNTS_COLUMN_ORGUSE = 6;
    public static int MOUNTS_COLUMN_ORGTOTAL = 7;
    public static int MOUNTS_COLUMN_ORG_LOG_URL = 8;
    public static int MOUNTS_COLUMN_ORG_DESCRIPTION = 9;
    public static int MOUNTS_COLUMN_MEMBERTYPE = 10;
    public static int MOUNTS_COLUMN_PROPERTY = 11;
    public static int MOUNTS_COLUMN_ORG_TYPE = 12;
    public static int MOUNTS_COLUMN_ADD_DATELINE = 13;
    public static int MOUNTS_COLUMN_ENT_ID = 14;
    public static int MOUNTS_COLUMN_ALLOW_NOTIFY = 15;
    public static int MOUNTS_COLUMN_MEMBER_COUNT = 16;
    /**
     * Position 17 ("memberinitflag") has no constant because it is only read through its own
     * single-column query. The owner id therefore sits at 18, not 17.
     */
    public static int MOUNTS_COLUMN_OWN_MEMBER_ID = 18;
    public static int MOUNTS_COLUMN_GROUP_COUNT = 19;
    public static int MOUNTS_COLUMN_ROLE_IDS = 20;
    public static int MOUNTS_COLUMN_STORAGE_POINT = 21;

    //企业
    public static final String[] ENTS_COLS = {"entid", "entname", "addtime", "property", "adddateline", "roles", "enablemanagemember", "enablecreateorg", "enablepublishnotice", "entadmin", "entsuperadmin", "membername", "membercount"};

    /**
     * Each ENTS_COLUMN_* value is a position in ENTS_COLS. Index 11 ("membername") is read only by
     * the single-ent lookups, not by getAllEnts.
     */
    public static int ENTS_COLUMN_ENTID = 0;
    public static int ENTS_COLUMN_ENTNAME = 1;
    public static int ENTS_COLUMN_ADDTIME = 2;
    public static int ENTS_COLUMN_PROPERTY = 3;
    public static int ENTS_COLUMN_ADDDATELINE = 4;
    public static int ENTS_COLUMN_ROLES = 5;
    public static int ENTS_COLUMN_ENABLE_MANAGE_MEMBER = 6;
    public static int ENTS_COLUMN_ENABLE_CREATE_ORG = 7;
    public static int ENTS_COLUMN_ENABLE_PUBLISH_NOTICE = 8;
    public static int ENTS_COLUMN_ENT_ADMIN = 9;
    public static int ENTS_COLUMN_ENT_SUPER_ADMIN = 10;
    public static int ENTS_COLUMN_MEMBER_NAME = 11;
    public static int ENTS_COLUMN_MEMBER_COUNT = 12;

    //置顶和收藏
    public static final String[] shortcutsCols = {"list"};

    /**
     * compare_short_cuts is read through the single column "list", which holds one JSON document,
     * so its cursor index is 0.
     */
    public static int SHORT_CUTS_COLUMN_LIST = 0;

    //仓库权限
    public static int C_FOLDER_PERMISSION_COLUMN_MOUNTID = 0;
    public static int C_FOLDER_PERMISSION_COLUMN_FULLPATH = 1;
    public static int C_FOLDER_PERMISSION_COLUMN_MEMBER_ID = 2;
    public static int C_FOLDER_PERMISSION_COLUMN_MEMBER_PERMISSION = 3;
    /**
     * Both permission tables share the layout mountid, fullpath, id, permission, so the group
     * indexes repeat the member ones: 2 for the id and 3 for the permission.
     */
    public static int C_FOLDER_PERMISSION_COLUMN_GROUP_ID = 2;
    public static int C_FOLDER_PERMISSION_COLUMN_GROUP_PERMISSION = 3;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches SingletonHolder. JVM class
     * initialization guarantees a single instance even if several threads call getInstance at the
     * same time.
     */
    private static class SingletonHolder
    {
        private static final MountDataBaseManager INSTANCE = new MountDataBaseManager();
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private MountDataBaseManager()
    {
    }

    public static MountDataBaseManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * getMountData takes the mountid branch only for a positive id. A mountId of 0 or less falls
     * through to the orgid=0 query instead.
     */
    public CompareMount getMountByMountId(int mountId)
    {
        return getMountData(mountId, 0);
    }

    /**
     * Passing mountId 0 forces getMountData onto its orgid branch.
     */
    public CompareMount getMountByOrgId(int orgId)
    {
        return getMountData(0, orgId);
    }

    /**
     * A miss still returns a CompareMount rather than null, so existence is judged by the id that
     * getMountData copied from a row. This relies on a fresh CompareMount reporting an id of 0 or
     * less.
     */
    public boolean isMountExistFromOrgId(int orgId)
    {
        return getMountByOrgId(orgId).getMountId() > 0;
    }

    public boolean isMountExistFromMountId(int mountId)
    {
        return getMountByMountId(mountId).getMountId() > 0;
    }

    /**
     * Returns true when at least one compare_mounts row in the given enterprise has exactly this
     * orgname. It returns false when the database is null or closed, or when the cursor is null.
     * No lock is taken here.
     */
    public boolean isMountNameExist(String mountName, int entId)
    {
        DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        boolean isExist = false;
        if (db == null || !db.isOpen())
        {
            return isExist;
        }
        // The name is bound as a ? argument while entId is concatenated as a number.
        // String.valueOf turns a null name into the text "null", which is then matched literally.
        Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", MOUNTS_COLS, "orgname =? AND entid=" + entId, new String[]{String.valueOf(mountName)}, null, db, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                isExist = true;
            }
            else
            {
                isExist = false;
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * 当mountId 大于零按条件mountid搜索 否则按orgid条件搜索
     */
    private CompareMount getMountData(int mountId, int orgId)
    {
        // The result is never null. When the database is unavailable, the cursor is null or no row
        // matches, the caller gets the freshly constructed CompareMount, so callers test
        // getMountId() rather than null.
        synchronized (mLock)
        {
            CompareMount data = new CompareMount();
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return data;
            }
            // The selection is chosen from the ids. For example, mountId 12 gives "mountid =12"
            // whatever orgId is, while mountId 0 with orgId 7 gives "orgid=7". When several rows
            // match, only the first is used.
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", MountDataBaseManager.MOUNTS_COLS, mountId > 0 ? "mountid =" + mountId : "orgid=" + orgId, null, null, db, null, null);
            if (cursor == null || cursor.getCount() == 0)
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return data;
            }
            if (cursor.moveToFirst())
            {
                // Only these fields are copied. Use, total, org use, org total, add dateline and
                // role ids are not read here, unlike in getMount and getAllMounts, so they keep
                // their CompareMount defaults.
                data.setMountId(cursor.getInt(MOUNTS_COLUMN_MOUNTID));
                data.setCreaterName(cursor.getString(MOUNTS_COLUMN_NAME));
                data.setOrgName(cursor.getString(MOUNTS_COLUMN_ORGNAME));
                data.setOrgDesc(cursor.getString(MOUNTS_COLUMN_ORG_DESCRIPTION));
                data.setOrgLogUrl(cursor.getString(MOUNTS_COLUMN_ORG_LOG_URL));
                data.setType(cursor.getInt(MOUNTS_COLUMN_MEMBERTYPE));
                data.setCreaterName(cursor.getString(MOUNTS_COLUMN_NAME));
                data.setOrgType(cursor.getInt(MOUNTS_COLUMN_ORG_TYPE));
                data.setOrgId(cursor.getInt(MOUNTS_COLUMN_ORGID));
                data.setProperty(cursor.getString(MOUNTS_COLUMN_PROPERTY), true);
                data.setEntId(cursor.getInt(MOUNTS_COLUMN_ENT_ID));
                data.setMemberCount(cursor.getInt(MOUNTS_COLUMN_MEMBER_COUNT));
                data.setOwnerMemerId(cursor.getInt(MOUNTS_COLUMN_OWN_MEMBER_ID));
                data.setGroupCount(cursor.getInt(MOUNTS_COLUMN_GROUP_COUNT));
                data.setStoragePoint(cursor.getString(MOUNTS_COLUMN_STORAGE_POINT));
            }
            cursor.close();
            return data;
        }
    }

    /**
     * Changes membercount only on an existing row. When the mount is not cached nothing is
     * inserted and the call has no effect.
     */
    public void updateMountMemberCount(int mountId, int count)
    {
        synchronized (mLock)
        {
            DebugFlag.logBugTracer("updateMountMemberCount:" + mountId + ":" + count);
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            // The existence query guards the update, so a missing mountid writes nothing.
            String selection = "mountid =" + mountId;
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", MOUNTS_COLS, selection, null, null, db, null, null);
            ContentValues v = new ContentValues();
            v.put("membercount", count);
            if (cursor != null && cursor.getCount() > 0)
            {
                UtilSQLite.getInstance().update("compare_mounts", v, selection, null, db);
            }

            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Stores the flag as 1 or 0 on an existing compare_mounts row. A mount that is not cached is
     * left absent.
     */
    public void updateMountMemberInitFlag(int mountId, boolean isInit)
    {
        synchronized (mLock)
        {
            DebugFlag.logInfo(LOG_TAG, "updateMountMemberInitFlag: mountId:" + mountId + ":" + isInit);
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String selection = "mountid =" + mountId;
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", new String[]{"memberinitflag"}, selection, null, null, db, null, null);
            ContentValues v = new ContentValues();
            v.put("memberinitflag", isInit ? 1 : 0);
            if (cursor != null && cursor.getCount() > 0)
            {
                UtilSQLite.getInstance().update("compare_mounts", v, selection, null, db);
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only when the row exists and memberinitflag is exactly 1. A missing row, a
     * closed database or any other stored value gives false.
     */
    public boolean getMemberInitStatusFromMount(int mountId)
    {
        synchronized (mLock)
        {
            boolean isInit = false;
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db != null && db.isOpen())
            {
                String selection = "mountid =" + mountId;
                Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", new String[]{"memberinitflag"}, selection, null, null, db, null, null);
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        if (cursor.getInt(0) == 1)
                        {
                            isInit = true;
                        }
                        else
                        {
                            isInit = false;
                        }
                    }
                    cursor.close();
                }
            }

            DebugFlag.logInfo(LOG_TAG, "getMemberInitStatusFromMount:" + mountId + "," + isInit);
            return isInit;
        }

    }

    /**
     * Reads the enterprise-level counterpart from compare_ent. As with mounts, only a stored 1
     * counts as initialized.
     */
    public boolean getMemberInitStatusFromEnt(int entId)
    {
        synchronized (mLock)
        {
            boolean isInit = false;
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db != null && db.isOpen())
            {
                String selection = "entid=" + entId;
                Cursor cursor = UtilSQLite.getInstance().openQuery("compare_ent", new String[]{"entmemberinitflag"}, selection, null, null, db, null, null);
                if (cursor != null)
                {
                    if (cursor.getCount() > 0 && cursor.moveToFirst())
                    {
                        if (cursor.getInt(0) == 1)
                        {
                            isInit = true;
                        }
                        else
                        {
                            isInit = false;
                        }
                    }
                    cursor.close();
                }
            }
            DebugFlag.logInfo(LOG_TAG, "getMemberInitStatusFromEnt: entId:" + entId + ",init:" + isInit);
            return isInit;
        }
    }

    /**
     * Writes entmemberinitflag as 1 or 0, but only when a compare_ent row for entId already
     * exists.
     */
    public void updateEntMemberInitFlag(int entId, boolean isInit)
    {
        synchronized (mLock)
        {
            DebugFlag.logInfo(LOG_TAG, "updateEntMemberInitFlag: entId:" + entId + ":" + isInit);
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String selection = "entid=" + entId;
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_ent", new String[]{"entmemberinitflag"}, selection, null, null, db, null, null);
            ContentValues v = new ContentValues();
            v.put("entmemberinitflag", isInit ? 1 : 0);
            if (cursor != null && cursor.getCount() > 0)
            {
                UtilSQLite.getInstance().update("compare_ent", v, selection, null, db);
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Returns 0 when the database is unavailable or no mount has this orgid. When several mounts
     * share the orgid, the first row's entid wins.
     */
    public int getEntIdFromOrgId(int orgId)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            int entId = 0;
            if (db == null || !db.isOpen())
            {
                return entId;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", new String[]{"entid"}, "orgid=" + orgId, null, null, db, null, null);
            if (cursor == null || cursor.getCount() == 0)
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return entId;
            }
            if (cursor.moveToFirst())
            {
                entId = cursor.getInt(0);
            }
            cursor.close();
            return entId;
        }
    }

    /**
     * Same lookup keyed by mountid. A result of 0 means either no row was found or the stored
     * entid is 0.
     */
    public int getEntIdFromMountId(int mountId)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            int entId = 0;
            if (db == null || !db.isOpen())
            {
                return entId;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", new String[]{"entid"}, "mountid =" + mountId, null, null, db, null, null);

            if (cursor == null || cursor.getCount() == 0)
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                return entId;
            }
            if (cursor.moveToFirst())
            {
                entId = cursor.getInt(0);
            }
            cursor.close();
            return entId;
        }
    }

    /**
     * Removes every compare_mounts row with this orgid. A zero orgId therefore removes every row
     * whose orgid is 0.
     */
    public void deleteMountData(int orgId)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            UtilSQLite.getInstance().delete("compare_mounts", "orgid=" + orgId, null, db);
        }
    }

    /**
     * Removes all cached mounts of one enterprise. The compare_ent row itself is removed
     * separately by deleteEntData.
     */
    public void deleteAllMountByEntId(int entId)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            UtilSQLite.getInstance().delete("compare_mounts", "entid=" + entId, null, db);
        }
    }

    /**
     * Deletes only the enterprise row. Its mounts stay in compare_mounts unless
     * deleteAllMountByEntId is also called.
     */
    public void deleteEntData(int entId)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            UtilSQLite.getInstance().delete("compare_ent", "entid=" + entId, null, db);
        }
    }

    /**
     * Opens the writable database and upserts a single mount without a transaction. Locking
     * happens inside initMountData.
     */
    public void addMountData(CompareMount item)
    {

        DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db == null || !db.isOpen())
        {
            return;
        }
        initMountData(item, db);
    }

    /**
     * Upserts one mount keyed by mountid, and skips fields that carry a sentinel. Ids and counts
     * must be positive (membercount and membertype above -1), names and property non-empty, and
     * quota values above -2. On an update, a skipped field keeps its stored value, while
     * orgdescription, orglogurl, entid, groupcount, roleids and storagepoint are written every
     * time, even when null or 0.
     */
    private void initMountData(CompareMount item, SQLiteDatabase db)
    {
        synchronized (mLock)
        {
            DebugFlag.logInfo("sql", "insert mountId:" + item.getMountId());
            // A null column list selects every column. Only the row count is used, to choose
            // between update and insert.
            Cursor cur = UtilSQLite.getInstance().openQuery("compare_mounts", null, "mountid =" + item.getMountId(), null, null, db, null, null);

            ContentValues v = new ContentValues();
            if (item.getMountId() > 0)
            {
                v.put("mountid ", item.getMountId());
            }
            if (!TextUtils.isEmpty(item.getCreaterName()))
            {
                v.put("name", item.getCreaterName());
            }
            if (item.getOrgId() > 0)
            {
                v.put("orgid", item.getOrgId());
            }
            if (!TextUtils.isEmpty(item.getOrgName()))
            {
                v.put("orgname ", item.getOrgName());
            }
            if (item.getMemberCount() > -1)
            {
                v.put("membercount", item.getMemberCount());
            }
            // The -2 threshold lets -1 through. An orgTotal of -1 is stored, while -2 or lower
            // leaves the column untouched.
            if (item.getOrgTotal() > -2)
            {
                v.put("orgtotal", item.getOrgTotal());
            }
            if (item.getOrgUse() > -2)
            {
                v.put("orguse", item.getOrgUse());
            }
            if (item.getUse() > -2)
            {
                v.put("use", item.getUse());
            }
            if (item.getTotal() > -2)
            {
                v.put("total", item.getTotal());
            }

            // These two are put unconditionally, so updating with a null description or logo URL
            // overwrites a previously stored value with NULL.
            v.put("orgdescription", item.getOrgDesc());
            v.put("orglogurl", item.getOrgLogUrl());
            if (item.getType() > -1)
            {
                v.put("membertype", item.getType());
            }

            if (!TextUtils.isEmpty(item.getProperty()))
            {
                v.put("property", item.getProperty());
            }

            if (item.getOrgType() > 0)
            {
                v.put("orgtype", item.getOrgType());
            }
            if (item.getAddDateline() > 0)
            {
                v.put("adddateline", item.getAddDateline());
            }
            // entid is always written, so a mount with ent id 0 overwrites any earlier enterprise
            // link.
            v.put("entid", item.getEntId());

            if (item.getOwnerMemerId() > 0)
            {
                v.put("ownmemberid", item.getOwnerMemerId());
            }

            v.put("groupcount", item.getGroupCount());
            v.put("roleids", item.getRoleString());
            v.put("storagepoint", item.getStoragePoint());

            String cols = Util.strArrayToString(MOUNTS_COLS, ",");
            // An existing row is updated through the same mountid selection. Otherwise the values
            // are inserted together with the joined MOUNTS_COLS list.
            if (cur != null && cur.getCount() > 0)
            {
                UtilSQLite.getInstance().update("compare_mounts", v, "mountid =" + item.getMountId(), null, db);
            }
            else
            {
                UtilSQLite.getInstance().insert("compare_mounts", cols, v, db);
            }
            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * Runs initListData inside a transaction. If it throws, the exception is only logged,
     * setTransactionSuccessful is skipped, and endTransaction rolls the write back without telling
     * the caller.
     */
    public void initShortCutsTable(String json)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            db.beginTransaction();
            try
            {

                initListData(json, db);
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                DebugFlag.logException(LOG_TAG, "initShortCutsTable:" + e.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * compare_short_cuts is treated as a single-row table. The update has no selection, so it
     * rewrites every row, and an insert happens only while the table is empty. An empty or null
     * json puts no "list" value at all.
     */
    private void initListData(String json, SQLiteDatabase db)
    {
        synchronized (mLock)
        {
            DebugFlag.logInfo("sql", "update shortcuts:" + json);
            Cursor cur = UtilSQLite.getInstance().openQuery("compare_short_cuts", null, null, null, null, db, null, null);
            ContentValues v = new ContentValues();
            if (!TextUtils.isEmpty(json))
            {
                v.put("list", json);
            }

            if (cur != null && cur.getCount() > 0)
            {
                UtilSQLite.getInstance().update("compare_short_cuts", v, null, null, db);
            }
            else
            {
                UtilSQLite.getInstance().insert("compare_short_cuts", "list", v, db);
            }

            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * 获取所有庫, 按 orgtype DESC,adddateline ASC 排序
     *
     * @param selection
     * @param limit
     * @return
     */
    public ArrayList<CompareMount> getAllMounts(String selection, String limit)
    {
        // Returns every matching mount, ordered by orgtype descending and then adddateline
        // ascending. For example, a row with orgtype 2 comes before one with orgtype 1, and
        // between equal orgtypes the smaller adddateline comes first. selection is raw SQL with no
        // bound arguments and limit is passed through as text, so null for both returns all rows.
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            ArrayList<CompareMount> mountList = new ArrayList<CompareMount>();
            if (db == null || !db.isOpen())
            {
                return mountList;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", MOUNTS_COLS, selection, null, limit, db, "orgtype DESC,adddateline ASC", null);
            if (cursor != null)
            {
                // On an empty cursor, moveToFirst leaves the position after the last row, so the
                // loop body never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    int mountId = cursor.getInt(MOUNTS_COLUMN_MOUNTID);
                    String createName = cursor.getString(MOUNTS_COLUMN_NAME);
                    String orgName = cursor.getString(MOUNTS_COLUMN_ORGNAME);
                    int orgId = cursor.getInt(MOUNTS_COLUMN_ORGID);
                    long total = cursor.getLong(MOUNTS_COLUMN_TOTAL);
                    long use = cursor.getLong(MOUNTS_COLUMN_USE);
                    long orgUse = cursor.getLong(MOUNTS_COLUMN_ORGUSE);
                    long orgTotal = cursor.getLong(MOUNTS_COLUMN_ORGTOTAL);
                    String orgLogUrl = cursor.getString(MOUNTS_COLUMN_ORG_LOG_URL);
                    String orgDescription = cursor.getString(MOUNTS_COLUMN_ORG_DESCRIPTION);
                    int memberType = cursor.getInt(MOUNTS_COLUMN_MEMBERTYPE);
                    String property = cursor.getString(MOUNTS_COLUMN_PROPERTY);
                    int orgType = cursor.getInt(MOUNTS_COLUMN_ORG_TYPE);
                    long addDateline = cursor.getLong(MOUNTS_COLUMN_ADD_DATELINE);
                    int entId = cursor.getInt(MOUNTS_COLUMN_ENT_ID);
                    int memberCount = cursor.getInt(MOUNTS_COLUMN_MEMBER_COUNT);
                    int ownerId = cursor.getInt(MOUNTS_COLUMN_OWN_MEMBER_ID);
                    int groupCount = cursor.getInt(MOUNTS_COLUMN_GROUP_COUNT);
                    String storagePoint = cursor.getString(MOUNTS_COLUMN_STORAGE_POINT);

                    // memberinitflag and roleids are not read into the list entries.
                    CompareMount data = new CompareMount(mountId, createName, orgId, entId, orgName, use, total, orgUse, orgTotal, orgLogUrl, orgDescription, memberType, property, orgType, addDateline, memberCount, ownerId, groupCount, storagePoint);

                    mountList.add(data);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return mountList;
        }
    }

    /**
     * Appends to both caller lists in the same row order (membertype ascending, then adddateline
     * ascending), so index i in each refers to the same mount. Either list may be null to skip it.
     * Existing contents are kept, not cleared.
     */
    public void getMountAndOrgIds(ArrayList<Integer> mountIds, ArrayList<Integer> orgIds)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", new String[]{"mountid ", "orgid"}, null, null, null, db, "membertype ASC,adddateline ASC", null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    int mountId = cursor.getInt(0);
                    int orgId = cursor.getInt(1);
                    if (mountIds != null)
                    {
                        mountIds.add(mountId);
                    }
                    if (orgIds != null)
                    {
                        orgIds.add(orgId);
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
    }

    /**
     * Groups non-personal mounts by enterprise id. It uses getAllEnts(true), so the synthetic
     * enterprise 0 also collects mounts whose entid is 0. A mount whose entid matches no cached
     * enterprise is left out. SparseArray keeps keys in ascending order, so enterprise 0 comes
     * first.
     */
    public SparseArray<ArrayList<CompareMount>> getMountsGroupByEntName()
    {
        synchronized (mLock)
        {
            SparseArray<ArrayList<CompareMount>> entHashMap = new SparseArray<ArrayList<CompareMount>>();
            // Rows with orgid 0 and rows whose membertype equals the stored ordinal of BOOKER are
            // excluded before grouping.
            ArrayList<CompareMount> mountList = getAllMounts("orgid!=0 AND membertype!=" + CompareMount.MemberType.BOOKER.ordinal(), null);

            final ArrayList<EntData> entList = getAllEnts(true);
            for (CompareMount compareMount : mountList)
            {
                for (EntData entData : entList)
                {
                    if (compareMount.getEntId() == entData.getEntId())
                    {
                        int entId = entData.getEntId();
                        if (entHashMap.get(entId) == null)
                        {
                            entHashMap.put(entId, new ArrayList<CompareMount>());
                        }
                        ArrayList<CompareMount> list = entHashMap.get(entId);
                        list.add(compareMount);
                    }
                }
            }
            return entHashMap;
        }
    }

    /**
     * With containMine, a synthetic EntData with id 0 and the localized library title is placed
     * first, even when the database is unavailable. No ORDER BY is given, so the cached
     * enterprises follow in whatever order SQLite returns them. membername is not read here.
     */
    public ArrayList<EntData> getAllEnts(boolean containMine)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            ArrayList<EntData> entList = new ArrayList<>();
            if (containMine)
            {
                EntData mineEntData = new EntData();
                mineEntData.setEntId(0);
                mineEntData.setEntName(CustomApplication.getInstance().getString(R.string.tab_title_my_cloud_lib));
                entList.add(0, mineEntData);
            }
            if (db == null || !db.isOpen())
            {
                return entList;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_ent", ENTS_COLS, null, null, null, db, null, null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    int entId = cursor.getInt(ENTS_COLUMN_ENTID);
                    String entName = cursor.getString(ENTS_COLUMN_ENTNAME);
                    String addTime = cursor.getString(ENTS_COLUMN_ADDTIME);
                    String property = cursor.getString(ENTS_COLUMN_PROPERTY);
                    int addDateline = cursor.getInt(ENTS_COLUMN_ADDDATELINE);
                    String roles = cursor.getString(ENTS_COLUMN_ROLES);
                    // Flags are stored as 1 or 0. Any other stored value reads as false.
                    boolean enableManageMember = cursor.getInt(ENTS_COLUMN_ENABLE_MANAGE_MEMBER) == 1;
                    boolean enableCreateOrg = cursor.getInt(ENTS_COLUMN_ENABLE_CREATE_ORG) == 1;
                    boolean enablePublishNotice = cursor.getInt(ENTS_COLUMN_ENABLE_PUBLISH_NOTICE) == 1;
                    boolean entAdmin = cursor.getInt(ENTS_COLUMN_ENT_ADMIN) == 1;
                    boolean entSuperAdmin = cursor.getInt(ENTS_COLUMN_ENT_SUPER_ADMIN) == 1;
                    int memberCount = cursor.getInt(ENTS_COLUMN_MEMBER_COUNT);
                    EntData data = new EntData(entId, entName, property, addTime, addDateline, roles, enableManageMember, enableCreateOrg, enablePublishNotice, entAdmin, entSuperAdmin, memberCount);

                    entList.add(data);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return entList;
        }
    }

    /**
     * Every row is parsed, but list is replaced each time, so the last row that parses wins. Rows
     * that parse to null leave the previous result in place. When no row parses, an empty list is
     * returned.
     */
    public ArrayList<Object> getShortCutsArray()
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            ArrayList<Object> list = new ArrayList<Object>();
            if (db == null || !db.isOpen())
            {
                return list;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_short_cuts", shortcutsCols, null, null, null, db, null, null);
            if (cursor == null)
            {
                return list;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String json = cursor.getString(SHORT_CUTS_COLUMN_LIST);
                ShortCutsList data = ShortCutsList.createShortCutsList(json);
                if (data != null)
                {
                    list = data.getShortCutsArray();
                }
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
    }

    /**
     * Reads the stored list, puts the new shortcut at index 0 so the newest comes first, and
     * writes the Gson form back to every row. There is no duplicate check. When the table has no
     * row, the loop never runs and the update matches nothing, so initShortCutsTable must have
     * created the row first.
     */
    public void addShortCuts(ShortCutsData shortCuts)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ArrayList<ShortCutsData> list = new ArrayList<ShortCutsData>();
            if (db == null || !db.isOpen())
            {
                return;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_short_cuts", shortcutsCols, null, null, null, db, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String json = cursor.getString(SHORT_CUTS_COLUMN_LIST);
                ShortCutsList data = ShortCutsList.createShortCutsList(json);
                if (data != null)
                {
                    list = data.getList();
                }
                list.add(0, shortCuts);
                cursor.moveToNext();
            }
            ContentValues values = new ContentValues();
            values.put("list", new Gson().toJson(list));
            UtilSQLite.getInstance().update("compare_short_cuts", values, null, null, db);
            cursor.close();
        }
    }

    /**
     * Removes the first stored entry whose getValue() equals the argument's, then rewrites the
     * JSON in every row. The break right after remove ends the for-each before the iterator
     * advances again, which would otherwise throw ConcurrentModificationException. When nothing
     * matches, the list is rewritten unchanged.
     */
    public void deleteShortCuts(ShortCutsData shortCuts)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ArrayList<ShortCutsData> list = new ArrayList<ShortCutsData>();
            if (db == null || !db.isOpen())
            {
                return;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_short_cuts", shortcutsCols, null, null, null, db, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String json = cursor.getString(SHORT_CUTS_COLUMN_LIST);
                ShortCutsList data = ShortCutsList.createShortCutsList(json);
                if (data != null)
                {
                    list = data.getList();
                }
                for (ShortCutsData shortCutsData : list)
                {
                    if (shortCutsData.getValue() == shortCuts.getValue())
                    {
                        list.remove(shortCutsData);
                        break;
                    }
                }
                cursor.moveToNext();
            }
            ContentValues values = new ContentValues();
            values.put("list", new Gson().toJson(list));

            UtilSQLite.getInstance().update("compare_short_cuts", values, null, null, db);

            cursor.close();
        }
    }

    /**
     * Returns the mount part of the stored shortcut document. As with the other readers, the last
     * parseable row wins and an empty list is returned when there is none.
     */
    public ArrayList<ShortCutsData> getMountShortCuts()
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            ArrayList<ShortCutsData> list = new ArrayList<ShortCutsData>();
            if (db == null || !db.isOpen())
            {
                return list;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_short_cuts", shortcutsCols, null, null, null, db, null, null);
            if (cursor == null)
            {
                return list;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String json = cursor.getString(SHORT_CUTS_COLUMN_LIST);
                ShortCutsList data = ShortCutsList.createShortCutsList(json);
                if (data != null)
                {
                    list = data.getMountList();
                }
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
    }

    /**
     * Returns the favorite part of the stored shortcut document, using the same last-row-wins
     * reading.
     */
    public ArrayList<ShortCutsData> getFavoriteShortCuts()
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            ArrayList<ShortCutsData> list = new ArrayList<ShortCutsData>();
            if (db == null || !db.isOpen())
            {
                return list;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_short_cuts", shortcutsCols, null, null, null, db, null, null);
            if (cursor == null)
            {
                return list;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String json = cursor.getString(SHORT_CUTS_COLUMN_LIST);
                ShortCutsList data = ShortCutsList.createShortCutsList(json);
                if (data != null)
                {
                    list = data.getFavoriteList();
                }
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        }
    }

    /**
     * Lists only cached enterprise ids, so the synthetic id 0 from getAllEnts(true) never appears.
     * When the cursor is null the result is empty.
     */
    public ArrayList<Integer> getAllEntIds()
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            ArrayList<Integer> entList = new ArrayList<>();
            if (db == null || !db.isOpen())
            {
                return entList;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_ent", new String[]{"entid"}, null, null, null, db, null, null);

            if (cursor == null)
            {
                entList = new ArrayList<>();
            }
            else
            {
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    int entId = cursor.getInt(0);
                    entList.add(entId);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return entList;
        }
    }

    /**
     * Has three outcomes. An unavailable database or a missing row returns an empty EntData, a
     * null cursor returns null, and a found row returns a filled EntData that includes membername.
     * Callers must handle null. The id is taken from the parameter, not the cursor.
     */
    public EntData getEntDataFromEntId(int entId)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            EntData data = new EntData();
            if (db == null || !db.isOpen())
            {
                return data;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_ent", MountDataBaseManager.ENTS_COLS, "entid=" + entId, null, null, db, null, null);

            if (cursor == null)
            {
                data = null;
            }
            else
            {
                if (cursor.moveToFirst())
                {
                    String entName = cursor.getString(ENTS_COLUMN_ENTNAME);
                    String addTime = cursor.getString(ENTS_COLUMN_ADDTIME);
                    String property = cursor.getString(ENTS_COLUMN_PROPERTY);
                    int addDateline = cursor.getInt(ENTS_COLUMN_ADDDATELINE);
                    String roles = cursor.getString(ENTS_COLUMN_ROLES);
                    boolean enableManageMember = cursor.getInt(ENTS_COLUMN_ENABLE_MANAGE_MEMBER) == 1;
                    boolean enableCreateOrg = cursor.getInt(ENTS_COLUMN_ENABLE_CREATE_ORG) == 1;
                    boolean enablePublishNotice = cursor.getInt(ENTS_COLUMN_ENABLE_PUBLISH_NOTICE) == 1;
                    boolean entAdmin = cursor.getInt(ENTS_COLUMN_ENT_ADMIN) == 1;
                    boolean entSuperAdmin = cursor.getInt(ENTS_COLUMN_ENT_SUPER_ADMIN) == 1;
                    String memberName = cursor.getString(ENTS_COLUMN_MEMBER_NAME);
                    int memberCount = cursor.getInt(ENTS_COLUMN_MEMBER_COUNT);
                    data = new EntData(entId, entName, property, addTime, addDateline, roles, enableManageMember, enableCreateOrg, enablePublishNotice, entAdmin, entSuperAdmin, memberCount);
                    data.setMemberName(memberName);
                }
                cursor.close();
            }
            return data;
        }
    }

    /**
     * Matches the name through a bound argument and fills the already created EntData with
     * setters. Unlike the id lookup, membername is not copied. A missing row yields the empty
     * EntData, and a null cursor yields null.
     */
    public EntData getEntDataFromEntName(String entNameStr)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            EntData data = new EntData();
            if (db == null || !db.isOpen())
            {
                return data;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_ent", MountDataBaseManager.ENTS_COLS, "entname=?", new String[]{String.valueOf(entNameStr)}, null, db, null, null);

            if (cursor == null)
            {
                data = null;
            }
            else
            {
                if (cursor.moveToFirst())
                {
                    int entId = cursor.getInt(ENTS_COLUMN_ENTID);
                    String entName = cursor.getString(ENTS_COLUMN_ENTNAME);
                    String addTime = cursor.getString(ENTS_COLUMN_ADDTIME);
                    String property = cursor.getString(ENTS_COLUMN_PROPERTY);
                    int addDateline = cursor.getInt(ENTS_COLUMN_ADDDATELINE);
                    String roles = cursor.getString(ENTS_COLUMN_ROLES);
                    boolean enableManageMember = cursor.getInt(ENTS_COLUMN_ENABLE_MANAGE_MEMBER) == 1;
                    boolean enableCreateOrg = cursor.getInt(ENTS_COLUMN_ENABLE_CREATE_ORG) == 1;
                    boolean enablePublishNotice = cursor.getInt(ENTS_COLUMN_ENABLE_PUBLISH_NOTICE) == 1;
                    boolean entAdmin = cursor.getInt(ENTS_COLUMN_ENT_ADMIN) == 1;
                    boolean entSuperAdmin = cursor.getInt(ENTS_COLUMN_ENT_SUPER_ADMIN) == 1;
                    int memberCount = cursor.getInt(ENTS_COLUMN_MEMBER_COUNT);

                    data.setEntId(entId);
                    data.setEntName(entName);
                    data.setProperty(property);
                    data.setAddTime(addTime);
                    data.setAddDateline(addDateline);
                    data.setRoles(roles);
                    data.setEnableManageMember(enableManageMember);
                    data.setEnableCreateOrg(enableCreateOrg);
                    data.setEnablePublishNotice(enablePublishNotice);
                    data.setEntAdmin(entAdmin);
                    data.setEntSuperAdmin(entSuperAdmin);
                    data.setMemberCount(memberCount);
                }
                cursor.close();
            }
            return data;
        }
    }

    /**
     * Builds a full EntData from the enterprise row only to obtain its parsed role list from
     * getRoleList. A closed database, a null cursor or a missing enterprise gives an empty list.
     */
    public ArrayList<EntRoleData> getRoleDatasFromEnt(int entId)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            ArrayList<EntRoleData> list = new ArrayList<EntRoleData>();
            if (db == null || !db.isOpen())
            {
                return list;
            }
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_ent", MountDataBaseManager.ENTS_COLS, "entid=" + entId, null, null, db, null, null);
            if (cursor == null)
            {
                return list;
            }
            if (cursor.moveToFirst())
            {
                String entName = cursor.getString(ENTS_COLUMN_ENTNAME);
                String addTime = cursor.getString(ENTS_COLUMN_ADDTIME);
                String property = cursor.getString(ENTS_COLUMN_PROPERTY);
                int addDateline = cursor.getInt(ENTS_COLUMN_ADDDATELINE);
                String roles = cursor.getString(ENTS_COLUMN_ROLES);
                boolean enableManageMember = cursor.getInt(ENTS_COLUMN_ENABLE_MANAGE_MEMBER) == 1;
                boolean enableCreateOrg = cursor.getInt(ENTS_COLUMN_ENABLE_CREATE_ORG) == 1;
                boolean enablePublishNotice = cursor.getInt(ENTS_COLUMN_ENABLE_PUBLISH_NOTICE) == 1;
                boolean entAdmin = cursor.getInt(ENTS_COLUMN_ENT_ADMIN) == 1;
                boolean entSuperAdmin = cursor.getInt(ENTS_COLUMN_ENT_SUPER_ADMIN) == 1;
                String memberName = cursor.getString(ENTS_COLUMN_MEMBER_NAME);
                int memberCount = cursor.getInt(ENTS_COLUMN_MEMBER_COUNT);
                EntData data = new EntData(entId, entName, property, addTime, addDateline, roles, enableManageMember, enableCreateOrg, enablePublishNotice, entAdmin, entSuperAdmin, memberCount);
                data.setMemberName(memberName);
                list = data.getRoleList();
                cursor.close();
                return list;
            }
            cursor.close();
            return list;
        }
    }

    /**
     * Maps role id to role name, then adds key -1 for the owner label. Because it is put last,
     * that label replaces any stored role whose id is -1. No lock is taken here, since
     * getRoleDatasFromEnt locks on its own.
     */
    public SparseArray<String> getRoleNamesFromEnt(int entId, Context context)
    {
        SparseArray<String> roles = new SparseArray<String>();
        ArrayList<EntRoleData> list = getRoleDatasFromEnt(entId);
        for (EntRoleData roleData : list)
        {
            roles.put(roleData.getId(), roleData.getName());
        }
        roles.put(-1, context.getString(R.string.lib_setting_owner_text));
        return roles;
    }

    //compare_mounts_relative
    public boolean getParentBySub(int sub, ArrayList<Integer> parentList)
    {
        // Appends only the first parent recorded for sub in compare_mounts_relative and returns
        // true, or returns false when there is none. parentList must not be null.
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts_relative", new String[]{"parent"}, "sub=" + sub, null, null, db, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
            {
                int parent = cursor.getInt(0);
                parentList.add(parent);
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

    /**
     * 递归到根节点
     *
     * @param sub
     * @param entId
     * @param mountsList
     * @return
     */
    public boolean getRootMountListSub(int sub, int entId, ArrayList<CompareMount> mountsList)
    {
        // Climbs parent links recursively, adding ancestors from the top down. With entId 0 it
        // stops at the first ancestor whose property is not hidden: for sub 5 with hidden parent 3
        // and visible parent 2, the list gets [2, 3]. Otherwise it climbs until a parent id equals
        // entId: for 5, 4, 9 with entId 9, it gets [9, 4]. It returns false when the chain ends
        // first. With a null mountsList, the collected mounts go to a local list the caller never
        // sees.
        ArrayList<CompareMount> list = mountsList == null ? new ArrayList<CompareMount>() : mountsList;
        ArrayList<Integer> parents = new ArrayList<>();
        if (getParentBySub(sub, parents))
        {
            for (int i = 0, size = parents.size(); i < size; i++)
            {
                //到根节点
                if (entId == 0)
                {
                    CompareMount data = new CompareMount();
                    // getMount must both find the row and yield property data. Without property
                    // data this parent contributes nothing, and the loop ends with false.
                    if (getMount(parents.get(i), data) && data.getPropertyData() != null)
                    {
                        if (!data.getPropertyData().isHide())
                        {
                            list.add(data);
                            return true;
                        }
                        else
                        {
                            // A hidden parent is kept only when some ancestor above it is visible.
                            // It is appended after that ancestor's entries.
                            if (MountDataBaseManager.getInstance().getRootMountListSub(parents.get(i), entId, list))
                            {
                                list.add(data);
                                return true;
                            }
                        }
                    }
                }
                else
                {
                    if (parents.get(i) == entId)
                    {
                        CompareMount data = new CompareMount();
                        if (getMount(parents.get(i), data))
                        {
                            list.add(data);
                            return true;
                        }
                    }
                    else
                    {
                        // The recursion runs first, so ancestors are added before this parent,
                        // which keeps the list ordered from the matched top mount down.
                        if (MountDataBaseManager.getInstance().getRootMountListSub(parents.get(i), entId, list))
                        {
                            CompareMount data = new CompareMount();
                            if (getMount(parents.get(i), data))
                            {
                                list.add(data);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns up to count mounts whose orgname contains search. The text is wrapped in % and bound
     * as an argument, while count is concatenated into LIMIT. SQLite LIKE ignores ASCII case, and
     * % or _ inside search act as wildcards. A null search becomes the pattern "%null%".
     */
    public ArrayList<CompareMount> searchMount(String search, int count)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            String cols = Util.strArrayToString(MountDataBaseManager.MOUNTS_COLS, ",");
            Cursor cursor = UtilSQLite.getInstance().openRawQuery("SELECT " + cols + " FROM compare_mounts WHERE orgname  LIKE ? LIMIT " + count, new String[]{"%" + search + "%"}, db);
            ArrayList<CompareMount> list = new ArrayList<CompareMount>();
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        CompareMount data = new CompareMount();
                        // Owner member id, group count and storage point are not copied into
                        // search results.
                        data.setMountId(cursor.getInt(MOUNTS_COLUMN_MOUNTID));
                        data.setCreaterName(cursor.getString(MOUNTS_COLUMN_NAME));
                        data.setOrgName(cursor.getString(MOUNTS_COLUMN_ORGNAME));
                        data.setOrgId(cursor.getInt(MOUNTS_COLUMN_ORGID));
                        data.setTotal(cursor.getLong(MOUNTS_COLUMN_TOTAL));
                        data.setUse(cursor.getLong(MOUNTS_COLUMN_USE));
                        data.setOrgUse(cursor.getLong(MOUNTS_COLUMN_ORGUSE));
                        data.setOrgTotal(cursor.getLong(MOUNTS_COLUMN_ORGTOTAL));
                        data.setOrgLogUrl(cursor.getString(MOUNTS_COLUMN_ORG_LOG_URL));
                        data.setOrgDesc(cursor.getString(MOUNTS_COLUMN_ORG_DESCRIPTION));
                        data.setType(cursor.getInt(MOUNTS_COLUMN_MEMBERTYPE));
                        data.setProperty(cursor.getString(MOUNTS_COLUMN_PROPERTY), true);
                        data.setOrgType(cursor.getInt(MOUNTS_COLUMN_ORG_TYPE));
                        data.setAddDateline(cursor.getLong(MOUNTS_COLUMN_ADD_DATELINE));
                        data.setEntId(cursor.getInt(MOUNTS_COLUMN_ENT_ID));
                        data.setMemberCount(cursor.getInt(MOUNTS_COLUMN_MEMBER_COUNT));

                        list.add(data);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * Fills the caller's CompareMount and returns true when the row exists. On a miss it returns
     * false and leaves data untouched, so callers must not trust its fields then. Unlike
     * getMountData, this copies quotas, add dateline and role ids, but not the storage point.
     */
    public boolean getMount(int mountId, CompareMount data)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_mounts", MountDataBaseManager.MOUNTS_COLS, "mountid =" + mountId, null, null, db, null, null);

            if (cursor != null)
            {
                if (cursor.getCount() > 0 && cursor.moveToFirst())
                {
                    data.setMountId(mountId);
                    data.setCreaterName(cursor.getString(MOUNTS_COLUMN_NAME));
                    data.setOrgName(cursor.getString(MOUNTS_COLUMN_ORGNAME));
                    data.setOrgId(cursor.getInt(MOUNTS_COLUMN_ORGID));
                    data.setTotal(cursor.getLong(MOUNTS_COLUMN_TOTAL));
                    data.setUse(cursor.getLong(MOUNTS_COLUMN_USE));

                    data.setOrgUse(cursor.getLong(MOUNTS_COLUMN_ORGUSE));
                    data.setOrgTotal(cursor.getLong(MOUNTS_COLUMN_ORGTOTAL));
                    data.setOrgLogUrl(cursor.getString(MOUNTS_COLUMN_ORG_LOG_URL));
                    data.setOrgDesc(cursor.getString(MOUNTS_COLUMN_ORG_DESCRIPTION));
                    data.setType(cursor.getInt(MOUNTS_COLUMN_MEMBERTYPE));
                    data.setProperty(cursor.getString(MOUNTS_COLUMN_PROPERTY), true);
                    data.setOrgType(cursor.getInt(MOUNTS_COLUMN_ORG_TYPE));
                    data.setAddDateline(cursor.getLong(MOUNTS_COLUMN_ADD_DATELINE));
                    data.setEntId(cursor.getInt(MOUNTS_COLUMN_ENT_ID));
                    data.setMemberCount(cursor.getInt(MOUNTS_COLUMN_MEMBER_COUNT));
                    data.setOwnerMemerId(cursor.getInt(MOUNTS_COLUMN_OWN_MEMBER_ID));
                    data.setGroupCount(cursor.getInt(MOUNTS_COLUMN_GROUP_COUNT));

                    data.setRoleString(cursor.getString(MOUNTS_COLUMN_ROLE_IDS));
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
            return false;
        }
    }

    /**
     * ADD and UPDATE are handled alike in changeEntRole: both drop any role with the same id, then
     * append the given one. DEL only drops.
     */
    public enum EntRoleAct
    {
        ADD, UPDATE, DEL
    }

    /**
     * Reconciles the supplied list with the cached mounts. For example, with cache {1, 2, 3} and
     * input {1 unchanged, 2 changed, 4 new}, the first pass leaves cache {3} and sameList {1}, and
     * the second pass leaves input {2, 4}. The transaction then upserts 2 and 4 and deletes 3. The
     * caller's list is modified in place.
     */
    public void initMountsTable(ArrayList<CompareMount> list)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            //本地缓存庫
            final ArrayList<CompareMount> mountsCache = getAllMounts(null, null);

            //相同庫
            final ArrayList<CompareMount> sameList = new ArrayList<CompareMount>();
            //剔除相同缓存数据
            Iterator<CompareMount> itCache = mountsCache.iterator();
            while (itCache.hasNext())
            {
                CompareMount cacheData = itCache.next();
                Iterator<CompareMount> itFromNet = list.iterator();
                while (itFromNet.hasNext())
                {
                    CompareMount newData = itFromNet.next();
                    //数据相同
                    if (cacheData.equals(newData))
                    {
                        // Each cached item leaves the loop right after its single removal.
                        // Iterator.remove may run only once per next(), so calling it again would
                        // throw IllegalStateException.
                        itCache.remove();
                        sameList.add(newData);
                        break;
                    }
                    else
                    {
                        //id相同
                        if (cacheData.getMountId() == newData.getMountId())
                        {
                            itCache.remove();
                            break;
                        }
                    }
                }
            }
            //剔除相同网络请求数据
            DebugFlag.logInfo("sql", "initMountsTable:same list:" + sameList.size());
            Iterator<CompareMount> itFromNet = list.iterator();
            while (itFromNet.hasNext())
            {
                CompareMount newData = itFromNet.next();
                for (CompareMount compareMount : sameList)
                {
                    if (compareMount.equals(newData))
                    {
                        // Unchanged items are removed from the input so the transaction does not
                        // rewrite rows that already match.
                        itFromNet.remove();
                        break;
                    }
                }
            }

            // This check comes after the comparison, so an unavailable database still modifies the
            // caller's list while writing nothing.
            if (db == null || !db.isOpen())
            {
                return;
            }
            db.beginTransaction();
            try
            {
                for (CompareMount item : list)
                {
                    initMountData(item, db);
                }
                // What remains of the cache are ids that are absent from the input, and they are
                // deleted in the same transaction as the upserts. An exception rolls back both.
                for (CompareMount item : mountsCache)
                {
                    if (item != null)
                    {
                        UtilSQLite.getInstance().delete("compare_mounts", "mountid =" + item.getMountId(), null, db);
                    }
                }

                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                DebugFlag.logException(LOG_TAG, "initMountsTable:" + e.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Upserts one enterprise keyed by entid and writes every listed field unconditionally, unlike
     * the sentinel checks in initMountData. entmemberinitflag is not in the values, so an update
     * keeps the stored flag.
     */
    private void initEntData(EntData data, SQLiteDatabase db)
    {
        synchronized (mLock)
        {
            Cursor cur = UtilSQLite.getInstance().openQuery("compare_ent", null, "entid=" + data.getEntId(), null, null, db, null, null);
            ContentValues v = new ContentValues();
            v.put("entid", data.getEntId());
            v.put("entname", data.getEntName());
            v.put("adddateline", data.getAddDateline());
            v.put("addtime", data.getAddTime());
            v.put("property", data.getProperty());
            v.put("roles", data.getRoles());
            v.put("enablemanagemember", data.isEnableManageMember() ? 1 : 0);
            v.put("enablecreateorg", data.isEnableCreateOrg() ? 1 : 0);
            v.put("enablepublishnotice", data.isEnablePublishNotice() ? 1 : 0);
            v.put("entadmin", data.isEntAdmin() ? 1 : 0);
            v.put("entsuperadmin", data.isEntSuperAdmin() ? 1 : 0);
            v.put("membername", data.getMemberName());
            v.put("membercount", data.getMemberCount());
            if (cur == null || cur.getCount() == 0)
            {
                String cols = Util.strArrayToString(ENTS_COLS, ",");
                UtilSQLite.getInstance().insert("compare_ent", cols, v, db);
            }
            else
            {
                UtilSQLite.getInstance().update("compare_ent", v, "entid=" + data.getEntId(), null, db);
            }

            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * 修改企业角色
     *
     * @param roleData
     * @param entID
     * @param act
     */
    public void changeEntRole(EntRoleData roleData, int entID, MountDataBaseManager.EntRoleAct act)
    {
        // Removes every cached role with roleData's id, then appends roleData for ADD or UPDATE,
        // so an updated role moves to the end. For example, roles [1, 2, 3] become [1, 3, 2] after
        // UPDATE 2, [1, 3] after DEL 2, and [1, 2, 3, 4] after ADD 4. The roles column is
        // rewritten only when the enterprise row exists.
        synchronized (mLock)
        {
            ArrayList<EntRoleData> cache = getRoleDatasFromEnt(entID);
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cur = UtilSQLite.getInstance().openQuery("compare_ent", null, "entid=" + entID, null, null, db, null, null);
            Iterator<EntRoleData> it = cache.iterator();
            //移除更新的数据
            while (it.hasNext())
            {
                EntRoleData data = it.next();
                if (data.getId() == roleData.getId())
                {
                    it.remove();
                }
            }

            switch (act)
            {
                case ADD:
                case UPDATE:
                    //更新数据
                    cache.add(roleData);
                    break;
                default:
                    break;
            }
            ArrayList<HashMap<String, Object>> jsonList = new ArrayList<HashMap<String, Object>>();
            for (EntRoleData data : cache)
            {
                // Each role is turned into a map before serialization, so the stored JSON has the
                // shape produced by toJsonHashMap.
                jsonList.add(data.toJsonHashMap());
            }
            ContentValues values = new ContentValues();
            values.put("roles", new Gson().toJson(jsonList));
            if (cur != null)
            {
                if (cur.getCount() > 0)
                {
                    UtilSQLite.getInstance().update("compare_ent", values, "entid=" + entID, null, db);
                }
                cur.close();
            }
        }
    }

    /**
     * Reconciles enterprises the same way initMountsTable reconciles mounts: unchanged entries are
     * skipped, new or changed ones are upserted, and cached ones absent from the input are
     * deleted, all in one transaction. getAllEnts(false) keeps the synthetic enterprise 0 out of
     * the comparison, so no delete is issued for it. The caller's list is modified in place.
     */
    public void initEntsTable(ArrayList<EntData> list)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            //本地缓存企业
            final ArrayList<EntData> cache = getAllEnts(false);

            //相同企业
            final ArrayList<EntData> sameList = new ArrayList<>();
            //剔除相同缓存数据
            Iterator<EntData> itCache = cache.iterator();
            while (itCache.hasNext())
            {
                EntData cacheData = itCache.next();
                Iterator<EntData> itFromNet = list.iterator();
                while (itFromNet.hasNext())
                {
                    EntData newData = itFromNet.next();
                    //数据相同
                    if (cacheData.equals(newData))
                    {
                        itCache.remove();
                        sameList.add(newData);
                    }
                    else
                    {
                        //id相同
                        if (cacheData.getEntId() == newData.getEntId())
                        {
                            itCache.remove();
                        }
                    }
                }
            }
            //剔除相同网络请求数据
            Iterator<EntData> itFromNet = list.iterator();
            while (itFromNet.hasNext())
            {
                EntData newData = itFromNet.next();
                for (EntData entData : sameList)
                {
                    if (entData.equals(newData))
                    {
                        itFromNet.remove();
                    }
                }
            }

            // As with mounts, the comparison has already changed the caller's list before this
            // availability check.
            if (db == null || !db.isOpen())
            {
                return;
            }
            db.beginTransaction();
            try
            {
                for (EntData item : list)
                {
                    initEntData(item, db);
                }
                for (EntData item : cache)
                {
                    if (item != null)
                    {
                        UtilSQLite.getInstance().delete("compare_ent", "entid=" + item.getEntId(), null, db);
                    }
                }

                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                DebugFlag.logException(LOG_TAG, "initEntsTable:" + e.getMessage());
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * Updates only name, permission flags, membername and property on an existing row. Roles,
     * addtime, adddateline, membercount and the init flag are kept, and nothing is inserted for an
     * unknown entid.
     */
    public void updateEntData(EntData entData)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = UtilSQLite.getInstance().openQuery("compare_ent", null, "entid=" + entData.getEntId(), null, null, db, null, null);
            ContentValues values = new ContentValues();

            values.put("entname", entData.getEntName());
            values.put("enablemanagemember", entData.isEnableManageMember() ? 1 : 0);
            values.put("enablecreateorg", entData.isEnableCreateOrg() ? 1 : 0);
            values.put("enablepublishnotice", entData.isEnablePublishNotice() ? 1 : 0);
            values.put("entadmin", entData.isEntAdmin() ? 1 : 0);
            values.put("entsuperadmin", entData.isEntSuperAdmin() ? 1 : 0);
            values.put("membername", entData.getMemberName());
            values.put("property", entData.getProperty());
            if (cursor != null && cursor.getCount() != 0)
            {
                UtilSQLite.getInstance().update("compare_ent", values, "entid=" + entData.getEntId(), null, db);
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * A mount counts as pinned only when it is in the mount shortcuts and still has a row in
     * compare_mounts, because getShortCutsMounts drops unresolved ids. Each step locks on its own,
     * with no lock around the whole check.
     */
    public boolean isTopMount(int mountId)
    {
        boolean isTop = false;
        ArrayList<CompareMount> shortCuts = getShortCutsMounts();
        if (shortCuts.size() != 0)
        {
            for (CompareMount compareMount : shortCuts)
            {
                if (mountId == (compareMount.getMountId()))
                {
                    isTop = true;
                    break;
                }
            }
        }
        return isTop;
    }

    /**
     * Checks whether the favorite type appears among the stored favorite shortcut values.
     */
    public boolean isTopCollection(int favoriteType)
    {
        boolean isFavoriteTop = false;

        ArrayList<Integer> shortCuts = getShortCutsFavorite();
        if (shortCuts.size() > 0)
        {
            for (int type : shortCuts)
            {
                if (favoriteType == type)
                {
                    isFavoriteTop = true;
                    break;
                }
            }
        }
        return isFavoriteTop;
    }

    /**
     * Resolves each mount shortcut value as a mount id and keeps the stored order. An entry is
     * kept only when getMount left a positive id in the fresh CompareMount.
     */
    public ArrayList<CompareMount> getShortCutsMounts()
    {
        ArrayList<CompareMount> list = new ArrayList<>();
        ArrayList<ShortCutsData> shortCutsDatas = getMountShortCuts();
        for (int i = 0; i < shortCutsDatas.size(); i++)
        {
            int mountid = shortCutsDatas.get(i).getValue();
            CompareMount data = new CompareMount();
            getMount(mountid, data);
            if (data.getMountId() > 0)
            {
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Unwraps each favorite shortcut into its int value, keeping the stored order.
     */
    public ArrayList<Integer> getShortCutsFavorite()
    {
        ArrayList<Integer> list = new ArrayList<>();
        ArrayList<ShortCutsData> shortCutsDatas = getFavoriteShortCuts();
        for (int i = 0; i < shortCutsDatas.size(); i++)
        {
            int favoriteType = shortCutsDatas.get(i).getValue();
            list.add(favoriteType);
        }
        return list;
    }

    /**
     * Renames every cached row with this orgid through SQLiteDatabase.update directly. When no row
     * matches nothing changes, and nothing is inserted.
     */
    public void changeMountName(int orgId, String newMountName)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("orgname ", newMountName);

            db.update("compare_mounts", values, "orgid=" + orgId, null);
        }
    }

    /**
     * Replaces the logo URL on every row with this orgid, and does not insert when none match.
     */
    public void changeMountLogo(int orgId, String logoUrl)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("orglogurl", logoUrl);

            db.update("compare_mounts", values, "orgid=" + orgId, null);
        }
    }

    /**
     * Upserts a member permission keyed by mountid and fullpath. The path is bound as an argument,
     * and the same selection and argument are reused for the update. The memberid column is not
     * written.
     */
    public void saveMemberFolderPermission(int mountId, String dir, String permission)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String sqlString = "mountid=" + mountId + " AND fullpath= ?";
            Cursor c = UtilSQLite.getInstance().openQuery("member_folder_permission", MEMBER_PERMISSION_COLS, sqlString, new String[]{dir}, null, db, null, null);

            ContentValues values = new ContentValues();
            values.put("mountid", mountId);
            values.put("fullpath", dir);
            values.put("permission", permission);

            if (c != null && c.getCount() > 0)
            {
                UtilSQLite.getInstance().update("member_folder_permission", values, sqlString, new String[]{dir}, db);
            }
            else
            {
                UtilSQLite.getInstance().insert("member_folder_permission", Util.strArrayToString(MEMBER_PERMISSION_COLS, ","), values, db);
            }

            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * Returns the stored permission for the first matching row. It returns "" when the database is
     * unavailable or no row exists, and null if the stored value is NULL.
     */
    public String getMemberFolderPermission(int mountId, String dir)
    {
        synchronized (mLock)
        {
            String permission = "";
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return permission;
            }
            String sqlString = "mountid=" + mountId + " AND fullpath= ?";
            Cursor c = UtilSQLite.getInstance().openQuery("member_folder_permission", MEMBER_PERMISSION_COLS, sqlString, new String[]{dir}, null, db, null, null);
            if (c != null)
            {
                if (c.getCount() > 0 && c.moveToFirst())
                {
                    permission = c.getString(C_FOLDER_PERMISSION_COLUMN_MEMBER_PERMISSION);
                }
                c.close();
            }
            return permission;
        }
    }

    /**
     * Group counterpart of saveMemberFolderPermission, keyed by mountid and fullpath. The group id
     * column is not written.
     */
    public void saveGroupFolderPermission(int mountId, String dir, String permission)
    {
        synchronized (mLock)
        {
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            if (db == null || !db.isOpen())
            {
                return;
            }
            String sqlString = "mountid=" + mountId + " AND fullpath= ?";

            Cursor c = UtilSQLite.getInstance().openQuery("group_folder_permission", GROUP_PERMISSION_COLS, sqlString, new String[]{dir}, null, db, null, null);

            ContentValues values = new ContentValues();
            values.put("mountid", mountId);
            values.put("fullpath", dir);
            values.put("permission", permission);

            if (c != null && c.getCount() > 0)
            {
                UtilSQLite.getInstance().update("group_folder_permission", values, sqlString, new String[]{dir}, db);
            }
            else
            {
                UtilSQLite.getInstance().insert("group_folder_permission", Util.strArrayToString(GROUP_PERMISSION_COLS, ","), values, db);
            }

            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * Reads index 3, which holds the permission in both table layouts. It returns "" for a missing
     * row or an unavailable database.
     */
    public String getGroupFolderPermission(int mountId, String dir)
    {
        synchronized (mLock)
        {
            String permission = "";
            DataBaseHelper databaseHelper = DataBaseHelper.getMountsDB(CustomApplication.getInstance());
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            if (db == null || !db.isOpen())
            {
                return permission;
            }
            String sqlString = "mountid=" + mountId + " AND fullpath= ?";

            Cursor c = UtilSQLite.getInstance().openQuery("group_folder_permission", GROUP_PERMISSION_COLS, sqlString, new String[]{dir}, null, db, null, null);
            if (c != null)
            {
                if (c.getCount() > 0 && c.moveToFirst())
                {
                    permission = c.getString(C_FOLDER_PERMISSION_COLUMN_GROUP_PERMISSION);
                }
                c.close();
            }
            return permission;
        }
    }
}
