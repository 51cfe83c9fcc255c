/*
 * Slide-up panel that lists the messages in which the current user was mentioned, read straight
 * from a database cursor. The view moves itself one height below its place whenever its size
 * changes. show slides it up to zero, registers the adapter as a message observer and loads the
 * cursor. dismiss slides it back down and unregisters. While registered, each onChanged call swaps
 * in a fresh cursor. Tapping a row opens that conversation's chat, and the background and close
 * button both dismiss the panel.
 */
package com.yuntongxun.ecdemo.hxy.view;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.DateUtil;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.AtItem;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;

/**
 * At列表
 */

public class AtListView extends FrameLayout implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private AtItemAdapter adapter;
    private boolean animating = false;
    private View viewBg;
    private ImageView ivClose;


    public AtListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AtListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_at_list, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        adapter = new AtItemAdapter(context);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Opens the chat for the tapped row, passing its conversation id and group name. A
                // null item, meaning a position past the cursor, is ignored.
                AtItem item = adapter.getItem(position);
                if(item != null){
                    //跳转到群聊会话页面
                    CCPAppManager.startChattingAction(getContext(), item.conversationId, item.groupName);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        viewBg = findViewById(R.id.view_bg);
        viewBg.setOnClickListener(this);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the panel off screen below its own bottom edge until show is called. A size change
        // while the panel is shown pushes it off screen again.
        setTranslationY(getHeight());
    }

    public void show(){
        // The flag blocks a second show while the slide-up runs, so registration and reload are
        // not repeated by quick repeated calls.
        if(!animating){
            animating = true;
            animate().translationY(0)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The background view appears only after the panel has finished
                            // sliding in.
                            viewBg.setVisibility(View.VISIBLE);
                            animating = false;
                        }
                    }).start();
            IMessageSqlManager.registerMsgObserver(adapter);//注册数据变化通知
            adapter.onChanged(null);//加载数据库数据
        }
    }


    public void dismiss(){
        // There is no animating check here. The start action hides the background at once and
        // clears the flag, so show can run again during the slide-down.
        animate().translationY(getHeight())
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        viewBg.setVisibility(View.GONE);
                        animating = false;
                    }
                }).start();
        IMessageSqlManager.unregisterMsgObserver(adapter);//不必要再监听，避免资源浪费
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close || id == R.id.view_bg) {
            dismiss();
        }
    }

    public class AtItemAdapter extends BaseAdapter<AtItem, AtItemViewHolder> implements OnMessageChange {
        private Cursor cursor;
        private String userId;

        public AtItemAdapter(Context context) {
            super(context);
            // The user id is read once, when the adapter is built, so every reload queries for
            // that same user.
            userId = CCPAppManager.getUserId();
        }

        @Override
        public void onBindViewHolder(AtItemViewHolder holder, int position) {
            AtItem item = getItem(position);
            holder.bindData(item);
        }

        @Override
        public int getItemCount() {
            // The count comes from the cursor, not from the adapter's data list, so the list stays
            // empty until onChanged has loaded a cursor.
            return cursor != null ? cursor.getCount() : 0;
        }

        @Override
        public AtItemViewHolder createViewHolder(View view, int viewType) {
            return new AtItemViewHolder(view);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_at_list_view;
        }

        @Override
        public void onChanged(String sessionid) {
            // The sessionid argument is not used: every change reloads all mention rows for
            // userId. The old cursor is closed only after notifyDataSetChanged, and only when the
            // query returned a different object, so the list has switched to the new cursor first.
            Cursor oldCursor = cursor;
            cursor = ConversationSqlManager.getAtItemsByUserId(userId);
            notifyDataSetChanged();
            if (oldCursor != null && oldCursor != cursor) {
                oldCursor.close();
            }
        }

        private AtItem getItem(int position){
            AtItem item = null;
            // Positions at or past the cursor count return null, which the click handler and
            // bindData both skip. Each call moves the shared cursor and builds a new AtItem. The
            // icon is read from the remark column and isRead from atRead.
            if(cursor !=null && cursor.getCount()>position){
                cursor.moveToPosition(position);
                item = new AtItem();

                item.conversationId = cursor.getString(cursor.getColumnIndex("sessionId"));
                item.username = cursor.getString(cursor.getColumnIndex("username"));
                item.icon = cursor.getString(cursor.getColumnIndex("remark"));
                item.content = cursor.getString(cursor.getColumnIndex("text"));
                item.groupName = cursor.getString(cursor.getColumnIndex("name"));
                item.createTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                item.isRead = cursor.getInt(cursor.getColumnIndex("atRead"));
            }
            return item;
        }
    }

    public class AtItemViewHolder extends BaseViewHolder{

        private ImageView ivHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvGroupName;
        private TextView tvDatetime;
        private TextView tvUnread;

        public AtItemViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
            tvUnread = (TextView) itemView.findViewById(R.id.tv_unread);
        }

        public void bindData(AtItem item){
            if(item !=null){
                tvName.setText(item.username);
                tvContent.setText(item.content);
                // The group name is shown after a fixed label prefix. The time is formatted
                // through DateUtil with format code 3.
                tvGroupName.setText("来自："+item.groupName);
                tvDatetime.setText(DateUtil.getDateString(item.createTime, 3));
                // The indicator is visible only when atRead is zero (not read).
                tvUnread.setVisibility(item.isRead==0 ? VISIBLE: INVISIBLE );
            }
        }
    }
}
