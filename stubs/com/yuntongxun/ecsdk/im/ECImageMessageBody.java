package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the IM SDK: an image with its size and thumbnail. */
public class ECImageMessageBody extends ECFileMessageBody {

    private int width;
    private int height;
    private String thumbnailFileUrl;
    private long originFileLength;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    public void setThumbnailFileUrl(String thumbnailFileUrl) {
        this.thumbnailFileUrl = thumbnailFileUrl;
    }

    public long getOriginFileLength() {
        return originFileLength;
    }

    public void setOriginFileLength(long originFileLength) {
        this.originFileLength = originFileLength;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = super.toRelay();
        o.put("width", width);
        o.put("height", height);
        o.put("thumb", thumbnailFileUrl);
        o.put("originLength", originFileLength);
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        super.fromRelay(o);
        width = o.getIntValue("width");
        height = o.getIntValue("height");
        thumbnailFileUrl = o.getString("thumb");
        originFileLength = o.getLongValue("originLength");
    }
}
