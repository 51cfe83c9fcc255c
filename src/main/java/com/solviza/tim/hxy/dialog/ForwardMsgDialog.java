/*
 * Forwards a list of chat messages to the conversations of ForwardDialog, previewing the first
 * message and sending through ForwardManager with the trimmed attach text.
 */
package com.solviza.tim.hxy.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.hxy.manager.ForwardManager;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.List;

public class ForwardMsgDialog extends ForwardDialog {

    private List<ECMessage> messages;

    public void setMessages(List<ECMessage> messages) {
        this.messages = messages;
    }

    public ForwardMsgDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        super.initData();
        // The preview uses only the first message; with no messages the layout's own text stays.
        if (messages != null && messages.size() > 0)
            tvForwardContent.setText(ChatUtil.getForwardContent(messages.get(0), getContext()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // super.onClick has already run and ignores tv_send. The listener gets true when
            // ForwardManager returns a positive value, and the dialog closes either way.
            case R.id.tv_send:
                long ret = ForwardManager.doForwardMessage(conversations, messages,
                        etAttachContent.getText().toString().trim());
                if (onSendListener != null)
                    onSendListener.onSend(ret > 0);
                dismiss();
                break;
        }
    }

    private List<String> msgIds;

    public void setMsgIds(@NonNull List<String> msgIds) {
        this.msgIds = msgIds;
    }
}
