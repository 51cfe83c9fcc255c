package com.solviza.tim.hxy.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The picture of a chat row (a video's or link's thumbnail). */
public class NiceImageView extends ImageView {

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
