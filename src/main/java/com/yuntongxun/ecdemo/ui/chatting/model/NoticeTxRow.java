package com.yuntongxun.ecdemo.ui.chatting.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.bean.GroupNotice;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.holder.NoticeRowViewHolder;
import com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;

public class NoticeTxRow extends BaseChattingRow {
    public NoticeTxRow(int type) {
        super(type);
    }

    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View targetView, ECMessage detail) {
        return false;
    }

    @Override
    protected void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        NoticeRowViewHolder holder = (NoticeRowViewHolder) baseHolder;
        String userData = detail.getUserData();

        // Empty or prefix-less user data stops binding here, and a reused holder keeps its earlier
        // text.
        if (TextUtils.isEmpty(userData) || !userData.startsWith("tim_notice://")) {
            return;
        }

        GroupNotice notice;
        try {
            // The substring starts at index 13, the prefix length. A JSONException aborts binding
            // without changing the views.
            notice = JSON.parseObject(userData.substring("tim_notice://".length()), GroupNotice.class);
        } catch (JSONException e) {
            return;
        }
        if (notice == null) {
            return;
        }

        holder.tvTitle.setText(notice.title);
        holder.tvContent.setText(notice.content);
    }

    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // Creation happens only when there is no view to recycle, and the holder's type is not
        // rechecked.
        if (convertView == null) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_to_notice);
            NoticeRowViewHolder holder = new NoticeRowViewHolder(mRowType);
            holder.initView(convertView, false);
            convertView.setTag(holder);
        }

        return convertView;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.NOTICE_ROW_TO.ordinal();
    }
}
