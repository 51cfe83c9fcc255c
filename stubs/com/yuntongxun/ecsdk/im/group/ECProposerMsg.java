package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, someone asks to join. */
public class ECProposerMsg extends ECGroupNoticeMessage {

    public ECProposerMsg() {
        super(ECGroupMessageType.PROPOSE);
    }

    public String getProposer() {
        return str("proposer");
    }

    public String getNickName() {
        return str("nickName");
    }

    public String getDeclared() {
        return str("declared");
    }
}
