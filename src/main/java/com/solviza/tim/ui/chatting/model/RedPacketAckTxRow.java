package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

import com.solviza.tim.ui.chatting.holder.RedPacketAckViewHolder;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/** The receipt of a red packet (sent): one line in the middle of the chat. */
public class RedPacketAckTxRow extends BaseChattingRow {

    public RedPacketAckTxRow(int type) {
        super(type);
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_redpacket_ack, false);
        RedPacketAckViewHolder holder = new RedPacketAckViewHolder(view);
        holder.chattingRow = this;
        holder.initBaseHolder(false);
        return holder;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        RedPacketAckViewHolder holder = (RedPacketAckViewHolder) baseHolder;
        holder.tvAck.setText(detail.getBody() instanceof ECTextMessageBody
                ? ((ECTextMessageBody) detail.getBody()).getMessage() : context.getString(R.string.app_red_packet));
    }
}
