/*
 * Shows chat-message search results for the parent search screen, filtered by keyword, chosen
 * senders, chosen conversations and a date range. The three filter views hold the current
 * selection. The reset button, the date picker callback, keyword changes and RxBus selection
 * events all end in startSearch, which reads the first page of 20 hits from the local message
 * store and replaces the list. onLoadMore fetches the next page at an offset equal to the rows
 * already shown and appends it. The adapter highlights every case-insensitive keyword match, and
 * in whole search it prefixes each hit with its sender's name.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.solviza.tim.R;
import com.solviza.tim.calendar.CalendarView;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseSearchViewHolder;
import com.solviza.tim.hxy.bean.SearchChat;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.MutiTextView;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.hxy.ui.group.GroupMembersFragment;
import com.solviza.tim.hxy.ui.org.OrgFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchChatFragment extends PatrolFragment implements View.OnClickListener,
        BaseAdapter.OnItemClickListener, CalendarView.OnSelectDateListener, OnLoadMoreListener {

    /**
     * RxBus tag registered in initData for whole search; TAG1 is used otherwise, so a selection
     * event reaches only the fragment of the matching mode.
     */
    public static final String TAG = "SearchChatFragment";
    public static final String TAG1 = "SearchChatFragment1";
    private static final String TITLE = "聊天记录";

    private TextView tvReset;
    private MutiTextView viewSender;
    private MutiTextView viewConversation;
    private MutiTextView viewDatetime;

    private TextView tvSearchEmpty;
    private RecyclerView mRecyclerView;
    private SearchChatAdapter searchChatAdapter;

    private RefreshLayout viewRefresh;

    /**
     * Serves both as the query limit and as the load-more test: a page of exactly 20 rows enables
     * load more, and a shorter page disables it.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * initView and initData read parent, which this sets and PatrolFragment sets again on attach
     * (also for a tab the system re-creates through the bare constructor).
     */
    public static SearchChatFragment getInstance(SearchFragment parent) {
        SearchChatFragment fragment = new SearchChatFragment();
        fragment.parent = parent;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_chat;
    }

    @Override
    protected void initView() {
        tvReset = rootView.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);

        viewSender = rootView.findViewById(R.id.view_sender);

        // 单聊搜索时，不允许选择发送者
        if (parent.isSingleChatSearch()) {
            viewSender.setVisibility(View.GONE);
        } else {
            viewSender.setTitle("发送者");
            viewSender.setOnClickListener(this);
        }

        viewConversation = rootView.findViewById(R.id.view_conversation);
        viewConversation.setTitle("所在会话");
        viewConversation.setOnClickListener(this);

        // In a chat search, the conversation filter is pinned to the parent's conversation and
        // hidden. Reset clears it only in whole search, so the pin survives a reset.
        if (parent.isChatSearch()) {
            // 会话内搜索
            viewConversation.setVisibility(View.GONE);

            List<String> conversationIds = new ArrayList<>();
            conversationIds.add(parent.getConversationId());
            viewConversation.setData(conversationIds);
        }

        viewDatetime = rootView.findViewById(R.id.view_datetime);
        viewDatetime.setTitle("时间");
        viewDatetime.setOnClickListener(this);

        tvSearchEmpty = rootView.findViewById(R.id.tv_search_empty);

        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);

        viewRefresh = rootView.findViewById(R.id.view_refresh);
        // Pull-to-refresh stays off for good, and load more stays off until a query returns a full
        // page (see getSearchChatsByKeyword).
        viewRefresh.setEnableLoadMore(false);
        viewRefresh.setEnableRefresh(false);
        viewRefresh.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        searchChatAdapter = new SearchChatAdapter(getContext());
        searchChatAdapter.setWholeSearch(parent.isWholeSearch());
        searchChatAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(searchChatAdapter);

        // An event carrying senders updates only the sender filter; conversations are applied only
        // when senders is null. Either way, reset becomes enabled and the search reruns with the
        // new filters.
        registerEvent(parent.isWholeSearch() ? TAG : TAG1, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent s) {
                if (s.getSenders() != null) {
                    viewSender.setData(s.getSenders());
                } else if (s.getConversations() != null) {
                    viewConversation.setData(s.getConversations());
                }

                tvReset.setEnabled(true);

                startSearch();
            }
        });

        // A chat search runs at once even with an empty keyword, listing the conversation's
        // messages. Whole search waits for a keyword.
        if (parent.isChatSearch()) {
            startSearch();
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public void onKeywordChanged(String k) {
        this.keyword = k;

        startSearch();
    }

    @Override
    public void startSearch() {
        List<SearchChat> searchChats = null;

        // A chat search always queries. Whole search queries only with a non-empty keyword.
        // Otherwise searchChats stays null, so the list is cleared and load more is turned off.
        // Example: whole search with keyword "" leads to setData(null) with the empty text hidden.
        if (parent.isChatSearch() || (parent.isWholeSearch() && !TextUtils.isEmpty(keyword))) {
            searchChats = getSearchChatsByKeyword(0);
        } else {
            viewRefresh.setEnableLoadMore(false);
        }

        // The "no result" text appears only for a non-empty keyword. A chat search with no keyword
        // and no hits shows a blank list without the message.
        if (!TextUtils.isEmpty(keyword) && (searchChats == null || searchChats.size() <= 0)) {
            tvSearchEmpty.setVisibility(View.VISIBLE);
            tvSearchEmpty.setText(getString(R.string.search_result_empty, keyword));
        } else {
            tvSearchEmpty.setVisibility(View.GONE);
        }

        searchChatAdapter.setData(searchChats);
    }

    /**
     * offset is a row offset into the results, and the filters are read live from the three views.
     * Load more is toggled here, so both the first page and every later page update it: 20 rows
     * turn it on, 7 rows turn it off.
     */
    private List<SearchChat> getSearchChatsByKeyword(int offset) {
        List<SearchChat> searchChats = IMessageSqlManager.getSearchChatsByKeyword(keyword,
                viewSender.getData(), viewConversation.getData(),
                viewDatetime.getStartEndTime(), offset, PAGE_SIZE);
        viewRefresh.setEnableLoadMore(searchChats != null && searchChats.size() >= PAGE_SIZE);
        return searchChats;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Reset clears sender and date in both modes, but clears conversations only in whole
        // search, keeping a chat search's pinned conversation.
        if (id == R.id.tv_reset) {
            viewSender.clearData();

            if (parent.isWholeSearch()) {
                viewConversation.clearData();
            }

            viewDatetime.clearTime();

            tvReset.setEnabled(false);

            startSearch();
        } else if (id == R.id.view_sender) {
            Bundle bundle = new Bundle();
            // The current selection goes into the bundle. The two sender pickers use different
            // keys ("select_id_list" versus "selectIds") and type codes, and only the group picker
            // also gets the group id.
            ArrayList<String> selectIds = (ArrayList<String>) viewSender.getData();

            // 选择发送者时，根据是否全局搜索，跳到不同的选择页面
            if (parent.isWholeSearch()) {
                bundle.putInt("type", 4);
                bundle.putStringArrayList("select_id_list", selectIds);
                IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
            } else if (parent.isGroupChatSearch()) {
                bundle.putString("groupId", parent.getConversationId());
                bundle.putInt("type", 6);
                bundle.putStringArrayList("selectIds", selectIds);

                IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
            }
        } else if (id == R.id.view_conversation) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("select_id_list", (ArrayList<String>) viewConversation.getData());
            IntentManager.goFragment(getContext(), SelectConversationFragment.class, bundle);
        } else if (id == R.id.view_datetime) {
            // This fragment is passed as the date listener, so the picked range comes back through
            // onSelectDate.
            parent.showCalendarView(this, viewDatetime.getStartEndTime());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes straight into the adapter's data. The chat opens at the hit's
        // message id and carries the keyword along.
        SearchChat searchChat = searchChatAdapter.getDataByIndex(position);

        IntentManager.goChattingActivity(getContext(), searchChat.getConversationId(), searchChat.getConversationName(),
                searchChat.getMsgId(), keyword);
    }

    @Override
    public void onSelectDate(Calendar start, Calendar end) {
        viewDatetime.setStartEndTime(start, end);

        tvReset.setEnabled(true);

        startSearch();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The offset is the number of rows already shown: after one page of 20, the next query
        // starts at 20. getSearchChatsByKeyword also re-evaluates whether more pages exist.
        List<SearchChat> searchChats = getSearchChatsByKeyword(searchChatAdapter.getItemCount());
        searchChatAdapter.addData(searchChats);

        // The footer is always closed as successful, even when the page came back empty or null.
        viewRefresh.finishLoadMore(true);
    }

    // *********************** Adapter ***********************
    public static class SearchChatAdapter extends BaseAdapter<SearchChat, SearchChatViewHolder> {

        /**
         * Dark colour for the "sender：" prefix in whole search. Keyword matches get keywordColor
         * through a fresh span each.
         */
        public ForegroundColorSpan senderNameSpan = new ForegroundColorSpan(Color.parseColor("#1F2329"));
        private int keywordColor = Color.parseColor("#4047D4");

        private boolean isWholeSearch;

        public SearchChatAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchChatViewHolder createViewHolder(View itemView, int viewType) {
            SearchChatViewHolder viewHolder = new SearchChatViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_chat;
        }

        @Override
        public void onBindViewHolder(SearchChatViewHolder holder, int position) {
            SearchChat searchChat = data.get(position);
            bindData(holder, searchChat);
        }

        public void bindData(SearchChatViewHolder viewHolder, SearchChat data) {
            // Whole search titles the row with the conversation name and prefixes the content with
            // the sender. Inside a chat, the title is the sender name and no prefix is added.
            if (isWholeSearch) {    // 全局搜索
                viewHolder.tvConversationName.setText(data.getConversationName());
                SpannableString content = getMarkString(data.getContent(), data.getSenderName(), data.getKeyword());
                viewHolder.tvContent.setText(content);
            } else {
                viewHolder.tvConversationName.setText(data.getSenderName());
                SpannableString content = getMarkString(data.getContent(), null, data.getKeyword());
                viewHolder.tvContent.setText(content);
            }

            String datetime = DateUtil.getDateString(data.getSenderTime(), 6).trim();
            viewHolder.tvDatetime.setText(datetime);

            // The head image is keyed by conversation id in both modes.
            viewHolder.setHeadImage(data.getConversationId());
        }

        /**
         * Builds the display text and colours it. With a sender, the text is "sender：content", and
         * the sender span covers the name plus the one-character full-width colon. For sender
         * "Ann" and content "hi", the text is "Ann：hi" and positions 0–4 colour "Ann：". Matching
         * runs over the whole string, so a keyword inside the sender name is highlighted too.
         */
        private SpannableString getMarkString(String content, String senderName, String keyword) {
            String allInfo = content;
            SpannableString spannableString;
            if (senderName != null) {
                allInfo = senderName + "：" + content;
                spannableString = new SpannableString(allInfo);
                spannableString.setSpan(senderNameSpan, 0, senderName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString = new SpannableString(allInfo);
            }

            if (!TextUtils.isEmpty(keyword)) {
                // 关键字按普通文本匹配，忽略大小写
                Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(allInfo);
                matcher.reset();

                ForegroundColorSpan span;
                // Each match needs its own span object, because setting an already-attached span
                // on a Spannable only moves it, which would leave just the last match coloured.
                while (matcher.find()) {
                    span = new ForegroundColorSpan(keywordColor);
                    spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return spannableString;
        }

        public void setWholeSearch(boolean isWholeSearch) {
            this.isWholeSearch = isWholeSearch;
        }
    }

    /**
     * Caches the row's three text views. The head image is set through
     * BaseSearchViewHolder.setHeadImage.
     */
    public static class SearchChatViewHolder extends BaseSearchViewHolder {
        private TextView tvConversationName;
        private TextView tvDatetime;
        private TextView tvContent;

        public SearchChatViewHolder(View itemView) {
            super(itemView);

            tvConversationName = itemView.findViewById(R.id.tv_conversation_name);
            tvDatetime = itemView.findViewById(R.id.tv_datetime);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }

}
