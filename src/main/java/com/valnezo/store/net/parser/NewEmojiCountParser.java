/*
 * Reads the new-emoji count and its timestamp from the JSON object under the given key into a
 * NewEmojiCount. It returns null when that object is missing or newEmojiCount cannot be read as an
 * int.
 */
package com.valnezo.store.net.parser;

import com.valnezo.base.data.ObjectParser;
import com.valnezo.store.net.model.NewEmojiCount;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiCountParser extends ObjectParser {

    public NewEmojiCount parseNewEmojiCount(final JSONObject json, final String key) {
        NewEmojiCount newEmoji = null;
        try {
            final JSONObject data = json.getJSONObject(key);
            newEmoji = new NewEmojiCount();
            // Absent or JSON-null fields are skipped and left unset on the object.
            if (data.has("newEmojiCount") && !data.isNull("newEmojiCount")) {
                final int count = data.getInt("newEmojiCount");
                newEmoji.setCount(count);
            }
            if (data.has("newEmojiCountTimestamp") && !data.isNull("newEmojiCountTimestamp")) {
                final String timestamp = data.getString("newEmojiCountTimestamp");
                newEmoji.setTimestamp(timestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A partly filled object is discarded on error, so callers never receive half-parsed
            // data.
            newEmoji = null;
        }
        return newEmoji;
    }

    @Override
    public Object constructFromObject(final JSONObject json, final String key) {
        return parseNewEmojiCount(json, key);
    }
}
