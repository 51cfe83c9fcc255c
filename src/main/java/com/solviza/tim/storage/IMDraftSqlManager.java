/*
 * Stores per-session message drafts in the im_draft table through a lazily created singleton whose
 * static methods insert, update, read and delete rows keyed by sessionId. Insert, update and
 * delete notify registered observers with the session id only when the returned row id or count is
 * positive; the read never notifies. Observers register on the same singleton, so they hear about
 * changes made by every writing method here.
 */
package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.solviza.tim.hxy.bean.IMDraft;

/**
 * 消息草稿
 */

public class IMDraftSqlManager extends AbstractSQLManager {

    private static IMDraftSqlManager sInstance;

    /**
     * Creates the single instance on first call; every static method below reaches the database
     * and observers through it.
     */
    private static IMDraftSqlManager getInstance() {
        if (sInstance == null)
            sInstance = new IMDraftSqlManager();

        return sInstance;
    }

    private IMDraftSqlManager() {

    }

    /**
     * 监听数据库更变
     */
    public static void registerChangeObserver(OnMessageChange observer) {
        getInstance().registerObserver(observer);
    }

    /**
     * 取消数据库更变
     */
    public static void unregisterChangeObserver(OnMessageChange observer) {
        getInstance().unregisterObserver(observer);
    }

    /**
     * 插入
     */
    public static long insertIMDraft(IMDraft imDraft) {
        // Stays 0 when imDraft is null, so a null draft inserts nothing and notifies no observer.
        long ret = 0;
        if (imDraft != null) {
            ContentValues cv = new ContentValues();
            cv.put("sessionId", imDraft.getSessionId());
            cv.put("text", imDraft.getText());
            cv.put("type", imDraft.getType());
            cv.put("updateTime", imDraft.getUpdateTime());
            cv.put("atId", imDraft.getAtId());

            // Only a positive returned value triggers the change notification.
            ret = getInstance().sqliteDB().insert("im_draft", null, cv);
            if (ret > 0) getInstance().notifyChanged(imDraft.getSessionId());
        }
        return ret;
    }

    /**
     * 更新
     */
    public static int updateIMDraft(IMDraft imDraft) {
        // sessionId is not written here because it is the match key in the where clause.
        ContentValues cv = new ContentValues();

        cv.put("text", imDraft.getText());
        cv.put("type", imDraft.getType());
        cv.put("updateTime", imDraft.getUpdateTime());
        cv.put("atId", imDraft.getAtId());

        String where = "sessionId = ?";
        String[] args = new String[]{imDraft.getSessionId()};

        // Every row with this sessionId is updated, and the affected row count decides whether
        // observers are notified.
        int ret = getInstance().sqliteDB().update("im_draft", cv, where, args);
        if (ret > 0) getInstance().notifyChanged(imDraft.getSessionId());

        return ret;
    }

    /**
     * Reads the first draft row stored for the given session.
     */
    public static IMDraft getIMDraftBySessionId(String sessionId) {
        IMDraft imDraft = null;
        String sql = "SELECT * FROM im_draft WHERE sessionId = ?";

        // Only the first matching row is read, even if several rows share the session id.
        Cursor cursor = getInstance().sqliteDB().rawQuery(sql, new String[]{sessionId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            imDraft = new IMDraft();

            // The id comes from the column named "ID", while sessionId is set from the argument
            // rather than read back.
            imDraft.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            imDraft.setSessionId(sessionId);
            imDraft.setText(cursor.getString(cursor.getColumnIndex("text")));
            imDraft.setType(cursor.getInt(cursor.getColumnIndex("type")));
            imDraft.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
            imDraft.setAtId(cursor.getString(cursor.getColumnIndex("atId")));
        }
        // The cursor is closed whether or not a row was found; a null result means no draft
        // exists.
        if (cursor != null) cursor.close();

        return imDraft;
    }

    public static long delIMDraftBySessionId(String sessionId) {
        String where = "sessionId = ?";
        String[] args = new String[]{sessionId};

        // The deleted row count is returned widened to long; 0 means nothing was removed and no
        // one is notified.
        int ret = getInstance().sqliteDB().delete("im_draft", where, args);
        if (ret > 0) getInstance().notifyChanged(sessionId);

        return ret;
    }

}
