package com.solviza.tim.hxy.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviza.tim.R;

/** A screen's title bar: the title, and a back arrow once {@link #setBack()} is called. */
public class TitleBar extends LinearLayout {

    private final ImageView ivBack;
    private final TextView tvTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.ic_im_back);
        ivBack.setScaleType(ImageView.ScaleType.CENTER);
        ivBack.setVisibility(GONE);
        addView(ivBack, new LayoutParams(size, size));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#1F2329"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setPadding(size / 4, 0, size / 4, 0);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** Shows the back arrow; a tap on it closes the screen. */
    public void setBack() {
        ivBack.setVisibility(VISIBLE);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c instanceof Activity) {
                    ((Activity) c).onBackPressed();
                }
            }
        });
    }
}
