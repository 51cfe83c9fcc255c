/*
 * Turns a JSON object's tag array into Tag objects holding a guid and a label, with parseTags as
 * the only public entry.
 */
package com.valnezo.store.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tag {
    private String guid;
    private String label;
    static private Tag fromJson(JSONObject json){
        if (null == json) return null;
        Tag t = new Tag();
        t.guid = json.optString("guid");
        t.label = json.optString("label");
        return t;
    }
    static private ArrayList<Tag> fromJsonArray(JSONArray json){
        // No array at the key gives null rather than an empty list. Non-object elements are
        // skipped, and missing fields read as empty strings.
        if (null == json) return null;
        int tagsCount = json.length();
        ArrayList<Tag> tags = new ArrayList<>(tagsCount);
        for (int i = 0; i < tagsCount; i++){
            final JSONObject tagJson = json.optJSONObject(i);
            if (tagJson != null) {
                tags.add(fromJson(tagJson));
            }
        }
        return tags;
    }
    static public ArrayList<Tag> parseTags(JSONObject json, String jsonKey){
        return fromJsonArray(json.optJSONArray(jsonKey));
    }
}
