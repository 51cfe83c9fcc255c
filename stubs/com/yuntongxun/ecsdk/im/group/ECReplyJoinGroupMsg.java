package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, an administrator answered a request to join. */
public class ECReplyJoinGroupMsg extends ECGroupNoticeMessage {

    public ECReplyJoinGroupMsg() {
        super(ECGroupMessageType.REPLY_JOIN);
    }

    public String getAdmin() {
        return str("admin");
    }

    public String getMember() {
        return str("member");
    }

    public String getNickName() {
        return str("nickName");
    }

    public int getConfirm() {
        return fields.getIntValue("confirm");
    }

    public void setNickName(String nickName) {
        fields.put("nickName", nickName);
    }
}
