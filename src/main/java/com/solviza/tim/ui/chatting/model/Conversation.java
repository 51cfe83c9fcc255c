package com.solviza.tim.ui.chatting.model;

import android.database.Cursor;

/** A session of the list (a row of im_thread) with the peer's or group's name. */
public class Conversation {

    private long id;
    private String sessionId;
    private String username;
    private String contactId;
    private int unreadCount;
    private String content;
    private String dateTime;
    private int boxType;
    private int sendStatus;
    private int msgType;
    private int msgCount;
    private boolean isTop;
    private boolean noDisturb;
    private int type;

    public Conversation() {
    }

    /** A session named by its id alone (a selection made elsewhere). */
    public Conversation(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Sessions are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Conversation && sessionId != null && sessionId.equals(((Conversation) o).sessionId);
    }

    @Override
    public int hashCode() {
        return sessionId == null ? 0 : sessionId.hashCode();
    }

    public long getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContactId() {
        return contactId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getContent() {
        return content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getBoxType() {
        return boxType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    /** 10000 marks the list's entry that stands for the no-disturb sessions. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Reads the im_thread row at the cursor. */
    public void setCursor(Cursor c) {
        id = c.getLong(c.getColumnIndex("ID"));
        sessionId = c.getString(c.getColumnIndex("sessionId"));
        contactId = c.getString(c.getColumnIndex("contactid"));
        unreadCount = c.getInt(c.getColumnIndex("unreadCount"));
        content = c.getString(c.getColumnIndex("text"));
        dateTime = c.getString(c.getColumnIndex("dateTime"));
        boxType = c.getInt(c.getColumnIndex("boxType"));
        sendStatus = c.getInt(c.getColumnIndex("sendStatus"));
        msgType = c.getInt(c.getColumnIndex("type"));
        msgCount = c.getInt(c.getColumnIndex("SumCount"));
        isTop = c.getInt(c.getColumnIndex("isTop")) == 1;
        noDisturb = "2".equals(c.getString(c.getColumnIndex("isnotice")));
    }
}
