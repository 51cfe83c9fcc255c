/*
 * Bottom panel for typing a message keyword. It sits below its own height until show slides it up
 * and opens the soft keyboard on the text field. Confirm passes the typed text to the listener,
 * empties the field and slides the panel away; the close icon and the cover only slide it away.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.util.KeyboardUtils;

public class MsgKeywordView extends FrameLayout implements View.OnClickListener {

    private EditText etKeyword;
    private TextView tvConfirm;

    public MsgKeywordView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MsgKeywordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MsgKeywordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_msg_keyword, this);
        ivCross = view.findViewById(R.id.iv_cross);
        ivCross.setOnClickListener(this);
        viewCover = view.findViewById(R.id.view_cover);
        viewCover.setOnClickListener(this);

        etKeyword = view.findViewById(R.id.et_keyword);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    private ImageView ivCross;
    private View viewCover;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cross || id == R.id.view_cover) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // Sent as typed, so an empty field still triggers the callback, with an empty string.
            String keyword = etKeyword.getText().toString();

            if (onMsgKeywordListener != null) {
                onMsgKeywordListener.onMsgKeyword(keyword);
            }

            // Cleared after the callback, so the next show starts with an empty field.
            etKeyword.setText("");
            dismiss();
        }
    }

    /**
     * Keeps show from restarting while its slide-in runs; dismiss clears it when the slide-out
     * starts.
     */
    private boolean animating = false;

    public void show() {
        if (!animating) {
            animating = true;
            // The keyboard is requested before the slide-in starts, not after it ends.
            KeyboardUtils.showSoftInput(getContext(), etKeyword);
            animate()
                    .translationY(0)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            viewCover.setVisibility(VISIBLE);
                            animating = false;
                        }
                    })
                    .start();
        }
    }

    public void dismiss() {
        // The keyboard is hidden and the cover removed at the start of the slide-out, not at its
        // end, and the animating flag is cleared there too.
        animate()
                .translationY(getHeight())
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideSoftInput(getContext(), etKeyword);
                        viewCover.setVisibility(GONE);
                        animating = false;
                    }
                })
                .start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the panel hidden below its own height after each resize, the same position dismiss
        // slides it to.
        setTranslationY(getHeight());
    }

    private OnMsgKeywordListener onMsgKeywordListener;

    public interface OnMsgKeywordListener {
        void onMsgKeyword(String msgKeyword);
    }

    public OnMsgKeywordListener getOnMsgKeywordListener() {
        return onMsgKeywordListener;
    }

    public void setOnMsgKeywordListener(OnMsgKeywordListener onMsgKeywordListener) {
        this.onMsgKeywordListener = onMsgKeywordListener;
    }
}
