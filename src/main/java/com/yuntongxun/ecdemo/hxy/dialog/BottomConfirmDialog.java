/*
 * Bottom confirm/cancel dialog: callers set the title, type and listener, then show it. On
 * creation the base class runs initView, which styles the confirm button for TYPE_DEL, and then
 * initData, which shows the title. A click on either button reports whether confirm was pressed
 * and dismisses.
 */
package com.yuntongxun.ecdemo.hxy.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;

/**
 * 底部确认取消弹窗
 */

public class BottomConfirmDialog extends BaseDialog implements View.OnClickListener {

    public static final int TYPE_CONFIRM = 0;
    public static final int TYPE_DEL = 1;

    private OnSelectedListener onSelectedListener;
    private String title;
    private int type;
    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvCancel;

    public BottomConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_confirm;
    }

    @Override
    public void initView(View rootView) {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        // The type is read only here, during the first onCreate, so setType must be called before
        // the dialog is first shown; a later change has no effect.
        if (type == TYPE_DEL) {
            tvConfirm.setTextColor(Color.parseColor("#F44A45"));
            tvConfirm.setText("删除");
        }
    }

    @Override
    public void initData() {
        tvTitle.setText(title);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * The value is only stored; the text view receives it in initData, so a title set after the
     * first show is not displayed.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (onSelectedListener != null) {
            // Any clicked view other than tv_confirm, which here is tv_cancel, reports false; the
            // listener runs before dismiss.
            onSelectedListener.onSelected(v.getId() == R.id.tv_confirm);
        }
        dismiss();
    }

    public interface OnSelectedListener { //点击回调
        void onSelected(boolean selectConfirm);
    }

}
