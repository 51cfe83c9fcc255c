/*
 * Turns a JSON object, found by key or by array index, into a Category by passing it to the
 * Category constructor. Both paths print the error and return null when the lookup fails.
 */
package com.valnezo.store.net.parser;

import com.valnezo.base.data.ObjectParser;
import com.valnezo.store.model.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * The parser to get category results.
 *
 */
public class PackageParser extends ObjectParser {

    public Category parseObject(final JSONObject json, final String key) {
        Category category = null;
        try {
            final JSONObject data = json.getJSONObject(key);
            category = new Category(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    public Category parseArray(final JSONArray json, final int index) {
        Category category = null;
        try {
            final JSONObject data = json.getJSONObject(index);
            category = new Category(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return category;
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
