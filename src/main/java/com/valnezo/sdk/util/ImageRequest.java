package com.valnezo.sdk.util;

import android.content.res.Resources;

import com.valnezo.sdk.visible.DTOutcomeListener;

/**
 * A picture to load: its address, the key it is cached under (the address when null), the
 * resources its drawable is made for, whether it is drawn as a circle, who is told the outcome, and
 * the size it is fitted into (0 keeps the picture's own size).
 */
public class ImageRequest {
    public final String url;
    public final String key;
    public final Resources resources;
    public final boolean circular;
    public final DTOutcomeListener listener;
    public int width;
    public int height;

    public ImageRequest(String url, String key, Resources resources, boolean circular, DTOutcomeListener listener) {
        this.url = url;
        this.key = key != null ? key : url;
        this.resources = resources;
        this.circular = circular;
        this.listener = listener;
    }

    public ImageRequest size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
