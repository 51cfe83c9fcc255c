package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the IM SDK: a video and its thumbnail. */
public class ECVideoMessageBody extends ECFileMessageBody {

    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = super.toRelay();
        o.put("thumb", thumbnailUrl);
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        super.fromRelay(o);
        thumbnailUrl = o.getString("thumb");
    }
}
