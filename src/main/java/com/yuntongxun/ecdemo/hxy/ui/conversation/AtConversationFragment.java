/*
 * Lists the rows returned for the current user by ConversationSqlManager.getAtItemsByUserId, each
 * with a message id, session, sender, text, group name, time and atRead flag. The inner adapter is
 * registered as a message observer, so every onChanged call re-queries, swaps in the new cursor,
 * closes the old one and toggles an empty-state view. Rows are built on demand by moving the
 * cursor to each position and copying its columns into an AtItem, and tapping one opens the chat
 * for that session with that message id. The cursor belongs to the adapter and is closed when the
 * fragment is destroyed.
 */
package com.yuntongxun.ecdemo.hxy.ui.conversation;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.DateUtil;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.AtItem;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

public class AtConversationFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;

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

    private RecyclerView mRecyclerView;
    private AtItemAdapter adapter;
    private TextView ivEmpty;

    @Override
    protected void initData() {
        adapter = new AtItemAdapter(getContext());
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null item, which comes from a position past the cursor's rows, is ignored.
                AtItem item = adapter.getItem(position);
                if(item != null){
                    Bundle bundle = new Bundle();
                    bundle.putString("recipients", item.conversationId);
                    bundle.putString("contact_user", item.groupName);
                    bundle.putString("select_msg_id", item.msgId);
                    IntentManager.goChattingActivity(getContext(), bundle);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Registration comes before the first load so later message changes also refresh the list;
        // onChanged(null) then runs the first query, since the adapter ignores the session id.
        IMessageSqlManager.registerMsgObserver(adapter);
        adapter.onChanged(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further onChanged calls from opening a new cursor after this
        // one is closed.
        IMessageSqlManager.unregisterMsgObserver(adapter);
        if(adapter != null && adapter.cursor != null){
            adapter.cursor.close();
            adapter.cursor = null;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public class AtItemAdapter extends BaseAdapter<AtItem, AtItemViewHolder> implements OnMessageChange{
        public AtItemAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(AtItemViewHolder holder, int position) {
            AtItem item = getItem(position);
            holder.bindData(item);
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the cursor; before the first query the cursor is
            // null and the list is empty.
            if(cursor != null){
                return cursor.getCount();
            }
            return 0;
        }

        @Override
        public AtItemViewHolder createViewHolder(View view, int viewType) {
            return new AtItemViewHolder(view);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_at_list_view;
        }

        private Cursor cursor;
        /**
         * Read once when the adapter is built, so every query uses the user id that was current at
         * that moment.
         */
        private String userId = CCPAppManager.getUserId();

        @Override
        public void onChanged(String sessionId) {
            Cursor oldCursor = cursor;
            // Each change runs a fresh query rather than reusing the old cursor.
            cursor = ConversationSqlManager.getAtItemsByUserId(userId);
            // The old cursor is closed only if it is a different object, so a cursor that is
            // returned again is not closed while it is still in use.
            if(oldCursor != null && oldCursor != cursor){
                oldCursor.close();
            }
            // ivEmpty belongs to the outer fragment and is reachable because the adapter is an
            // inner class; it shows only when the query returns zero rows.
            ivEmpty.setVisibility(cursor.getCount() > 0 ? View.GONE : View.VISIBLE);
            notifyDataSetChanged();
        }

        private AtItem getItem(int position){
            // Positions at or past the row count give null; onBindViewHolder passes that on and
            // bindData skips it, leaving the row as it was.
            if(cursor != null && cursor.getCount() > position){
                cursor.moveToPosition(position);
                AtItem item = new AtItem();
                // Columns are looked up by name on every call, so the query must return columns
                // named msgid, sessionId, username, remark, text, name, serverTime and atRead.
                item.msgId = cursor.getString(cursor.getColumnIndex("msgid"));
                item.conversationId = cursor.getString(cursor.getColumnIndex("sessionId"));
                item.username = cursor.getString(cursor.getColumnIndex("username"));
                item.icon = cursor.getString(cursor.getColumnIndex("remark"));
                item.content = cursor.getString(cursor.getColumnIndex("text"));
                item.groupName = cursor.getString(cursor.getColumnIndex("name"));
                item.createTime = cursor.getLong(cursor.getColumnIndex("serverTime"));
                item.isRead = cursor.getInt(cursor.getColumnIndex("atRead"));
                return item;
            }
            return null;
        }
    }

    public class AtItemViewHolder extends BaseViewHolder {

        private ImageView ivHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvGroupName;
        private TextView tvDatetime;
        private TextView tvUnread;

        public AtItemViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            tvDatetime = itemView.findViewById(R.id.tv_datetime);
            tvUnread = itemView.findViewById(R.id.tv_unread);
        }

        public void bindData(AtItem item){
            if(item != null){
                tvName.setText(item.username);
                tvContent.setText(item.content);
                tvGroupName.setText("来自：" + item.groupName);
                tvDatetime.setText(DateUtil.getDateString(item.createTime, 3));
                // An atRead of 0 (not read) shows the badge; otherwise it is INVISIBLE rather than
                // GONE, so it keeps its space and every row keeps the same layout.
                tvUnread.setVisibility(item.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
