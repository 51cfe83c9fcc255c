package com.ixdetec.bqmmsdk.span;

import android.text.style.RelativeSizeSpan;

/**
 * A unicode emoji in text, drawn at a size relative to the text.
 */
public class EmojiSpan extends RelativeSizeSpan {

    public EmojiSpan(float ratio) {
        super(ratio);
    }
}
