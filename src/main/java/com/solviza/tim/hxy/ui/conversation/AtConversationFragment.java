/*
 * Shows the messages in which the current user was mentioned with @ and opens the matching chat
 * when a row is tapped. initData stores the user id, builds the adapter with its click handler and
 * registers for message changes. onResume and every onChanged callback then reload the whole list
 * from ConversationSqlManager into the adapter. The adapter toggles the empty view on each load,
 * and AtItemViewHolder binds each row from one AtItem. The observer registered in initData is
 * removed again in onDestroy.
 */
package com.solviza.tim.hxy.ui.conversation;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.AtItem;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.OnMessageChange;
import com.solviza.tim.ui.contact.ECContacts;

import java.util.List;

public class AtConversationFragment extends BaseFragment implements View.OnClickListener, OnMessageChange {

    private ImageView ivBack;
    private RecyclerView mRecyclerView;
    private TextView ivEmpty;
    private AtItemAdapter adapter;
    /**
     * Current user's id, read once in initData and reused by every reload, including those
     * triggered by onChanged.
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_at_conversation;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        ivEmpty = rootView.findViewById(R.id.iv_empty);
    }

    @Override
    protected void initData() {
        userId = CCPAppManager.getUserId();
        adapter = new AtItemAdapter(getContext());
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Builds the extras for the chat screen: the conversation id as recipients, the
                // group name as contact_user, and the id of the mentioning message as
                // select_msg_id.
                AtItem atItem = adapter.getDataByIndex(position);
                Bundle bundle = new Bundle();
                bundle.putString("recipients", atItem.conversationId);
                bundle.putString("contact_user", atItem.groupName);
                bundle.putString("select_msg_id", atItem.msgId);
                IntentManager.goChattingActivity(getContext(), bundle);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Paired with the unregister in onDestroy so message changes stop reaching this fragment
        // once it is destroyed.
        IMessageSqlManager.registerMsgObserver(this);
    }

    /**
     * Replaces the adapter contents with a fresh query rather than patching rows, so items removed
     * from the database also disappear from the list.
     */
    private void refreshData(String userId) {
        List<AtItem> atItemList = ConversationSqlManager.getAtItemsByUserId(userId);
        adapter.setData(atItemList);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData(userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMessageSqlManager.unregisterMsgObserver(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * The changed session id is ignored; any message change reloads the full mention list for the
     * stored user.
     */
    @Override
    public void onChanged(String sessionId) {
        refreshData(userId);
    }

    public class AtItemAdapter extends BaseAdapter<AtItem, AtItemViewHolder> {

        public AtItemAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<AtItem> data) {
            super.setData(data);
            // Shows the empty placeholder for a null or empty list and hides it otherwise; GONE
            // also removes it from the layout so the list can take the space.
            ivEmpty.setVisibility(data == null || data.size() <= 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onBindViewHolder(AtItemViewHolder holder, int position) {
            holder.bindData(data.get(position));
        }

        @Override
        public AtItemViewHolder createViewHolder(View itemView, int viewType) {
            return new AtItemViewHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_at_list_view;
        }
    }

    public class AtItemViewHolder extends BaseViewHolder {

        private ImageView ivHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvGroupName;
        private TextView tvDatetime;
        private TextView tvUnread;
        private ECContacts ecContacts = null;

        public AtItemViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            tvDatetime = itemView.findViewById(R.id.tv_datetime);
            tvUnread = itemView.findViewById(R.id.tv_unread);
        }

        public void bindData(AtItem atItem) {
            HeadImageUtils.loadGroupHead(atItem.conversationId, ivHead);
            // Resolves the sender among this conversation's members; when the lookup returns null,
            // the raw sender value is shown as the name instead.
            ecContacts = GroupMemberSqlManager.getGroupContactIgnoreJoined(atItem.conversationId, atItem.sender);
            tvName.setText(ecContacts != null ? ecContacts.getValidName(): atItem.sender);
            tvContent.setText(atItem.content);
            tvGroupName.setText("来自：" + atItem.groupName);
            tvDatetime.setText(DateUtil.getDateString(atItem.createTime, 6));
            // The unread marker appears only when isRead is 0. INVISIBLE rather than GONE keeps
            // the row layout identical either way, and setting both branches resets recycled
            // holders.
            tvUnread.setVisibility(atItem.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
