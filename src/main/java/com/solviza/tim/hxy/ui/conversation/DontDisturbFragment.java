/*
 * Lists the conversations marked do-not-disturb, with row buttons to pin a conversation or delete
 * its messages and a tap to open the chat. initData builds the adapter and its child-click
 * handler, attaches swipe support and registers this fragment with five storage managers. Every
 * change they report, like onResume, reloads the whole list from ConversationSqlManager. Pinning
 * goes through ChatRepository and updates the local database only after the server call succeeds.
 * onDestroy clears the repository and removes all five registrations.
 */
package com.solviza.tim.hxy.ui.conversation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.ChatRepository;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.view.WeSwipe;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMDraftSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.OnMessageChange;
import com.solviza.tim.ui.ConversationAdapter;
import com.solviza.tim.ui.chatting.model.Conversation;

import java.util.List;

public class DontDisturbFragment extends BaseFragment implements View.OnClickListener, OnMessageChange {

    private ImageView ivBack;
    private RecyclerView mRecyclerView;
    private ConversationAdapter conversationAdapter;
    /**
     * Makes the server calls for pinning and is released in onDestroy through onClear.
     */
    private ChatRepository chatRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dont_disturb;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        chatRepository = new ChatRepository();
        conversationAdapter = new ConversationAdapter(getContext());
        conversationAdapter.setOnChildItemClickListener(new BaseAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int position) {
                Conversation conversation = conversationAdapter.getDataByIndex(position);
                int vId = view.getId();
                if (vId == R.id.iv_top_btn) {
                    // The top button's tag must hold the current pinned state as a Boolean,
                    // otherwise the cast fails. The request asks for the opposite state, so a
                    // pinned row (true) is sent false to unpin it.
                    boolean flag = (boolean)view.getTag();
                    setSessionToTop(conversation.getSessionId(), !flag);
                } else if (vId == R.id.iv_delete) {
                    // Deletes the session's messages in storage and removes the row from the
                    // adapter at once, without waiting for an observer-driven reload.
                    IMessageSqlManager.removeChattingMessage(conversation.getSessionId());
                    conversationAdapter.delData(position);
                } else if (vId == R.id.cl_container) {
                    dealOnItemClick(position);
                }
            }
        });
        mRecyclerView.setAdapter(conversationAdapter);
        WeSwipe.attach(mRecyclerView).setType(0x02);

        // Each of these sources can report a change, and every report reloads the list through
        // onChanged; each registration has a matching unregister in onDestroy.
        IMessageSqlManager.registerMsgObserver(this);
        ConversationSqlManager.registerMsgObserver(this);
        GroupSqlManager.registerGroupObserver(this);
        GroupMemberSqlManager.registerChangeObserver(this);
        IMDraftSqlManager.registerChangeObserver(this);
    }

    private void refreshConversationWithDontDisturb() {
        List<Conversation> conversationList = ConversationSqlManager.getConversationWithDontDisturb();
        conversationAdapter.setData(conversationList);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversationWithDontDisturb();
    }

    private void dealOnItemClick(int position) {
        Conversation conversation = conversationAdapter.getDataByIndex(position);
        CCPAppManager.startChattingAction(getContext(), conversation.getSessionId(), conversation.getUsername());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onChanged(String sessionId) {
        refreshConversationWithDontDisturb();
    }

    /**
     * Shows a progress dialog and asks the server to change the pin state. On SUCCESS it mirrors
     * the new state in ConversationSqlManager before reloading the list. ERROR shows the server
     * message, and any other status only closes the dialog.
     */
    private void setSessionToTop(String sessionId, boolean flag) {
        showProcessDialog(R.string.login_posting_submit);
        chatRepository.setSessionToTop(sessionId, flag, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        ConversationSqlManager.updateSessionToTop(sessionId, flag);
                        refreshConversationWithDontDisturb();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // chatRepository is null if initData never ran, hence the check before onClear.
        super.onDestroy();
        if (chatRepository != null) {
            chatRepository.onClear();
        }
        IMessageSqlManager.unregisterMsgObserver(this);
        ConversationSqlManager.unregisterMsgObserver(this);
        GroupSqlManager.unregisterGroupObserver(this);
        GroupMemberSqlManager.unregisterChangeObserver(this);
        IMDraftSqlManager.unregisterChangeObserver(this);
    }
}
