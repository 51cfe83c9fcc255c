package com.yuntongxun.ecsdk.im.friend;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessageBody;

/** Stand-in for the IM SDK: a friend request or a change of friendship. */
public class ECFriendMessageBody extends ECMessageBody {

    public enum FriendNoticeType {
        ADD_FRIEND, AGREE_ADD_FRIEND, IS_FRIENDLY, DELETE_FRIEND
    }

    private FriendInner inner;

    public FriendInner getInner() {
        return inner;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        if (inner != null) {
            o.put("avatar", inner.getAvatar());
            o.put("msg", inner.getMsg());
            o.put("subType", inner.getSubType().name());
        }
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        String sub = o.getString("subType");
        inner = sub == null ? null : new FriendInner(o.getString("avatar"), o.getString("msg"), FriendNoticeType.valueOf(sub));
    }
}
