package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import org.json.JSONObject;

public class StringUtils {

    /** The text under key in a JSON object text; "" when the text is no JSON or lacks the key. */
    public static String getString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
