package com.valnezo.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The view an emoji-store picture is shown in. */
public class DTImageView extends ImageView {

    public DTImageView(Context context) {
        super(context);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
