/*
 * Searches LaterDeal records through LaterDealSqlManager and lets the user either mark one as done
 * or jump to its message. initData sets the hint, binds the adapter for both row clicks and child
 * clicks, and attaches WeSwipe to the list. Marking a record done writes to the store, reruns the
 * last search with the keyword the adapter kept, and then tells the listener. Unlike the sibling
 * searches, results go through setNewData, and the section title is never touched.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.bean.LaterDeal;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.later.LaterDealFragment;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.view.WeSwipe;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.LaterDealSqlManager;

import java.util.List;

public class LaterDealSearchView extends SearchView implements BaseAdapter.OnChildItemClickListener, BaseAdapter.OnItemClickListener {


    private OnLaterDealListener onLaterDealListener;
    private LaterDealSearchAdapter laterDealSearchAdapter;

    public LaterDealSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(int type) {
        super.initData(type);
        etSearch.setHint("搜索稍后处理记录内容、联系人");

        laterDealSearchAdapter = new LaterDealSearchAdapter(getContext());
        laterDealSearchAdapter.setOnItemClickListener(this);
        laterDealSearchAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(laterDealSearchAdapter);

        WeSwipe.attach(mRecyclerView).setType(2);
    }

    @Override
    protected void editTextChange(boolean isEmpty) {
        if (isEmpty) {
            laterDealSearchAdapter.setKeyword(null);
            laterDealSearchAdapter.setNewData(null);
        }
    }

    @Override
    protected void onStartSearch(String keyword) {
        // There is no empty-keyword check here: the keyword reaches the query as given, and
        // setNewData shows the empty message only when the keyword is non-empty.
        List<LaterDeal> laterDealList = LaterDealSqlManager.searchLaterDealByKeyword(keyword);
        laterDealSearchAdapter.setKeyword(keyword);
        laterDealSearchAdapter.setNewData(laterDealList);
    }

    @Override
    public void onChildItemClick(View view, int position) {
        // Fired by the ivDealed view registered in createViewHolder; the record is identified by
        // its session id and message id.
        LaterDeal item = laterDealSearchAdapter.getDataByIndex(position);
        LaterDealSqlManager.setLaterDealCompleted(item.getSessionId(), item.getMsgId());

        // Repeating the search with the stored keyword reloads the list from the store before the
        // listener is notified.
        onStartSearch(laterDealSearchAdapter.getKeyword());

        if (onLaterDealListener != null) {
            onLaterDealListener.onDeal();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        LaterDeal laterDeal = laterDealSearchAdapter.getDataByIndex(position);
        String sessionId = laterDeal.getSessionId();
        // When isGroupChat holds for the session and getJoinState is false, only a toast is shown
        // and no chat opens.
        if (ChatUtil.isGroupChat(sessionId) && !GroupSqlManager.getJoinState(sessionId)) {
            ToastUtil.showMessage("用户不在群内");
        } else {
            // The record's message id is passed along with the session id, and the name argument
            // is null.
            IntentManager.goChattingActivity(getContext(), sessionId, null, laterDeal.getMsgId());
        }
    }

    public class LaterDealSearchAdapter extends com.solviza.tim.hxy.base.BaseAdapter<LaterDeal, LaterDealFragment.LaterDealHolder> {


        /**
         * The last searched keyword. onChildItemClick reads it back to repeat the search, and
         * binding uses it to highlight matches.
         */
        private String keyword;

        public LaterDealSearchAdapter(Context context) {
            super(context);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getKeyword() {
            return keyword;
        }

        @Override
        public void setNewData(List<LaterDeal> data) {
            super.setNewData(data);
            // Null or zero-size data shows the empty-result message only when a keyword is set;
            // otherwise the message is hidden.
            boolean isEmpty = data == null || data.size() < 1;
            if (isEmpty && !TextUtils.isEmpty(keyword)) {
                tvSearchEmpty.setVisibility(VISIBLE);
                tvSearchEmpty.setText(context.getString(R.string.search_result_empty, keyword));
            } else {
                tvSearchEmpty.setVisibility(GONE);
            }
        }

        @Override
        public LaterDealFragment.LaterDealHolder createViewHolder(View view, int i) {
            LaterDealFragment.LaterDealHolder viewHolder = new LaterDealFragment.LaterDealHolder(view);
            // Registers the done icon as a child click target, which routes taps to
            // onChildItemClick.
            addClickView(viewHolder, viewHolder.ivDealed);
            return viewHolder;
        }

        @Override
        public int getLayoutId(int i) {
            return R.layout.item_later_deal;
        }

        @Override
        public void onBindViewHolder(LaterDealFragment.LaterDealHolder holder, int i) {
            LaterDeal laterDeal = data.get(i);
            holder.tvContent.setText(getKeywordSpannableString(laterDeal.getMsgTxt(), keyword));
            // The sender label is written only when the record has a non-empty sender.
            if (!TextUtils.isEmpty(laterDeal.getSender())) {
                holder.tvName.setText(laterDeal.getSender());
            }
            holder.tvTime.setText(DateUtil.getDateString(laterDeal.getCreateTime(), 5).trim());
        }
    }

    public interface OnLaterDealListener {
        void onDeal();
    }

    public void setOnLaterDealListener(OnLaterDealListener onLaterDealListener) {
        this.onLaterDealListener = onLaterDealListener;
    }


}
