/*
 * Row container built on BaseView from the row_rx layout; callers put their own content into its
 * fl_content frame.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseView;

public class RxRow extends BaseView {

    public RxRow(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.row_rx;
    }

    private FrameLayout flContent;

    @Override
    protected void initView() {
        super.initView();
        flContent = root.findViewById(R.id.fl_content);
    }

    public void addContentView(View view) {
        // Each call adds another child sized to its content in both directions; earlier children
        // stay in place.
        flContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initData() {

    }
}
