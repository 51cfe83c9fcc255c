package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.im.ECCmdMessageBody;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECUserStateMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.friend.ECFriendMessageBody;

/**
 * Stand-in for the IM SDK: one message. The ordinals of Type, Direction and MessageStatus are
 * stored by the app, so their order stays.
 */
public class ECMessage implements Parcelable {

    public enum Type {
        NONE, TXT, VOICE, VIDEO, IMAGE, LOCATION, FILE, CALL, STATE, RICH_TEXT, CMD, FRIEND
    }

    public enum Direction {
        SEND, RECEIVE, DRAFT, LOCAL
    }

    public enum MessageStatus {
        SENDING, SUCCESS, FAILED, RECEIVE, READ
    }

    private long id;
    private String msgId;
    private Type type = Type.NONE;
    private Direction direction = Direction.SEND;
    private MessageStatus msgStatus = MessageStatus.SENDING;
    private long msgTime;
    private String from;
    private String to;
    private String sessionId;
    private String nickName;
    private String userData;
    private int version;
    private boolean isRead;
    private boolean notify;
    private ECMessageBody body;

    public static ECMessage createECMessage(Type type) {
        ECMessage m = new ECMessage();
        m.type = type;
        return m;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /** The sender (the SDK spells its getter so). */
    public String getForm() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean read) {
        isRead = read;
    }

    /** A message that the SDK marks as a notice shows no notification. */
    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }

    /** True for bodies that carry a file (image, voice, video, file, rich text). */
    public boolean isMultimediaBody() {
        return body instanceof ECFileMessageBody;
    }

    /** The message as the relay carries it. */
    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        o.put("msgId", msgId);
        o.put("type", type.name());
        o.put("from", from);
        o.put("to", to);
        o.put("time", msgTime);
        o.put("version", version);
        o.put("nickName", nickName);
        o.put("userData", userData);
        o.put("body", body == null ? new JSONObject() : body.toRelay());
        return o;
    }

    /** A message from its relay form, as the given account receives it. */
    public static ECMessage fromRelay(JSONObject o, String self) {
        ECMessage m = createECMessage(Type.valueOf(o.getString("type")));
        m.msgId = o.getString("msgId");
        m.from = o.getString("from");
        m.to = o.getString("to");
        m.msgTime = o.getLongValue("time");
        m.version = o.getIntValue("version");
        m.nickName = o.getString("nickName");
        m.userData = o.getString("userData");
        m.notify = o.getBooleanValue("notify");
        boolean group = m.to != null && (m.to.startsWith("g") || m.to.startsWith("G"));
        m.sessionId = group || m.from == null || m.from.equals(self) ? m.to : m.from;
        m.direction = Direction.RECEIVE;
        m.msgStatus = MessageStatus.RECEIVE;
        m.body = newBody(m.type);
        if (m.body != null) {
            JSONObject b = o.getJSONObject("body");
            m.body.fromRelay(b == null ? new JSONObject() : b);
        }
        return m;
    }

    private static ECMessageBody newBody(Type type) {
        switch (type) {
            case TXT:
            case CALL:
                return new ECTextMessageBody("");
            case CMD:
                return new ECCmdMessageBody("");
            case STATE:
                return new ECUserStateMessageBody("");
            case FILE:
                return new ECFileMessageBody();
            case IMAGE:
                return new ECImageMessageBody();
            case VOICE:
                return new ECVoiceMessageBody();
            case VIDEO:
                return new ECVideoMessageBody();
            case RICH_TEXT:
                return new ECPreviewMessageBody();
            case LOCATION:
                return new ECLocationMessageBody();
            case FRIEND:
                return new ECFriendMessageBody();
            default:
                return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JSONObject o = toRelay();
        o.put("id", id);
        o.put("sessionId", sessionId);
        o.put("direction", direction.name());
        o.put("status", msgStatus.name());
        o.put("isRead", isRead);
        o.put("notify", notify);
        dest.writeString(o.toJSONString());
    }

    public static final Creator<ECMessage> CREATOR = new Creator<ECMessage>() {
        @Override
        public ECMessage createFromParcel(Parcel in) {
            JSONObject o = JSON.parseObject(in.readString());
            ECMessage m = fromRelay(o, null);
            m.id = o.getLongValue("id");
            m.sessionId = o.getString("sessionId");
            m.direction = Direction.valueOf(o.getString("direction"));
            m.msgStatus = MessageStatus.valueOf(o.getString("status"));
            m.isRead = o.getBooleanValue("isRead");
            return m;
        }

        @Override
        public ECMessage[] newArray(int size) {
            return new ECMessage[size];
        }
    };

    @Override
    public String toString() {
        return "ECMessage" + toRelay().toJSONString();
    }
}
