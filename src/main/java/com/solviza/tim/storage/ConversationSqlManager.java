package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.solviza.tim.hxy.bean.AtItem;
import com.solviza.tim.hxy.bean.UnreadCountEvent;
import com.solviza.tim.hxy.util.rxbus.RxBus;

import com.solviza.tim.ui.chatting.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions (table im_thread): one row a session, kept up to date by the message triggers; its
 * top mark and notify mode (isnotice: 1 notify, 2 no-disturb) are set here.
 */
public class ConversationSqlManager extends AbstractSQLManager {

    public static final int NOTIFY_ON = 1;
    public static final int NOTIFY_OFF = 2;
    private static final String T = DatabaseHelper.TABLES_NAME_IM_SESSION;
    private static ConversationSqlManager sInstance;

    private static ConversationSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationSqlManager();
        }
        return sInstance;
    }

    private ConversationSqlManager() {
    }

    public static void registerMsgObserver(OnMessageChange observer) {
        getInstance().registerObserver(observer);
    }

    public static void unregisterMsgObserver(OnMessageChange observer) {
        getInstance().unregisterObserver(observer);
    }

    public static void notifyMsgChanged(String sessionId) {
        getInstance().notifyChanged(sessionId);
    }

    /** The thread id of the session; made (shown in the list) when it has none. */
    static long getThreadIdOrCreate(String sessionId, String contactId) {
        long id = getThreadId(sessionId);
        if (id > 0) {
            return id;
        }
        ContentValues cv = new ContentValues();
        cv.put(IThreadColumn.THREAD_ID, sessionId);
        cv.put(IThreadColumn.CONTACT_ID, contactId);
        cv.put(IThreadColumn.DATE, String.valueOf(System.currentTimeMillis()));
        cv.put(IThreadColumn.IS_NOTICE, String.valueOf(NOTIFY_ON));
        cv.put(IThreadColumn.DISPLAY, 1);
        return getInstance().sqliteDB().insert(T, null, cv);
    }

    /** The thread id of the session; 0 when it has none. */
    public static long getThreadId(String sessionId) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{IThreadColumn.ID}, IThreadColumn.THREAD_ID + " = ?",
                new String[]{sessionId}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Pins the session or not; made when it has no thread (as a pinned chat with no message yet). */
    public static int updateSessionToTop(String sessionId, boolean top) {
        getThreadIdOrCreate(sessionId, null);
        ContentValues cv = new ContentValues();
        cv.put(IThreadColumn.IS_TOP, top ? 1 : 0);
        return getInstance().sqliteDB().update(T, cv, IThreadColumn.THREAD_ID + " = ?", new String[]{sessionId});
    }

    /** Sets the session's notify mode (NOTIFY_ON or NOTIFY_OFF for no-disturb); made when it has no thread. */
    public static int updateSessionIdNotify(int mode, String sessionId) {
        getThreadIdOrCreate(sessionId, null);
        ContentValues cv = new ContentValues();
        cv.put(IThreadColumn.IS_NOTICE, String.valueOf(mode));
        return getInstance().sqliteDB().update(T, cv, IThreadColumn.THREAD_ID + " = ?", new String[]{sessionId});
    }

    public static boolean querySessionisTopBySessionId(String sessionId) {
        return "1".equals(column(sessionId, IThreadColumn.IS_TOP));
    }

    /** True when the session is set to no-disturb. */
    public static boolean queryIsNoticeBySessionId(String sessionId) {
        return String.valueOf(NOTIFY_OFF).equals(column(sessionId, IThreadColumn.IS_NOTICE));
    }

    /** The session was read: its unread number is 0 and its messages are marked read. */
    public static void setChattingSessionRead(String sessionId) {
        long id = getThreadId(sessionId);
        if (id <= 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(IThreadColumn.UNREAD_COUNT, 0);
        getInstance().sqliteDB().update(T, cv, IThreadColumn.ID + " = ?", new String[]{String.valueOf(id)});
        ContentValues read = new ContentValues();
        read.put(IMessageColumn.READ_STATUS, 1);
        getInstance().sqliteDB().update(DatabaseHelper.TABLES_NAME_IM_MESSAGE, read,
                IMessageColumn.OWN_THREAD_ID + " = ? AND " + IMessageColumn.READ_STATUS + " = 0", new String[]{String.valueOf(id)});
        notifyMsgChanged(sessionId);
        RxBus.getDefault().post(UnreadCountEvent.UNREAD_COUNT_EVENT);
    }

    /** The sessions shown in the list, top ones first, then the newest; with onlyWithMessages, those that have messages. */
    public static List<Conversation> getSimpleSessionList(boolean onlyWithMessages) {
        String where = IThreadColumn.DISPLAY + " = 1" + (onlyWithMessages ? " AND " + IThreadColumn.MESSAGE_COUNT + " > 0" : "");
        return list(where, null);
    }

    /** The sessions set to no-disturb. */
    public static List<Conversation> getConversationWithDontDisturb() {
        return list(IThreadColumn.IS_NOTICE + " = ?", new String[]{String.valueOf(NOTIFY_OFF)});
    }

    /** The sessions shown in the list that are not set to no-disturb (nor the notice session). */
    public static List<Conversation> getConversationWithDisturb() {
        return list(IThreadColumn.DISPLAY + " = 1 AND (" + IThreadColumn.IS_NOTICE + " IS NULL OR "
                + IThreadColumn.IS_NOTICE + " != ?) AND " + IThreadColumn.THREAD_ID + " != ?",
                new String[]{String.valueOf(NOTIFY_OFF), GroupNoticeSqlManager.NOTICE_SESSION});
    }

    /** The newest no-disturb session as the list's one entry for all of them (type 10000); null when none. */
    public static Conversation getNewDontDisturbConversation() {
        List<Conversation> list = getConversationWithDontDisturb();
        if (list.isEmpty()) {
            return null;
        }
        Conversation newest = list.get(0);
        for (Conversation c : list) {
            if (c.getDateTime() != null && (newest.getDateTime() == null || c.getDateTime().compareTo(newest.getDateTime()) > 0)) {
                newest = c;
            }
        }
        newest.setType(10000);
        return newest;
    }

    private static List<Conversation> list(String where, String[] args) {
        List<Conversation> list = new ArrayList<>();
        Cursor c = getInstance().sqliteDB().query(T, null, where, args, null, null,
                IThreadColumn.IS_TOP + " DESC, " + IThreadColumn.DATE + " DESC");
        try {
            while (c.moveToNext()) {
                Conversation conv = new Conversation();
                conv.setCursor(c);
                String name = ContactSqlManager.getContactNameById(conv.getSessionId());
                name = name != null ? name : GroupSqlManager.getGroupNameById(conv.getSessionId());
                // A peer that is no contact (yet) goes by its id, as the list shows it.
                conv.setUsername(TextUtils.isEmpty(name) ? conv.getSessionId() : name);
                list.add(conv);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static String column(String sessionId, String column) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{column}, IThreadColumn.THREAD_ID + " = ?",
                new String[]{sessionId}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The sessions whose name (contact or group) holds the keyword; with onlyDisplay, those shown in the list. */
    public static List<Conversation> searchConversationByName(String keyword, boolean onlyDisplay) {
        List<Conversation> found = new ArrayList<>();
        String lower = keyword.toLowerCase();
        for (Conversation conv : list(onlyDisplay ? IThreadColumn.DISPLAY + " = 1" : null, null)) {
            String name = conv.getUsername() != null ? conv.getUsername() : conv.getSessionId();
            if (name != null && name.toLowerCase().contains(lower)) {
                found.add(conv);
            }
        }
        return found;
    }

    /** The group messages that @ the user (or all), newest first. */
    public static List<AtItem> getAtItemsByUserId(String userId) {
        List<AtItem> list = new ArrayList<>();
        Cursor c = getInstance().sqliteDB().query(DatabaseHelper.TABLES_NAME_IM_MESSAGE, null,
                "(',' || " + IMessageColumn.AT_ID + " || ',') LIKE ? AND " + IMessageColumn.SESSION_ID + " LIKE 'g%'",
                new String[]{"%," + userId + ",%"}, null, null, "CAST(" + IMessageColumn.CREATE_DATE + " AS INTEGER) DESC");
        try {
            while (c.moveToNext()) {
                AtItem item = new AtItem();
                item.msgId = c.getString(c.getColumnIndex(IMessageColumn.MESSAGE_ID));
                item.conversationId = c.getString(c.getColumnIndex(IMessageColumn.SESSION_ID));
                item.groupName = GroupSqlManager.getGroupNameById(item.conversationId);
                item.sender = c.getString(c.getColumnIndex(IMessageColumn.sender));
                item.content = c.getString(c.getColumnIndex(IMessageColumn.BODY));
                String time = c.getString(c.getColumnIndex(IMessageColumn.CREATE_DATE));
                item.createTime = time == null || time.isEmpty() ? 0 : Long.parseLong(time);
                item.isRead = c.getInt(c.getColumnIndex(IMessageColumn.AT_READ));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
