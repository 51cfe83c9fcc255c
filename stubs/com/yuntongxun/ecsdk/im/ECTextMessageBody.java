package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessageBody;

/** Stand-in for the IM SDK: a text, with the members it mentions (@). */
public class ECTextMessageBody extends ECMessageBody {

    private String message;
    private String[] atMembers;

    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getAtMembers() {
        return atMembers;
    }

    public void setAtMembers(String[] atMembers) {
        this.atMembers = atMembers;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = new JSONObject();
        o.put("text", message);
        if (atMembers != null) {
            o.put("at", atMembers);
        }
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        message = o.getString("text");
        JSONArray at = o.getJSONArray("at");
        atMembers = at == null ? null : at.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return message;
    }
}
