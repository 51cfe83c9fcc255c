package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessageBody;

/** Stand-in for the IM SDK: a command that the app reads from the message's user data. */
public class ECCmdMessageBody extends ECMessageBody {

    private String message;
    private boolean isHint;
    private boolean isSave;
    private boolean isSyncMsg;

    public ECCmdMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setIsHint(boolean hint) {
        isHint = hint;
    }

    public void setIsSave(boolean save) {
        isSave = save;
    }

    /** A synced command also comes back to the sender's own devices. */
    public void setIsSyncMsg(boolean syncMsg) {
        isSyncMsg = syncMsg;
    }

    public boolean isSyncMsg() {
        return isSyncMsg;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        o.put("text", message);
        o.put("hint", isHint);
        o.put("save", isSave);
        o.put("sync", isSyncMsg);
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        message = o.getString("text");
        isHint = o.getBooleanValue("hint");
        isSave = o.getBooleanValue("save");
        isSyncMsg = o.getBooleanValue("sync");
    }

    @Override
    public String toString() {
        return message;
    }
}
