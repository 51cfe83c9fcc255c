/*
 * Builds an AccessToken from the JSON object stored under the given key, reading access_token and
 * expires_in, and returns null unless both are usable.
 */
package com.valnezo.store.net.parser;

import android.text.TextUtils;

import com.valnezo.base.data.ObjectParser;
import com.valnezo.store.model.AccessToken;

import org.json.JSONObject;

public class AccessTokenParser extends ObjectParser {

    public AccessToken parseToken(final JSONObject json, final String key) {
        AccessToken accessToken = null;
        JSONObject data = json.optJSONObject(key);
        if (data != null) {
            String token = null;
            if (data.has("access_token") && !data.isNull("access_token")) {
                token = data.optString("access_token", null);
            }
            // A missing expires_in falls back to -1, which the check below rejects, while an
            // expiry of 0 still passes.
            final long expires = data.optLong("expires_in", -1L);
            // An absent or empty token, or a negative expiry, yields null.
            if (!TextUtils.isEmpty(token) && expires >= 0) {
                accessToken = new AccessToken(token, expires);
            }
        }
        return accessToken;
    }

    @Override
    public Object constructFromObject(final JSONObject json, final String key) {
        return parseToken(json, key);
    }
}
