package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

import com.solviza.tim.hxy.bean.GroupNotice;
import com.solviza.tim.ui.chatting.holder.NoticeRowViewHolder;

/** A group notice (sent): user data "tim_notice://" and the notice as JSON; shows its title and content. */
public class NoticeTxRow extends BaseChattingRow {

    public NoticeTxRow(int type) {
        super(type);
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_to_notice);
        NoticeRowViewHolder holder = new NoticeRowViewHolder(view);
        holder.chattingRow = this;
        holder.initBaseHolder(false);
        holder.initView(false);
        return holder;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        NoticeRowViewHolder holder = (NoticeRowViewHolder) baseHolder;
        GroupNotice notice = GroupNotice.fromUserData(detail.getUserData());
        if (notice == null) {
            return;
        }

        holder.tvTitle.setText(notice.title);
        holder.tvContent.setText(notice.content);
        getMsgStateResId(position, holder, detail);
    }
}
