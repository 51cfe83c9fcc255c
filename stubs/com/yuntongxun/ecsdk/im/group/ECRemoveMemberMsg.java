package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, a member was removed. */
public class ECRemoveMemberMsg extends ECGroupNoticeMessage {

    public ECRemoveMemberMsg() {
        super(ECGroupMessageType.REMOVE_MEMBER);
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
}
