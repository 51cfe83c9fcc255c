package com.solviza.tim.hxy.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valnezo.store.widget.DTStoreMessageView;

/**
 * The message view of the merged-message rows, declared by their layout.
 */
public class MyDTStoreMessageView extends DTStoreMessageView {
    public MyDTStoreMessageView(Context context) {
        super(context);
    }

    public MyDTStoreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
