package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.ui.chatting.holder.RemoteFileRowViewHolder;

/** A file kept on a server (sent; user data names it): its name and size, or a video's picture. */
public class RemoteFileTxRow extends BaseChattingRow {

    private final Context context;

    public RemoteFileTxRow(Context context, int type) {
        super(type);
        this.context = context;
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_remote_file_to, false);
        RemoteFileRowViewHolder holder = new RemoteFileRowViewHolder(view);
        holder.chattingRow = this;
        holder.setFileProgressCallback(((ChattingActivity) context).mChattingFragment);
        holder.initBaseHolder(false);
        return holder;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        RemoteFileRowViewHolder holder = (RemoteFileRowViewHolder) baseHolder;
        holder.setMessage(detail);
        holder.buildRemoteFileData(context, detail, holder);
        getMsgStateResId(position, holder, detail);
    }
}
