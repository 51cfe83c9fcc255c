/*
 * Holds a chat message as an ordered list of elements and remembers whether a non-text element was
 * ever added. addAll, fromJSONArray and the two overridden add methods all end in an add call that
 * sets the flag. The flag is never cleared, so it stays set after non-text elements are removed. A
 * message serialises to a JSON array of per-element arrays, and toString joins each element's text
 * form.
 */
package com.valnezo.store.visible.messaging;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class DTStoreMessage extends ArrayList<DTStoreMessageElement> {

    private boolean mContainsEmoji = false;

    public DTStoreMessage() {
    }

    public DTStoreMessage(int capacity) {
        super(capacity);
    }

    public JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        for (DTStoreMessageElement element : this) {
            array.put(element.toJSONArray());
        }
        return array;
    }

    @Override
    public boolean add(DTStoreMessageElement object) {
        // Emoji and sticker elements both count; only TEXT leaves the flag alone.
        if (object.type != DTStoreMessageElement.Type.TEXT) {
            mContainsEmoji = true;
        }
        return super.add(object);
    }

    @Override
    public void add(int index, DTStoreMessageElement object) {
        if (object.type != DTStoreMessageElement.Type.TEXT) {
            mContainsEmoji = true;
        }
        super.add(index, object);
    }

    @Override
    public boolean addAll(Collection<? extends DTStoreMessageElement> collection) {
        int size = collection.size();
        // Capacity is reserved once up front, then each element goes through add so the flag is
        // kept.
        ensureCapacity(size() + size);
        for (DTStoreMessageElement anElementCollection : collection) {
            add(anElementCollection);
        }
        // True exactly when the given collection was non-empty.
        return size != 0;
    }

    @Override
    public boolean addAll(int location, Collection<? extends DTStoreMessageElement> collection) {
        int size = collection.size();
        ensureCapacity(size() + size);
        int index = 0;
        for (DTStoreMessageElement anElementCollection : collection) {
            // Each element goes one slot after the previous one, so order is kept; inserting [a,b]
            // at 1 into [x,y] gives [x,a,b,y].
            add(index + location, anElementCollection);
            index++;
        }
        return size != 0;
    }

    public boolean containsEmoji() {
        return mContainsEmoji;
    }

    public static DTStoreMessage fromJSONArray(JSONArray array) {
        if (array == null) {
            // A null array gives null rather than an empty message, and so does a malformed one,
            // through the catch.
            return null;
        }
        try {
            DTStoreMessage message = new DTStoreMessage(array.length());
            for (int i = 0; i < array.length(); i++) {
                DTStoreMessageElement element = DTStoreMessageElement.fromJSONArray(array.getJSONArray(i));
                // Entries that parse to null, such as arrays shorter than two items, are skipped;
                // an entry that is not an array throws and makes the whole result null.
                if (element != null) {
                    message.add(element);
                }
            }
            return message;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (DTStoreMessageElement e : this) {
            e.toString(builder);
        }
        return builder.toString();
    }
}
