package com.valnezo.sdk.util;

import com.valnezo.base.data.model.AdInfo;

/**
 * A loaded emoji and its kind ("emoji").
 */
public class EmojiTextEntry {
    public final AdInfo adInfo;
    public final String type;

    public EmojiTextEntry(AdInfo adInfo, String type) {
        this.adInfo = adInfo;
        this.type = type;
    }
}
