/*
 * LinearLayout base class whose every constructor inflates the subclass layout into itself and
 * then calls initData. These calls run inside the superclass constructor, so subclass field
 * initializers have not yet run when initView and initData execute.
 */
package com.solviza.tim.hxy.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseView extends LinearLayout {

    protected View root;

    public BaseView(Context context) {
        super(context);

        initView();
        initData();
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
        initData();
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        initData();
    }

    protected void initView() {
        // With a non-null parent, inflate attaches the layout and returns the parent, so root is
        // this view itself.
        root = LayoutInflater.from(getContext()).inflate(getViewId(), this);
    }

    protected abstract int getViewId();

    protected abstract void initData();
}
