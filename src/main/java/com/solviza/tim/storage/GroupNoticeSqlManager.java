package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.solviza.tim.ui.group.DemoGroupNotice;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.ArrayList;
import java.util.List;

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

    /** Confirm states a handled join request is given: 3 agreed, 4 refused. */
    private static final String HANDLED = "(3, 4)";

    /** The group's join requests nobody has agreed to or refused yet, newest first. */
    public static List<DemoGroupNotice> getUnconfirmJoinNoticeList(String groupId) {
        Cursor c = getInstance().sqliteDB().query(DatabaseHelper.TABLES_NAME_SYSTEM_NOTICE, null,
                SystemNoticeColumn.NOTICE_GROUPID + " = ? AND " + SystemNoticeColumn.NOTICE_TYPE + " = ? AND "
                        + SystemNoticeColumn.NOTICE_OPERATION_STATE + " NOT IN " + HANDLED,
                new String[]{groupId, String.valueOf(ECGroupNoticeMessage.ECGroupMessageType.PROPOSE.ordinal())},
                null, null, SystemNoticeColumn.ID + " DESC");
        List<DemoGroupNotice> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                DemoGroupNotice n = new DemoGroupNotice(c.getInt(c.getColumnIndex(SystemNoticeColumn.NOTICE_TYPE)));
                n.setId(c.getLong(c.getColumnIndex(SystemNoticeColumn.ID)));
                n.setMsgId(c.getString(c.getColumnIndex(SystemNoticeColumn.NOTICE_ID)));
                n.setGroupId(groupId);
                n.setGroupName(c.getString(c.getColumnIndex(SystemNoticeColumn.NOTICE_GROUPNAME)));
                n.setContent(c.getString(c.getColumnIndex(SystemNoticeColumn.NOTICE_VERIFYMSG)));
                n.setDeclared(c.getString(c.getColumnIndex(SystemNoticeColumn.NOTICE_DECLARED)));
                n.setMember(c.getString(c.getColumnIndex(SystemNoticeColumn.NOTICE_WHO)));
                n.setNickName(c.getString(c.getColumnIndex(SystemNoticeColumn.NOTICE_NICKNAME)));
                n.setConfirm(c.getInt(c.getColumnIndex(SystemNoticeColumn.NOTICE_OPERATION_STATE)));
                list.add(n);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Sets the notice row's confirm state. */
    public static int updateConfirm(long id, int confirm) {
        ContentValues cv = new ContentValues();
        cv.put(SystemNoticeColumn.NOTICE_OPERATION_STATE, confirm);
        int n = getInstance().sqliteDB().update(DatabaseHelper.TABLES_NAME_SYSTEM_NOTICE, cv, SystemNoticeColumn.ID + " = ?",
                new String[]{String.valueOf(id)});
        IMessageSqlManager.notifyMsgChanged(NOTICE_SESSION);
        return n;
    }
}
