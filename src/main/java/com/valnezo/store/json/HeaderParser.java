/*
 * Field parser that turns a nested JSON object under a key into EmojiData.
 */
package com.valnezo.store.json;

import com.valnezo.base.data.parse.FieldParser;

import org.json.JSONObject;

final class HeaderParser implements FieldParser {

    @Override
    public Object parse(JSONObject object, String key) {
        return parseHeader(object, key);
    }

    public EmojiData parseHeader(JSONObject container, String key) {
        // A missing key, a value that is not an object and a constructor error all yield null.
        if (container.has(key)) {
            try {
                return new EmojiData(container.getJSONObject(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
