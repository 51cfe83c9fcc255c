/*
 * Implements the "全部" tab of a search screen, which shows matching chats, files and, in global
 * search only, groups from the local databases, each non-empty kind as one section. Each section's
 * inner list reuses the adapters of the single-kind tabs. Inner row clicks pass through
 * SearchAllViewHolder, which adds the section's position, to onSubItemClick, which opens a chat or
 * a file preview; a section's "more" view makes the parent switch tabs. Keywords that return
 * results are saved as history rows under the page key "SearchAllFragment", and tapping one hands
 * the text back to the parent. initData uses views found in initView, and startSearch uses
 * adapters made in initData, so they rely on that order.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.bean.SearchAll;
import com.solviza.tim.bean.SearchType;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.SearchChat;
import com.solviza.tim.hxy.bean.SearchFile;
import com.solviza.tim.hxy.bean.SearchGroup;
import com.solviza.tim.hxy.bean.SearchHistory;
import com.solviza.tim.hxy.db.SearchHistorySqlManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.view.FlowLayoutManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;

import java.util.ArrayList;
import java.util.List;

public class SearchAllFragment extends PatrolFragment implements OnSubItemClickListener, BaseAdapter.OnChildItemClickListener
    , View.OnClickListener,BaseAdapter.OnItemClickListener{

    private static final String TAG = "SearchAllFragment";
    private static final String TITLE = "全部";

    /**
     * Stays null outside search types 1 and 2, so the chat query is not limited to any
     * conversation; otherwise it holds only the parent's conversation id.
     */
    private List<String> conversationIds;

    private RecyclerView mRecyclerView;
    private SearchAllAdapter searchAllAdapter;
    private ImageView ivDeleteHistory;
    private TextView tvSearchEmpty;
    private ConstraintLayout clSearchHistory;
    private RecyclerView rvHistoryList;
    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * Sets parent before the tab is attached; PatrolFragment sets it again on attach, so a tab the
     * system re-creates has it too. initData and startSearch call parent.
     */
    public static SearchAllFragment getInstance(SearchFragment parent) {
        SearchAllFragment fragment = new SearchAllFragment();
        fragment.parent = parent;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_all;
    }

    @Override
    protected void initView() {
        tvSearchEmpty = rootView.findViewById(R.id.tv_search_empty);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        ivDeleteHistory = rootView.findViewById(R.id.iv_delete_history);
        ivDeleteHistory.setOnClickListener(this);
        clSearchHistory = rootView.findViewById(R.id.cl_search_history);
        rvHistoryList = (RecyclerView)rootView.findViewById(R.id.rv_history_list);
        // History entries are placed by FlowLayoutManager rather than in a plain vertical list.
        rvHistoryList.setLayoutManager(new FlowLayoutManager());
    }

    @Override
    protected void initData() {
        searchAllAdapter = new SearchAllAdapter(getContext());
        searchAllAdapter.setOnSubItemClickListener(this);
        searchAllAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(searchAllAdapter);
        // search types 1 and 2 are limited to a single conversation
        if (parent.getType() == 1
                || parent.getType() == 2) {
            conversationIds = new ArrayList<>();
            conversationIds.add(parent.getConversationId());
        }

        searchHistoryAdapter = new SearchHistoryAdapter(getContext());
        searchHistoryAdapter.setOnItemClickListener(this);
        rvHistoryList.setAdapter(searchHistoryAdapter);
        refreshSearchHistoryList();
    }

    /**
     * Reloads this page's history rows and hides the whole history block when the query returns
     * null or no rows; the adapter gets the same list even when it is null. Called at setup, after
     * a search with results, and after clearing.
     */
    private void refreshSearchHistoryList() {
        List<SearchHistory> searchHistories = SearchHistorySqlManager.getSearchHistoriesByPage("SearchAllFragment");
        clSearchHistory.setVisibility((searchHistories != null && searchHistories.size() > 0)?View.VISIBLE : View.GONE );
        searchHistoryAdapter.setData(searchHistories);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Each keyword change starts a full search right away.
        this.keyword = keyword;
        startSearch();
    }

    @Override
    public void startSearch() {
        // Stays null for a null or empty keyword, which hides the results list and clears the
        // adapter below.
        List<SearchAll> data = null;
        if (!TextUtils.isEmpty(keyword)) {
            data = new ArrayList<>();
            // The chat query takes the conversationIds list, which is null in global search.
            List<SearchChat> searchChats = IMessageSqlManager.getSearchChatsByKeyword(keyword, null, conversationIds, null, 0, 3);
            if (searchChats != null && searchChats.size() > 0) {
                SearchAll searchAll = new SearchAll();
                searchAll.setSearchType(SearchType.CHAT);
                searchAll.setSearchChats(searchChats);
                data.add(searchAll);
            }
            // Unlike the chat query, the file query always gets parent.getConversationId(),
            // whatever the search type.
            List<SearchFile> searchFiles = IMessageSqlManager.getSearchFilesByKeyword(keyword, parent.getConversationId(), null, null, null, 0, 3);
            if (searchFiles != null && searchFiles.size() > 0) {
                SearchAll searchAll = new SearchAll();
                searchAll.setSearchType(SearchType.FILE);
                searchAll.setSearchFiles(searchFiles);
                data.add(searchAll);
            }
            // groups are only searched in the global search
            if (parent.getType() == 0) {
                List<SearchGroup> searchGroups = GroupSqlManager.getSearchGroupByKeyword(keyword, null, null, 0, 3);
                if (searchGroups != null && searchGroups.size() > 0) {
                    SearchAll searchAll = new SearchAll();
                    searchAll.setSearchType(SearchType.GROUP);
                    searchAll.setSearchGroups(searchGroups);
                    data.add(searchAll);
                }
            }
        }

        // History is written only when at least one kind had rows, so a keyword with no hits is
        // never recorded; the current time goes into the saved row, and the history list is then
        // reloaded.
        if (data != null && data.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.setHistText(keyword);
            searchHistory.setHistPage("SearchAllFragment");
            searchHistory.setHistDatetime(System.currentTimeMillis());
            SearchHistorySqlManager.insertOrUpdateHistory(searchHistory);
            refreshSearchHistoryList();
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        searchAllAdapter.setData(data);
    }

    /**
     * Called for the "more" view of a section, with that section's index; it maps the kind to a
     * parent tab, for example a FILE section calls scrollToFragment(1, keyword) so that tab
     * searches the same text.
     */
    @Override
    public void onChildItemClick(View view, int index) {
        SearchAll searchAll = searchAllAdapter.getDataByIndex(index);
        switch (searchAll.getSearchType()) {
            case CHAT:
                parent.scrollToFragment(0, keyword);
                break;
            case GROUP:
                parent.scrollToFragment(3, keyword);
                break;
            case FILE:
                parent.scrollToFragment(1, keyword);
                break;
        }
    }

    /**
     * Opens the chat screen with the conversation id, display name and message id under the keys
     * "recipients", "contact_user" and "select_msg_id".
     */
    private void goChattingActivity(String conversationId, String name, String msgId) {
        Bundle bundle = new Bundle();
        bundle.putString("recipients", conversationId);
        bundle.putString("contact_user", name);
        bundle.putString("select_msg_id", msgId);
        IntentManager.goChattingActivity(getContext(), bundle);
    }

    /**
     * parentIndex picks the section and subIndex picks the row inside it. The iv_jump check comes
     * before the kind check and reads the file list, so it relies on that view being in file rows
     * only; it opens the chat at that file's message, while other clicks on a file row open a
     * preview of its local file.
     */
    @Override
    public void onSubItemClick(View view, int parentIndex, int subIndex) {
        SearchAll searchAll = searchAllAdapter.getDataByIndex(parentIndex);
        if (view.getId() == R.id.iv_jump) {
            SearchFile searchFile = searchAll.getSearchFiles().get(subIndex);
            goChattingActivity(searchFile.getConversationId(), searchFile.getConversationName(), searchFile.getMsgId());
        } else {
            switch (searchAll.getSearchType()) {
                case CHAT:
                    SearchChat searchChat = searchAll.getSearchChats().get(subIndex);
                    goChattingActivity(searchChat.getConversationId(), searchChat.getConversationName(), searchChat.getMsgId());
                    break;
                case GROUP:
                    SearchGroup searchGroup = searchAll.getSearchGroups().get(subIndex);
                    // For a group result the group id is used as the conversation id.
                    goChattingActivity(searchGroup.getGroupId(), searchGroup.getGroupName(), searchGroup.getMsgId());
                    break;
                case FILE:
                    CCPAppManager.doViewFilePrevieIntent(getContext(), searchAll.getSearchFiles().get(subIndex).getLocalUrl());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Deletes only the history rows with this page's key, then the refresh hides the now empty
        // history block.
        switch (v.getId()) {
            case R.id.iv_delete_history:
                SearchHistorySqlManager.clearSearchHistories("SearchAllFragment");
                refreshSearchHistoryList();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int index) {
        // Hands the saved text to the parent instead of searching here.
        parent.setKeyword(searchHistoryAdapter.getDataByIndex(index).getHistText());
    }

    /**
     * Has one row per kind of result. The view type is the kind's ordinal, so each holder is built
     * for one kind only and keeps its inner adapter when the row is recycled.
     */
    public class SearchAllAdapter extends BaseAdapter<SearchAll,SearchAllViewHolder> {

        private OnSubItemClickListener onSubItemClickListener;

        public SearchAllAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_search_all;
        }

        @Override
        public SearchAllViewHolder createViewHolder(View view, int itemType) {
            SearchAllViewHolder holder = new SearchAllViewHolder(view, itemType);
            // Registers the "more" view so that its clicks reach the fragment's onChildItemClick
            // with this row's position.
            addClickView(holder, holder.tvMore);
            return holder;
        }

        @Override
        public void onBindViewHolder(SearchAllViewHolder viewHolder, int position) {
            viewHolder.bindData(position);
        }

        @Override
        public int getItemViewType(int position) {
            return data.get(position).getSearchType().ordinal();
        }

        public OnSubItemClickListener getOnSubItemClickListener() {
            return onSubItemClickListener;
        }

        public void setOnSubItemClickListener(OnSubItemClickListener onSubItemClickListener) {
            this.onSubItemClickListener = onSubItemClickListener;
        }

    }

    /**
     * Holds one section, with a title and an inner list. Only the inner adapter that matches the
     * item type is created; the other two stay null.
     */
    public class SearchAllViewHolder extends BaseViewHolder implements BaseAdapter.OnItemClickListener, BaseAdapter.OnChildItemClickListener {

        private TextView tvTitle;
        private TextView tvMore;
        private RecyclerView mRecyclerView;
        /**
         * Starts at -1 and is set on each bind, so clicks report the section the holder shows at
         * that moment.
         */
        private int parentIndex;

        private SearchChatFragment.SearchChatAdapter chatAdapter = null;
        private SearchGroupFragment.SearchGroupAdapter groupAdapter = null;
        private SearchFileFragment.SearchFileAdapter fileAdapter = null;


        public SearchAllViewHolder(View itemView, int itemType) {
            super(itemView);
            parentIndex = -1;
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMore = itemView.findViewById(R.id.tv_more);
            mRecyclerView = itemView.findViewById(R.id.mRecyclerView);
            // Compares with ordinals because getItemViewType returns the kind's ordinal.
            if (itemType == SearchType.CHAT.ordinal()) {
                chatAdapter = new SearchChatFragment.SearchChatAdapter(SearchAllFragment.this.getContext());
                chatAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(chatAdapter);
            } else if (itemType == SearchType.GROUP.ordinal()) {
                groupAdapter = new SearchGroupFragment.SearchGroupAdapter(SearchAllFragment.this.getContext());
                groupAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(groupAdapter);
            } else if (itemType == SearchType.FILE.ordinal()) {
                fileAdapter = new SearchFileFragment.SearchFileAdapter(SearchAllFragment.this.getContext());
                fileAdapter.setOnItemClickListener(this);
                fileAdapter.setOnChildItemClickListener(this);
                mRecyclerView.setAdapter(fileAdapter);
            }
        }

        /**
         * Reads the section from the outer adapter by position. Each case uses the adapter made in
         * the constructor, which exists because the view type matched this kind.
         */
        public void bindData(int parentIndex) {
            this.parentIndex = parentIndex;
            SearchAll searchAll = searchAllAdapter.getDataByIndex(parentIndex);
            switch (searchAll.getSearchType()) {
                case CHAT:
                    tvTitle.setText("聊天记录");
                    chatAdapter.setData(searchAll.getSearchChats());
                    break;
                case GROUP:
                    tvTitle.setText("群组");
                    groupAdapter.setData(searchAll.getSearchGroups());
                    break;
                case FILE:
                    tvTitle.setText("文件");
                    fileAdapter.setData(searchAll.getSearchFiles());
                    break;
            }
        }

        @Override
        public void onItemClick(View view, int index) {
            doClickListener(view, index);
        }

        @Override
        public void onChildItemClick(View view, int index) {
            // Only the file adapter registers this child listener, for example for the jump view
            // in a file row.
            doClickListener(view, index);
        }

        /**
         * Looks up the outer adapter's listener on each click and does nothing when none is set,
         * so a click before initData wires it up is dropped.
         */
        private void doClickListener(View view, int subIndex) {
            OnSubItemClickListener onSubItemClickListener = searchAllAdapter.getOnSubItemClickListener();
            if (onSubItemClickListener != null) {
                onSubItemClickListener.onSubItemClick(view, parentIndex, subIndex);
            }
        }
    }

    /**
     * Shows the saved keywords for this page; its click listener is the fragment's onItemClick.
     */
    public class SearchHistoryAdapter extends BaseAdapter<SearchHistory,SearchHistoryViewHolder> {

        public SearchHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_search_history;
        }

        @Override
        public SearchHistoryViewHolder createViewHolder(View view, int itemType) {
            return new SearchHistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
            holder.bindData(data.get(position));
        }
    }

    public class SearchHistoryViewHolder extends BaseViewHolder {

        private TextView tvSearchContent;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            tvSearchContent = itemView.findViewById(R.id.tv_search_content);
        }

        public void bindData(SearchHistory searchHistory) {
            tvSearchContent.setText(searchHistory.getHistText());
        }
    }

}
