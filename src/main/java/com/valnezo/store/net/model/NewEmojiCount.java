package com.valnezo.store.net.model;

/**
 * How many new emoji the store has, and the time stamp that count was taken at.
 */
public class NewEmojiCount {
    private int count;
    private String timestamp;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
