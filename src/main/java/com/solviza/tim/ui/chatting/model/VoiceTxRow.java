package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

import com.solviza.tim.ui.chatting.holder.DescriptionViewHolder;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

/** A sent voice message (a tap plays it, or downloads it first): shown as one line of text in the text row. */
public class VoiceTxRow extends BaseChattingRow {

    public VoiceTxRow(int type) {
        super(type);
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_to, false);
        DescriptionViewHolder holder = new DescriptionViewHolder(view);
        holder.chattingRow = this;
        holder.initBaseHolder(false);
        return holder;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        DescriptionViewHolder holder = (DescriptionViewHolder) baseHolder;
        holder.showMsgView(null);
        holder.tvText.setText(context.getString(R.string.app_voice) + " " + ((ECVoiceMessageBody) detail.getBody()).getDuration() + "\""
                + (((ChattingActivity) context).mChattingFragment.getChattingAdapter().mVoicePosition == position ? " ▶" : ""));
        getMsgStateResId(position, holder, detail);
    }
}
