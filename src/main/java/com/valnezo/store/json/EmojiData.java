package com.valnezo.store.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store emoji as the server describes it; an object without "emo_code" is rejected.
 */
public class EmojiData {
    public final String id;
    public final String url;
    public final String text;
    public final String emoCode;
    public final String guid;
    public final String emoText;
    public final String thumbnail;
    public final String mainImage;
    public final String packageId;

    public EmojiData(JSONObject json) throws JSONException {
        emoCode = json.getString("emo_code");
        id = json.optString("id", null);
        url = json.optString("url", null);
        text = json.optString("text", null);
        guid = json.optString("guid", null);
        emoText = json.optString("emo_text", null);
        thumbnail = json.optString("thumbnail", json.optString("thumbail", null));
        mainImage = json.optString("main_image", null);
        packageId = json.optString("package_id", null);
    }
}
