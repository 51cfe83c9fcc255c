/*
 * Searches conversations by name and hands the tapped one to a listener. initData builds the
 * adapter and binds it to the recycler, onStartSearch queries the conversation store and feeds the
 * results, and editTextChange clears them when the input empties. The inner adapter's setData also
 * drives the section title and the empty-result message, so the keyword has to be stored before
 * the data.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.storage.ConversationSqlManager;
import com.solviza.tim.ui.chatting.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchView extends SearchView implements BaseAdapter.OnItemClickListener {

    private OnChatSearchListener onChatSearchListener;
    private ChatSearchAdapter chatSearchAdapter;

    public ChatSearchView(@NonNull Context context) {
        super(context);
    }

    public ChatSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData(int type) {
        super.initData(type);

        tvClassName.setText("最近聊天");

        chatSearchAdapter = new ChatSearchAdapter(getContext());
        chatSearchAdapter.setDismissCheck(true);
        chatSearchAdapter.setDismissType(true);
        chatSearchAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(chatSearchAdapter);
    }

    @Override
    protected void onStartSearch(String keyword) {
        // A type of 0 searches with onlyDisplay false; any other type passes true to the query.
        boolean onlyDisplay = type != 0;
        List<Conversation> conversations = null;
        // An empty keyword skips the query, so conversations stays null and the adapter shows
        // nothing, with the title and the empty message both hidden.
        if (!TextUtils.isEmpty(keyword)) {
            conversations = ConversationSqlManager.searchConversationByName(keyword, onlyDisplay);
        }

        // The keyword is set first because setData reads it to decide whether to show the
        // empty-result text.
        chatSearchAdapter.setKeyword(keyword);
        chatSearchAdapter.setData(conversations);
    }

    @Override
    protected void editTextChange(boolean isEmpty) {
        if (isEmpty) {
            chatSearchAdapter.setKeyword(null);
            chatSearchAdapter.setData(null);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Conversation conversation = chatSearchAdapter.getDataByIndex(position);
        if (onChatSearchListener != null) {
            // The tapped conversation is wrapped in a one-element list to fit the listener's
            // signature; the view dismisses even when no listener is set.
            List<Conversation> conversations = new ArrayList<>();
            conversations.add(conversation);
            onChatSearchListener.onChatSearch(conversations);
        }
        dismiss();
    }

    public void setOnChatSearchListener(OnChatSearchListener onChatSearchListener) {
        this.onChatSearchListener = onChatSearchListener;
    }

    public interface OnChatSearchListener {
        void onChatSearch(List<Conversation> conversations);
    }

    /**
     * Reuses the conversation adapter from SelectConversationFragment and adds a keyword so that
     * setData can drive this view's title and empty message.
     */
    private class ChatSearchAdapter extends SelectConversationFragment.ConversationAdapter {

        private String keyword;

        public ChatSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<Conversation> data) {
            super.setData(data);
            // Null or zero-size data hides the title. The empty message appears only with a
            // keyword: keyword "ab" with no matches shows it, while the null keyword set after
            // clearing hides it.
            boolean isEmpty = data == null || data.size() < 1;
            tvClassName.setVisibility(isEmpty ? GONE : VISIBLE);
            if (isEmpty && !TextUtils.isEmpty(keyword)) {
                tvSearchEmpty.setVisibility(VISIBLE);
                tvSearchEmpty.setText(context.getString(R.string.search_result_empty, keyword));
            } else {
                tvSearchEmpty.setVisibility(GONE);
            }
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
