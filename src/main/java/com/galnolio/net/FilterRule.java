/*
 * Holds a labelled filter rule with allow and deny lists. It also has two helpers: one turns a
 * JSON array into a string list, and one tests a target against a comma-separated list.
 */
package com.galnolio.net;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.andJni.JniLib1614757771;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterRule {
    public String label;
    public boolean enabled;
    public List<String> whitelist;
    public List<String> blacklist;
    public String pattern;
    public boolean matched;

    public FilterRule(Context context, String label, String pattern) {
        JniLib1614757771.cV(this, context, label, pattern, 122);
    }

    /**
     * A missing key or a non-array value gives an empty list. optString turns non-string elements
     * into their text form and does not return null, so every element is added.
     */
    public final List<String> parseStringArray(JSONObject object, String key) {
        List<String> values = new ArrayList();
        JSONArray array = object.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i ++) {
                String name = array.optString(i);
                if (name != null)
                    values.add(name);
            }
        }
        return values;
    }

    /**
     * Returns true on the first entry that is empty, contains the target, is contained in the
     * target, or equals the app's package name. For example, values "" splits into one empty entry
     * and matches any non-empty target. An empty target always gives false.
     */
    public final boolean matchesAny(String values, String target, Context context) {
        boolean result = false;
        if (!TextUtils.isEmpty(target)) {
            for (String entry : values.split(",")) {
                if (entry.length() == 0 || entry.contains(target) || target.contains(entry) || context.getPackageName().equals(entry))
                    return true;
            }
        }
        return result;
    }
}
