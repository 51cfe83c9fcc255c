/*
 * Defines the contract for a chat row: build a view holder from an inflater, then bind a message
 * at a list position into it.
 */
package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;

import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 聊天消息行接口
 */

public interface IChattingRow {

    BaseHolder buildChatView(LayoutInflater layoutInflater);

    void buildChattingBaseData(Context context, BaseHolder holder, ECMessage detail, int position);
}
