/*
 * Shows a one-button tip with a title, content and confirm text, styled by a Builder. Build it
 * with TipsDialog.with() and then build(context). The Builder is kept by reference and read only
 * in onCreate and onClick, so its values are applied when the dialog is first shown, not at build
 * time. Clicking confirm notifies the optional listener and then closes the dialog.
 */
package com.solviza.tim.hxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.solviza.tim.R;

public class TipsDialog extends Dialog implements View.OnClickListener {

    private TextView tvConfirm, tvTitle, tvContent;
    /**
     * Set only by Builder.build. onCreate and onClick dereference it, so a dialog made with the
     * public constructor alone has no builder.
     */
    private Builder builder;

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_tips, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Resources resources = getContext().getResources();
        // The dialog has a fixed dp270 width and a wrap-content height.
        params.width = resources.getDimensionPixelSize(R.dimen.dp270);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(view, params);

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        tvTitle = ((TextView) view.findViewById(R.id.tv_title));
        // Each setting is applied only when it was given: null text, or a size or color of 0,
        // leaves the layout's own value.
        if (builder.title != null)
            tvTitle.setText(builder.title);
        if (builder.titleSize > 0)
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize);
        if (builder.titleColor > 0)
            tvTitle.setTextColor(resources.getColor(builder.titleColor));

        tvContent = ((TextView) view.findViewById(R.id.tv_content));
        if (builder.content != null)
            tvContent.setText(builder.content);
        if (builder.contentSize > 0)
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentSize);
        if (builder.contentColor > 0)
            tvContent.setTextColor(resources.getColor(builder.contentColor));
        // Gravity is always set, and it defaults to CENTER when the builder was not told
        // otherwise.
        tvContent.setGravity(builder.contentGravity);

        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        if (builder.button != null)
            tvConfirm.setText(builder.button);
        if (builder.buttonSize > 0)
            tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonSize);
        if (builder.buttonColor > 0)
            tvConfirm.setTextColor(resources.getColor(builder.buttonColor));
        tvConfirm.setOnClickListener(this);
    }

    /**
     * This is private, so build is the only way to attach a builder.
     */
    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, while the dialog is still showing.
        if (builder.onTipsClickListener != null)
            builder.onTipsClickListener.onTipsClick();
        this.dismiss();
    }

    public static Builder with() {
        return new Builder();
    }

    /**
     * A fluent setter chain: each method stores one value and returns this builder. The defaults
     * are null text, a size and color of 0 meaning unset, and centered content.
     */
    public static class Builder {
        private String title, content, button;
        private int titleColor, contentColor, buttonColor;
        private int titleSize, contentSize, buttonSize;
        private int contentGravity = Gravity.CENTER;
        private OnTipsClickListener onTipsClickListener;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder titleColor(@ColorRes int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder contentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder contentColor(@ColorRes int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Builder contentGravity(int contentGravity) {
            this.contentGravity = contentGravity;
            return this;
        }

        public Builder button(String button) {
            this.button = button;
            return this;
        }

        public Builder buttonSize(int buttonSize) {
            this.buttonSize = buttonSize;
            return this;
        }

        public Builder buttonColor(@ColorRes int buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public Builder onTipsClickListener(OnTipsClickListener onTipsClickListener) {
            this.onTipsClickListener = onTipsClickListener;
            return this;
        }

        /**
         * Hands this builder to the new dialog; later changes to it still take effect if they are
         * made before the first show.
         */
        public TipsDialog build(Context context) {
            TipsDialog dialog = new TipsDialog(context);
            dialog.setBuilder(this);
            return dialog;
        }
    }

    public interface OnTipsClickListener {
         void onTipsClick();
    }
}
