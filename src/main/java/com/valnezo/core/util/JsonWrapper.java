package com.valnezo.core.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read from text, with lenient getters.
 */
public class JsonWrapper {
    private final JSONObject json;

    private JsonWrapper(JSONObject json) {
        this.json = json;
    }

    /** Null when the text is null or not a JSON object. */
    public static JsonWrapper parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JsonWrapper(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The value under key as text, or null when it is absent or JSON null. */
    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
