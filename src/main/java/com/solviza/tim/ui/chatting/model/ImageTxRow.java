package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

import android.text.TextUtils;

import com.solviza.tim.common.utils.GlideImageLoader;
import com.solviza.tim.hxy.ui.chat.ChattingActivity;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.ui.chatting.holder.ImageRowViewHolder;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;

import java.io.File;

/** A picture (sent): shown from the device when it is there, else from its thumbnail's address. */
public class ImageTxRow extends BaseChattingRow {

    private final Context context;

    public ImageTxRow(Context context, int type) {
        super(type);
        this.context = context;
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_image_to, false);
        ImageRowViewHolder holder = new ImageRowViewHolder(view);
        holder.chattingRow = this;
        holder.setImageProgressCallback(((ChattingActivity) context).mChattingFragment);
        holder.initBaseHolder(false);
        return holder;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        ImageRowViewHolder holder = (ImageRowViewHolder) baseHolder;
        holder.setMessage(detail);
        ECImageMessageBody body = (ECImageMessageBody) detail.getBody();
        setImageParam(holder.ivChattingImage, body.getWidth(), body.getHeight());
        String local = body.getLocalUrl();
        String url = !TextUtils.isEmpty(local) && new File(local).exists() ? local
                : !TextUtils.isEmpty(body.getThumbnailFileUrl()) ? body.getThumbnailFileUrl() : body.getRemoteUrl();
        GlideImageLoader.getInstance().displayImage(context, url, holder.ivChattingImage);
        holder.viewProgress.setVisibility(detail.getMsgStatus() == ECMessage.MessageStatus.SENDING ? View.VISIBLE : View.GONE);
        if (detail.getMsgStatus() == ECMessage.MessageStatus.SENDING) {
            holder.viewProgress.setProgress(IMessageSqlManager.getFileProgress(detail.getMsgId()));
        }
        getMsgStateResId(position, holder, detail);
    }
}
