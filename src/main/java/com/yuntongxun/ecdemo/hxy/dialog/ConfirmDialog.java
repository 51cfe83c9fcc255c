/*
 * Centered confirm/cancel dialog that builds its content in onCreate: it inflates the layout into
 * a window dp270 wide, wires both buttons to this listener, and tints the confirm button red for
 * TYPE_DEL. The type is fixed at construction, while the title may be set before or after showing.
 * Either button dismisses the dialog and then reports true or false.
 */
package com.yuntongxun.ecdemo.hxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_CONFIRM = 0;
    public static final int TYPE_DEL = 1;

    private OnConfirmSelectedListener onConfirmSelectedListener;
    private String title;
    /**
     * Defaults to TYPE_CONFIRM; only the two-argument constructor changes it, and onCreate applies
     * it once.
     */
    private int type = TYPE_CONFIRM;

    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    public ConfirmDialog(@NonNull Context context, int type) {
        this(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_confirm, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Resources resources = getContext().getResources();
        // The width is the dp270 dimension in pixels, and the height wraps the content.
        params.width = resources.getDimensionPixelSize(R.dimen.dp270);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setContentView(view, params);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Applies any title set before creation; if no title was ever set it is null, which
        // setText shows as empty text.
        tvTitle.setText(title);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        setStyleByType(type);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Dismisses first and then calls back, so the listener sees a dialog that is
                // already dismissed.
                dismiss();
                if (onConfirmSelectedListener != null) {
                    onConfirmSelectedListener.onConfirmSelected(false);
                }
                break;
            case R.id.tv_confirm:
                dismiss();
                if (onConfirmSelectedListener != null) {
                    onConfirmSelectedListener.onConfirmSelected(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
        // Before onCreate tvTitle is null, so the title is only stored and applied there; after
        // creation the view is updated at once.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 根据类型设置样式
     *
     * @param type 类型
     */
    private void setStyleByType(int type) {
        switch (type) {
            case TYPE_DEL:
                // Only the colour of the confirm button changes; its text stays as the layout
                // defines it, unlike BottomConfirmDialog, which also sets the text.
                tvConfirm.setTextColor(Color.parseColor("#F44A45"));
                break;
            case TYPE_CONFIRM:
            default:
                break;
        }
    }

    public void setOnConfirmSelectedListener(OnConfirmSelectedListener onConfirmSelectedListener) {
        this.onConfirmSelectedListener = onConfirmSelectedListener;
    }

    /**
     * 提示选择监听器
     */
    public interface OnConfirmSelectedListener {
        void onConfirmSelected(boolean confirm);
    }

}
