/*
 * Fragment for a chat's side panel: it inflates fg_chat_side, finds the notice row in initView,
 * and later gets the chat type and recipients through setData, which stores both, hides the notice
 * row for one-to-one chats and logs the values.
 */
package com.solviza.tim.hxy.chat;

import android.view.View;
import android.widget.LinearLayout;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.util.log.LogUtils;

public class ChatSideFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout ll_notice;
    boolean isGroupChat=false;
    String mRecipients="";
    @Override
    protected int getLayoutId() {
        return R.layout.fg_chat_side;
    }

    @Override
    protected void initView() {
        ll_notice = (LinearLayout) rootView.findViewById(R.id.ll_notice);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    //设置人员角色，私聊、群聊
    public void setData(boolean isGroupChat, String mRecipients ) {
        // ll_notice is assigned only in initView, so setData must run after the view is built, or
        // hiding the row meets a null field.
        this.isGroupChat=isGroupChat;
        this.mRecipients=mRecipients;
        // The notice row is hidden only for one-to-one chats. Nothing here shows it again, so it
        // stays hidden after that.
        if(!isGroupChat){
            ll_notice.setVisibility(View.GONE);
        }
        LogUtils.log("isGroupChat:"+isGroupChat+" mRecipients:"+mRecipients);
    }
}
