/*
 * Base for dialogs built from one layout: onCreate inflates the subclass's layout into rootView
 * and makes it the content. It then calls initView and initData in that order, so subclasses find
 * their views before filling them. Back cancels the dialog, but a touch outside does not.
 */
package com.yuntongxun.ecdemo.hxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.yuntongxun.ecdemo.R;

public abstract class BaseDialog extends Dialog {

    public View rootView;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.DialogThemeNotFloating);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), getLayoutId(), null);
        setContentView(rootView);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView(rootView);
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    public abstract void initData();

}
