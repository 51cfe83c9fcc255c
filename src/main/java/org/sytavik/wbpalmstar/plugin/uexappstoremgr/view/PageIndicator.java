package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** One dot a page; the current page's dot is dark. */
public class PageIndicator extends LinearLayout {

    private int mTotal;
    private int mCurrent;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        removeAllViews();
        mTotal = 0;
        mCurrent = 0;
    }

    public void setTotalPageSize(int total) {
        mTotal = total;
        removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < total; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        setCurrentPage(Math.min(mCurrent, Math.max(0, total - 1)));
    }

    public void setCurrentPage(int page) {
        mCurrent = page;
        for (int i = 0; i < mTotal; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == page ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(i).setBackground(dot);
        }
    }
}
