package com.valnezo.base.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one JSON entry into a model object. Each subclass overrides the forms it reads; the others
 * give null.
 */
public class ObjectParser {

    public Object constructFromObject(JSONObject json, String key) {
        return null;
    }

    public Object constructFromArray(JSONArray json, int index) {
        return null;
    }
}
