/*
 * Holder for system-notice rows. initBaseHolder finds a plain text view and a message view and
 * gives the message view a fixed text colour.
 */
package com.solviza.tim.ui.chatting.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valnezo.store.widget.DTStoreMessageView;
import com.solviza.tim.R;

public class SystemViewHolder extends BaseHolder {
    public TextView mSystemView;
    public DTStoreMessageView tvSystemInfo;
    /**
     * Parsed once per holder and applied in initBaseHolder, so every recycled row keeps the same
     * colour.
     */
    private int textColor =  Color.parseColor("#B0B0B0");

    public SystemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public TextView getReadTv() {
        return null;
    }

    @Override
    public void initBaseHolder(boolean isReceive) {
        super.initBaseHolder(isReceive);
        mSystemView = (TextView) baseView.findViewById(R.id.tv_system_view);
        tvSystemInfo = (DTStoreMessageView) baseView.findViewById(R.id.tv_system_info);
        tvSystemInfo.setTextColor(textColor);
    }

}
