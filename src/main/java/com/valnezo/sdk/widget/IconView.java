package com.valnezo.sdk.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * An icon over a message, its picture loaded by ImageLoader.
 */
public class IconView extends ImageView {

    public IconView(Context context) {
        super(context);
    }
}
