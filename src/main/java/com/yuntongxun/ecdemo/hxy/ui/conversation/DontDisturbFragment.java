/*
 * Lists only the conversations stored as do-not-disturb, reloading them from
 * ConversationSqlManager on resume and on every change reported by the four storage observers. The
 * observers are registered in initData and released in onDestroy. Row children pin or unpin a
 * conversation, delete it, or open its chat.
 */
package com.yuntongxun.ecdemo.hxy.ui.conversation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.view.WeSwipe;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.storage.IMDraftSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.ConversationAdapter;
import com.yuntongxun.ecdemo.ui.chatting.model.Conversation;

import java.util.List;

public class DontDisturbFragment extends BaseFragment implements View.OnClickListener, OnMessageChange {
    private ImageView ivBack;
    private RecyclerView mRecyclerView;
    private ConversationAdapter conversationAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dont_disturb;
    }

    @Override
    protected void initView() {
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter is created empty here; rows first appear when onResume loads them.
        conversationAdapter = new ConversationAdapter(getContext());
        conversationAdapter.setOnChildItemClickListener(new BaseAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int i) {
                Conversation conversation = conversationAdapter.getDataByIndex(i);
                int id = view.getId();
                if (id == R.id.iv_top_btn) {
                    // As in the main list, the adapter must place the current pinned state as a
                    // Boolean in the tag. It is flipped, then the list reloads.
                    boolean isTop = (boolean) view.getTag();
                    ConversationSqlManager.updateSessionToTop(conversation.getSessionId(), !isTop);
                    refreshConversationWithDontDisturb();
                } else if (id == R.id.iv_delete) {
                    // No explicit reload follows the delete here.
                    IMessageSqlManager.deleteChattingMessage(conversation.getSessionId());
                } else if (id == R.id.cl_container) {
                    dealOnItemClick(i);
                }
            }
        });
        mRecyclerView.setAdapter(conversationAdapter);
        WeSwipe.attach(mRecyclerView).setType(2);
        IMessageSqlManager.registerMsgObserver(this);
        GroupSqlManager.registerGroupObserver(this);
        GroupMemberSqlManager.registerChangeObserver(this);
        IMDraftSqlManager.registerChangeObserver(this);
    }

    /**
     * Replaces the adapter's whole data set with the current muted conversations on every call.
     */
    private void refreshConversationWithDontDisturb() {
        List<Conversation> conversations = ConversationSqlManager.getConversationWithDontDisturb();
        conversationAdapter.setData(conversations);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversationWithDontDisturb();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMessageSqlManager.unregisterMsgObserver(this);
        GroupSqlManager.unregisterGroupObserver(this);
        GroupMemberSqlManager.unregisterChangeObserver(this);
        IMDraftSqlManager.unregisterChangeObserver(this);
    }

    /**
     * Opens the chat directly with the session id and username. There is no special handling for
     * system notices or customer-service sessions here.
     */
    private void dealOnItemClick(int index) {
        Conversation conversation = conversationAdapter.getDataByIndex(index);
        CCPAppManager.startChattingAction(getContext(), conversation.getSessionId(), conversation.getUsername());
    }

    @Override
    public void onChanged(String conversationId) {
        refreshConversationWithDontDisturb();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
