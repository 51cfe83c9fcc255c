package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two labels side by side; an empty label is hidden.
 */
public class LabelView extends LinearLayout {
    private final TextView first;
    private final TextView second;

    public LabelView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        first = new TextView(context);
        second = new TextView(context);
        addView(first);
        addView(second);
    }

    /** size: the text size in sp (0 keeps the current one). */
    public void setFirstLabel(String text, int size) {
        setLabel(first, text, size);
    }

    public void setSecondLabel(String text, int size) {
        setLabel(second, text, size);
    }

    private static void setLabel(TextView label, String text, int size) {
        label.setText(text);
        if (size > 0) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        label.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
