package com.valnezo.base.data.parse;

import org.json.JSONObject;

/**
 * Reads the value under a key of a JSON object.
 */
public interface FieldParser {

    /** Gives the value under key as it is, or null when the key is absent or JSON null. */
    FieldParser DEFAULT = new FieldParser() {
        @Override
        public Object parse(JSONObject object, String key) {
            return object.isNull(key) ? null : object.opt(key);
        }
    };

    Object parse(JSONObject object, String key);
}
