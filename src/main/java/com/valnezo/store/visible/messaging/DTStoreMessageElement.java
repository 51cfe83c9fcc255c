/*
 * Represents one message element as a type and a string value. It is serialised as the two-item
 * JSON array [value, typeCode] and read back by fromJSONArray. Type codes are 0 for text, 1 for
 * emoji and 2 for sticker.
 */
package com.valnezo.store.visible.messaging;

import org.json.JSONArray;
import org.json.JSONException;

public class DTStoreMessageElement {

    public enum Type {

        TEXT(0), EMOJI(1), STICKER(2);

        public static Type fromIntValue(int value) {
            switch (value) {
                case 1:
                    return Type.EMOJI;
                case 2:
                    return Type.STICKER;
                default:
                    // Unknown codes fall back to TEXT, so a code such as 7 parses as plain text.
                    return Type.TEXT;
            }
        }

        private Type(int intValue) {
            mIntValue = intValue;
        }

        private final int mIntValue;
    }

    public final Type type;

    public final String value;

    public DTStoreMessageElement(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        array.put(value);
        array.put(type.mIntValue);
        return array;
    }

    public static DTStoreMessageElement fromJSONArray(JSONArray array) {
        // Arrays with fewer than two items give null, and so does a second item that cannot be
        // read as a number; extra items are ignored.
        if (array == null || array.length() < 2) {
            return null;
        }
        try {
            String val = array.getString(0);
            Type type = Type.fromIntValue(array.getInt(1));
            return new DTStoreMessageElement(type, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void toString(StringBuilder builder) {
        if (type == Type.TEXT) {
            builder.append(value);
        } else {
            // Non-text values are wrapped in brackets, so an emoji whose value is smile appears as
            // [smile].
            builder.append('[').append(value).append(']');
        }
    }
}
