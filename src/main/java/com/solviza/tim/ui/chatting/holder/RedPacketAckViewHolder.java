package com.solviza.tim.ui.chatting.holder;

import android.view.View;
import android.widget.TextView;

import com.solviza.tim.R;

/** A red packet's receipt: one line of text in the middle of the chat. */
public class RedPacketAckViewHolder extends BaseHolder {

    public TextView tvAck;

    public RedPacketAckViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initBaseHolder(boolean isReceive) {
        super.initBaseHolder(isReceive);
        tvAck = (TextView) baseView.findViewById(R.id.tv_system_info);
    }

    @Override
    public TextView getReadTv() {
        return null;
    }
}
