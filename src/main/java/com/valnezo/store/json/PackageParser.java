/*
 * Field parser that builds a CollectionItem from the JSON object stored under the given key.
 */
package com.valnezo.store.json;

import com.valnezo.base.data.parse.FieldParser;

import org.json.JSONObject;

final class PackageParser implements FieldParser {

    @Override
    public Object parse(JSONObject object, String key) {
        return parsePackage(object, key);
    }

    public CollectionItem parsePackage(JSONObject container, String key) {
        // Returns null, after printing the stack trace, if the key is missing, its value is not an
        // object or CollectionItem rejects it.
        if (container.has(key)) {
            try {
                JSONObject obj = container.getJSONObject(key);
                return new CollectionItem(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
