/*
 * A deprecated panel that lists AtItem rows and slides in from below. It starts shifted down by
 * its own height, slides up on show and back down on dismiss, and both the background view and the
 * close icon dismiss it. Rows are read from the adapter's cursor into a new AtItem for each
 * position. A tap on a row opens the chat for that item's conversation id and group name. While
 * the panel is shown, the adapter is registered with IMessageSqlManager as a message observer, and
 * dismiss unregisters it.
 */
package com.solviza.tim.hxy.view;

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

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.AtItem;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.OnMessageChange;

@Deprecated
public class AtListView extends FrameLayout implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private AtItemAdapter adapter;
    private View viewBg;
    private ImageView ivClose;
    private boolean animating = false;
    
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

    private void initView(Context context) {
        // attachToRoot is true, so the findViewById calls that follow search this view's new
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_at_list, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        adapter = new AtItemAdapter(context);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem returns null when there is no cursor or the position is at or past its
                // count, and the tap is then ignored.
                AtItem atItem = adapter.getItem(position);
                if (atItem != null) {
                    CCPAppManager.startChattingAction(getContext(), atItem.conversationId, atItem.groupName);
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

        // translationY is reset to the full height, which places the panel just below its own
        // bounds. For example, a panel 600 px tall moves down 600 px.
        setTranslationY(getHeight());
    }

    public void show() {
        // A second show is ignored while the slide-up is running. The end action clears the flag.
        if (animating) return;

        animating = true;
        animate().translationY(0.0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The background appears only after the slide-up finishes.
                        viewBg.setVisibility(VISIBLE);
                        animating = false;
                    }
                })
                .start();

        // Registering and then calling onChanged(null) gives the adapter one refresh right away,
        // without waiting for a change.
        IMessageSqlManager.registerMsgObserver(adapter);
        adapter.onChanged(null);
    }

    public void dismiss() {
        // The target is the current height, the same hidden offset that onSizeChanged sets.
        animate().translationY(getHeight())
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        // withStartAction hides the background and clears animating as soon as the
                        // slide-down begins, not when it ends.
                        viewBg.setVisibility(GONE);
                        animating = false;
                    }
                })
                .start();

        // This call pairs with the register in show, so the adapter stops receiving changes once
        // the panel is hidden.
        IMessageSqlManager.unregisterMsgObserver(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon and the background share this one dismiss path.
        if (id == R.id.iv_close || id == R.id.view_bg) {
            dismiss();
        }
    }

    public class AtItemAdapter extends BaseAdapter<AtItem, AtItemViewHolder> implements OnMessageChange {

        private Cursor cursor;
        /**
         * The user id is read once, when the adapter is constructed.
         */
        private String userId = CCPAppManager.getUserId();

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
            // The row count follows the cursor, and with no cursor there are zero rows.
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

        private AtItem getItem(int position) {
            AtItem atContent = null;
            // The cursor is moved to the position and one row is read into a new AtItem on each
            // call. Columns map as follows: sessionId→conversationId, username→username,
            // remark→icon, text→content, name→groupName, createdTime→createTime, atRead→isRead.
            if (cursor != null && cursor.getCount() > position) {
                cursor.moveToPosition(position);
                atContent = new AtItem();
                atContent.conversationId = cursor.getString(cursor.getColumnIndex("sessionId"));
                atContent.username = cursor.getString(cursor.getColumnIndex("username"));
                atContent.icon = cursor.getString(cursor.getColumnIndex("remark"));
                atContent.content = cursor.getString(cursor.getColumnIndex("text"));
                atContent.groupName = cursor.getString(cursor.getColumnIndex("name"));
                atContent.createTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
                atContent.isRead = cursor.getInt(cursor.getColumnIndex("atRead"));
            }
            return atContent;
        }

        @Override
        public void onChanged(String id) {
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

            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
            tvUnread = (TextView) itemView.findViewById(R.id.tv_unread);
        }

        public void bindData(AtItem atContent) {
            if (atContent!= null) {
                tvName.setText(atContent.username);
                tvContent.setText(atContent.content);
                tvGroupName.setText("来自：" + atContent.groupName);
                tvDatetime.setText(DateUtil.getDateString(atContent.createTime, 3));
                // An atRead of 0 (not read) shows the badge; any other value hides it. INVISIBLE
                // keeps its space, so the row does not shift.
                tvUnread.setVisibility(atContent.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
