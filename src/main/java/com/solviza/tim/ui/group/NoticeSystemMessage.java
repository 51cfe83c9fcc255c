package com.solviza.tim.ui.group;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

/** The text and parties of a group notice as the notice list shows it. */
public class NoticeSystemMessage {

    private final ECGroupNoticeMessage.ECGroupMessageType type;
    private String groupId;
    private String member;
    private String admin;
    private String content;
    private int confirm;
    private long dateCreated;

    public NoticeSystemMessage(ECGroupNoticeMessage.ECGroupMessageType type) {
        this.type = type;
    }

    public ECGroupNoticeMessage.ECGroupMessageType getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }
}
