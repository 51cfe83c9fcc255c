/*
 * Shows system notices in the chat list. buildChattingData drops a fixed-length prefix from the
 * message's user data, recognises a marker at the start of the rest, removes it and shows the
 * remaining text. The group-invite marker instead carries JSON that becomes an
 * '<inviter>邀请<members>加入群聊' sentence, and the join marker shows the message body. A ' @重新编辑# '
 * marker shows a re-edit button while the message is under three minutes old. Tapping that button
 * reports the row's position to the OnReEditListener given at construction.
 */
package com.solviza.tim.ui.chatting.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.bean.InviteInfo;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.chatting.holder.BaseHolder;
import com.solviza.tim.ui.chatting.holder.SystemViewHolder;
import com.solviza.tim.ui.chatting.view.ChattingItemContainer;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class ChattingSystemRow extends BaseChattingRow {

    /**
     * May be null, in which case re-edit taps do nothing.
     */
    private OnReEditListener onReEditListener;

    public ChattingSystemRow(int type, OnReEditListener listener) {
        super(type);
        this.onReEditListener = listener;
    }

    @Override
    public BaseHolder buildChatView(LayoutInflater inflater) {
        // The system layout is inflated into a container that also receives this row's type.
        View view = new ChattingItemContainer(inflater, R.layout.chatting_item_system, true, mRowType);
        final SystemViewHolder holder = new SystemViewHolder(view);
        holder.chattingRow = this;
        holder.initBaseHolder(true);

        holder.mSystemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReEditListener != null) {
                    // The position is read when the click happens, not when the row was bound.
                    onReEditListener.onReEdit(holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void buildChattingData(Context context,BaseHolder baseHolder, ECMessage iMessage, int position) {

        if (iMessage != null) {
            SystemViewHolder holder = (SystemViewHolder) baseHolder;
            // User data must be non-null and at least 13 characters long, since the first 13 are
            // dropped before the markers are checked. Markers are tested in order with startsWith
            // or contains, and every branch except the re-edit one hides the button.
            String message = iMessage.getUserData().substring(13);
            if (message.startsWith("_@transfer_group#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                message = message.substring("_@transfer_group#_".length());
            } else if (message.startsWith("_@dismiss_group#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                message = message.substring("_@dismiss_group#_".length());
            } else if (message.startsWith("_@remove_group_member#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                message = message.substring("_@remove_group_member#_".length());
            } else if (message.startsWith("_@exit_group#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                message = message.substring("_@exit_group#_".length());
            } else if (message.startsWith("_@invited_to_group#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                message = message.substring("_@invited_to_group#_".length());
            } else if (message.startsWith("_@invite_all_member#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                message = message.substring("_@invite_all_member#_".length());
            } else if (message.startsWith("_@invite_group_member#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                try {
                    // replace removes only the marker, leaving the JSON. An inviter who is not a
                    // known group member is shown by id. If parsing or the lookup throws, message
                    // keeps the marker and raw JSON, and that text is shown.
                    InviteInfo inviteInfo = JSON.parseObject(message.replace("_@invite_group_member#_", ""), InviteInfo.class);
                    ECContacts contact = GroupMemberSqlManager.getGroupContactIgnoreJoined(inviteInfo.getGroupId(),
                        inviteInfo.getInvitor());
                    message = (contact == null ? inviteInfo.getInvitor() : contact.getValidName()) + "邀请" + inviteInfo.getMembers() + "加入群聊";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (message.startsWith("_@join_group#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                // For joins the shown text comes from the message body, not the user data, and the
                // body is expected to be an ECTextMessageBody.
                ECTextMessageBody msgBody = (ECTextMessageBody) iMessage.getBody();
                message = msgBody.getMessage();

            } else if (message.contains(" @重新编辑# ")) {
                // Age is measured against the device clock at bind time and compared with 180000
                // ms. A message sent 2 minutes ago shows the button, but the same row rebound
                // after 3 minutes hides it. Only the text before the marker is shown.
                long time = System.currentTimeMillis() - iMessage.getMsgTime();

                long TIME = 3 * 60 * 1000L;
                if (time < TIME) {
                    holder.mSystemView.setVisibility(View.VISIBLE);
                    holder.mSystemView.setText("重新编辑");
                } else {
                    holder.mSystemView.setVisibility(View.GONE);
                }
                message = message.split(" @重新编辑# ")[0];

            } else {
                holder.mSystemView.setVisibility(View.GONE);
            }
            holder.tvSystemInfo.setText(message);
        }
    }


    /**
     * Receives the adapter position of the system row whose re-edit button was tapped.
     */
    public interface OnReEditListener {
        void onReEdit(int position);
    }
}
