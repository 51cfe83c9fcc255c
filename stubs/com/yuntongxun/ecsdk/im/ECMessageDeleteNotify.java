package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the IM SDK: the peer deleted a message after reading (burn after reading). */
public class ECMessageDeleteNotify extends ECMessageNotify {

    ECMessageDeleteNotify(JSONObject o) {
        super(NotifyType.DELETE, o);
    }
}
