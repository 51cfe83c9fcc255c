package com.valnezo.store.token;

import com.valnezo.core.util.JsonWrapper;
import com.valnezo.sdk.codec.tripledes.TripleDesUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class performs encoding and decoding of the "token" that carries a value and a session ID.
 */
public class SessionToken {
    public final String value;
    public final String sessionId;
    /*
     * value & sessionId (sessionId can be null)
     */
    public SessionToken(String value, String sessionId) {
        this.value = value;
        this.sessionId = sessionId;
    }

    /**
     * Decode an encoded sticker data.
     * Will always return a valid object, so the client doesn't have to verify the data is in the correct format.
     *
     * @param token Data from, say, a clip board.
     *
     * @return A session id with (value, session) pair.
     */
    public static SessionToken decode(String token) {
        if (token.startsWith("@@")) {
            try {
                String encoded = token.substring(2);
                String decoded = TripleDesUtil.decrypt(encoded);
                int valueLength = Integer.parseInt(decoded.substring(0, 3), 16);
                String value = decoded.substring(3, 3 + valueLength);
                String json = decoded.substring(3 + valueLength);
                JsonWrapper jObj = JsonWrapper.parse(json);
                if (jObj != null)
                    return new SessionToken(value, jObj.getString("session_id"));
                else
                    return new SessionToken(value, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new SessionToken(token, null);
    }

    private JSONObject buildSessionJson() {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("session_id", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj;
    }

    /**
     * Encode session token.
     *
     * @return Encoded session token, or the plain value if encoding fails.
     */
    public String encode() {
        final String json = buildSessionJson().toString();
        String result;
        try {
            if (value.length() > 0xFFF) {
                return value;
            }
            result = String.format(Locale.ENGLISH, "%03X", value.length()) + value + json;
            result = "@@" + TripleDesUtil.encrypt(result);
        } catch (Exception e) {
            e.printStackTrace();
            result = value;
        }
        return result;
    }
}
