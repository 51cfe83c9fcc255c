package com.yuntongxun.ecsdk.im;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the IM SDK: a link preview (rich text) with title, text and picture. */
public class ECPreviewMessageBody extends ECFileMessageBody {

    private String title;
    private String descContent;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public JSONObject toRelay() {
        JSONObject o = super.toRelay();
        o.put("title", title);
        o.put("desc", descContent);
        o.put("link", url);
        return o;
    }

    @Override
    public void fromRelay(JSONObject o) {
        super.fromRelay(o);
        title = o.getString("title");
        descContent = o.getString("desc");
        url = o.getString("link");
    }
}
