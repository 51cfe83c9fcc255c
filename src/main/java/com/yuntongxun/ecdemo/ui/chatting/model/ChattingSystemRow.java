/*
 * Renders system-message rows in the chat list. buildChatView supplies a container tagged with a
 * SystemViewHolder, and buildChattingData then fills that holder from the message's user data. The
 * text left after a fixed 13-character prefix picks the branch: invite payloads become a readable
 * invitation sentence, join markers show the message body, re-edit markers may reveal a "重新编辑"
 * button for recent messages, and any other text is shown unchanged. The row offers no context
 * menu.
 */
package com.yuntongxun.ecdemo.ui.chatting.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.bean.InviteInfo;
import com.yuntongxun.ecdemo.hxy.ui.chat.ChattingActivity;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.holder.SystemViewHolder;
import com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 系统消息
 */
public class ChattingSystemRow extends BaseChattingRow {


    public ChattingSystemRow(int type) {
        super(type);
    }


    @Override
    public View buildChatView(LayoutInflater inflater, View convertView) {
        // A new container is built when there is nothing to recycle, when it has no holder, or
        // when its holder belongs to another row type, so a recycled view of a different type is
        // never bound as a system row.
        if (convertView == null || (convertView.getTag() == null) || ((BaseHolder) convertView.getTag()).getType() != mRowType) {
            convertView = new ChattingItemContainer(inflater, R.layout.chatting_item_system, true, mRowType);
            SystemViewHolder holder = new SystemViewHolder(mRowType);
            holder.initBaseHolder(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void buildChattingData(Context context, BaseHolder baseHolder, ECMessage detail, int position) {
        final SystemViewHolder holder = (SystemViewHolder) baseHolder;
        ECMessage iMessage = detail;
        if (iMessage != null) {
            // The tag carries the message, the fixed value 12 and the position, so the adapter's
            // shared click listener can tell which message the tapped view belongs to.
            ViewHolderTag holderTag = ViewHolderTag.createTag(detail, 12, position);
            View.OnClickListener clickListener = ((ChattingActivity) context).mChattingFragment.getChattingAdapter().getOnClickListener();
            holder.mSystemView.setTag(holderTag);
            holder.mSystemView.setOnClickListener(clickListener);
            // skip the 13-character prefix of the user data
            String userData = iMessage.getUserData();
            // Null or too-short user data gives an empty message, which matches no marker and
            // reaches the final branch: the button is hidden and the text is empty.
            String msg = (userData != null && userData.length() >= 13) ? userData.substring(13) : "";
            if (msg.startsWith("_@invite_group_member#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                try {
                    // The rest after the marker is parsed as an InviteInfo. If the invitor has a
                    // local group-member record, getValidName supplies the name, otherwise the raw
                    // invitor id is used. On any failure the error is printed and msg keeps its
                    // marker text.
                    InviteInfo inviteInfo = JSON.parseObject(msg.replace("_@invite_group_member#_", ""), InviteInfo.class);
                    ECGroupMember member = GroupMemberSqlManager.getGroupMemberById(inviteInfo.getGroupId(), inviteInfo.getInvitor());
                    msg = (member == null ? inviteInfo.getInvitor() : getValidName(member)) + "邀请" + inviteInfo.getMembers() + "加入群聊";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.startsWith("_@join_group#_")) {
                holder.mSystemView.setVisibility(View.GONE);
                // The body is cast to a text body, so join markers expect text messages, and the
                // body text replaces the user data.
                ECTextMessageBody body = (ECTextMessageBody) iMessage.getBody();
                msg = body.getMessage();
            } else if (msg.contains(" @重新编辑# ")) {
                // The age in milliseconds decides the button: 120 000 (two minutes) is under 180
                // 000 and shows it, while 200 000 hides it. This is checked only when the row is
                // bound.
                long m = System.currentTimeMillis() - iMessage.getMsgTime();
                if (m < 180 * 1000) {
                    holder.mSystemView.setVisibility(View.VISIBLE);
                    holder.mSystemView.setText("重新编辑");
                } else {
                    holder.mSystemView.setVisibility(View.GONE);
                }
                // Only the text before the first marker is displayed.
                msg = msg.split(" @重新编辑# ")[0];
            } else {
                holder.mSystemView.setVisibility(View.GONE);
            }
            holder.tvSystemInfo.setText(msg);
        }
    }

    /**
     * Returns the first non-empty of remark and display name, falling back to the VoIP account
     * even when that is empty.
     */
    private String getValidName(ECGroupMember member) {
        String validName = "";
        if (!TextUtils.isEmpty(member.getRemark())) {
            validName = member.getRemark();
        } else if (!TextUtils.isEmpty(member.getDisplayName())) {
            validName = member.getDisplayName();
        } else {
            validName = member.getVoipAccount();
        }
        return validName;
    }

    @Override
    public int getChatViewType() {
        return ChattingRowType.CHATTING_SYSTEM.ordinal();
    }


    @Override
    public boolean onCreateRowContextMenu(ContextMenu contextMenu, View targetView, ECMessage detail) {
        return false;
    }


}
