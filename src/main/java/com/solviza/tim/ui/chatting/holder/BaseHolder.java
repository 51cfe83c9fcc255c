/*
 * Base RecyclerView row holder for chat messages. The constructor looks up the views shared by
 * every row layout: timestamp, selection checkbox, sender name, avatar and content area.
 * initBaseHolder then records the row direction and, for sent rows, the status icon. Subclasses
 * extend initBaseHolder to find their own views, so it must run before their fields are used.
 */
package com.solviza.tim.ui.chatting.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.base.EmojiconTextView;
import com.solviza.tim.ui.chatting.model.BaseChattingRow;

public abstract class BaseHolder extends RecyclerView.ViewHolder {
    // 时间戳
    public TextView tvDatetime;
    public View baseView;
    /**
     * True for received rows; only initBaseHolder sets it.
     */
    public boolean receive;
    public CheckBox cbSelect;
    public EmojiconTextView viewName;
    public RelativeLayout rlItem;
    public ImageView viewImage;
    public RelativeLayout rlChatContent;

    public View chattingMaskView;
    public BaseChattingRow chattingRow;

    public BaseHolder(View itemView) {
        super(itemView);
        baseView = itemView;
        tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
        cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        viewName = (EmojiconTextView) itemView.findViewById(R.id.view_name);
        rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        viewImage = (ImageView) itemView.findViewById(R.id.view_image);
        rlChatContent = (RelativeLayout) itemView.findViewById(R.id.chat_content);

    }

    /**
     * Looked up only for sent rows, so it stays null on received ones.
     */
    public ImageView ivStatus;
    public ProgressBar progressBar;

    public void initBaseHolder(boolean receive) {
        this.receive = receive;
        if (!receive) {
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    public View getBaseView() {
        return baseView;
    }

    /**
     * Returns null unless a subclass assigns progressBar, as DescriptionViewHolder does for sent
     * rows.
     */
    public ProgressBar getUploadProgressBar() {
        return progressBar;
    }


    public TextView getChattingTime() {
        return tvDatetime;
    }

    /**
     * Subclasses return null when their layout has no read-state label.
     */
    public abstract TextView getReadTv();
}
