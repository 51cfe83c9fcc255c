/*
 * Lists the chat messages that contain links for the parent search screen's conversation, filtered
 * by sender and by date range. startSearch is the one place that queries IMessageSqlManager, using
 * the parent's conversation id, the sender list and the start/end time. It runs on first load,
 * when a sender selection arrives over RxBus, after a date range is picked in the parent's
 * calendar, and after reset. Each row shows the conversation name, the time and the content with
 * clickable links, and its jump icon opens the chat with that message's id.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.bean.SearchLink;
import com.yuntongxun.ecdemo.calendar.CalendarView;
import com.yuntongxun.ecdemo.common.utils.DateUtil;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseSearchViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.SearchSelectEvent;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.view.MutiTextView;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.base.EmojiconTextView;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 搜索 - 链接
 */
public class SearchLinkFragment extends PatrolFragment implements
        View.OnClickListener, BaseAdapter.OnItemClickListener, BaseAdapter.OnChildItemClickListener, CalendarView.OnSelectDateListener {

    /**
     * Also the key passed to registerEvent in initData for sender selection events.
     */
    public static final String TAG = "SearchLinkFragment";

    private static final String TITLE = "链接";

    private TextView tvReset;
    private MutiTextView viewSender;
    private MutiTextView viewDatetime;
    private TextView tvSearchEmpty;
    private RecyclerView mRecyclerView;

    private SearchLinkAdapter searchLinkAdapter;

    /**
     * The parent is assigned directly rather than through arguments, and again on attach
     * (PatrolFragment); startSearch and the date picker both go through parent.
     */
    public static SearchLinkFragment getInstance(SearchFragment parent) {
        SearchLinkFragment searchLinkFragment = new SearchLinkFragment();
        searchLinkFragment.parent = parent;
        return searchLinkFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_link;
    }

    @Override
    protected void initView() {
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);

        viewSender = (MutiTextView) rootView.findViewById(R.id.view_sender);
        viewSender.setTitle("发送者");
        viewSender.setOnClickListener(this);

        viewDatetime = (MutiTextView) rootView.findViewById(R.id.view_datetime);
        viewDatetime.setTitle("时间");
        viewDatetime.setOnClickListener(this);

        tvSearchEmpty = (TextView) rootView.findViewById(R.id.tv_search_empty);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        // The adapter must exist before the first startSearch below, which hands it the query
        // result.
        searchLinkAdapter = new SearchLinkAdapter(getContext());
        searchLinkAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(searchLinkAdapter);

        // Sender choices arrive later as a SearchSelectEvent. Applying them enables reset and
        // reruns the query, so the list follows the new filter.
        registerEvent(TAG, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent event) {
                viewSender.setData(event.getSenders());
                tvReset.setEnabled(true);
                startSearch();
            }
        });

        // First search, using whatever filters the sender and time views hold right now.
        startSearch();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    /**
     * Keywords play no part in this tab. Results depend only on the conversation, the senders and
     * the time range.
     */
    @Override
    public void onKeywordChanged(String keyword) {
    }

    @Override
    public void startSearch() {
        // Both filters are read back from the views on every call, so the views are the only store
        // of filter state. parent must be set first, either by getInstance or on attach.
        List<SearchLink> data = IMessageSqlManager.getSearchLinks(parent.getConversationId(),
                viewSender.getData(), viewDatetime.getStartEndTime());
        // A null result shows the empty placeholder just like an empty list, but it is still
        // passed to setData unchanged.
        if (data == null || data.size() == 0) {
            tvSearchEmpty.setVisibility(View.VISIBLE);
        } else {
            tvSearchEmpty.setVisibility(View.GONE);
        }
        searchLinkAdapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reset clears both filters and disables itself until a sender or date is chosen again. It
        // then reruns the search with no filters.
        if (id == R.id.tv_reset) {
            viewSender.clearData();
            viewDatetime.clearTime();
            tvReset.setEnabled(false);
            startSearch();
        } else if (id == R.id.view_sender) {
            // Opens OrgFragment with a type argument. This branch sets no filter itself, because
            // sender data is only applied in the RxBus callback from initData.
            Bundle bundle = new Bundle();
            bundle.putInt("type", 8);
            IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
        } else if (id == R.id.view_datetime) {
            // The parent owns the calendar. It gets this fragment as the listener along with the
            // current range, and the chosen range comes back through onSelectDate.
            parent.showCalendarView(this, viewDatetime.getStartEndTime());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onChildItemClick(View view, int position) {
        // The position comes from the clicked holder, so it indexes the adapter's current result
        // list.
        SearchLink searchLink = searchLinkAdapter.getDataByIndex(position);

        Bundle bundle = new Bundle();
        // recipients and contact_user name the conversation to open, and select_msg_id carries the
        // id of the matching message.
        bundle.putString("recipients", searchLink.getConversationId());
        bundle.putString("contact_user", searchLink.getConversationName());
        bundle.putString("select_msg_id", searchLink.getMsgId());
        IntentManager.goChattingActivity(getContext(), bundle);
    }

    @Override
    public void onSelectDate(Calendar start, Calendar end) {
        // Storing the range in the view makes it part of every later startSearch until reset
        // clears it.
        viewDatetime.setStartEndTime(start, end);
        tvReset.setEnabled(true);
        startSearch();
    }

    public class SearchLinkViewHolder extends BaseSearchViewHolder {

        private EmojiconTextView viewConversationName;
        private TextView tvDatetime;
        private TextView tvContent;
        public ImageView ivJump;

        public SearchLinkViewHolder(View itemView) {
            super(itemView);

            // Set explicitly so that each row fills the list width and wraps its content height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            viewConversationName = (EmojiconTextView) itemView.findViewById(R.id.view_conversation_name);
            tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
            ivJump = (ImageView) itemView.findViewById(R.id.iv_jump);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public class SearchLinkAdapter extends BaseAdapter<SearchLink, SearchLinkViewHolder> {

        public SearchLinkAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchLinkViewHolder createViewHolder(View view, int viewType) {
            SearchLinkViewHolder viewHolder = new SearchLinkViewHolder(view);
            // Registering the jump icon as a click view is what routes its taps to
            // onChildItemClick.
            addClickView(viewHolder, viewHolder.ivJump);
            return viewHolder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_link;
        }

        @Override
        public void onBindViewHolder(SearchLinkViewHolder holder, int position) {
            SearchLink searchLink = data.get(position);

            holder.viewConversationName.setText(searchLink.getConversationName());
            holder.tvContent.setText(searchLink.getContent());

            // The formatted send time is trimmed of surrounding whitespace before it is shown.
            String datetime = DateUtil.getDateString(searchLink.getSendTime(), 3).trim();
            holder.tvDatetime.setText(datetime);

            // Linkify scans the text already in the view, so this call must come after setText. It
            // runs on every bind because recycled rows get new text.
            setAutoLinkForTextView(holder.tvContent);
            holder.setHeadImage(searchLink.getConversationId(), "");
        }

        /**
         * 设置 textview 的链接
         */
        public void setAutoLinkForTextView(final TextView textView) {
            if (textView != null) {
                String regex = "(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?(?=(&nbsp;|\\s|\u3000|<br />|$|[<>]))";
                Pattern pattern = Pattern.compile(regex);
                // A null scheme adds no prefix, so each matched text is used as the link as it
                // stands.
                LinkifyCompat.addLinks(textView, pattern, null);
            }
        }
    }
}
