/*
 * Stores per-page search history in the SQLite table search_history, one row per search text and
 * page pair, with a timestamp and a use count. insertOrUpdateHistory is the main write path: it
 * looks up a matching row by page and text, then either bumps that row's count and time or inserts
 * a new row. Reads return the newest rows for one page, and a clear deletes every row of a page.
 * All methods are static and reach the database through the singleton's sqliteDB().
 */
package com.solviza.tim.hxy.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solviza.tim.hxy.bean.SearchHistory;
import com.solviza.tim.storage.AbstractSQLManager;

import java.util.ArrayList;
import java.util.List;

public class SearchHistorySqlManager extends AbstractSQLManager {

    /**
     * Holder idiom: the instance is built only when getInstance first touches this class, and the
     * JVM's class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        static SearchHistorySqlManager INSTANCE = new SearchHistorySqlManager();
    }

    public static SearchHistorySqlManager getInstance() {
        return SearchHistorySqlManager.SingletonHolder.INSTANCE;
    }

    /**
     * Returns the new row id, or -1 for null input; SQLiteDatabase.insert also returns -1 when the
     * insert fails. The count starts at 1, so a first search counts as one use.
     */
    public static long insertSearchHistory(SearchHistory searchHistory) {
        if (searchHistory == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("hist_text", searchHistory.getHistText());
        values.put("hist_page", searchHistory.getHistPage());
        values.put("hist_datetime", searchHistory.getHistDatetime());
        values.put("hist_count", 1);
        return getInstance().sqliteDB().insert("search_history", null, values);
    }

    public static void updateHistoryTimeAndCount(SearchHistory searchHistory) {
        if (searchHistory == null) {
            return;
        }
        // The count is incremented inside SQL, so no read is needed first. The id must already be
        // set on the object, as insertOrUpdateHistory does; an unknown id updates nothing.
        String sql = "update search_history set hist_datetime = ?,hist_count = hist_count + 1 where id = ?;";
        getInstance().sqliteDB().execSQL(sql, new String[]{
                String.valueOf(searchHistory.getHistDatetime()), String.valueOf(searchHistory.getId())
        });
    }

    /**
     * Duplicates are keyed on page plus text, so the same text on two pages gives two rows. Any
     * exception is printed and swallowed, so the caller never learns of a failure, and the cursor
     * is closed in finally either way.
     */
    public static void insertOrUpdateHistory(SearchHistory searchHistory) {
        if (searchHistory == null) {
            return;
        }
        Cursor cursor = null;
        try {
            String sql = "select id from search_history where hist_page = ? and hist_text = ?";
            cursor = getInstance().sqliteDB().rawQuery(sql, new String[]{searchHistory.getHistPage(), searchHistory.getHistText()});
            // An empty result makes moveToFirst false and leads to an insert; if several rows
            // match, only the first id is updated.
            if (cursor != null && cursor.moveToFirst()) {
                // Writes the found id into the caller's object, which the update then uses in its
                // where clause.
                searchHistory.setId(cursor.getLong(0));
                updateHistoryTimeAndCount(searchHistory);
            } else {
                insertSearchHistory(searchHistory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null if the query throws before the list is made, and an empty list when the page
     * has no rows. "limit 0,20" means offset 0 and at most 20 rows, newest hist_datetime first;
     * the getter indices follow the column order of the select.
     */
    public static List<SearchHistory> getSearchHistoriesByPage(String searchPage) {
        List<SearchHistory> searchHistories = null;
        Cursor cursor = null;
        try {
            String sql = "select id,hist_text,hist_count,hist_page,hist_datetime from search_history"
                    + " where hist_page = ? order by hist_datetime DESC limit 0,20";
            cursor = getInstance().sqliteDB().rawQuery(sql, new String[]{searchPage});
            if (cursor != null) {
                searchHistories = new ArrayList<>();
                while (cursor.moveToNext()) {
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setId(cursor.getLong(0));
                    searchHistory.setHistText(cursor.getString(1));
                    searchHistory.setHistCount(cursor.getInt(2));
                    searchHistory.setHistPage(cursor.getString(3));
                    searchHistory.setHistDatetime(cursor.getLong(4));
                    searchHistories.add(searchHistory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchHistories;
    }

    /**
     * Returns how many rows were removed from the given page, which is 0 when it had none.
     */
    public static long clearSearchHistories(String searchPage) {
        String whereClause = "hist_page = ?";
        String[] whereArgs = new String[]{searchPage};
        return getInstance().sqliteDB().delete("search_history", whereClause, whereArgs);
    }
}
