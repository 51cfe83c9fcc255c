package com.solviza.tim.hxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The progress bar of a voice message being played. */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
