package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.ui.chatting.holder.MergeRowViewHolder;

/** Merged chat records (received): the title and the first lines of the merged messages. */
public class MergeRxRow extends BaseChattingRow {

    public MergeRxRow(int type) {
        super(type);
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_merge_from, true);
        MergeRowViewHolder holder = new MergeRowViewHolder(view);
        holder.chattingRow = this;
        holder.initBaseHolder(true);
        return holder;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        MergeRowViewHolder holder = (MergeRowViewHolder) baseHolder;
        holder.initMergeRow(holder, detail, position, (ChattingActivity) context, true);
    }
}
