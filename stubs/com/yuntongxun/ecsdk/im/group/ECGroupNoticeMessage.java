package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the IM SDK: a notice about a group (someone joined, left, was invited ...). The
 * fields of each kind are kept as the relay sent them.
 */
public class ECGroupNoticeMessage implements Parcelable {

    public enum ECGroupMessageType {
        PROPOSE, REPLY_JOIN, INVITE, REMOVE_MEMBER, QUIT, DISMISS, JOIN, REPLY_INVITE, MODIFY_GROUP,
        CHANGE_ADMIN, CHANGE_MEMBER_ROLE, MODIFY_GROUP_MEMBER, INVITE_ALL, FORBID, ALL_FORBID, NOT_FORBID,
        NOT_ALL_FORBID
    }

    private ECGroupMessageType type;
    /** The notice's fields as the relay sent them (msgId, groupId, groupName, sender, time, ...). */
    protected JSONObject fields = new JSONObject();

    public ECGroupNoticeMessage() {
    }

    public ECGroupNoticeMessage(ECGroupMessageType type) {
        this.type = type;
    }

    protected ECGroupNoticeMessage(Parcel in) {
        int t = in.readInt();
        type = t < 0 ? null : ECGroupMessageType.values()[t];
        fields = JSON.parseObject(in.readString());
    }

    /** The notice of the kind the relay names, with its fields. */
    public static ECGroupNoticeMessage fromRelay(JSONObject o) {
        ECGroupMessageType t = ECGroupMessageType.valueOf(o.getString("noticeType"));
        ECGroupNoticeMessage n;
        switch (t) {
            case PROPOSE: n = new ECProposerMsg(); break;
            case REPLY_JOIN: n = new ECReplyJoinGroupMsg(); break;
            case INVITE: n = new ECInviterMsg(); break;
            case REMOVE_MEMBER: n = new ECRemoveMemberMsg(); break;
            case QUIT: n = new ECQuitGroupMsg(); break;
            case DISMISS: n = new ECDismissGroupMsg(); break;
            case JOIN: n = new ECJoinGroupMsg(); break;
            case REPLY_INVITE: n = new ECReplyInviteGroupMsg(); break;
            case MODIFY_GROUP: n = new ECModifyGroupMsg(); break;
            case CHANGE_ADMIN: n = new ECChangeAdminMsg(); break;
            case CHANGE_MEMBER_ROLE: n = new ECChangeMemberRoleMsg(); break;
            default: n = new ECGroupNoticeMessage(t);
        }
        n.fields = o;
        return n;
    }

    protected String str(String key) {
        return fields.getString(key);
    }

    public ECGroupMessageType getType() {
        return type;
    }

    public void setType(ECGroupMessageType type) {
        this.type = type;
    }

    public String getMsgId() {
        return str("msgId");
    }

    public String getGroupId() {
        return str("groupId");
    }

    public String getGroupName() {
        return str("groupName");
    }

    public String getSender() {
        return str("sender");
    }

    public long getDateCreated() {
        return fields.getLongValue("time");
    }

    public boolean isDiscuss() {
        return fields.getBooleanValue("discuss");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(fields.toJSONString());
    }

    public static final Creator<ECGroupNoticeMessage> CREATOR = new Creator<ECGroupNoticeMessage>() {
        @Override
        public ECGroupNoticeMessage createFromParcel(Parcel in) {
            return new ECGroupNoticeMessage(in);
        }

        @Override
        public ECGroupNoticeMessage[] newArray(int size) {
            return new ECGroupNoticeMessage[size];
        }
    };
}
