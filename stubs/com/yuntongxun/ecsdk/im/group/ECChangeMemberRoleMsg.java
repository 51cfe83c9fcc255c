package com.yuntongxun.ecsdk.im.group;

/** Stand-in for the IM SDK: group notice, a member's role changed. */
public class ECChangeMemberRoleMsg extends ECGroupNoticeMessage {

    public ECChangeMemberRoleMsg() {
        super(ECGroupMessageType.CHANGE_MEMBER_ROLE);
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

    public String getRoleMsg() {
        return str("roleMsg");
    }
}
