/*
 * Base confirmation dialog for forwarding to one or more chosen conversations: it shows the first
 * target's avatar, the joined target names, a content preview and an attach-text box.
 * setConversations must be called before the dialog is first shown, because onCreate runs initView
 * and then initData, which reads the list. The base onClick only handles cancel; subclasses fill
 * tvForwardContent, handle the send button and report through onSendListener.
 */
package com.solviza.tim.hxy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.ui.chatting.model.Conversation;

import java.util.List;

public class ForwardDialog extends Dialog implements View.OnClickListener {

    protected ImageView ivHeadImage;
    protected TextView tvForwardName, tvForwardContent;
    protected TextView etAttachContent;
    protected TextView tvCancel, tvSend;
    protected View rootView;

    protected OnSendListener onSendListener;

    protected List<Conversation> conversations;

    public ForwardDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent, so its width and height are given explicitly to
        // setContentView below.
        rootView = View.inflate(getContext(), getLayoutId(), null);
        // The dialog has a fixed dp312 width and a content-wrapped height.
        int dialogWidh = getContext().getResources().getDimensionPixelSize(R.dimen.dp312);
        setContentView(rootView,
                new ViewGroup.LayoutParams(dialogWidh, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        // The back key dismisses the dialog, but a tap outside does not.
        setCanceledOnTouchOutside(false);

        // initView must run first, because initData writes into the views it finds.
        initView(rootView);
        initData();
    }

    protected int getLayoutId() {
        return R.layout.dialog_forward;
    }

    protected void initView(View rootView) {
        ivHeadImage = ((ImageView) rootView.findViewById(R.id.iv_head_image));
        tvForwardName = ((TextView) rootView.findViewById(R.id.tv_forward_name));
        tvForwardContent = ((TextView) rootView.findViewById(R.id.tv_forward_content));
        etAttachContent = ((TextView) rootView.findViewById(R.id.et_attach_content));

        tvCancel = ((TextView) rootView.findViewById(R.id.tv_cancel));
        tvCancel.setOnClickListener(this);
        tvSend = ((TextView) rootView.findViewById(R.id.tv_send));
        tvSend.setOnClickListener(this);
    }

    /**
     * Uses the first conversation for the avatar, so the list must not be empty. When
     * ChatUtil.isGroupChat is true the group avatar is loaded; otherwise the person avatar for the
     * session's email is loaded.
     */
    protected void initData() {
        String sessionId = conversations.get(0).getSessionId();
        if (ChatUtil.isGroupChat(sessionId)) {
            HeadImageUtils.loadGroupHead(sessionId, ivHeadImage);
        } else {
            HeadImageUtils.loadPersonHead(ChatUtil.getEmail(sessionId), ivHeadImage);
        }
        // Names are joined with the "、" separator.
        StringBuilder builder = new StringBuilder();

        for (Conversation conversation : conversations) {
            String name = conversation.getUsername();
            builder.append(name).append("、");
        }
        // Drops the trailing separator: names A and B build "A、B、", which is shown as "A、B".
        tvForwardName.setText(builder.substring(0, builder.length() - 1));

    }

    @Override
    public void onClick(View v) {
        // Only cancel is handled here; subclasses call super and then handle tv_send.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setConversations(@NonNull List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    /**
     * success is true when the send returned a positive value.
     */
    public interface OnSendListener {
        void onSend(boolean success);
    }
}
