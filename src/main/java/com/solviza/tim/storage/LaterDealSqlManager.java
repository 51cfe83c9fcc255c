/*
 * Stores messages set aside for later handling in the later_deal table, with static calls to add,
 * remove, count, list and search them. Each static method reaches the database through one lazily
 * built shared instance of this class. A deal is marked done by deleting its row, not by changing
 * a status. Read methods catch errors, close their cursor and fall back to null, zero or false.
 */
package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.solviza.tim.hxy.bean.LaterDeal;

import java.util.ArrayList;
import java.util.List;

public class LaterDealSqlManager extends AbstractSQLManager {
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully constructed
     * instance.
     */
    private static volatile LaterDealSqlManager sInstance;

    private LaterDealSqlManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    private static LaterDealSqlManager getInstance() {
        if (sInstance == null) {
            synchronized (LaterDealSqlManager.class) {
                if (sInstance == null) {
                    sInstance = new LaterDealSqlManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes one row from the bean's fields and returns the insert's result. Nothing checks for an
     * existing row with the same session and message ids, so two calls store two rows.
     */
    public static long createLaterDeal(LaterDeal laterDeal) {
        ContentValues values = new ContentValues();
        values.put("ld_session_id", laterDeal.getSessionId());
        values.put("ld_msg_id", laterDeal.getMsgId());
        values.put("ld_msg_type", laterDeal.getMsgType());
        values.put("ld_msg_txt", laterDeal.getMsgTxt());
        values.put("ld_sender", laterDeal.getSender());
        values.put("ld_status", laterDeal.getStatus());
        values.put("ld_create_time", laterDeal.getCreateTime());
        return getInstance().sqliteDB().insert("later_deal", null, values);
    }

    /**
     * Marks a deal done by deleting every row that matches both ids, so duplicates are removed
     * together.
     */
    public static long setLaterDealCompleted(String sessionId, String msgId) {
        final String whereClause = "ld_session_id = ? and ld_msg_id = ?";
        final String[] whereArgs = {sessionId, msgId};
        return getInstance().sqliteDB().delete("later_deal", whereClause, whereArgs);
    }

    /**
     * A null where clause removes every row in the table.
     */
    public static long setAllLaterDealCompleted() {
        return getInstance().sqliteDB().delete("later_deal", null, null);
    }

    /**
     * Returns deals newest first, or null rather than an empty list when the table is empty or the
     * query fails. Type and status are not read back, so those fields keep the bean's defaults.
     */
    public static List<LaterDeal> getLaterDealList() {
        List<LaterDeal> laterDealList = null;
        Cursor cursor = null;
        try {
            String sql = "select ld_session_id,ld_msg_id,ld_msg_txt,ld_sender,ld_create_time"
                    + " from later_deal"
                    + " order by ld_create_time desc";
            cursor = getInstance().sqliteDB().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                laterDealList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    LaterDeal laterDeal = new LaterDeal();
                    laterDeal.setSessionId(cursor.getString(0));
                    laterDeal.setMsgId(cursor.getString(1));
                    laterDeal.setMsgTxt(cursor.getString(2));
                    laterDeal.setSender(cursor.getString(3));
                    laterDeal.setCreateTime(cursor.getLong(4));
                    laterDealList.add(laterDeal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return laterDealList;
    }

    /**
     * Returns 0 when the query fails.
     */
    public static int getLaterDealCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = "select count(*) from later_deal";
            cursor = getInstance().sqliteDB().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts matching rows instead of fetching them, so any count above zero, duplicates included,
     * gives true.
     */
    public static boolean isExist(String sessionId, String msgId) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            String sql = "select count(*) from later_deal"
                    + " where ld_session_id = ?"
                    + " and ld_msg_id = ?";
            String[] args = {sessionId, msgId};
            cursor = getInstance().sqliteDB().rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                long count = cursor.getLong(0);
                if (count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Matches the keyword anywhere in the message text or the linked contact's user name, newest
     * first. Like getLaterDealList, it returns null when nothing matches.
     */
    public static List<LaterDeal> searchLaterDealByKeyword(String keyword) {
        List<LaterDeal> laterDealList = null;
        Cursor cursor = null;
        try {
            // The sender column is filled with the contact's user name here
            final String sql = "select ld_session_id,ld_msg_id,ld_msg_txt,username,ld_create_time"
                    + " from later_deal"
                    + " left join contacts on ld_sender = contact_id"
                    + " where ld_msg_txt like ? or username like ?"
                    + " order by ld_create_time desc";
            // A keyword of "abc" becomes "%abc%", which gives a substring match. By string
            // concatenation a null keyword becomes "%null%", and any % or _ in the keyword acts as
            // a wildcard.
            String[] args = {"%" + keyword + "%", "%" + keyword + "%"};
            cursor = getInstance().sqliteDB().rawQuery(sql, args);
            // Because of the left join, a deal whose sender has no contact row still appears when
            // its text matches, with a null sender.
            if (cursor != null && cursor.getCount() > 0) {
                laterDealList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    LaterDeal laterDeal = new LaterDeal();
                    laterDeal.setSessionId(cursor.getString(0));
                    laterDeal.setMsgId(cursor.getString(1));
                    laterDeal.setMsgTxt(cursor.getString(2));
                    laterDeal.setSender(cursor.getString(3));
                    laterDeal.setCreateTime(cursor.getLong(4));
                    laterDealList.add(laterDeal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return laterDealList;
    }
}
