/*
 * Centered confirmation dialog built directly on Dialog with a fixed width, whose text and button
 * styling come from a type given to the constructor. onCreate inflates the layout, shows the title
 * and content stored by the setters, then lets setStyleByType overwrite them for preset types.
 * Either button reports a boolean to the listener and closes the dialog. Values must be set before
 * the dialog is first shown, except the title, which setTitle also pushes to a view that already
 * exists.
 */
package com.solviza.tim.hxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solviza.tim.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_CONFIRM = 0;

    public static final int TYPE_DEL = 1;

    public static final int TYPE_OPEN_NOTICE = 2;

    public static final int TYPE_CREATE_NOTICE = 3;

    public static final int TYPE_CLEAR_NOTICE = 4;

    public static final int TYPE_FORWARD_MSG = 5;

    public static final int TYPE_CREATE_SCHEDULE = 6;

    public static final int TYPE_EDIT_SCHEDULE = 7;

    private String title;

    private String content;

    /**
     * Kept as TYPE_CONFIRM by the one-argument constructor, which leaves the layout's own button
     * texts.
     */
    private int type = TYPE_CONFIRM;

    private TextView tvTitle;

    private TextView tvContent;

    private TextView tvCancel;

    private TextView tvConfirm;

    private OnConfirmSelectedListener onConfirmSelectedListener;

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
        // Width comes from the dp270 dimension, so the dialog keeps that width whatever the
        // content, while the height wraps the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Resources resources = getContext().getResources();
        layoutParams.width = resources.getDimensionPixelSize(R.dimen.dp270);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setContentView(view, layoutParams);
        initView(view);
        // Must follow initView, since it needs the found views and must overwrite the title and
        // content set there for the preset types.
        setStyleByType(type);
        setCancelable(true);
        // The back key still closes the dialog, without any listener callback, but touches outside
        // it do not.
        setCanceledOnTouchOutside(false);
    }

    private void initView(View rootView) {
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        tvContent = rootView.findViewById(R.id.tv_content);
        // Content is shown only when non-empty; otherwise the text view keeps the layout's own
        // visibility.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons skip the listener but still close the dialog.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (onConfirmSelectedListener != null) {
                onConfirmSelectedListener.onConfirmSelected(false);
            }
        } else if (id == R.id.tv_confirm) {
            if (onConfirmSelectedListener != null) {
                onConfirmSelectedListener.onConfirmSelected(true);
            }
        }
        dismiss();
    }

    /**
     * Also updates the view once onCreate has run; setContent does not, so content set after the
     * dialog is shown never appears.
     */
    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * TYPE_DEL only recolors the confirm text. TYPE_OPEN_NOTICE restyles both buttons and fills
     * title and content from string resources; the notice and schedule types replace the title and
     * confirm text, and TYPE_FORWARD_MSG sets title and content. Any other value changes nothing.
     */
    private void setStyleByType(int type) {
        switch (type) {
            case TYPE_DEL:
                tvConfirm.setTextColor(Color.parseColor("#F44A45"));
                break;
            case TYPE_OPEN_NOTICE:
                int color = Color.parseColor("#4047D4");
                tvConfirm.setTextColor(color);
                tvConfirm.setText("允许");
                tvCancel.setTextColor(color);
                tvCancel.setText("不允许");
                tvTitle.setText(R.string.open_notice_title);
                tvContent.setText(R.string.open_notice_content);
                tvContent.setVisibility(View.VISIBLE);
                break;
            case TYPE_CREATE_NOTICE:
                tvConfirm.setText("发布");
                tvTitle.setText("该公告会通知全部群成员，是否发布？");
                break;
            case TYPE_CLEAR_NOTICE:
                tvConfirm.setText("清空");
                tvConfirm.setTextColor(Color.parseColor("#F44A45"));
                tvTitle.setText("确定清空群公告？");
                break;
            case TYPE_FORWARD_MSG:
                tvTitle.setText("提示");
                tvContent.setText("暂仅支持文字消息多条转发，是否继续？");
                tvContent.setVisibility(View.VISIBLE);
                break;
            case TYPE_CREATE_SCHEDULE:
                tvConfirm.setText("发布");
                tvTitle.setText("该待办会通知全部群成员，是否发布？");
                break;
            case TYPE_EDIT_SCHEDULE:
                tvConfirm.setText("发布");
                tvTitle.setText("发布该待办会使之前的群待办无效，并通知全部成员，确定发布？");
                break;
            case TYPE_CONFIRM:
            default:
                break;
        }
    }

    public void setOnConfirmSelectedListener(
            OnConfirmSelectedListener onConfirmSelectedListener) {
        this.onConfirmSelectedListener = onConfirmSelectedListener;
    }

    public interface OnConfirmSelectedListener {

        void onConfirmSelected(boolean isConfirm);
    }
}
