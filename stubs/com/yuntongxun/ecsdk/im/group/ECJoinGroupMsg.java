package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, a member joined. */
public class ECJoinGroupMsg extends ECGroupNoticeMessage {

    public ECJoinGroupMsg() {
        super(ECGroupMessageType.JOIN);
    }

    public String getMember() {
        return str("member");
    }

    public String getNickName() {
        return str("nickName");
    }

    public String getDeclared() {
        return str("declared");
    }
}
