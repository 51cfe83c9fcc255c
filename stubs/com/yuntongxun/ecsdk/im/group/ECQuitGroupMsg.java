package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, a member left. */
public class ECQuitGroupMsg extends ECGroupNoticeMessage {

    public ECQuitGroupMsg() {
        super(ECGroupMessageType.QUIT);
    }

    public String getMember() {
        return str("member");
    }

    public String getNickName() {
        return str("nickName");
    }
}
