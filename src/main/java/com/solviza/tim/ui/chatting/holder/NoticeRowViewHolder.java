/*
 * Holder for notice rows with a title and content. Its views are found by initView, and only sent
 * rows get the read/unread label that getReadTv returns.
 */
package com.solviza.tim.ui.chatting.holder;

import android.view.View;
import android.widget.TextView;

import com.solviza.tim.R;

public class NoticeRowViewHolder extends BaseHolder {
    public TextView tvTitle;
    public TextView tvReadUnread;
    public TextView tvContent;

    public NoticeRowViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public TextView getReadTv() {
        return tvReadUnread;
    }

    /**
     * Does not call initBaseHolder, so receive and ivStatus are left unset.
     */
    public void initView(boolean isReceive) {
        tvTitle = baseView.findViewById(R.id.tv_title);
        tvContent = baseView.findViewById(R.id.tv_content);
        if (!isReceive) {
            tvReadUnread = baseView.findViewById(R.id.tv_read_unread);
        }
    }
}
