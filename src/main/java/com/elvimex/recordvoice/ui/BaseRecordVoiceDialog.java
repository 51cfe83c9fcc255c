/*
 * Base dialog that shows either a view handed in through setRootView or one inflated from the
 * subclass's layout id, then lets the subclass bind it in initView. The dialog is made
 * non-cancelable, so neither the back key nor a touch outside dismisses it.
 */
package com.elvimex.recordvoice.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class BaseRecordVoiceDialog extends Dialog {

    public View rootView;

    /**
     * Takes effect only if called before onCreate runs, that is, before the dialog is first shown;
     * afterwards the content is already set.
     */
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public BaseRecordVoiceDialog(@NonNull Context context) {
        super(context);
    }

    public BaseRecordVoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseRecordVoiceDialog(@NonNull Context context, boolean cancelable, @Nullable  DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView==null) {
            rootView = View.inflate(getContext(), getLayoutId(), null);
        }
        setContentView(rootView);
        super.setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView(rootView);
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

}
