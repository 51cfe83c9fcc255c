package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

/** Stand-in for the IM SDK: a voice recording and its length in seconds. */
public class ECVoiceMessageBody extends ECFileMessageBody {

    private int duration;

    public ECVoiceMessageBody() {
    }

    public ECVoiceMessageBody(File file, int length) {
        setLocalUrl(file.getAbsolutePath());
        setFileName(file.getName());
        setLength(file.length());
        duration = length;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = super.toRelay();
        o.put("duration", duration);
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        super.fromRelay(o);
        duration = o.getIntValue("duration");
    }
}
