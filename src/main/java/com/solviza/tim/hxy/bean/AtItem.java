package com.solviza.tim.hxy.bean;

/** A group message that @-mentions the user (the "@ me" list). */
public class AtItem {
    public String msgId;
    public String conversationId;
    public String groupName;
    public String sender;
    public String username;
    public String icon;
    public String content;
    public long createTime;
    public int isRead;
}
