/*
 * A side panel for one chat session with four rows: notice, schedule, search and settings. Each
 * tap opens a screen for the stored session id and then passes the tapped view to an optional
 * listener. setSessionId stores the id and shows or hides rows depending on whether ChatUtil
 * reports a group chat. onClick asks ChatUtil again on every tap, so the choice always follows the
 * current id, and a tap before any setSessionId carries a null id.
 */
package com.solviza.tim.hxy.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseView;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.group.CreateNoticeFragment;
import com.solviza.tim.hxy.ui.group.CreateScheduleFragment;
import com.solviza.tim.hxy.ui.search.SearchFragment;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.ui.chatting.ChatingDetailAct;
import com.solviza.tim.ui.group.GroupInfoActivity;

public class ChatSideView extends BaseView implements View.OnClickListener {

    private LinearLayout llNotice;
    private LinearLayout llSchedule;
    private LinearLayout llSearch;
    private LinearLayout llSetting;
    /**
     * Shared by setSessionId and onClick. Depending on the row, it is sent as "groupId",
     * "conversationId", "group_id" or "extra_sessionid".
     */
    private String sessionId;

    public ChatSideView(Context context) {
        super(context);
    }

    public ChatSideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatSideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after initView, because the rows are dereferenced here. When isGroupChat is
     * false the notice row is hidden; otherwise the schedule row is made visible.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        //发布通知
        if (!ChatUtil.isGroupChat(sessionId)) {
            // Each branch changes only one row, so a later call with the other kind of id leaves
            // the other row as an earlier call or the layout set it.
            llNotice.setVisibility(GONE);
        } else {
            llSchedule.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fg_chat_side;
    }

    @Override
    protected void initView() {
        super.initView();
        // Every row gets this view as its click listener, so all four taps end in onClick.
        llNotice = (LinearLayout) root.findViewById(R.id.ll_notice);
        llNotice.setOnClickListener(this);
        llSchedule = (LinearLayout) root.findViewById(R.id.ll_schedule);
        llSchedule.setOnClickListener(this);
        llSearch = (LinearLayout) root.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(this);
        llSetting = (LinearLayout) root.findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by their view id; an id that matches no branch still reaches the
        // listener below.
        int i = v.getId();
        if (i == R.id.ll_notice) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", sessionId);
            IntentManager.goFragment(getContext(), CreateNoticeFragment.class, bundle);
        } else if (i == R.id.ll_search) {
            Bundle bundle = new Bundle();
            // The search screen gets type 2 when isGroupChat is true and 1 otherwise.
            bundle.putInt("type", ChatUtil.isGroupChat(sessionId) ? 2 : 1);
            bundle.putString("conversationId", sessionId);
            IntentManager.goFragment(getContext(), SearchFragment.class, bundle);
        } else if (i == R.id.ll_setting) {
            //讨论组设置
            if (ChatUtil.isGroupChat(sessionId)) {
                // Group chats open the group info screen under the key "group_id"; other sessions
                // open the chat detail screen with the same id under "extra_sessionid".
                Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                intent.putExtra("group_id", sessionId);
                getContext().startActivity(intent);
            }

            //点对点设置
            else {
                Intent intent = new Intent(getContext(), ChatingDetailAct.class);
                intent.putExtra("extra_sessionid", sessionId);
                getContext().startActivity(intent);
            }

        } else if (i == R.id.ll_schedule) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", sessionId);
            IntentManager.goFragment(getContext(), CreateScheduleFragment.class, bundle);
        }
        // The listener is told after the screen has been started, on every click; with no listener
        // set, only the navigation happens.
        if (onChatSideClickListener != null) {
            onChatSideClickListener.onChatSideClick(v);
        }
    }

    /**
     * Optional and may stay null; set through setOnChattingFooterLinstener's sibling setter below.
     */
    private OnChatSideClickListener onChatSideClickListener;

    public void setOnChatSideClickListener(OnChatSideClickListener onChatSideClickListener) {
        this.onChatSideClickListener = onChatSideClickListener;
    }

    /**
     * Receives the tapped row view after ChatSideView has already started its own screen.
     */
    public interface OnChatSideClickListener {
        void onChatSideClick(View v);
    }
}
