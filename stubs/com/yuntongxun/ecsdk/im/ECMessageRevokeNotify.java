package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the IM SDK: a sender took a message back. */
public class ECMessageRevokeNotify extends ECMessageNotify {

    private final String revoker;
    private final String sessionId;

    ECMessageRevokeNotify(JSONObject o) {
        super(NotifyType.REVOKE, o);
        revoker = o.getString("revoker");
        sessionId = o.getString("sessionId");
    }

    public String getRevoker() {
        return revoker;
    }

    public String getSessionId() {
        return sessionId;
    }
}
