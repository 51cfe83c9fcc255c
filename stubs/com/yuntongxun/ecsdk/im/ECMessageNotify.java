package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the IM SDK: a message was read, deleted or revoked. */
public class ECMessageNotify {

    public enum NotifyType {
        DELETE, READ, REVOKE
    }

    private final NotifyType notifyType;
    private final String msgId;
    private final String dateCreated;

    protected ECMessageNotify(NotifyType notifyType, JSONObject o) {
        this.notifyType = notifyType;
        this.msgId = o.getString("msgId");
        this.dateCreated = String.valueOf(o.getLongValue("time"));
    }

    /** The notice of the kind the relay names. */
    public static ECMessageNotify fromRelay(JSONObject o) {
        NotifyType t = NotifyType.valueOf(o.getString("notifyType"));
        switch (t) {
            case DELETE:
                return new ECMessageDeleteNotify(o);
            case REVOKE:
                return new ECMessageRevokeNotify(o);
            default:
                return new ECMessageNotify(t, o);
        }
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getDateCreated() {
        return dateCreated;
    }
}
