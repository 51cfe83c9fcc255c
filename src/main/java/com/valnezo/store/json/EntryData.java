package com.valnezo.store.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web picture (gif) as the server describes it; an object without "id" is rejected.
 */
public class EntryData {
    public final String id;
    public final String text;
    public final String mainImage;
    public final int width;
    public final int height;
    public final String thumbnail;
    public final String source;
    public final String extra;
    public final boolean animatedFlag;
    public final String largeUrl;
    public final String gifUrl;
    public final String thumbUrl;

    public EntryData(JSONObject json) throws JSONException {
        id = json.getString("id");
        text = json.optString("text", null);
        mainImage = json.optString("main_image", null);
        width = json.optInt("width");
        height = json.optInt("height");
        thumbnail = json.optString("thumbnail", null);
        source = json.optString("source", null);
        extra = json.optString("extra", null);
        animatedFlag = json.optBoolean("is_animated");
        largeUrl = json.optString("large_url", null);
        gifUrl = json.optString("gif_url", null);
        thumbUrl = json.optString("thumb_url", null);
    }
}
