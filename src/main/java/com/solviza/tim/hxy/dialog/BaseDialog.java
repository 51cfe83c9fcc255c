package com.solviza.tim.hxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.solviza.tim.R;

/**
 * Base of the IM dialogs: builds the dialog's view from its layout on first show (a dialog that set
 * its own root view with setRootView and has layout id 0 keeps that one), then lets it set up its
 * views and data.
 */
public abstract class BaseDialog extends Dialog {

    public View rootView;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.DialogThemeNotFloating);
    }

    public BaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public void setRootView(View view) {
        rootView = view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            rootView = View.inflate(getContext(), getLayoutId(), null);
        }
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
