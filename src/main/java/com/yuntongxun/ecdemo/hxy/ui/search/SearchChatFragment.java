/*
 * Searches chat messages by keyword, filtered by sender, conversation and a date range, loading
 * PAGE_SIZE rows at a time through load-more. Filter changes arrive as RxBus events from the
 * sender and conversation pickers, or through the calendar callback; each one turns on Reset and
 * reruns startSearch. When the parent is a chat search, the conversation filter is hidden and
 * fixed to the parent's conversation, and results load even with no keyword. A whole search needs
 * a keyword before it queries. The nested view holder colours the sender prefix and every
 * case-insensitive keyword match, and the all-results tab reuses it.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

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
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.calendar.CalendarView;
import com.yuntongxun.ecdemo.common.utils.DateUtil;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseSearchViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.SearchChat;
import com.yuntongxun.ecdemo.hxy.bean.SearchSelectEvent;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.view.MutiTextView;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchChatFragment extends PatrolFragment implements View.OnClickListener, BaseAdapter.OnItemClickListener, CalendarView.OnSelectDateListener, OnLoadMoreListener {

    /**
     * Event tag used in a whole search; TAG1 is used otherwise, so the events from each search
     * mode reach only the matching tab.
     */
    public static final String TAG = "SearchChatFragment";
    public static final String TAG1 = "SearchChatFragment1";
    private static final String TITLE = "聊天记录";
    /**
     * Rows per query; load-more is turned on only while a query returns a full page.
     */
    private static final int PAGE_SIZE = 20;

    private TextView tvReset;
    private MutiTextView viewSender;
    private MutiTextView viewConversation;
    private MutiTextView viewDatetime;
    private TextView tvSearchEmpty;
    private RecyclerView mRecyclerView;

    private SearchChatAdapter searchChatAdapter;
    private RefreshLayout viewRefresh;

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
        viewSender.setTitle("发送者");
        viewSender.setOnClickListener(this);

        viewConversation = rootView.findViewById(R.id.view_conversation);
        viewConversation.setTitle("所在会话");
        viewConversation.setOnClickListener(this);

        // In a chat search the conversation filter is fixed to the parent's conversation and
        // hidden so it can't be changed; Reset leaves it in place.
        if (parent.isChatSearch()) {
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
        // Load-more stays off until getSearchChatsByKeyword sees a full page.
        viewRefresh.setEnableLoadMore(false);
        viewRefresh.setEnableRefresh(false);
        viewRefresh.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        searchChatAdapter = new SearchChatAdapter(getContext());
        searchChatAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(searchChatAdapter);

        // If an event carries senders, only they are applied and any conversations in the same
        // event are ignored.
        registerEvent(parent.isWholeSearch() ? TAG: TAG1, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent event) {
                if (event.getSenders() != null) {
                    viewSender.setData(event.getSenders());
                } else if (event.getConversations() != null) {
                    viewConversation.setData(event.getConversations());
                }

                tvReset.setEnabled(true);

                startSearch();
            }
        });

        // 搜索聊天，默认搜索
        if (parent.isChatSearch()) {
            // A chat search lists its messages straight away, even before a keyword is typed.
            startSearch();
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
        List<SearchChat> data = null;

        // Chat search always queries; whole search queries only with a keyword. Otherwise data
        // stays null, load-more is turned off and the empty view is shown.
        if (parent.isChatSearch() || (parent.isWholeSearch() && !TextUtils.isEmpty(keyword))) {
            data = getSearchChatsByKeyword(0);
        } else {
            viewRefresh.setEnableLoadMore(false);
        }

        if (data == null || data.size() <= 0) {
            tvSearchEmpty.setVisibility(View.VISIBLE);
            // With no keyword the empty view is shown with blank text, so nothing is visible.
            tvSearchEmpty.setText(TextUtils.isEmpty(keyword) ? "" : "找不到关于“" + keyword + "”的搜索结果");
        } else {
            tvSearchEmpty.setVisibility(View.GONE);
        }

        searchChatAdapter.setData(data);
    }

    /**
     * count is the offset: 0 for a fresh search and the current row count for load-more. After 20
     * rows, the next page starts at 20.
     */
    private List<SearchChat> getSearchChatsByKeyword(int count) {
        List<SearchChat> data = IMessageSqlManager.getSearchChatsByKeyword(keyword, viewSender.getData(),
                viewConversation.getData(), viewDatetime.getStartEndTime(), count, PAGE_SIZE);

        // Example: 20 rows turns load-more on; 13 rows means the last page was reached and turns
        // it off.
        viewRefresh.setEnableLoadMore(data != null && data.size() >= PAGE_SIZE);

        return data;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reset) {
            viewSender.clearData();
            // The conversation filter is cleared only in a whole search, so a chat search keeps
            // its fixed conversation.
            if (parent.isWholeSearch()) {
                viewConversation.clearData();
            }
            viewDatetime.clearTime();
            tvReset.setEnabled(false);
            startSearch();
        } else if (id == R.id.view_sender) {
            Bundle bundle = new Bundle();
            // The picker's type depends on the search mode, and the current selection is passed so
            // it can be shown.
            bundle.putInt("type", parent.isWholeSearch() ? 4 : 10);
            bundle.putStringArrayList("select_id_list", (ArrayList) viewSender.getData());
            IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
        } else if (id == R.id.view_conversation) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("select_id_list", (ArrayList) viewConversation.getData());
            IntentManager.goFragment(getContext(), SelectConversationFragment.class, bundle);
        } else if (id == R.id.view_datetime) {
            // The parent shows the calendar with this fragment as listener, so the picked range
            // comes back through onSelectDate.
            parent.showCalendarView(this, viewDatetime.getStartEndTime());
        }
    }

    @Override
    public void onItemClick(View view, int index) {
        SearchChat searchChat = searchChatAdapter.getDataByIndex(index);

        Bundle bundle = new Bundle();
        bundle.putString("recipients", searchChat.getConversationId());
        bundle.putString("contact_user", searchChat.getConversationName());
        bundle.putString("select_msg_id", searchChat.getMsgId());
        IntentManager.goChattingActivity(getContext(), bundle);
    }

    @Override
    public void onSelectDate(Calendar start, Calendar end) {
        viewDatetime.setStartEndTime(start, end);

        tvReset.setEnabled(true);

        startSearch();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Fetches the next page at the current row count and appends it; the query also updates
        // whether more can be loaded.
        List<SearchChat> data = getSearchChatsByKeyword(searchChatAdapter.getItemCount());
        searchChatAdapter.addData(data);
        viewRefresh.finishLoadMore(true);
    }

    public class SearchChatAdapter extends BaseAdapter<SearchChat, SearchChatViewHolder> {
        public SearchChatAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchChatViewHolder createViewHolder(View view, int itemType) {
            return new SearchChatViewHolder(view);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_search_chat;
        }

        @Override
        public void onBindViewHolder(SearchChatViewHolder viewHolder, int position) {
            SearchChat searchChat = data.get(position);

            viewHolder.bindData(searchChat);
        }
    }

    public static class SearchChatViewHolder extends BaseSearchViewHolder {

        public ForegroundColorSpan senderNameSpan = new ForegroundColorSpan(Color.parseColor("#1F2329"));
        private int keywordColor = Color.parseColor("#4047D4");

        private TextView tvConversationName;
        private TextView tvDatetime;
        private TextView tvContent;

        public SearchChatViewHolder(View itemView) {
            super(itemView);

            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            itemView.setLayoutParams(params);

            tvConversationName = itemView.findViewById(R.id.tv_conversation_name);
            tvDatetime = itemView.findViewById(R.id.tv_datetime);
            tvContent = itemView.findViewById(R.id.tv_content);
        }

        public void bindData(SearchChat searchChat) {
            tvConversationName.setText(searchChat.getConversationName());

            // Example: sender "A" and content "hi" give "A：hi", and the sender span below covers
            // "A：".
            String content = searchChat.getSenderName() + "：" + searchChat.getContent();
            SpannableString spannableString = new SpannableString(content);

            ForegroundColorSpan keywordSpan;

            // End is the sender name length plus one, so the span also covers the full-width
            // colon.
            spannableString.setSpan(this.senderNameSpan, 0, searchChat.getSenderName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(searchChat.getKeyword())) {

                // 关键词按原文匹配，不作为正则
                Pattern pattern = Pattern.compile(Pattern.quote(searchChat.getKeyword()), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(content);
                matcher.reset();
                // A new span is made for each match because one span object can mark only one
                // range. The whole line is matched, so hits inside the sender name are coloured
                // too.
                while (matcher.find()) {
                    keywordSpan = new ForegroundColorSpan(this.keywordColor);
                    spannableString.setSpan(keywordSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            tvContent.setText(spannableString);

            // The send time is formatted by DateUtil with style 3, then trimmed.
            String datetime = DateUtil.getDateString(searchChat.getSenderTime(), 3).trim();
            tvDatetime.setText(datetime);

            // The avatar is chosen by conversation id, not by the sender.
            setHeadImage(searchChat.getConversationId(), "");
        }
    }

}
