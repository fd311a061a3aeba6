/*
 * Creates, versions and hands out the app's local SQLite databases: a provider store, a member
 * directory, a file-sync list, a mounts store, and one compare database per mount id. Static
 * getters lazily build one shared helper per file, using double-checked locking on the class; the
 * per-mount helpers live in a SparseArray keyed by mount id. One class serves every file, so
 * onCreate and onUpgrade choose a schema by checking which file name the database path contains,
 * then create tables or run stepwise ALTER migrations. closeAllDB closes the mount, compare,
 * file-sync, chat and member helpers, each under its manager's lock, and clears the cached
 * reference so the next getter builds a fresh helper.
 */
package com.velvovik.cloud.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.CompareManager;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.library.util.DebugFlag;

import java.util.ArrayList;

/**
 * One SQLiteOpenHelper subclass for several database files; the path passed to the constructor,
 * not the subclass, decides which tables onCreate and onUpgrade touch, so a new file name must
 * also get a branch in both methods.
 */
public class DataBaseHelper extends SQLiteOpenHelper{

    final static String LOG_TAG = "DataBaseHelper";
    /**
     * The helper fields are volatile so that the unsynchronized first null check in each getter
     * sees a fully constructed helper published by another thread.
     */
    private static volatile DataBaseHelper mProviderDB;
    private static volatile DataBaseHelper mMemberDB;
    private static volatile DataBaseHelper mFileSynDB;
    private static volatile DataBaseHelper mMountDB;
    private static volatile DataBaseHelper mChatDB;
    /**
     * Holds one compare helper per mount id; it is created on first use and set back to null by
     * closeAllDB, after which getCompareDB builds a new map.
     */
    private static volatile SparseArray<DataBaseHelper> maps;

    /**
     * Returns the process-wide helper for provider.db at schema version 7, built on first call;
     * later calls ignore the context argument and return the cached instance.
     */
    public static DataBaseHelper getProviderDB(Context context){
        // The outer check skips the lock once the helper exists, and the inner check stops a
        // second thread that waited on the lock from building a second helper.
        if (mProviderDB == null) {
            synchronized (DataBaseHelper.class) {
                if (mProviderDB == null) {
                        // Uses the bare name "provider.db", so SQLiteOpenHelper resolves it to the
                        // app's default database directory, unlike the other files, which are
                        // opened under YKConfig paths.
                        mProviderDB = new DataBaseHelper(context, "provider.db", null, 7);
                }
            }
        }
        return mProviderDB;
    }

    /**
     * Returns the compare helper for one mount, creating it on first request; mountId 12, for
     * example, opens YKConfig.getMountDBPath(12) + "compare.db" at version 7, and a second call
     * with 12 returns the same object.
     */
    public static DataBaseHelper getCompareDB(Context context, int mountId){
        // The map itself is created lazily with the same double-checked pattern as the single
        // helpers.
        if (maps == null) {
            synchronized (DataBaseHelper.class) {
                if (maps == null) {
                    maps = new SparseArray<>();
                }
            }
        }

        // Every read and write of the map happens inside the lock, so two threads never both
        // create a helper for the same mountId.
        synchronized (DataBaseHelper.class) {
            if(maps.get(mountId) == null) {
                    // The file name must end in "compare.db" because onCreate and onUpgrade select
                    // the compare schema by that substring of the path.
                    maps.put(mountId, new DataBaseHelper(context, YKConfig.getMountDBPath(mountId) + "compare.db", 7));
            }
            // Read back inside the lock so the caller gets the instance that is now stored,
            // whether it was made in this call or earlier.
            return maps.get(mountId);
        }
    }

    /**
     * Returns the shared file_sync.db helper under the user path at version 2; onUpgrade only
     * handles the step from 1 to 2.
     */
    public static DataBaseHelper getFileSyncDB(Context context){
        if (mFileSynDB == null) {
            synchronized (DataBaseHelper.class) {
                if (mFileSynDB == null) {
                        mFileSynDB = new DataBaseHelper(context, YKConfig.getUserPath() + "file_sync.db", 2);
                }
            }
        }
        return mFileSynDB;
    }

    /**
     * Returns the shared mounts.db helper under the user path at version 17; raising this number
     * needs a matching step in onUpgrade, and onCreate must already build the new schema for fresh
     * installs.
     */
    public static DataBaseHelper getMountsDB(Context context){
        if (mMountDB == null) {
            synchronized (DataBaseHelper.class) {
                if (mMountDB == null) {
                        mMountDB = new DataBaseHelper(context,  YKConfig.getUserPath()+ "mounts.db", 17);
                }
            }
        }
        return mMountDB;
    }

    /**
     * Returns the shared member.db helper under the user path at version 9.
     */
    public static DataBaseHelper getMemberDB(Context context){
        if (mMemberDB == null) {
            synchronized (DataBaseHelper.class) {
                if (mMemberDB == null) {
                    mMemberDB = new DataBaseHelper(context,  YKConfig.getUserPath() + "member.db", 9);
                }
            }
        }
        return mMemberDB;
    }

    /**
     * Private so that only this class passes a cursor factory; every caller shown passes null
     * through the public constructor.
     */
    private DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Public constructor, so code outside the class can open other files directly; those files get
     * a schema only if their path matches a branch in onCreate.
     */
    public DataBaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * Called by SQLiteOpenHelper the first time a database file that does not exist yet is opened;
     * branches are tested in order and only the first path match runs, so a path containing two of
     * the names gets only the first schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugFlag.logInfo(LOG_TAG, "onCreate");
        // Compare databases get three tables, including compare_sync, which is created here with
        // every column the upgrade steps add.
        if(db.getPath().contains("compare.db")) {
            createCompareTables(db);
        }else if(db.getPath().contains("file_sync.db")){
            createFileSyncTables(db);
        }else if(db.getPath().contains("mounts.db")){
            // Table creation in this branch is not wrapped in try/catch, so a failed CREATE throws
            // out of onCreate and SQLiteOpenHelper rolls back its transaction instead of recording
            // the version.
            createMountsTable(db);
            createMountsRelative(db);
            createEntTable(db);
            createShortCutsTable(db);
            createFolderPermissionTable(db);
        }else if(db.getPath().contains("provider.db")){
            // Provider databases get the netinfo and account tables.
            createProviderTable(db);
        }else if(db.getPath().contains("member.db")){
            // The six member tables are created in separate methods that each catch their own
            // failure, so one failed CREATE does not stop the rest.
            createMemberTable(db);
            createGroupTable(db);
            createMemberInGroupTable(db);
            createMemberInLibraryTable(db);
            createGroupInLibraryTable(db);
            createCommonMemberTable(db);
        }
    }

    /**
     * Called when the stored version is lower than the one passed to the constructor; steps
     * without their own try/catch throw, which rolls the whole upgrade back and leaves the old
     * version stored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs in ascending order when the stored version is below that step's target
        // and the requested version reaches it. A pair that matches no step returns without
        // touching the schema, and SQLite still records newVersion as the current version.
        if(db.getPath().contains("provider.db")){
            // This step needs the stored version to be exactly 2; from 2 to 7 all five provider
            // steps run, while from 3 to 7 only the last four run.
            if(oldVersion == 2 && newVersion >= 3){
                updateProviderVersion2to3(db);
            }
            if(oldVersion < 4 && newVersion >= 4){
                updateProvideVersion3to4(db);
            }
            if(oldVersion < 5 && newVersion >= 5){
                updateProvideVersion4to5(db);
            }
            if(oldVersion < 6 && newVersion >= 6){
                updateProvideVersion5to6(db);
            }
            if(oldVersion < 7 && newVersion >= 7){
                updateProviderVersion6to7(db);
            }
        }else if(db.getPath().contains("compare.db")) {
            // There is no step for version 6, so from 5 to 7 only updateCompareVersion6to7 runs,
            // and a compare database stored at 6 gets the same single step.
            if(oldVersion < 3 && newVersion >= 3){
                updateCompareVersion2to3(db);
            }
            if(oldVersion < 4 && newVersion >= 4){
                updateCompareVersion3to4(db);
            }
            if(oldVersion < 5 && newVersion >= 5){
                updateCompareVersion4to5(db);
            }
            if(oldVersion < 7 && newVersion >= 7){
                updateCompareVersion6to7(db);
            }
        }else if(db.getPath().contains("mounts.db")){
            // For example, going from 13 to 17 runs the 13to14, 14to15, 15to16 and 16to17 steps in
            // that order, then the short-cut table check below.
            if(oldVersion < 5 && newVersion >= 5){
                updateMounts4to5(db);
            }
            if(oldVersion < 6 && newVersion >= 6){
                updateMount5to6(db);
            }
            if(oldVersion < 7 && newVersion >= 7){
                updateMount6to7(db);
            }
            if(oldVersion < 8 && newVersion >= 8){
                updateMount7to8(db);
            }
            if(oldVersion < 9 && newVersion >= 9){
                updateMount8to9(db);
            }
            if(oldVersion < 10 && newVersion >= 10){
                updateMount9to10(db);
            }
            if(oldVersion < 11 && newVersion >= 11){
                updateMount10to11(db);
            }
            // Version 12 brings in the two folder-permission tables by reusing the creation method
            // from onCreate, which catches and reports its own failures.
            if(oldVersion < 12 && newVersion >= 12){
                createFolderPermissionTable(db);
            }
            if(oldVersion < 13 && newVersion >= 13){
                updateMount12to13(db);
            }
            if(oldVersion < 14 && newVersion >= 14){
                updateMount13to14(db);
            }
            if(oldVersion < 15 && newVersion >= 15){
                updateMount14to15(db);
            }
            if(oldVersion < 16 && newVersion >= 16){
                updateMount15to16(db);
            }
            if(oldVersion < 17 && newVersion >= 17){
                updateMount16to17(db);
            }
            // No step makes compare_short_cuts, which onCreate makes; an older database that
            // lacks it gets it here.
            if(!UtilSQLite.getInstance().getTables(db).contains(UtilSQLite.COMPARE_TABLE_NAME_SHORT_CUTS)){
                createShortCutsTable(db);
            }
        }else if(db.getPath().contains("member.db")){
            // Any member database older than 7 is rebuilt: tables with the old name prefix are
            // dropped and all six current tables are created from scratch, so their rows are not
            // carried over.
            if(oldVersion < 7 && newVersion >= 7){
                dropOldMemberTable(db);
                createMemberTable(db);
                createGroupTable(db);
                createMemberInGroupTable(db);
                createMemberInLibraryTable(db);
                createGroupInLibraryTable(db);
                createCommonMemberTable(db);
            }else{
                // The 7-to-8 step runs only from exactly 7; from 8 to 9 only the 8-to-9 step and
                // common_contact creation run.
                if(oldVersion == 7 && newVersion >= 8){
                    updateMember7to8(db);
                }
                if(oldVersion < 9 && newVersion >= 9){
                    updateMember8to9(db);
                    // common_contact first appears at version 9 in this path; if it already exists
                    // the CREATE fails inside createCommonMemberTable and is ignored there.
                    createCommonMemberTable(db);
                }
            }
        }else if(db.getPath().contains("file_sync.db")){
            // Only the exact 1-to-2 pair is handled, which matches the current file_sync version
            // of 2.
            if(oldVersion == 1 && newVersion == 2){
                updateFileSync1to2(db);
            }
        }
    }

    /**
     * Drops every table whose name begins with the prefix built below; each DROP has its own
     * try/catch, so a failure on one table is logged and the loop goes on to the next.
     */
    private void dropOldMemberTable(SQLiteDatabase db)
    {
        // Replacing the %s placeholder with an empty string leaves the prefix "member_member_",
        // which matches every table that begins with it.
        String tableName= "member_member_%s".replace("%s","");
        // Table names are read once before any DROP, so dropping tables does not change the list
        // the loop is walking.
        ArrayList<String> list = UtilSQLite.getInstance().getTables(db);
        for(String name:list)
        {
            try {
                if(name.startsWith(tableName))
                {
                    String sql = "DROP TABLE " + name + ";";
                    db.execSQL(sql);
                }
            } catch (android.database.sqlite.SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each compare step wraps its ALTER in try/catch, so a column that already exists only prints
     * a stack trace and the upgrade goes on.
     */
    void updateCompareVersion2to3(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE compare_sync ADD COLUMN type INTEGER default 0;";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    void updateCompareVersion3to4(SQLiteDatabase db) {
        try {
            // Both columns share one try block: if this ALTER fails, photo_dateline is not added
            // either.
            String sql = "ALTER TABLE compare_sync ADD COLUMN file_url varchar[1000];";
            db.execSQL(sql);
            sql = "ALTER TABLE compare_sync ADD COLUMN photo_dateline bigint;";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    void updateCompareVersion4to5(SQLiteDatabase db) {
        try {
            // The declared length differs from the one in createCompareTables, but SQLite does not
            // enforce declared lengths, so both forms store text the same way.
            String sql = "ALTER TABLE compare_sync ADD COLUMN property varchar[300];";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    void updateCompareVersion6to7(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE compare_sync ADD COLUMN favorites varchar[400];";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The provider steps each add one netinfo column; createTableNetInfo already declares all
     * four, so fresh databases never run them.
     */
    void updateProvideVersion3to4(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE netinfo ADD COLUMN file_version TEXT;";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    void updateProvideVersion4to5(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE netinfo ADD COLUMN createdateline BIGINT default 0;";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    void updateProvideVersion5to6(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE netinfo ADD COLUMN error_description VARCHAR[200];";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    void updateProviderVersion6to7(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE netinfo ADD COLUMN dialogid VARCHAR[50];";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the account table without its account_id column: rows are copied into a backup, the
     * table is dropped and recreated with the current schema, _id, domain and name are copied
     * back, and the backup is dropped.
     */
    void updateProviderVersion2to3(SQLiteDatabase db) {
        try {
            // The backup table is declared with column names only, so SQLite stores the copied
            // values without type affinity.
            String sql = "CREATE TABLE account_backup(_id,domain,name,account_id); ";
            db.execSQL(sql);

            sql = "INSERT INTO account_backup SELECT _id,domain,name,account_id FROM account; ";
            db.execSQL(sql);

            sql = "DROP TABLE account; ";
            db.execSQL(sql);

            // Recreating through createTableAccount gives the new table the UNIQUE(domain, name)
            // replace rule, so rows that repeat a domain and name collapse to one when copied
            // back.
            createTableAccount(db);

            sql = "INSERT INTO account SELECT _id,domain,name FROM account_backup; ";
            db.execSQL(sql);

            sql = "DROP TABLE account_backup;";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
        }
    }

    void updateFileSync1to2(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE file_sync ADD COLUMN dateline bigint;";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sync record is keyed on uripath, so one row exists per content URI; dateline is included
     * here, matching the column that updateFileSync1to2 adds to version-1 files.
     */
    private void createFileSyncTables(SQLiteDatabase db){
        try {
            String sql = "CREATE TABLE file_sync(uripath varchar[500],"
                    + "member_id int,"
                    + "mount_id int,"
                    + "path varchar[50],"
                    + "filedate char[40],"
                    + "filesize bigint,"
                    + "status int,"
                    + "dateline bigint,"
                    + "PRIMARY KEY (uripath));";
            db.execSQL(sql);
        }catch (android.database.sqlite.SQLiteException e){
            e.printStackTrace();
        }

    }

    /**
     * Creates the three per-mount tables; a failure on any CREATE is caught silently and skips the
     * tables after it.
     */
    private void createCompareTables(SQLiteDatabase db) {
        try {
            // COLLATE NOCASE on path makes the primary key and comparisons ignore letter case, so
            // two paths differing only in case map to one row.
            String sql = "CREATE TABLE compare_share(path varchar[1000] COLLATE NOCASE,"
                    + "dir int, "
                    + "synctype int,"
                    + "local int,"
                    + "org int,"
                    + "PRIMARY KEY (path));";
            db.execSQL(sql);

            sql = "CREATE TABLE compare_version(path varchar[1000] COLLATE NOCASE,"
                    + "version int,"
                    + "dateline bigint,"
                    + "changekey char[40],"
                    + "local int,"
                    + "org int,"
                    + "synctype int,"
                    + "PRIMARY KEY (path));";
            db.execSQL(sql);

            // compare_sync here already holds every column added by updateCompareVersion2to3
            // through 6to7, so a new file at version 7 needs no upgrade step.
            sql = "CREATE TABLE compare_sync("
                    + "path varchar[1000] COLLATE NOCASE,"
                    + "parent varchar[1000] COLLATE NOCASE,"
                    + "filename varchar[40], "
                    + "dir int, "
                    + "filehash char[40],"
                    + "filesize bigint,"
                    + "uuidhash char[40],"
                    + "lasttime bigint,"
                    + "lastid int,"
                    + "lastname varchar[50],"
                    + "creatortime bigint,"
                    + "creatorid int,"
                    + "creatorname varchar[50],"
                    + "lock int,"
                    + "locktime bigint,"
                    + "lockid int,"
                    + "lockname varchar[50],"
                    + "status int,"
                    + "version int,"
                    + "diskversion int,"
                    + "actlast bigint,"
                    + "share int,"
                    + "publish INTEGER default 0,"
                    + "type INTEGER default 0,"
                    + "file_url varchar[1000],"
                    + "photo_dateline bigint,"
                    + "property varchar[400],"
                    + "favorites varchar[400],"
                    + "PRIMARY KEY (path));";
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e){

        }
    }

    /**
     * One row per mount, keyed by mountid; the columns after orgbackground match those that the
     * mount upgrade steps add to older files.
     */
    private void createMountsTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE compare_mounts("
                + "mountid int,"
                + "name varchar[100],"
                + "orgid int,"
                + "orgname varchar[100],"
                + "membercount int,"
                + "use bigint,"
                + "total bigint,"
                + "orguse bigint,"
                + "orgtotal bigint,"
                + "orgdescription varchar[500],"
                + "orgfind int,"
                + "orglogurl varchar[200],"
                + "membertype int,"
                + "orgbackground varchar[200],"
                + "property varchar[4000],"
                + "orgtype INTEGER default 0,"
                + "adddateline bigint default 0,"
                + "entid int default 0,"
                + "allownotify int default 1,"
                + " memberinitflag int default 0,"
                + " memberdifferdateline bigint default 0,"
                + " ownmemberid int default 0,"
                + " groupcount int default 0,"
                + " roleids varchar[500],"
                + "storagepoint,"
                + "PRIMARY KEY (mountid));";
        db.execSQL(sql);

    }

    /**
     * Holds parent/sub pairs of mount ids with no key, so the table itself does not stop duplicate
     * pairs.
     */
    private void createMountsRelative(SQLiteDatabase db) {
        String sql = "CREATE TABLE compare_mounts_relative ("
                + "parent int,"
                + "sub int);";
        db.execSQL(sql);
    }

    /**
     * Enterprise table keyed by entid; the role and permission columns here are the ones the mount
     * upgrade steps add to files made before version 17.
     */
    private void createEntTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE compare_ent("
                + "entid int,"
                + "entname varchar[100],"
                + "addtime varchar[30],"
                + "property varchar[4000],"
                + "adddateline int default 0,"
                + "roles varchar[1000],"
                + "enablemanagemember int default 0,"
                + "enablecreateorg int default 0,"
                + "enablepublishnotice int default 0,"
                + "membername varchar[50],"
                + "entadmin int default 0,"
                + "entmemberinitflag int default 0,"
                + "membercount int default 0,"
                + "entsuperadmin int default 0,"
                + "PRIMARY KEY (entid));";
        db.execSQL(sql);
    }

    /**
     * Holds a single text column named list; onUpgrade also calls this whenever the table is
     * missing from an older mounts.db.
     */
    private void createShortCutsTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE compare_short_cuts(list varchar[4000]);";
        db.execSQL(sql);
    }

    private void updateMounts4to5(SQLiteDatabase db) {
        createMountsRelative(db);
    }

    /**
     * Adds entid to compare_mounts and creates compare_ent with its first five columns only; the
     * later mount steps add the rest, so they must run after this one.
     */
    private void updateMount5to6(SQLiteDatabase db) {
        String sql = "ALTER TABLE compare_mounts ADD COLUMN entid  INTEGER default 0;";
        db.execSQL(sql);
        sql = "CREATE TABLE compare_ent("
                + "entid int,"
                + "entname varchar[100],"
                + "addtime varchar[30],"
                + "property varchar[4000],"
                + "adddateline int default 0,"
                + "PRIMARY KEY (entid));";
        db.execSQL(sql);
    }

    /**
     * Unlike the compare steps, most mount steps have no try/catch, so an ALTER that fails because
     * the column exists aborts the whole upgrade.
     */
    private void updateMount6to7(SQLiteDatabase db) {
        String sql = "ALTER TABLE compare_ent ADD COLUMN roles  varchar[4000];";
        db.execSQL(sql);
    }

    private void updateMount7to8(SQLiteDatabase db) {
        String sql = "ALTER TABLE compare_mounts ADD COLUMN allownotify  INTEGER default 1;";
        db.execSQL(sql);
    }

    /**
     * The five ALTERs share one try block; if the first fails, the enable and entadmin columns are
     * not added, and the error is only printed.
     */
    private void updateMount8to9(SQLiteDatabase db) {
        try {
            String sql = "ALTER TABLE compare_mounts ADD COLUMN membercount  int;";
            db.execSQL(sql);

            sql = "ALTER TABLE compare_ent ADD COLUMN enablemanagemember int default 0;";
            db.execSQL(sql);
            sql = "ALTER TABLE compare_ent ADD COLUMN enablecreateorg int default 0;";
            db.execSQL(sql);
            sql = "ALTER TABLE compare_ent ADD COLUMN enablepublishnotice int default 0;";
            db.execSQL(sql);
            sql = "ALTER TABLE compare_ent ADD COLUMN entadmin int default 0;";
            db.execSQL(sql);
        }catch (android.database.sqlite.SQLiteException e){
            e.printStackTrace();
        }
    }

    /**
     * Both columns are added with INTEGER affinity and a default of 0, so existing rows read 0 for
     * them after the upgrade.
     */
    private void updateMount9to10(SQLiteDatabase db){
        String sql = "ALTER TABLE compare_mounts ADD COLUMN memberinitflag  INTEGER default 0;";
        db.execSQL(sql);
        sql = "ALTER TABLE compare_mounts ADD COLUMN memberdifferdateline  INTEGER default 0;";
        db.execSQL(sql);
    }

    private void updateMount10to11(SQLiteDatabase db){
        String sql = "ALTER TABLE compare_ent ADD COLUMN entmemberinitflag  INTEGER default 0;";
        db.execSQL(sql);
    }

    private void updateMount12to13(SQLiteDatabase db){
        String sql = "ALTER TABLE compare_ent ADD COLUMN entsuperadmin  INTEGER default 0;";
        db.execSQL(sql);
    }

    /**
     * This step touches both tables: two new compare_mounts columns and the membername column of
     * compare_ent.
     */
    private void updateMount13to14(SQLiteDatabase db){
        String sql = "ALTER TABLE compare_mounts ADD COLUMN ownmemberid int default 0;";
        db.execSQL(sql);
        sql = "ALTER TABLE compare_mounts ADD COLUMN groupcount int default 0;";
        db.execSQL(sql);

        sql = "ALTER TABLE compare_ent ADD COLUMN membername  VARCHAR[50];";
        db.execSQL(sql);
    }

    private void updateMount14to15(SQLiteDatabase db){
        String sql = "ALTER TABLE compare_mounts ADD COLUMN roleids  VARCHAR[500];";
        db.execSQL(sql);
    }

    private void updateMount15to16(SQLiteDatabase db){
        String sql = "ALTER TABLE compare_ent ADD COLUMN membercount int default 0;";
        db.execSQL(sql);
    }

    private void updateMount16to17(SQLiteDatabase db){
        String sql = "ALTER TABLE compare_mounts ADD COLUMN storagepoint VARCHAR[50];";
        db.execSQL(sql);
    }

    /**
     * Returns false when the ALTER fails instead of throwing; onUpgrade ignores the result, so a
     * failed step leaves the version bump in place.
     */
    @SuppressWarnings("UnusedAssignment")
    private boolean updateMember7to8(SQLiteDatabase db){
        DebugFlag.logInfo(LOG_TAG, "updateMember7to8:");
        boolean bRlt = true;
        try {
            String sql = "ALTER TABLE contact_member ADD COLUMN outid  varchar[200];";
            db.execSQL(sql);
        } catch (Exception e) {
            bRlt = false;
        }
        return bRlt;
    }

    @SuppressWarnings("UnusedAssignment")
    private boolean updateMember8to9(SQLiteDatabase db){
        DebugFlag.logInfo(LOG_TAG, "updateMember8to9:");
        boolean bRlt = true;
        try {
            String sql = "ALTER TABLE contact_member_in_library ADD COLUMN roleids  varchar[500];";
            db.execSQL(sql);
            sql = "ALTER TABLE contact_group ADD COLUMN child int default 0;";
            db.execSQL(sql);

        } catch (Exception e) {
            bRlt = false;
        }
        return bRlt;
    }

    /**
     * Creates netinfo first, then account; both throw on failure because neither has a try/catch.
     */
    void createProviderTable(SQLiteDatabase db) {
        createTableNetInfo(db);
        createTableAccount(db);
    }

    private void createTableNetInfo(SQLiteDatabase db) {
        // UNIQUE(uri, _data) ON CONFLICT REPLACE makes an insert with an existing uri and _data
        // pair delete the old row and insert the new one, which then gets a fresh AUTOINCREMENT
        // _id.
        String sqlSep = " CREATE TABLE netinfo ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uri TEXT NOT NULL, "
                + "_data TEXT NOT NULL,"
                + "lastmodify INTEGER,"
                + "mimetype TEXT,"
                + "status INTEGER default 1 ,"
                + "title TEXT,"
                + "filehash TEXT,"
                + "current INTEGER default 0, "
                + "total INTEGER,"
                + "operation INTEGER default 0,"
                + "mount_id INTEGER, "
                + "server_path TEXT, "
                + "type INTEGER,"
                + "visible INTEGER default 0,"
                + "sync INTEGER default 0,"
                + "account TEXT NOT NULL,"
                + "upload_server TEXT,"
                + "upload_session TEXT,"
                + "data_type INTEGER default 0,"
                + "file_version TEXT,"
                + "createdateline BIGINT default 0,"
                + "error_description VARCHAR[200],"
                + "dialogid VARCHAR[50],"
                + " UNIQUE (uri,_data) ON CONFLICT REPLACE"
                + " ) ";
        db.execSQL(sqlSep);
    }

    private void createTableAccount(SQLiteDatabase db) {
        // UNIQUE(domain, name) with REPLACE keeps at most one account row per domain and name; a
        // repeated insert replaces the old row.
        String sqlSep = " CREATE TABLE account ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "domain TEXT,"
                + "name TEXT,"
                + " UNIQUE (domain,name) ON CONFLICT REPLACE"
                + " ) ";
        db.execSQL(sqlSep);
    }

    /**
     * Each member table creator logs, then returns false instead of throwing when the CREATE
     * fails, for example when the table already exists.
     */
    private boolean createMemberTable(SQLiteDatabase db){
        DebugFlag.logInfo(LOG_TAG, "createMemberTable:");
        boolean bRlt = true;
        try {
            // Members are keyed by (id, entid), so the same member id can appear once per
            // enterprise.
            String sqlSep = "CREATE TABLE contact_member("
                    + "entid int ,"
                    + "id int,"
                    + "name varchar[50],"
                    + "title varchar[50],"
                    + "letter varchar[50],"
                    + "email varchar[100],"
                    + "phone varchar[50],"
                    + "property varchar[4000] ,"
                    + "state int,"
                    + "outid varchar[200],"
                    + "PRIMARY KEY (id,entid));";
            db.execSQL(sqlSep);
        } catch (Exception e) {
            bRlt = false;
        }
        return bRlt;
    }

    private boolean createGroupTable(SQLiteDatabase db){
        DebugFlag.logInfo(LOG_TAG, "createGroupTable");
        boolean bRlt = true;
        try {
            String sqlSep = "CREATE TABLE contact_group("
                    + "entid int ,"
                    + "id int ,"
                    + "name varchar[100],"
                    + "parentid int,"
                    + "code varchar[2000],"
                    + "count int,"
                    + "child int,"
                    + "property varchar[4000],"
                    + "PRIMARY KEY (id,entid));";

            db.execSQL(sqlSep);
        } catch (Exception e) {
            bRlt = false;
        }
        return bRlt;
    }

    /**
     * Maps members to groups; the key (id, memberid, entid) allows a member in many groups but
     * lists each pair once per enterprise.
     */
    private boolean createMemberInGroupTable(SQLiteDatabase db){
        DebugFlag.logInfo(LOG_TAG, "createMemberInGroupTable");
        boolean bRlt = true;
        try {
            String sqlSep = "CREATE TABLE contact_member_in_group("
                    + "entid int ,"
                    + "id int,"
                    + "memberid int,"
                    + "PRIMARY KEY (id,memberid,entid));";
            db.execSQL(sqlSep);
        } catch (Exception e) {
            bRlt = false;
        }
        return bRlt;
    }

    /**
     * One row per member per library and enterprise; roleids is also added by updateMember8to9 for
     * version-8 files.
     */
    private boolean createMemberInLibraryTable(SQLiteDatabase db){
        DebugFlag.logInfo(LOG_TAG, "createMemberInLibraryTable");
        boolean bRlt = true;
        try {
            String sqlSep = "CREATE TABLE contact_member_in_library("
                    + "entid int ,"
                    + "mountid int,"
                    + "memberid int,"
                    + "membertype int,"
                    + "roleid int,"
                    + "roleids varchar[500],"
                    + "state int,"
                    + "addtime bigint,"
                    + "property varchar[4000],"
                    + "PRIMARY KEY (mountid,memberid,entid));";
            db.execSQL(sqlSep);
        } catch (Exception e) {
            bRlt = false;
        }
        return bRlt;
    }

    /**
     * Links groups to libraries, keyed by (mountid, entid, groupid).
     */
    private boolean createGroupInLibraryTable(SQLiteDatabase db){
        DebugFlag.logInfo(LOG_TAG, "createGroupInLibraryTable:");
        boolean bRlt = true;
        try {
            String sqlSep = "CREATE TABLE contact_group_in_library("
                    + "entid int ,"
                    + "mountid int ,"
                    + "groupid int,"
                    + "roleid int,"
                    + "path varchar[4000],"
                    + "property varchar[4000],"
                    + "PRIMARY KEY (mountid,entid,groupid));";
            db.execSQL(sqlSep);
        } catch (Exception e) {
            bRlt = false;
        }
        return bRlt;
    }

    /**
     * Holds one common contact per (memberid, entid); it is created both for new files and in the
     * 8-to-9 member step.
     */
    @SuppressWarnings("UnusedAssignment")
    private boolean createCommonMemberTable(SQLiteDatabase db){
        DebugFlag.logInfo(LOG_TAG, "createCommonMemberTable:");
        boolean bRlt = true;
        try {
            String sqlSep = "CREATE TABLE common_contact("
                    + "entid int ,"
                    + "memberid int,"
                    + "outid varchar[200],"
                    + "userid int,"
                    + "membername varchar[50],"
                    + "membertitle varchar[50],"
                    + "memberemail varchar[100],"
                    + "memberphone varchar[50],"
                    + "memberletter varchar[50],"
                    + "state int,"
                    + "PRIMARY KEY (memberid,entid));";
            db.execSQL(sqlSep);
        } catch (Exception e) {
            bRlt = false;
        }
        return bRlt;
    }


    /**
     * Creates the member and group permission tables in separate try blocks, so a failure on the
     * first still lets the second be attempted; it returns false if either failed.
     */
    private boolean createFolderPermissionTable(SQLiteDatabase db)
    {
        boolean bRlt = true;
        try {
            String sqlSep = "CREATE TABLE member_folder_permission("
                    + "mountid int ,"
                    + "fullpath char[4000] ,"
                    + "memberid int ,"
                    + "permission char[4000] ,"
                    + "PRIMARY KEY (mountid,fullpath));";
            db.execSQL(sqlSep);
        } catch (Exception e) {
            bRlt = false;
        }
        try {
            String sqlSep = "CREATE TABLE group_folder_permission("
                    + "mountid int ,"
                    + "fullpath char[4000] ,"
                    + "groudid int ,"
                    + "permission char[4000] ,"
                    + "PRIMARY KEY (mountid,fullpath));";
            db.execSQL(sqlSep);
        } catch (Exception e) {
            bRlt = false;
        }

        return bRlt;

    }

    /**
     * Each close runs under the lock of the manager that uses that database, so it cannot close a
     * helper that manager is using inside its own synchronized block; setting the field to null
     * makes the next getter open a new helper.
     */
    public static void closeAllDB() {
        synchronized (MountDataBaseManager.getInstance().getLock()){
            if(mMountDB != null){
                mMountDB.close();
                mMountDB = null;
            }
        }
        // Reading size once is sound because nothing in the loop adds or removes entries; the map
        // is discarded afterwards.
        if(maps != null) {
            int len = maps.size();
            for (int i = 0; i < len; i++) {
                int key = maps.keyAt(i);
                // Each mount's compare helper is closed under that mount's CompareManager lock,
                // looked up by the same key used to store the helper.
                synchronized (CompareManager.getInstance(key).getLock()) {
                    SQLiteOpenHelper value = maps.get(key);
                    value.close();
                }
            }
            // Dropping the whole map means getCompareDB builds both a new map and new helpers on
            // its next call.
            maps = null;
        }
        // The file-sync helper is closed under the NetManager lock, not a lock of its own.
        synchronized (NetManager.getInstance().getLock()){
            if(mFileSynDB != null){
                mFileSynDB.close();
                mFileSynDB = null;
            }
        }
        synchronized (ChatDataBaseManager.getInstance().getLock()){
            if(mChatDB != null){
                mChatDB.close();
                mChatDB = null;
            }
        }

        synchronized (MemberDataManager.getInstance().getLock()){
            if(mMemberDB != null){
                mMemberDB.close();
                mMemberDB = null;
            }
        }
    }



}
