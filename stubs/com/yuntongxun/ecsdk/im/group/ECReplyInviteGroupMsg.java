package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, an invited member answered. */
public class ECReplyInviteGroupMsg extends ECGroupNoticeMessage {

    public ECReplyInviteGroupMsg() {
        super(ECGroupMessageType.REPLY_INVITE);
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
