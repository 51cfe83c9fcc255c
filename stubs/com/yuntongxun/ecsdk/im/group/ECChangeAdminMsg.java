package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, the owner handed the group on. */
public class ECChangeAdminMsg extends ECGroupNoticeMessage {

    public ECChangeAdminMsg() {
        super(ECGroupMessageType.CHANGE_ADMIN);
    }

    public String getMember() {
        return str("member");
    }

    public String getNickName() {
        return str("nickName");
    }

    public String getAdmin() {
        return str("admin");
    }

    public String getAdminNickName() {
        return str("adminNickName");
    }
}
