package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessageBody;

/** Stand-in for the IM SDK: a peer's state (e.g. typing). */
public class ECUserStateMessageBody extends ECMessageBody {

    private String message;

    public ECUserStateMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        o.put("text", message);
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        message = o.getString("text");
    }

    @Override
    public String toString() {
        return message;
    }
}
