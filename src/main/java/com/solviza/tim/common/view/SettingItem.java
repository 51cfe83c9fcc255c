package com.solviza.tim.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviza.tim.R;

/** A settings row: a title (android:text) and, when android:checkable is true, a switch. */
public class SettingItem extends LinearLayout {

    private final TextView tvTitle;
    private final CheckedTextView checkedTextView;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this);
        tvTitle = findViewById(R.id.tv_setting_title);
        checkedTextView = findViewById(R.id.accessory_checked);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.checkable});
        tvTitle.setText(a.getText(0));
        checkedTextView.setVisibility(a.getBoolean(1, false) ? VISIBLE : GONE);
        a.recycle();
    }

    public CheckedTextView getCheckedTextView() {
        return checkedTextView;
    }

    public boolean isChecked() {
        return checkedTextView.isChecked();
    }

    public void setChecked(boolean checked) {
        checkedTextView.setChecked(checked);
    }

    public void toggle() {
        checkedTextView.toggle();
    }
}
