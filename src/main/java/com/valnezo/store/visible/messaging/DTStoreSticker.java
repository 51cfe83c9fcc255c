package com.valnezo.store.visible.messaging;

/**
 * A sticker, known by its code.
 */
public class DTStoreSticker {
    public final String code;

    public DTStoreSticker(String code) {
        this.code = code;
    }
}
