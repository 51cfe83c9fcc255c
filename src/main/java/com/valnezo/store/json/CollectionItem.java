package com.valnezo.store.json;

import com.valnezo.base.data.parse.FieldParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the user's collection: its type ("emoji" or "gif") and its data, an EmojiData for
 * "emoji" and an EntryData for "gif".
 */
public class CollectionItem {

    /** Reads the CollectionItem under a key. */
    public static final FieldParser PARSER = new PackageParser();

    public final String type;
    public final Object data;

    public CollectionItem(JSONObject json) throws JSONException {
        type = json.getString("emoji_type");
        data = "gif".equals(type) ? new EntryParser().parseEntry(json, "emoji_data")
                : new HeaderParser().parseHeader(json, "emoji_data");
    }
}
