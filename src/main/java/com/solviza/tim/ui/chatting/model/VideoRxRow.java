package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

import android.text.TextUtils;

import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.ui.chatting.holder.FileRowViewHolder;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;

/** A video (received), shown as a file row: name and size; a tap plays it, or downloads it first. */
public class VideoRxRow extends BaseChattingRow {

    private final Context context;

    public VideoRxRow(Context context, int type) {
        super(type);
        this.context = context;
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_file_from, true);
        FileRowViewHolder holder = new FileRowViewHolder(view);
        holder.chattingRow = this;
        holder.setFileProgressCallback(((ChattingActivity) context).mChattingFragment);
        holder.initBaseHolder(true);
        return holder;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        FileRowViewHolder holder = (FileRowViewHolder) baseHolder;
        holder.setMessage(detail);
        ECFileMessageBody body = (ECFileMessageBody) detail.getBody();
        String name = TextUtils.isEmpty(body.getFileName()) ? FileUtils.getFileName(body.getLocalUrl()) : body.getFileName();
        holder.tvFileName.setText(context.getString(R.string.app_video) + " " + name);
        holder.tvFileSize.setText(FileUtils.formatFileSize(body.getLength()));
        holder.ivFileIcon.setImageResource(R.drawable.icon_file);
        holder.pbProgress.setVisibility(View.GONE);
    }
}
