/*
 * Lists the link messages of the parent's conversation, filtered by sender and date range; the
 * text keyword is ignored. initData runs a first search, and sender events, date picks and reset
 * each rerun startSearch through IMessageSqlManager. Each row shows the conversation name, the
 * content with URLs made clickable, the send time and a head image. Tapping the row's jump icon
 * opens the chat at that message, while plain row clicks do nothing.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.text.util.LinkifyCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.bean.SearchLink;
import com.solviza.tim.calendar.CalendarView;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseSearchViewHolder;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.MutiTextView;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.ui.chatting.base.EmojiconTextView;
import com.solviza.tim.hxy.ui.group.GroupMembersFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class SearchLinkFragment extends PatrolFragment implements View.OnClickListener,
        BaseAdapter.OnItemClickListener, BaseAdapter.OnChildItemClickListener,
        CalendarView.OnSelectDateListener {
    public final static String TAG = "SearchLinkFragment";
    private static final String TITLE = "链接";

    private TextView tvSearchEmpty;
    private RecyclerView mRecyclerView;
    private TextView tvReset;
    private MutiTextView viewSender;
    private MutiTextView viewDatetime;
    private SearchLinkAdapter searchLinkAdapter;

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
        if (parent.isSingleChatSearch()) {
            viewSender.setVisibility(View.GONE);
        } else {
            viewSender.setTitle("发送者");
            viewSender.setOnClickListener(this);
        }

        viewDatetime = (MutiTextView) rootView.findViewById(R.id.view_datetime);
        viewDatetime.setTitle("时间");
        viewDatetime.setOnClickListener(this);

        tvSearchEmpty = (TextView) rootView.findViewById(R.id.tv_search_empty);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        searchLinkAdapter = new SearchLinkAdapter(getContext());
        // Only the child-click listener is set; onItemClick below is empty anyway.
        searchLinkAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(searchLinkAdapter);
        registerEvent(TAG, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent event) {
                // The event's sender list replaces the sender filter; reset is enabled and results
                // are reloaded.
                viewSender.setData(event.getSenders());
                tvReset.setEnabled(true);
                startSearch();
            }
        });
        // Searches once right away, before any filter is chosen.
        startSearch();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public void onKeywordChanged(String keyword) {
    }

    @Override
    public void startSearch() {
        List<SearchLink> searchLinks = IMessageSqlManager.getSearchLinks(parent.getConversationId(),
                viewSender.getData(), viewDatetime.getStartEndTime());
        searchLinkAdapter.setData(searchLinks);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reset clears the sender and time filters, disables itself and reloads.
        if (id == R.id.tv_reset) {
            viewSender.clearData();
            viewDatetime.clearTime();
            tvReset.setEnabled(false);
            startSearch();
        } else if (id == R.id.view_sender) {
            // Same sender picker as the image tab, but with type 9; the resulting sender list is
            // applied in the initData callback.
            Bundle bundle = new Bundle();
            ArrayList<String> list = (ArrayList<String>) viewSender.getData();
            bundle.putString("groupId", parent.getConversationId());
            bundle.putInt("type", 9);
            bundle.putStringArrayList("selectIds", list);
            IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
        } else if (id == R.id.view_datetime) {
            parent.showCalendarView(this, viewDatetime.getStartEndTime());
        }
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onChildItemClick(View v, int position) {
        // position indexes the adapter data. The chat opens on the link's conversation, and
        // select_msg_id identifies the message itself.
        SearchLink searchLink = searchLinkAdapter.getDataByIndex(position);
        Bundle bundle = new Bundle();
        bundle.putString("recipients", searchLink.getConversationId());
        bundle.putString("contact_user", searchLink.getConversationName());
        bundle.putString("select_msg_id", searchLink.getMsgId());
        IntentManager.goChattingActivity(getContext(), bundle);
    }

    @Override
    public void onSelectDate(Calendar startTime, Calendar endTime) {
        viewDatetime.setStartEndTime(startTime, endTime);
        tvReset.setEnabled(true);
        startSearch();
    }

    public class SearchLinkAdapter extends BaseAdapter<SearchLink,
            SearchLinkViewHolder> {
        public SearchLinkAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchLinkViewHolder createViewHolder(View itemView, int viewType) {
            SearchLinkViewHolder searchLinkViewHolder = new SearchLinkViewHolder(itemView);
            // ivJump is handed to addClickView once, when the holder is created, not on every
            // bind.
            addClickView(searchLinkViewHolder, searchLinkViewHolder.ivJump);
            return searchLinkViewHolder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_link;
        }

        @Override
        public void onBindViewHolder(SearchLinkViewHolder viewHolder, int position) {
            SearchLink searchLink = data.get(position);
            viewHolder.viewConversationName.setText(searchLink.getConversationName());
            viewHolder.tvContent.setText(searchLink.getContent());

            // The send time is formatted by DateUtil with style 5, and surrounding whitespace is
            // trimmed.
            String datetime = DateUtil.getDateString(searchLink
                    .getSendTime(), 5).trim();
            viewHolder.tvDatetime.setText(datetime);

            // Must follow setText, because addLinks marks up the text already in the view.
            setAutoLinkForTextView(viewHolder.tvContent);
            viewHolder.setHeadImage(searchLink.getConversationId());
        }

        // Turns URLs (http/ftp/https/file schemes or bare "www.") in the text into clickable links
        public void setAutoLinkForTextView(TextView tv) {
            if (tv != null) {
                String reg = "(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))"
                        + "www\\.)).*?(?=(&nbsp;|\\s|　|<br />|$|[<>]))";
                Pattern pattern = Pattern.compile(reg);
                LinkifyCompat.addLinks(tv, pattern, null);
            }
        }
    }

    public class SearchLinkViewHolder extends BaseSearchViewHolder {
        /**
         * Public so the adapter can register it for child clicks; the other fields are read only
         * by the enclosing fragment's adapter.
         */
        public ImageView ivJump;
        private EmojiconTextView viewConversationName;
        private TextView tvDatetime;
        private TextView tvContent;

        public SearchLinkViewHolder(View itemView) {
            super(itemView);
            viewConversationName = (EmojiconTextView) itemView.findViewById(R.id.view_conversation_name);
            tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
            ivJump = ((ImageView) itemView.findViewById(R.id.iv_jump));
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
