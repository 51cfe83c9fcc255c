package com.solviza.tim.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.ui.chatting.model.Conversation;

/**
 * Rows of the conversation lists: head, name, last message, time, unread count and the top and
 * no-disturb marks. The row (cl_container) and its swipe buttons (iv_top_btn, tagged with the
 * session's top state, and iv_delete) report to the child-click listener.
 */
public class ConversationAdapter extends BaseAdapter<Conversation, ConversationAdapter.ConversationViewHolder> {

    public ConversationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.conversation_item;
    }

    @Override
    public ConversationViewHolder createViewHolder(final View view, int viewType) {
        ConversationViewHolder holder = new ConversationViewHolder(view);
        // The row's content covers the row: a long press on it is the row's.
        holder.clContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return view.performLongClick();
            }
        });
        addClickView(holder, holder.clContainer);
        addClickView(holder, holder.ivTopBtn);
        addClickView(holder, holder.ivDelete);
        return holder;
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        Conversation c = data.get(position);
        boolean dontDisturbEntry = c.getType() == 10000;
        String name = dontDisturbEntry ? context.getString(R.string.dont_disturb_conversation)
                : (TextUtils.isEmpty(c.getUsername()) ? c.getSessionId() : c.getUsername());
        holder.tvName.setText(name);
        holder.tvContent.setText(c.getContent());
        holder.tvTime.setText(formatTime(c.getDateTime()));
        holder.tvUnread.setVisibility(c.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.tvUnread.setText(String.valueOf(c.getUnreadCount()));
        holder.ivNoDisturb.setVisibility(c.isNoDisturb() && !dontDisturbEntry ? View.VISIBLE : View.GONE);
        holder.clContainer.setBackgroundResource(c.isTop() ? R.color.conversation_top_bg : R.color.conversation_bg);
        holder.ivTopBtn.setTag(c.isTop());
        holder.ivTopBtn.setText(c.isTop() ? R.string.cancel_top : R.string.set_top);
        holder.clContainer.setTranslationX(0);
        if (ChatUtil.isGroupChat(c.getSessionId())) {
            HeadImageUtils.loadGroupHead(c.getSessionId(), holder.ivHead);
        } else {
            HeadImageUtils.loadPersonHead(ChatUtil.getEmail(c.getSessionId()), holder.ivHead);
        }
    }

    private static String formatTime(String dateTime) {
        try {
            return DateUtil.getDateString(Long.parseLong(dateTime), DateUtil.SHOW_TYPE_CHAT);
        } catch (NumberFormatException e) {
            return dateTime;
        }
    }

    public static class ConversationViewHolder extends BaseViewHolder {
        final View clContainer;
        final ImageView ivHead;
        final TextView tvName, tvContent, tvTime, tvUnread, ivTopBtn, ivDelete;
        final ImageView ivNoDisturb;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            clContainer = itemView.findViewById(R.id.cl_container);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvUnread = itemView.findViewById(R.id.tv_unread);
            ivNoDisturb = itemView.findViewById(R.id.iv_no_disturb);
            ivTopBtn = itemView.findViewById(R.id.iv_top_btn);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
