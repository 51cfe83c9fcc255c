package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

import com.solviza.tim.ui.chatting.holder.DescriptionViewHolder;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;

/** A received link (rich text): its title and address, the address a link: shown as one line of text in the text row. */
public class RichTextRxRow extends BaseChattingRow {

    public RichTextRxRow(int type) {
        super(type);
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_from, true);
        DescriptionViewHolder holder = new DescriptionViewHolder(view);
        holder.chattingRow = this;
        holder.initBaseHolder(true);
        return holder;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        DescriptionViewHolder holder = (DescriptionViewHolder) baseHolder;
        holder.showMsgView(null);
        holder.tvText.setText(richText(detail));
        setAutoLinkForTextView(holder.tvText);
    }

    private static String richText(ECMessage detail) {
        if (detail.getBody() instanceof ECPreviewMessageBody) {
            ECPreviewMessageBody body = (ECPreviewMessageBody) detail.getBody();
            return (body.getTitle() == null ? "" : body.getTitle() + "\n") + (body.getUrl() == null ? "" : body.getUrl());
        }
        return String.valueOf(detail.getBody());
    }
}
