package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, the group was dismissed. */
public class ECDismissGroupMsg extends ECGroupNoticeMessage {

    public ECDismissGroupMsg() {
        super(ECGroupMessageType.DISMISS);
    }

    public String getAdmin() {
        return str("admin");
    }

    public String getNickname() {
        return str("nickName");
    }
}
