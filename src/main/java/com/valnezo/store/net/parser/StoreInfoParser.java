/*
 * Turns a JSON object, found by array index or by key, into an EmoticonPackage via
 * EmoticonPackage.fromJson. SearchCallback uses it for single results and SearchListCallback for
 * lists.
 */
package com.valnezo.store.net.parser;

import com.valnezo.base.data.ObjectParser;
import com.valnezo.store.model.EmoticonPackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreInfoParser extends ObjectParser {
    public EmoticonPackage parseArray(final JSONArray json, final int index) {
        EmoticonPackage emoticonPkg = null;
        try {
            final JSONObject data = json.getJSONObject(index);
            // A JSONException from the lookup or from fromJson is printed and null is returned, so
            // callers must expect null.
            emoticonPkg = EmoticonPackage.fromJson(data);
        } catch (JSONException e) {
            // Only JSONException is caught, so other exceptions thrown by fromJson propagate.
            e.printStackTrace();
        }
        return emoticonPkg;
    }

    public EmoticonPackage parseObject(final JSONObject json, final String key) {
        EmoticonPackage emoticonPkg = null;
        try {
            final JSONObject data = json.getJSONObject(key);
            // A missing key or a fromJson error gives null, in the same way as the array path.
            emoticonPkg = EmoticonPackage.fromJson(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return emoticonPkg;
    }

    @Override
    public Object constructFromArray(final JSONArray json, final int index) {
        return parseArray(json, index);
    }

    @Override
    public Object constructFromObject(final JSONObject json, final String key) {
        return parseObject(json, key);
    }
}
