/*
 * Runs one combined search over chat messages, files and, when the parent's type is 0, groups, and
 * shows all hits in a single list. Each hit is wrapped in a SearchAll tagged with its SearchType,
 * and the adapter turns that type's ordinal into a row layout and a view holder borrowed from the
 * chat, file and group tabs. initData builds the adapter and, for parent types 1 and 2, limits the
 * chat query to the parent's conversation. onKeywordChanged stores the keyword and reruns
 * startSearch. Row clicks open the chat at the matched message or preview a file, and a file row's
 * jump view opens that file's chat.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.bean.SearchAll;
import com.yuntongxun.ecdemo.bean.SearchType;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseSearchViewHolder;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.SearchChat;
import com.yuntongxun.ecdemo.hxy.bean.SearchFile;
import com.yuntongxun.ecdemo.hxy.bean.SearchGroup;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;

import java.util.ArrayList;
import java.util.List;

public class SearchAllFragment extends PatrolFragment implements BaseAdapter.OnItemClickListener, BaseAdapter.OnChildItemClickListener {

    /**
     * Title of this tab, returned by getTitle.
     */
    private static final String TITLE = "全部";

    private TextView tvSearchEmpty;
    private RecyclerView mRecyclerView;

    private SearchAllAdapter searchAllAdapter;

    /**
     * Stays null unless the parent's type is 1 or 2; startSearch passes it unchanged to the chat
     * query.
     */
    private List<String> conversationIds;

    /**
     * Parent is set on the field, not passed as arguments. A fragment the framework re-creates
     * through its no-argument constructor gets it on attach (PatrolFragment), before initData.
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
    }

    @Override
    protected void initData() {
        // startSearch reads searchAllAdapter and tvSearchEmpty, so it must not run before initView
        // and initData.
        searchAllAdapter = new SearchAllAdapter(getContext());
        searchAllAdapter.setOnItemClickListener(this);
        searchAllAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(searchAllAdapter);

        // 限定在当前会话内搜索，需添加会话id
        if (parent.getType() == 1 || parent.getType() == 2) {
            conversationIds = new ArrayList<>();
            conversationIds.add(parent.getConversationId());
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;

        startSearch();
    }

    @Override
    public void startSearch() {
        // With a null or empty keyword no query runs, the adapter is given null and the
        // empty-result text stays hidden.
        List<SearchAll> data = null;

        if (!TextUtils.isEmpty(keyword)) {
            data = new ArrayList<>();

            // Chat hits come first in the list, then files, then groups, because each loop appends
            // in that order.
            List<SearchChat> searchChats = IMessageSqlManager.getSearchChatsByKeyword(keyword, null, conversationIds, null);
            if (searchChats != null) {
                for (SearchChat searchChat : searchChats) {
                    SearchAll searchAll = new SearchAll();
                    searchAll.setSearchType(SearchType.CHAT);
                    searchAll.setSearchChat(searchChat);

                    data.add(searchAll);
                }
            }

            // The file query always gets the parent's conversation id, whatever the parent's type.
            List<SearchFile> searchFiles = IMessageSqlManager.getSearchFilesByKeyword(keyword, parent.getConversationId(),null, null, null);
            if (searchFiles != null) {
                for (SearchFile searchFile : searchFiles) {
                    SearchAll searchAll = new SearchAll();

                    searchAll.setSearchType(SearchType.FILE);
                    searchAll.setSearchFile(searchFile);

                    data.add(searchAll);
                }
            }

            // Groups are searched only when the parent's type is 0.
            if (parent.getType() == 0) {
                List<SearchGroup> searchGroups = GroupSqlManager.getSearchGroupByKeyword(keyword, null, null);
                if (searchGroups != null) {
                    for (SearchGroup searchGroup : searchGroups) {
                        SearchAll searchAll = new SearchAll();

                        searchAll.setSearchType(SearchType.GROUP);
                        searchAll.setSearchGroup(searchGroup);

                        data.add(searchAll);
                    }
                }
            }
        }

        // Example: keyword "abc" with no hits in any query shows the not-found text with "abc" in
        // it; an empty keyword hides the text even though data is null.
        if (!TextUtils.isEmpty(keyword) && (data == null || data.size() <= 0)) {
            tvSearchEmpty.setVisibility(View.VISIBLE);
            tvSearchEmpty.setText("找不到关于“" + keyword + "”的搜索结果");
        } else {
            tvSearchEmpty.setVisibility(View.GONE);
        }

        searchAllAdapter.setData(data);
    }

    @Override
    public void onItemClick(View view, int index) {
        // index is the adapter position, so it maps directly into the list built by startSearch.
        SearchAll searchAll = searchAllAdapter.getDataByIndex(index);
        switch (searchAll.getSearchType()) {
            case GROUP:
                SearchGroup searchGroup = searchAll.getSearchGroup();
                goChattingActivity(searchGroup.getGroupId(), searchGroup.getGroupName(), searchGroup.getMsgId());
                break;
            case CHAT:
                SearchChat searchChat = searchAll.getSearchChat();
                goChattingActivity(searchChat.getConversationId(), searchChat.getConversationName(), searchChat.getMsgId());
                break;
            case FILE:
                // A file row opens a preview of the file's local copy instead of a chat.
                CCPAppManager.doViewFilePrevieIntent(getContext(), searchAll.getSearchFile().getLocalUrl());
                break;
        }
    }

    @Override
    public void onChildItemClick(View view, int index) {
        // Only file rows register a child click view, but the type check keeps other rows from
        // being cast to a file.
        SearchAll searchAll = searchAllAdapter.getDataByIndex(index);
        if (SearchType.FILE == searchAll.getSearchType()) {
            SearchFile searchFile = searchAll.getSearchFile();
            goChattingActivity(searchFile.getConversationId(), searchFile.getConversationName(), searchFile.getMsgId());
        }
    }

    /**
     * Opens the chat screen with the conversation id, display name and message id to jump to.
     */
    private void goChattingActivity(String conversationId, String name, String msgId) {
        Bundle bundle = new Bundle();
        bundle.putString("recipients", conversationId);
        bundle.putString("contact_user", name);
        bundle.putString("select_msg_id", msgId);
        IntentManager.goChattingActivity(getContext(), bundle);
    }

    /**
     * Holds the mixed list; each row's SearchType picks both its layout and its view holder.
     */
    public class SearchAllAdapter extends BaseAdapter<SearchAll, BaseViewHolder> {
        public SearchAllAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createViewHolder(View view, int itemType) {
            BaseSearchViewHolder viewHolder = null;
            // itemType is the ordinal from getItemViewType, so values()[itemType] turns it back
            // into the enum; for example a FILE row yields FILE here.
            switch (SearchType.values()[itemType]) {
                case GROUP:
                    viewHolder = new SearchGroupFragment.SearchGroupViewHolder(view);
                    break;
                case CHAT:
                    viewHolder = new SearchChatFragment.SearchChatViewHolder(view);
                    break;
                case FILE:
                    viewHolder = new SearchFileFragment.SearchFileViewHolder(view);
                    // Registers the file row's jump view so taps on it reach onChildItemClick
                    // rather than onItemClick.
                    addClickView(viewHolder, ((SearchFileFragment.SearchFileViewHolder) viewHolder).ivJump);
                    break;
            }
            return viewHolder;
        }

        @Override
        public int getLayoutId(int itemType) {
            // Group and chat rows share the chat row layout; only files use their own.
            int layoutId = 0;
            switch (SearchType.values()[itemType]) {
                case GROUP:
                case CHAT:
                    layoutId = R.layout.item_search_chat;
                    break;
                case FILE:
                    layoutId = R.layout.item_search_file;
                    break;
            }

            return layoutId;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
            // viewHolder is null only if createViewHolder met a type not in its switch.
            if (viewHolder != null) {
                SearchAll searchAll = data.get(position);
                switch (searchAll.getSearchType()) {
                    case GROUP:
                        bindGroupData(viewHolder, searchAll.getSearchGroup());
                        break;
                    case CHAT:
                        bindChatData(viewHolder, searchAll.getSearchChat());
                        break;
                    case FILE:
                        bindFileData(viewHolder, searchAll.getSearchFile());
                        break;
                }
            }
        }

        private void bindGroupData(BaseViewHolder viewHolder, SearchGroup searchGroup) {
            SearchGroupFragment.SearchGroupViewHolder groupViewHolder = (SearchGroupFragment.SearchGroupViewHolder) viewHolder;

            groupViewHolder.bindData(searchGroup);
        }

        private void bindFileData(BaseViewHolder viewHolder, SearchFile searchFile) {
            SearchFileFragment.SearchFileViewHolder fileViewHolder = (SearchFileFragment.SearchFileViewHolder) viewHolder;

            fileViewHolder.bindData(searchFile);
        }

        private void bindChatData(BaseViewHolder viewHolder, SearchChat searchChat) {
            SearchChatFragment.SearchChatViewHolder chatViewHolder = (SearchChatFragment.SearchChatViewHolder) viewHolder;

            chatViewHolder.bindData(searchChat);
        }

        @Override
        public int getItemViewType(int position) {
            // The ordinal is the view type that createViewHolder and getLayoutId map back to a
            // SearchType.
            return data.get(position).getSearchType().ordinal();
        }
    }
}
