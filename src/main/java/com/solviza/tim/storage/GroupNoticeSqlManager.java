package com.solviza.tim.storage;

import android.content.ContentValues;

import com.solviza.tim.ui.group.DemoGroupNotice;

/**
 * The system notices (table system_notice), all in the session "10089"; the notice triggers keep
 * that thread's preview and unread number.
 */
public class GroupNoticeSqlManager extends AbstractSQLManager {

    /** The session of the system notices. */
    public static final String NOTICE_SESSION = "10089";
    private static GroupNoticeSqlManager sInstance;

    private static GroupNoticeSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new GroupNoticeSqlManager();
        }
        return sInstance;
    }

    private GroupNoticeSqlManager() {
    }

    /** Stores an unread notice about the member; returns the row id. */
    public static long insertNoticeMsg(DemoGroupNotice notice, String member) {
        long threadId = ConversationSqlManager.getThreadIdOrCreate(NOTICE_SESSION, NOTICE_SESSION);
        long time = notice.getDateCreated() > 0 ? notice.getDateCreated() : System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put(SystemNoticeColumn.NOTICE_ID, notice.getMsgId() != null ? notice.getMsgId() : member + "_" + time);
        cv.put(SystemNoticeColumn.OWN_THREAD_ID, threadId);
        cv.put(SystemNoticeColumn.ADMIN, notice.getAdmin());
        cv.put(SystemNoticeColumn.NOTICE_VERIFYMSG, notice.getContent());
        cv.put(SystemNoticeColumn.NOTICE_DECLARED, notice.getDeclared());
        cv.put(SystemNoticeColumn.NOTICE_GROUPID, notice.getGroupId());
        cv.put(SystemNoticeColumn.NOTICE_GROUPNAME, notice.getGroupName());
        cv.put(SystemNoticeColumn.NOTICE_NICKNAME, notice.getNickName());
        cv.put(SystemNoticeColumn.NOTICE_OPERATION_STATE, notice.getConfirm());
        cv.put(SystemNoticeColumn.NOTICE_READ_STATUS, 0);
        cv.put(SystemNoticeColumn.NOTICE_TYPE, notice.getType());
        cv.put(SystemNoticeColumn.NOTICE_DATECREATED, String.valueOf(time));
        cv.put(SystemNoticeColumn.NOTICE_WHO, member);
        long row = getInstance().sqliteDB().insert(DatabaseHelper.TABLES_NAME_SYSTEM_NOTICE, null, cv);
        IMessageSqlManager.notifyMsgChanged(NOTICE_SESSION);
        return row;
    }
}
