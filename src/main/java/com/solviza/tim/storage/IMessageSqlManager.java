package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import com.solviza.tim.bean.FileTypeBean;
import com.solviza.tim.bean.SearchLink;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.bean.SearchChat;
import com.solviza.tim.hxy.bean.SearchFile;
import com.solviza.tim.hxy.bean.SearchImage;
import com.solviza.tim.hxy.bean.SearchImageInfo;
import com.solviza.tim.hxy.bean.StartEndTime;
import com.solviza.tim.hxy.bean.UnreadCountEvent;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.rxbus.RxBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages (table im_message). Each message belongs to the im_thread row of its session (made
 * on the first message); the table's triggers keep that thread's preview, counts and unread number.
 */
public class IMessageSqlManager extends AbstractSQLManager {

    private static final String T = DatabaseHelper.TABLES_NAME_IM_MESSAGE;
    private static IMessageSqlManager sInstance;

    private static IMessageSqlManager getInstance() {
        if (sInstance == null) {
            sInstance = new IMessageSqlManager();
        }
        return sInstance;
    }

    private IMessageSqlManager() {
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

    public static long insertIMessage(ECMessage msg, int boxType) {
        return insertIMessage(msg, boxType, false);
    }

    /**
     * Stores a message in its session's thread (box type: the Direction's ordinal). Returns the
     * row id, or -1 when it is not stored (e.g. its msgid is stored already).
     */
    public static long insertIMessage(ECMessage msg, int boxType, boolean isOffline) {
        if (msg == null) {
            return -1;
        }
        String sessionId = TextUtils.isEmpty(msg.getSessionId()) ? msg.getTo() : msg.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return -1;
        }
        long threadId = ConversationSqlManager.getThreadIdOrCreate(sessionId, msg.getForm());
        ContentValues cv = values(msg);
        cv.put(IMessageColumn.OWN_THREAD_ID, threadId);
        cv.put(IMessageColumn.SESSION_ID, sessionId);
        cv.put(IMessageColumn.BOX_TYPE, boxType);
        cv.put(IMessageColumn.RECEIVE_DATE, String.valueOf(System.currentTimeMillis()));
        boolean read = boxType != ECMessage.Direction.RECEIVE.ordinal() || msg.isRead();
        cv.put(IMessageColumn.READ_STATUS, read ? 1 : 0);
        long row = getInstance().sqliteDB().insert(T, null, cv);
        if (row > 0) {
            msg.setId(row);
            notifyMsgChanged(sessionId);
        }
        return row;
    }

    private static ContentValues values(ECMessage msg) {
        ContentValues cv = new ContentValues();
        cv.put(IMessageColumn.MESSAGE_ID, msg.getMsgId());
        cv.put(IMessageColumn.CREATE_DATE, String.valueOf(msg.getMsgTime()));
        cv.put(IMessageColumn.sender, msg.getForm());
        cv.put(IMessageColumn.USER_DATA, msg.getUserData());
        cv.put(IMessageColumn.SEND_STATUS, msg.getMsgStatus() == null ? 0 : msg.getMsgStatus().ordinal());
        cv.put(IMessageColumn.MESSAGE_TYPE, msg.getType().ordinal());
        cv.put(IMessageColumn.VERSION, msg.getVersion());
        cv.put(IMessageColumn.BODY, bodyText(msg));
        if (msg.getBody() instanceof ECTextMessageBody) {
            String[] at = ((ECTextMessageBody) msg.getBody()).getAtMembers();
            if (at != null) {
                cv.put(IMessageColumn.AT_ID, TextUtils.join(",", at));
            }
        }
        if (msg.getBody() instanceof ECFileMessageBody) {
            ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
            cv.put(IMessageColumn.FILE_URL, body.getRemoteUrl());
            cv.put(IMessageColumn.FILE_PATH, body.getLocalUrl());
            cv.put(IMessageColumn.FILE_NAME, body.getFileName());
            cv.put(IMessageColumn.FILE_SIZE, body.getLength());
            if (body instanceof ECImageMessageBody) {
                ECImageMessageBody image = (ECImageMessageBody) body;
                cv.put(IMessageColumn.FILE_THUMB, image.getThumbnailFileUrl());
                cv.put(IMessageColumn.WIDTH, image.getWidth());
                cv.put(IMessageColumn.HEIGHT, image.getHeight());
            }
            if (body instanceof ECVoiceMessageBody) {
                cv.put(IMessageColumn.DURATION, ((ECVoiceMessageBody) body).getDuration());
            }
        }
        return cv;
    }

    /** The text kept for a message (the thread shows it): the text, a rich text's title and link, else the file name. */
    private static String bodyText(ECMessage msg) {
        if (msg.getBody() instanceof ECTextMessageBody) {
            return ((ECTextMessageBody) msg.getBody()).getMessage();
        }
        if (msg.getBody() instanceof com.yuntongxun.ecsdk.im.ECPreviewMessageBody) {
            com.yuntongxun.ecsdk.im.ECPreviewMessageBody rich = (com.yuntongxun.ecsdk.im.ECPreviewMessageBody) msg.getBody();
            return (rich.getTitle() == null ? "" : rich.getTitle() + "\n") + (rich.getUrl() == null ? "" : rich.getUrl());
        }
        if (msg.getBody() instanceof ECFileMessageBody) {
            return ((ECFileMessageBody) msg.getBody()).getFileName();
        }
        return msg.getBody() == null ? null : msg.getBody().toString();
    }

    /** Updates the row of a message sent again (its id, status and time may have changed). */
    public static long changeResendMsg(long id, ECMessage msg) {
        ContentValues cv = values(msg);
        return getInstance().sqliteDB().update(T, cv, IMessageColumn.ID + " = ?", new String[]{String.valueOf(id)});
    }

    public static int setIMessageSendStatus(String msgId, int status) {
        ContentValues cv = new ContentValues();
        cv.put(IMessageColumn.SEND_STATUS, status);
        return update(msgId, cv);
    }

    /** The file was uploaded: its progress is full. */
    public static int setFileUploadSuccess(String msgId) {
        ContentValues cv = new ContentValues();
        cv.put(IMessageColumn.MSG_PROGRESS, 100);
        cv.put(IMessageColumn.MSG_MAX, 100);
        return update(msgId, cv);
    }

    /** The file was downloaded to the path: its progress is full. */
    public static int setFileDownloadSuccess(String msgId, String localPath) {
        ContentValues cv = new ContentValues();
        cv.put(IMessageColumn.FILE_PATH, localPath);
        cv.put(IMessageColumn.MSG_PROGRESS, 100);
        cv.put(IMessageColumn.MSG_MAX, 100);
        return update(msgId, cv);
    }

    public static int updateIMessageRemoteUrl(String msgId, String remoteUrl) {
        ContentValues cv = new ContentValues();
        cv.put(IMessageColumn.FILE_URL, remoteUrl);
        return update(msgId, cv);
    }

    public static int updateFileProgress(String msgId, int progress) {
        return updateFileProgress(msgId, progress, 100L);
    }

    public static int updateFileProgress(String msgId, int progress, long max) {
        ContentValues cv = new ContentValues();
        cv.put(IMessageColumn.MSG_PROGRESS, progress);
        cv.put(IMessageColumn.MSG_MAX, max);
        return update(msgId, cv);
    }

    public static int clearFileProgress(String msgId) {
        return updateFileProgress(msgId, 0, 0);
    }

    /** {progress, max} of the message's file; {0, 0} when it has none. */
    /** The file transfer's progress in percent (0 when none is stored). */
    public static int getFileProgress(String msgId) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{IMessageColumn.MSG_PROGRESS, IMessageColumn.MSG_MAX},
                IMessageColumn.MESSAGE_ID + " = ?", new String[]{msgId}, null, null, null);
        try {
            return c.moveToFirst() && c.getLong(1) > 0 ? (int) (c.getLong(0) * 100 / c.getLong(1)) : 0;
        } finally {
            c.close();
        }
    }

    public static String getLocalPath(String msgId) {
        return column(msgId, IMessageColumn.FILE_PATH);
    }

    /** The message's @ members (comma separated); null when none. */
    public static String getAtMembersById(String msgId) {
        return column(msgId, IMessageColumn.AT_ID);
    }

    public static int updateMsgReadStatus(String msgId, boolean read) {
        ContentValues cv = new ContentValues();
        cv.put(IMessageColumn.READ_STATUS, read ? 1 : 0);
        return update(msgId, cv);
    }

    /** Removes the local file of a message (after the peer burnt it). */
    public static void deleteLocalFileAfterFire(String msgId) {
        String path = getLocalPath(msgId);
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    public static int delSingleMsg(String msgId) {
        String session = column(msgId, IMessageColumn.SESSION_ID);
        int n = getInstance().sqliteDB().delete(T, IMessageColumn.MESSAGE_ID + " = ?", new String[]{msgId});
        if (n > 0) {
            notifyMsgChanged(session);
        }
        return n;
    }

    /**
     * Keeps a tip that someone took a message back: a system row (user data "yuntongxun009" and
     * the tip) of box type LOCAL, which is left out of the thread's counts and unread number.
     */
    public static long insertRevokeMessage(String sessionId, String revoker, String name, String text, String tip,
                                           String dateCreated) {
        ECMessage row = ECMessage.createECMessage(ECMessage.Type.TXT);
        row.setSessionId(sessionId);
        row.setFrom(revoker);
        row.setNickName(name);
        row.setBody(new ECTextMessageBody(text));
        row.setUserData("yuntongxun009" + tip);
        row.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
        long time;
        try {
            time = Long.parseLong(dateCreated);
        } catch (NumberFormatException e) {
            time = System.currentTimeMillis();
        }
        row.setMsgTime(time);
        row.setMsgId("revoke_" + sessionId + "_" + time);
        row.setIsRead(true);
        return insertIMessage(row, ECMessage.Direction.LOCAL.ordinal());
    }

    /** Deletes the session's messages (its thread stays). */
    public static int deleteChattingMessage(String sessionId) {
        int n = getInstance().sqliteDB().delete(T, IMessageColumn.SESSION_ID + " = ?", new String[]{sessionId});
        notifyMsgChanged(sessionId);
        return n;
    }

    /** Clears the session's history: its messages and unread number go. */
    public static int clearChattingMessage(String sessionId) {
        int n = deleteChattingMessage(sessionId);
        ConversationSqlManager.setChattingSessionRead(sessionId);
        return n;
    }

    /** Removes the session from the list: its thread and (by the trigger) its messages go. */
    public static int removeChattingMessage(String sessionId) {
        int n = getInstance().sqliteDB().delete(DatabaseHelper.TABLES_NAME_IM_SESSION,
                IThreadColumn.THREAD_ID + " = ?", new String[]{sessionId});
        notifyMsgChanged(sessionId);
        RxBus.getDefault().post(UnreadCountEvent.UNREAD_COUNT_EVENT);
        return n;
    }

    /**
     * The unread messages of all sessions, less those of sessions set to no-disturb and of the
     * notice session; 0 (no store opened) while nobody is signed in.
     */
    public static int getUnreadCount() {
        if (CCPAppManager.getClientUser() == null) {
            return 0;
        }
        Cursor c = getInstance().sqliteDB().rawQuery("SELECT SUM(" + IThreadColumn.UNREAD_COUNT + ") FROM "
                + DatabaseHelper.TABLES_NAME_IM_SESSION + " WHERE (" + IThreadColumn.IS_NOTICE + " IS NULL OR "
                + IThreadColumn.IS_NOTICE + " != ?) AND " + IThreadColumn.THREAD_ID + " != ?",
                new String[]{String.valueOf(ConversationSqlManager.NOTIFY_OFF), GroupNoticeSqlManager.NOTICE_SESSION});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** A stored message as the SDK shapes it; null when it is not stored. */
    public static ECMessage getMsg(String msgId) {
        Cursor c = getInstance().sqliteDB().query(T, null, IMessageColumn.MESSAGE_ID + " = ?", new String[]{msgId},
                null, null, null);
        try {
            return c.moveToFirst() ? message(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The session's messages, oldest first: the last count of them sent before the time (0: up to
     * now).
     */
    public static java.util.List<ECMessage> queryIMessageList(String sessionId, int count, long beforeTime) {
        String where = IMessageColumn.SESSION_ID + " = ?";
        String[] args = new String[]{sessionId};
        if (beforeTime > 0) {
            where += " AND CAST(" + IMessageColumn.CREATE_DATE + " AS INTEGER) < ?";
            args = new String[]{sessionId, String.valueOf(beforeTime)};
        }
        Cursor c = getInstance().sqliteDB().query(T, null, where, args, null, null,
                "CAST(" + IMessageColumn.CREATE_DATE + " AS INTEGER) DESC, " + IMessageColumn.ID + " DESC", String.valueOf(count));
        java.util.LinkedList<ECMessage> list = new java.util.LinkedList<>();
        try {
            while (c.moveToNext()) {
                list.addFirst(message(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    static ECMessage message(Cursor c) {
        ECMessage.Type type = ECMessage.Type.values()[c.getInt(c.getColumnIndex(IMessageColumn.MESSAGE_TYPE))];
        ECMessage m = ECMessage.createECMessage(type);
        m.setId(c.getLong(c.getColumnIndex(IMessageColumn.ID)));
        m.setMsgId(c.getString(c.getColumnIndex(IMessageColumn.MESSAGE_ID)));
        m.setSessionId(c.getString(c.getColumnIndex(IMessageColumn.SESSION_ID)));
        m.setFrom(c.getString(c.getColumnIndex(IMessageColumn.sender)));
        m.setUserData(c.getString(c.getColumnIndex(IMessageColumn.USER_DATA)));
        m.setVersion(c.getInt(c.getColumnIndex(IMessageColumn.VERSION)));
        m.setIsRead(c.getInt(c.getColumnIndex(IMessageColumn.READ_STATUS)) == 1);
        String time = c.getString(c.getColumnIndex(IMessageColumn.CREATE_DATE));
        m.setMsgTime(TextUtils.isEmpty(time) ? 0 : Long.parseLong(time));
        int box = c.getInt(c.getColumnIndex(IMessageColumn.BOX_TYPE));
        m.setDirection(ECMessage.Direction.values()[box]);
        m.setMsgStatus(ECMessage.MessageStatus.values()[c.getInt(c.getColumnIndex(IMessageColumn.SEND_STATUS))]);
        String text = c.getString(c.getColumnIndex(IMessageColumn.BODY));
        if (m.getDirection() == ECMessage.Direction.SEND) {
            m.setTo(m.getSessionId());
        }
        switch (type) {
            case TXT:
                m.setBody(new ECTextMessageBody(text));
                break;
            case FILE:
            case IMAGE:
            case VOICE:
            case VIDEO:
                ECFileMessageBody body = type == ECMessage.Type.IMAGE ? new ECImageMessageBody()
                        : type == ECMessage.Type.VOICE ? new ECVoiceMessageBody()
                        : type == ECMessage.Type.VIDEO ? new com.yuntongxun.ecsdk.im.ECVideoMessageBody()
                        : new ECFileMessageBody();
                body.setFileName(c.getString(c.getColumnIndex(IMessageColumn.FILE_NAME)));
                body.setRemoteUrl(c.getString(c.getColumnIndex(IMessageColumn.FILE_URL)));
                body.setLocalUrl(c.getString(c.getColumnIndex(IMessageColumn.FILE_PATH)));
                body.setLength(c.getLong(c.getColumnIndex(IMessageColumn.FILE_SIZE)));
                if (body instanceof ECImageMessageBody) {
                    ((ECImageMessageBody) body).setThumbnailFileUrl(c.getString(c.getColumnIndex(IMessageColumn.FILE_THUMB)));
                    ((ECImageMessageBody) body).setWidth(c.getInt(c.getColumnIndex(IMessageColumn.WIDTH)));
                    ((ECImageMessageBody) body).setHeight(c.getInt(c.getColumnIndex(IMessageColumn.HEIGHT)));
                }
                if (body instanceof ECVoiceMessageBody) {
                    ((ECVoiceMessageBody) body).setDuration(c.getInt(c.getColumnIndex(IMessageColumn.DURATION)));
                }
                m.setBody(body);
                break;
            default:
                m.setBody(new ECTextMessageBody(text));
        }
        return m;
    }

    // ---------------- search ----------------

    /** Text messages holding the keyword, newest first, filtered by sender, conversation and time. */
    public static List<SearchChat> getSearchChatsByKeyword(String keyword, List<String> senders,
                                                           List<String> conversationIds, StartEndTime time,
                                                           int offset, int limit) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(IMessageColumn.MESSAGE_TYPE + " = ?");
        args.add(String.valueOf(ECMessage.Type.TXT.ordinal()));
        if (!TextUtils.isEmpty(keyword)) {
            where.append(" AND ").append(IMessageColumn.BODY).append(" LIKE ?");
            args.add("%" + keyword + "%");
        }
        filters(where, args, senders, conversationIds, time);
        List<SearchChat> list = new ArrayList<>();
        Cursor c = search(where, args, offset, limit);
        try {
            while (c.moveToNext()) {
                SearchChat chat = new SearchChat();
                chat.setMsgId(c.getString(c.getColumnIndex(IMessageColumn.MESSAGE_ID)));
                chat.setConversationId(c.getString(c.getColumnIndex(IMessageColumn.SESSION_ID)));
                chat.setConversationName(conversationName(chat.getConversationId()));
                chat.setSenderId(c.getString(c.getColumnIndex(IMessageColumn.sender)));
                chat.setSenderName(senderName(chat.getConversationId(), chat.getSenderId()));
                chat.setContent(c.getString(c.getColumnIndex(IMessageColumn.BODY)));
                chat.setSenderTime(time(c));
                chat.setKeyword(keyword);
                list.add(chat);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static List<SearchFile> getSearchFilesByKeyword(String keyword, String conversationId, FileTypeBean fileTypes,
                                                           List<String> senders, StartEndTime time) {
        return getSearchFilesByKeyword(keyword, conversationId, fileTypes, senders, time, 0, -1);
    }

    /**
     * File messages whose name holds the keyword, newest first; fileTypes keeps (or, exclude, leaves
     * out) the extensions it lists. A limit below zero means all.
     */
    public static List<SearchFile> getSearchFilesByKeyword(String keyword, String conversationId, FileTypeBean fileTypes,
                                                           List<String> senders, StartEndTime time,
                                                           int offset, int limit) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(IMessageColumn.MESSAGE_TYPE + " = ?");
        args.add(String.valueOf(ECMessage.Type.FILE.ordinal()));
        if (!TextUtils.isEmpty(keyword)) {
            where.append(" AND ").append(IMessageColumn.FILE_NAME).append(" LIKE ?");
            args.add("%" + keyword + "%");
        }
        if (fileTypes != null && fileTypes.getFileTypeCount() > 0) {
            List<String> likes = new ArrayList<>();
            for (String ext : fileTypes.getExts()) {
                likes.add(IMessageColumn.FILE_NAME + " LIKE ?");
                args.add("%." + ext);
            }
            if (!likes.isEmpty()) {
                where.append(fileTypes.isExclude() ? " AND NOT (" : " AND (").append(TextUtils.join(" OR ", likes)).append(")");
            } else if (!fileTypes.isExclude()) {
                where.append(" AND 0");
            }
        }
        filters(where, args, senders, conversationId == null ? null : Collections.singletonList(conversationId), time);
        List<SearchFile> list = new ArrayList<>();
        Cursor c = search(where, args, offset, limit);
        try {
            while (c.moveToNext()) {
                SearchFile file = new SearchFile();
                file.setMsgId(c.getString(c.getColumnIndex(IMessageColumn.MESSAGE_ID)));
                file.setConversationId(c.getString(c.getColumnIndex(IMessageColumn.SESSION_ID)));
                file.setConversationName(conversationName(file.getConversationId()));
                file.setSenderId(c.getString(c.getColumnIndex(IMessageColumn.sender)));
                file.setFilename(c.getString(c.getColumnIndex(IMessageColumn.FILE_NAME)));
                file.setFileSize(FileUtils.formatFileSize(c.getLong(c.getColumnIndex(IMessageColumn.FILE_SIZE))));
                file.setSendTime(time(c));
                file.setLocalUrl(c.getString(c.getColumnIndex(IMessageColumn.FILE_PATH)));
                file.setRemoteUrl(c.getString(c.getColumnIndex(IMessageColumn.FILE_URL)));
                list.add(file);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The pictures and videos of a conversation, grouped by month, newest first. */
    public static List<SearchImage> getSearchImages(String conversationId, List<String> senders, StartEndTime time) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(IMessageColumn.MESSAGE_TYPE + " IN (?, ?)");
        args.add(String.valueOf(ECMessage.Type.IMAGE.ordinal()));
        args.add(String.valueOf(ECMessage.Type.VIDEO.ordinal()));
        filters(where, args, senders, conversationId == null ? null : Collections.singletonList(conversationId), time);
        List<SearchImage> list = new ArrayList<>();
        Cursor c = search(where, args, 0, -1);
        try {
            SearchImage group = null;
            while (c.moveToNext()) {
                SearchImageInfo info = new SearchImageInfo();
                info.setMsgId(c.getString(c.getColumnIndex(IMessageColumn.MESSAGE_ID)));
                info.setConversationId(c.getString(c.getColumnIndex(IMessageColumn.SESSION_ID)));
                info.setMsgType(c.getInt(c.getColumnIndex(IMessageColumn.MESSAGE_TYPE)));
                info.setLocalUrl(c.getString(c.getColumnIndex(IMessageColumn.FILE_PATH)));
                info.setRemoteUrl(c.getString(c.getColumnIndex(IMessageColumn.FILE_URL)));
                info.setSendTime(time(c));
                String title = new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(new Date(info.getSendTime()));
                if (group == null || !title.equals(group.getGroupTitle())) {
                    group = new SearchImage();
                    group.setGroupTitle(title);
                    group.setSendTime(info.getSendTime());
                    group.setImages(new ArrayList<SearchImageInfo>());
                    list.add(group);
                }
                group.getImages().add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The text messages of a conversation that hold a link, newest first. */
    public static List<SearchLink> getSearchLinks(String conversationId, List<String> senders, StartEndTime time) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder(IMessageColumn.MESSAGE_TYPE + " = ? AND (" + IMessageColumn.BODY
                + " LIKE ? OR " + IMessageColumn.BODY + " LIKE ?)");
        args.add(String.valueOf(ECMessage.Type.TXT.ordinal()));
        args.add("%://%");
        args.add("%www.%");
        filters(where, args, senders, conversationId == null ? null : Collections.singletonList(conversationId), time);
        List<SearchLink> list = new ArrayList<>();
        Cursor c = search(where, args, 0, -1);
        try {
            while (c.moveToNext()) {
                SearchLink link = new SearchLink();
                link.setMsgId(c.getString(c.getColumnIndex(IMessageColumn.MESSAGE_ID)));
                link.setConversationId(c.getString(c.getColumnIndex(IMessageColumn.SESSION_ID)));
                link.setConversationName(conversationName(link.getConversationId()));
                link.setSenderId(c.getString(c.getColumnIndex(IMessageColumn.sender)));
                link.setContent(c.getString(c.getColumnIndex(IMessageColumn.BODY)));
                link.setSendTime(time(c));
                list.add(link);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static void filters(StringBuilder where, List<String> args, List<String> senders,
                                List<String> conversationIds, StartEndTime time) {
        in(where, args, IMessageColumn.sender, senders);
        in(where, args, IMessageColumn.SESSION_ID, conversationIds);
        if (time != null && time.getStartTime() > 0) {
            where.append(" AND CAST(").append(IMessageColumn.CREATE_DATE).append(" AS INTEGER) >= ?");
            args.add(String.valueOf(time.getStartTime()));
        }
        if (time != null && time.getEndTime() > 0) {
            where.append(" AND CAST(").append(IMessageColumn.CREATE_DATE).append(" AS INTEGER) <= ?");
            args.add(String.valueOf(time.getEndTime()));
        }
    }

    private static void in(StringBuilder where, List<String> args, String column, List<String> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        where.append(" AND ").append(column).append(" IN (");
        for (int i = 0; i < values.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
            args.add(values.get(i));
        }
        where.append(")");
    }

    private static Cursor search(StringBuilder where, List<String> args, int offset, int limit) {
        return getInstance().sqliteDB().query(T, null, where.toString(), args.toArray(new String[0]), null, null,
                "CAST(" + IMessageColumn.CREATE_DATE + " AS INTEGER) DESC", limit < 0 ? null : offset + ", " + limit);
    }

    private static long time(Cursor c) {
        String time = c.getString(c.getColumnIndex(IMessageColumn.CREATE_DATE));
        return TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
    }

    private static String conversationName(String sessionId) {
        String name = ChatUtil.isGroupChat(sessionId) ? GroupSqlManager.getGroupNameById(sessionId)
                : ContactSqlManager.getContactNameById(sessionId);
        return TextUtils.isEmpty(name) ? sessionId : name;
    }

    private static String senderName(String sessionId, String sender) {
        String name = ChatUtil.isGroupChat(sessionId) ? GroupMemberSqlManager.getMemberName(sessionId, sender)
                : ContactSqlManager.getContactNameById(sender);
        return TextUtils.isEmpty(name) ? sender : name;
    }

    private static int update(String msgId, ContentValues cv) {
        return getInstance().sqliteDB().update(T, cv, IMessageColumn.MESSAGE_ID + " = ?", new String[]{msgId});
    }

    private static String column(String msgId, String column) {
        Cursor c = getInstance().sqliteDB().query(T, new String[]{column}, IMessageColumn.MESSAGE_ID + " = ?",
                new String[]{msgId}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
