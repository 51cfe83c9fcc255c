/*
 * Side menu for an open conversation, with entries for group notices, chat history search and
 * settings. setSessionId stores the conversation id that every entry uses. A tap opens the
 * matching fragment or activity for that id. After any click, whichever entry it was, the
 * OnChatSideClickListener is told which view was clicked.
 */
package com.yuntongxun.ecdemo.hxy.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseView;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.group.NoticeListFragment;
import com.yuntongxun.ecdemo.hxy.ui.search.SearchFragment;
import com.yuntongxun.ecdemo.hxy.util.ChatUtil;
import com.yuntongxun.ecdemo.ui.chatting.ChatingDetailAct;
import com.yuntongxun.ecdemo.ui.group.GroupInfoActivity;

/**
 * 会话功能列表
 */

public class ChatSideView extends BaseView implements View.OnClickListener {
    /**
     * Stays null until setSessionId runs, and each click passes it along as it is.
     */
    private String sessionId;
    private LinearLayout llNotice;//群记事
    private LinearLayout llSearch;//聊天记录搜索
    private LinearLayout llSetting;//群设置
    private OnChatSideClickListener onChatSideClickListener;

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
     * Needs initView to have run already, because llNotice is set there. The notice entry is
     * hidden when isGroupChat is false and is never shown again by this method.
     */
    public void setSessionId(String sessionId){
        this.sessionId = sessionId;
        if(!ChatUtil.isGroupChat(sessionId)){
            llNotice.setVisibility(GONE);
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.fg_chat_side;
    }

    @Override
    protected void initView() {
        super.initView();
        // Views are looked up through root, and each entry routes its click to onClick below.
        llNotice = (LinearLayout) root.findViewById(R.id.ll_notice);
        llNotice.setOnClickListener(this);
        llSearch = (LinearLayout) root.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(this);
        llSetting = (LinearLayout) root.findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_notice) {
            //群记事
            Bundle noticeBundle=new Bundle();
            // The notice list gets the session id under the key groupId.
            noticeBundle.putString("groupId", sessionId);
            IntentManager.goFragment(getContext(), NoticeListFragment.class, noticeBundle);
        } else if (id == R.id.ll_search) {
            //聊天记录
            Bundle searchBundle=new Bundle();
            // Search type is 2 when isGroupChat holds, otherwise 1.
            int type = ChatUtil.isGroupChat(sessionId)?2:1;
            searchBundle.putInt("type", type);
            // The search screen gets the session id as conversationId, together with the type
            // chosen above.
            searchBundle.putString("conversationId", sessionId);
            IntentManager.goFragment(getContext(), SearchFragment.class, searchBundle);
        } else if (id == R.id.ll_setting) {
            //群设置
            Intent intent;
            // When isGroupChat holds, the id goes to GroupInfoActivity as group_id; otherwise it
            // goes to ChatingDetailAct as extra_sessionid.
            if(ChatUtil.isGroupChat(sessionId)){
                //群聊-群设置详情界面
                intent = new Intent(getContext(), GroupInfoActivity.class);
                intent.putExtra("group_id", sessionId);
                // Both branches start the activity from getContext(), so this view's context has
                // to be one that can start activities.
                getContext().startActivity(intent);
            }else{
                //单聊-单聊信息详情
                intent = new Intent(getContext(), ChatingDetailAct.class);
                intent.putExtra("extra_sessionid", sessionId);
                getContext().startActivity(intent);
            }
        }

        // Runs after every click, including ids not handled above, and after the new screen has
        // been requested.
        if(onChatSideClickListener!=null){
            onChatSideClickListener.onChatSideClick(view);
        }
    }

    public void setOnChatSideClickListener(OnChatSideClickListener onChatSideClickListener) {
        this.onChatSideClickListener = onChatSideClickListener;
    }

    /**
     * Receives the clicked entry view, so the host can tell the entries apart by id.
     */
    public interface OnChatSideClickListener{
        void onChatSideClick(View view);
    }
}
