/*
 * Holder for text, animated-image and large-sticker rows. After initBaseHolder finds and styles
 * the message view, showMsgView picks which of three content views is visible from a type string.
 * loadDTImage hands the image data to ChattingsRowUtils for the image view.
 */
package com.solviza.tim.ui.chatting.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.widget.DTStoreMessageView;
import com.solviza.tim.R;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.util.ScreenUtils;
import com.solviza.tim.ui.chatting.ChattingsRowUtils;

import org.json.JSONObject;

/**
 * 文本、动图，大表情布局
 */
public class DescriptionViewHolder extends BaseHolder {

    public TextView tvText;
    public DTStoreMessageView descTextView;

    public DTImageView dtImageView;

    public DescriptionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initBaseHolder(boolean isReceive) {
        // Must run first so receive and ivStatus are set before this row's own views are found.
        super.initBaseHolder(isReceive);
        tvText = (TextView) baseView.findViewById(R.id.tv_text);
        descTextView = (DTStoreMessageView) baseView.findViewById(R.id.chatting_content_itv);
        // Styles are set once per holder here rather than on each bind, so a recycled holder keeps
        // them.
        descTextView.setTextColor(Color.parseColor("#1A1A1A"));
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The 100 dp sticker size is converted to pixels with the application context.
        descTextView.setStickerSize(ScreenUtils.dp2px(ImManager.getApp(), 100));
        descTextView.setUnicodeEmojiSpanSizeRatio(1.5f);
        dtImageView = (DTImageView) baseView.findViewById(R.id.chat_item_content_dt_image);

        chattingMaskView = baseView.findViewById(R.id.chatting_maskview);

        // Only sent rows get an upload progress bar; on received rows progressBar stays null.
        if (!isReceive) {
            progressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
        }
    }

    // 展示哪个消息内容
    public void showMsgView(String userType) {
        // Exactly one of the three views is left visible. "dtimagetype" shows the image view,
        // "bigfacetype" or "facetype" show the message view, and anything else, including null,
        // falls back to plain text.
        if (TextUtils.equals(userType, "dtimagetype")) {
            dtImageView.setVisibility(View.VISIBLE);
            descTextView.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
        } else if (TextUtils.equals(userType, "bigfacetype") || TextUtils.equals(userType, "facetype")) {
            dtImageView.setVisibility(View.GONE);
            descTextView.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);
        } else {
            dtImageView.setVisibility(View.GONE);
            descTextView.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TextView getReadTv() {
        return null;
    }

    /**
     * Requires initBaseHolder to have run, since dtImageView is assigned there.
     */
    public void loadDTImage(Context ctx, JSONObject images) {
        ChattingsRowUtils.loadDTImage(ctx, dtImageView, images);
    }
}
