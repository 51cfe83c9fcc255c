package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, the account was invited. */
public class ECInviterMsg extends ECGroupNoticeMessage {

    public ECInviterMsg() {
        super(ECGroupMessageType.INVITE);
    }

    public String getAdmin() {
        return str("admin");
    }

    public String getAdminNickName() {
        return str("adminNickName");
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

    public int getConfirm() {
        return fields.getIntValue("confirm");
    }
}
