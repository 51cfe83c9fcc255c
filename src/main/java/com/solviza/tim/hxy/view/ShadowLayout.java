package com.solviza.tim.hxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A row container drawn as a card: a plain layout with a raised shadow. */
public class ShadowLayout extends RelativeLayout {

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setElevation(4 * getResources().getDisplayMetrics().density);
    }
}
