/*
 * Asks for a reason and passes it to an OnJoinCheckListener when confirm is tapped; cancel just
 * closes the dialog. The layout is inflated in onCreate at a fixed dp312 width, and the two
 * buttons share one click handler.
 */
package com.solviza.tim.hxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solviza.tim.R;

public class JoinCheckDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancel, tvConfirm;
    /**
     * Holds the reason typed by the user; it is read only on confirm.
     */
    private EditText etReason;

    private OnJoinCheckListener onJoinCheckListener;

    public JoinCheckDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getContext(), getLayoutId(), null);
        int dialogWidh = getContext().getResources().getDimensionPixelSize(R.dimen.dp312);
        setContentView(rootView,
                new ViewGroup.LayoutParams(dialogWidh, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        // The back key closes the dialog, but a tap outside does not.
        setCanceledOnTouchOutside(false);

        initView(rootView);
        initData();
    }

    public int getLayoutId() {
        return R.layout.dialog_join_check;
    }

    private void initView(View rootView) {
        etReason = ((EditText) rootView.findViewById(R.id.et_reason));
        tvCancel = ((TextView) rootView.findViewById(R.id.tv_cancel));
        tvCancel.setOnClickListener(this);
        tvConfirm = ((TextView) rootView.findViewById(R.id.tv_confirm));
        tvConfirm.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dismisses first for either button, so the listener runs after the dialog is closed.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (onJoinCheckListener != null)
                    onJoinCheckListener.onJoinCheck(etReason.getText().toString());
                break;
        }
    }

    /**
     * Set this before confirm is tapped; with no listener, confirm just closes the dialog.
     */
    public void setOnJoinCheckListener(OnJoinCheckListener onJoinCheckListener) {
        this.onJoinCheckListener = onJoinCheckListener;
    }

    public interface OnJoinCheckListener {
        void onJoinCheck(String text);
    }
}
