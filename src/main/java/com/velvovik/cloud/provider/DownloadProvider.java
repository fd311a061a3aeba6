/*
 * Exposes two SQLite tables, account and netinfo, through a content provider, sending each URI to
 * a table by its UriMatcher code and turning an item URI's trailing id into an extra _id clause.
 * onCreate must run first: it builds the matcher and sets up the database helper that every other
 * method asks for a writable database. Each successful write notifies observers of the passed URI,
 * and query registers its cursor on the URI it was given, so readers learn of changes. Writes to
 * netinfo stamp a lastmodify time when the caller gave none.
 */
package com.velvovik.cloud.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.database.DataBaseHelper;

public class DownloadProvider extends ContentProvider {
    static final String LOG_TAG = "ContentProviderEx";
    /**
     * Codes the matcher returns; each table has a collection code and an item code for the same
     * path followed by a numeric id.
     */
    private static final int MATCH_ACCOUNT = 1;
    private static final int MATCH_ACCOUNT_ITEM = 2;
    private static final int MATCH_NET = 27;
    private static final int MATCH_NET_ITEM = 28;
    private DataBaseHelper mOpenHelper;
    private UriMatcher mUriMatcher;

    private void initMatcher() {
        // Unmatched URIs fall to the default branches.
        this.mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The "#" wildcard matches one numeric segment only, so a path like netinfo/abc gets no
        // match and reaches the default branches.
        mUriMatcher.addURI(Constants.DATA_BASE_AUTHORITY,
                "netinfo", MATCH_NET);
        mUriMatcher.addURI(Constants.DATA_BASE_AUTHORITY,
                "netinfo/#", MATCH_NET_ITEM);
        mUriMatcher.addURI(Constants.DATA_BASE_AUTHORITY,
                "account", MATCH_ACCOUNT);
        mUriMatcher.addURI(Constants.DATA_BASE_AUTHORITY,
                "account/#", MATCH_ACCOUNT_ITEM);
    }

    public boolean onCreate() {
        initMatcher();
        // Asking for a writable database here makes the open happen at startup rather than on the
        // first call. On SQLiteException the helper is closed and set to null, and onCreate still
        // returns true.
        try {
            mOpenHelper = DataBaseHelper.getProviderDB(getContext());
            mOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            if (mOpenHelper != null) {
                mOpenHelper.close();
                mOpenHelper = null;
            }
        }
        return true;
    }

    public int delete(Uri uri, String whereStr, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        int match = this.mUriMatcher.match(uri);
        switch (match) {
            case MATCH_ACCOUNT:
                // No id clause is added for collection URIs, so a null filter reaches
                // SQLiteDatabase.delete as a null where clause, which deletes every row of the
                // table.
                count = db.delete("account", whereStr, whereArgs);
                break;
            case MATCH_ACCOUNT_ITEM:
                // Appends the row id to any caller filter with AND. For example, a filter of "name
                // = ?" on account/5 becomes "(name = ?) AND _id = 5". An empty but non-null filter
                // skips the " AND " and gets only the id clause.
                if (!TextUtils.isEmpty(whereStr)) {
                    whereStr = "(" + whereStr + ") AND ";
                }
                if (whereStr == null) {
                    whereStr = "_id = " + ContentUris.parseId(uri);
                } else {
                    whereStr += "_id = " + ContentUris.parseId(uri);
                }
                count = db.delete("account", whereStr, whereArgs);
                break;
            case MATCH_NET:
                count = db.delete("netinfo", whereStr, whereArgs);
                break;
            case MATCH_NET_ITEM:
                // Same id-appending as the account item case, applied to netinfo.
                if (!TextUtils.isEmpty(whereStr)) {
                    whereStr = "(" + whereStr + ") AND ";
                }
                if (whereStr == null) {
                    whereStr = "_id = " + ContentUris.parseId(uri);
                } else {
                    whereStr += "_id = " + ContentUris.parseId(uri);
                }
                count = db.delete("netinfo", whereStr, whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete that URI: " + uri);
        }
        // Observers are notified even when count is 0, so every delete that gets past the switch
        // triggers a refresh.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public String getType(Uri uri) {
        return null;
    }

    /**
     * Only collection URIs are accepted; an item URI such as account/5 matches an item code, has
     * no case here, and throws.
     */
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int match = this.mUriMatcher.match(uri);
        long rowId = 0;
        switch (match) {
            case MATCH_ACCOUNT:
                rowId = db.insert("account", null, values);
                break;
            case MATCH_NET:
                // The timestamp is put into the caller's own ContentValues object, so after the
                // call the caller's values hold lastmodify too.
                if (!values.containsKey("lastmodify")) {
                    values.put("lastmodify", System.currentTimeMillis());
                }
                rowId = db.insert("netinfo", null, values);
                break;
            default:
                throw new UnsupportedOperationException("Cannot insert that URI: " + uri);
        }
        // This runs even when db.insert failed and returned -1, so observers are notified for a
        // failed insert as well.
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI is the new row's item URI in the table inserted into; when db.insert
        // fails, rowId is -1 and null is returned.
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        boolean bRaw = false;
        int match = this.mUriMatcher.match(uri);
        switch (match) {
            case MATCH_ACCOUNT:
                qb.setTables("account");
                break;
            case MATCH_ACCOUNT_ITEM:
                if (!TextUtils.isEmpty(selection)) {
                    selection = "(" + selection + ") AND ";
                }
                if (selection == null) {
                    // Here the id is the raw second path segment rather than parseId; for
                    // .../account/7 getPathSegments() is [account, 7], which gives "_id = 7".
                    selection = "_id = " + uri.getPathSegments().get(1);
                } else {
                    selection += "_id = " + uri.getPathSegments().get(1);
                }
                qb.setTables("account");
                break;
            case MATCH_NET:
                qb.setTables("netinfo");
                break;
            case MATCH_NET_ITEM:
                if (!TextUtils.isEmpty(selection)) {
                    selection = "(" + selection + ") AND ";
                }
                if (selection == null) {
                    selection = "_id = " + uri.getPathSegments().get(1);
                } else {
                    selection += "_id = " + uri.getPathSegments().get(1);
                }
                qb.setTables("netinfo");
                break;
            default:
                throw new UnsupportedOperationException("Cannot query that URI: " + uri);
        }
        // The database is opened only after the URI has matched, so an unknown URI throws before
        // the database is touched.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (bRaw) {
            c = db.rawQuery(selection, selectionArgs);
        } else {
            // No GROUP BY or HAVING is used; a null projection returns all columns and a null
            // sortOrder leaves the order to SQLite.
            c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Registering the cursor on this URI lets notifyChange calls from insert, update and
        // delete reach the cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;
        int match = this.mUriMatcher.match(uri);
        switch (match) {
            case MATCH_ACCOUNT:
                // Account updates never get a lastmodify stamp; only the two netinfo cases add
                // one.
                count = db.update("account", values, selection, selectionArgs);
                break;
            case MATCH_ACCOUNT_ITEM:
                if (!TextUtils.isEmpty(selection)) {
                    selection = "(" + selection + ") AND ";
                }
                if (selection == null) {
                    selection = "_id = " + uri.getPathSegments().get(1);
                } else {
                    selection += "_id = " + uri.getPathSegments().get(1);
                }
                count = db.update("account", values, selection, selectionArgs);
                break;
            case MATCH_NET:
                if (!values.containsKey("lastmodify")) {
                    values.put("lastmodify", System.currentTimeMillis());
                }
                count = db.update("netinfo", values, selection, selectionArgs);
                break;
            case MATCH_NET_ITEM:
                if (!TextUtils.isEmpty(selection)) {
                    selection = "(" + selection + ") AND ";
                }
                if (selection == null) {
                    selection = "_id = " + uri.getPathSegments().get(1);
                } else {
                    selection += "_id = " + uri.getPathSegments().get(1);
                }
                // The stamp is added after the id clause is built and overwrites nothing the
                // caller supplied.
                if (!values.containsKey("lastmodify")) {
                    values.put("lastmodify", System.currentTimeMillis());
                }
                count = db.update("netinfo", values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update that URI: " + uri);
        }
        // As in delete, observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
