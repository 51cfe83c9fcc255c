package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, the group was changed. */
public class ECModifyGroupMsg extends ECGroupNoticeMessage {

    public ECModifyGroupMsg() {
        super(ECGroupMessageType.MODIFY_GROUP);
    }

    public String getMember() {
        return str("member");
    }

    public String getNickName() {
        return str("nickName");
    }

    public String getModifyDoc() {
        return str("modifyDoc");
    }
}
