/*
 * Field parser that turns a nested JSON object under a key into EntryData.
 */
package com.valnezo.store.json;

import com.valnezo.base.data.parse.FieldParser;

import org.json.JSONObject;

final class EntryParser implements FieldParser {

    @Override
    public Object parse(JSONObject object, String key) {
        return parseEntry(object, key);
    }

    public EntryData parseEntry(JSONObject container, String key) {
        // Returns null both when the key is missing and when reading or constructing fails; the
        // error is only printed.
        if (container.has(key)) {
            try {
                return new EntryData(container.getJSONObject(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
