package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** Stand-in for SmartRefreshLayout 1.x: a footer that says whether more is loading. */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLoading(false);
    }

    /** Size (dp) of the footer's mark; here the text size. */
    public ClassicsFooter setDrawableSize(float dp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp * 0.7f);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLoading(boolean loading) {
        setText(loading ? "正在加载..." : "上拉加载更多");
    }
}
