/*
 * Bottom confirmation dialog built on BaseDialog, with a title, a confirm button and a cancel
 * button. The caller sets title, type and listener; initData then applies them to the views that
 * initView found, so setters must be called before initData runs and initView must run before it.
 * The type may replace the title and restyle the confirm button. Either button reports its choice
 * to the listener and closes the dialog.
 */
package com.solviza.tim.hxy.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.solviza.tim.R;

public class BottomConfirmDialog extends BaseDialog implements View.OnClickListener {

    public static final int TYPE_CONFIRM = 0;

    public static final int TYPE_DEL = 1;

    public static final int TYPE_REVOKE_SCHEDULE = 2;

    public static final int TYPE_EXIT_WEB = 3;

    private TextView tvTitle;

    private TextView tvConfirm;

    private TextView tvCancel;

    private OnSelectedListener onSelectedListener;

    private String title;

    /**
     * Defaults to 0, TYPE_CONFIRM, which keeps the layout's own confirm text and color.
     */
    private int type;

    public BottomConfirmDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_confirm;
    }

    @Override
    public void initView(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);

        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The caller's title is set first, but the revoke and exit types overwrite it with fixed
        // text, so setTitle has no visible effect for those two types.
        tvTitle.setText(title);
        if (type == TYPE_DEL) {
            tvConfirm.setTextColor(Color.parseColor("#F44A45"));
            tvConfirm.setText("删除");
        } else if (type == TYPE_REVOKE_SCHEDULE) {
            tvTitle.setText("撤回后，其他群成员的群待办也将消失");
            tvConfirm.setTextColor(Color.parseColor("#F44A45"));
            tvConfirm.setText("撤回群待办");
        } else if (type == TYPE_EXIT_WEB) {
            tvTitle.setText("确定从Windows上退出化语？");
            tvConfirm.setTextColor(Color.parseColor("#F44A45"));
            tvConfirm.setText("退出");
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only the two buttons use this listener: confirm yields true and cancel false. The dialog
     * closes even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(v.getId() == R.id.tv_confirm);
        }
        dismiss();
    }

    public interface OnSelectedListener {

        void onSelected(boolean select);
    }
}
