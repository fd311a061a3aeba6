/*
 * Keeps search words in a SQLite table, one row per word, each with an ordering number. The
 * constructor sets up an open helper that creates the table on first use. addOrUpdate gives a word
 * one more than the highest number stored so far. findAll reads the words back by that number,
 * highest first, and deleteAll empties the table. The protected constructor lets another database
 * and table reuse the same logic.
 */
package com.teldanix.ddcloud.business.activitys.information.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldanix.ddcloud.business.bean.SearchHistorysBean;

import java.util.ArrayList;

/**
 * 资讯搜索历史：搜索词存本地数据库，同一词只存一次，最近搜索的排在最前。
 */
public class SearchHistorysDao {

    /**
     * Table name used by every query, and also written into the CREATE statement.
     */
    private final String mTable;

    private final SQLiteOpenHelper helper;

    public SearchHistorysDao(Context context) {
        this(context, "information_search_history.db", "information_search_history");
    }

    /**
     * 搜索历史存在 dbName 库的 table 表中（发现页的搜索历史用另一个库）。
     */
    protected SearchHistorysDao(Context context, String dbName, final String table) {
        mTable = table;
        // Version 1 with an empty onUpgrade means the table is only ever created, never migrated.
        // The helper keeps the application context rather than the one passed in.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The UNIQUE constraint on historyword keeps one row per word under the
                // update-then-insert below; time holds a counter, not a clock.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, historyword TEXT UNIQUE, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 保存搜索词：已有的更新时间，没有的新增；空词不保存。
     */
    public void addOrUpdate(String word) {
        if (word == null || word.trim().length() == 0) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("historyword", word);
        // time is a counter, not a timestamp: an empty table gives IFNULL(NULL, 0) + 1 = 1, and
        // after times 1, 2 and 3 the next word gets 4. The blank check trims, but the word is
        // stored as given, so " cat" and "cat" become two rows.
        values.put("time", DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(time), 0) + 1 FROM " + mTable, null));
        // The update comes first, and zero changed rows means the word is new. Example: saving
        // "cat" again moves its time from 2 to 5, so it sorts first.
        if (db.update(mTable, values, "historyword = ?", new String[]{word}) == 0) {
            db.insert(mTable, null, values);
        }
    }

    /**
     * 全部搜索词，最近的在前。
     */
    public ArrayList<SearchHistorysBean> findAll() {
        ArrayList<SearchHistorysBean> list = new ArrayList<>();
        // Only the word column is read, newest counter first.
        Cursor cursor = helper.getReadableDatabase().query(mTable, new String[]{"historyword"}, null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new SearchHistorysBean(cursor.getString(0)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if building a bean throws.
            cursor.close();
        }
        return list;
    }

    /**
     * 清空搜索历史。
     */
    public void deleteAll() {
        helper.getWritableDatabase().delete(mTable, null, null);
    }
}
