/*
 * Reads a single string from a JSON array index or an object key. It returns null when the slot is
 * absent or JSON null, and otherwise returns the value as text through optString.
 */
package com.valnezo.store.net.parser;

import com.valnezo.base.data.ObjectParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringParser
        extends ObjectParser {
    /**
     * Shared instance, usable because the class holds no state.
     */
    public static final StringParser INSTANCE = new StringParser();

    public String parseStringAt(JSONArray array, int index) {
        // An index at or past the array length, or a JSON null, gives null.
        if ((array.length() > index) && (!array.isNull(index))) {
            return array.optString(index);
        }
        return null;
    }

    public String parseString(JSONObject object, String key) {
        if ((object.has(key)) && (!object.isNull(key))) {
            return object.optString(key);
        }
        return null;
    }

    @Override
    public Object constructFromArray(JSONArray array, int index) {
        return parseStringAt(array, index);
    }

    @Override
    public Object constructFromObject(JSONObject object, String key) {
        return parseString(object, key);
    }
}
