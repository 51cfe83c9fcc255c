package com.yuntongxun.ecsdk.im.friend;

/** Stand-in for the IM SDK: the content of a friend notice. */
public class FriendInner {

    private String avatar;
    private String msg;
    private ECFriendMessageBody.FriendNoticeType subType;

    public FriendInner(String avatar, String msg, ECFriendMessageBody.FriendNoticeType subType) {
        this.avatar = avatar;
        this.msg = msg;
        this.subType = subType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMsg() {
        return msg;
    }

    public ECFriendMessageBody.FriendNoticeType getSubType() {
        return subType;
    }
}
