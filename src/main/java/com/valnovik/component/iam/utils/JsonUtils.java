package com.valnovik.component.iam.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JsonUtils {

    /** True when the text is a JSON object or array. */
    public static boolean isJson(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            Object value = JSON.parse(text);
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
