/*
 * Shows the group results of a search and lets the user narrow them by group members and by a
 * message keyword. A typed keyword arrives through onKeywordChanged. Member picks arrive as a
 * RxBus SearchSelectEvent. The message keyword arrives through onMsgKeyword after the parent opens
 * the picker. Each path stores its value in a field or filter view and then calls startSearch,
 * which reads all three filters and hands the rows to SearchGroupAdapter. The view holder shows
 * each group's matching message with the sender name in a dark color and every keyword hit in an
 * accent color.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseSearchViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.SearchGroup;
import com.yuntongxun.ecdemo.hxy.bean.SearchSelectEvent;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.view.MsgKeywordView;
import com.yuntongxun.ecdemo.hxy.view.MutiTextView;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 群组
 */
public class SearchGroupFragment extends PatrolFragment implements View.OnClickListener,
        BaseAdapter.OnItemClickListener, MsgKeywordView.OnMsgKeywordListener {
    /**
     * Also used as the key for the RxBus registration in initData.
     */
    public static final String TAG = "SearchGroupFragment";
    private static final String TITLE = "群组";

    /**
     * The parent is set here, not through arguments, and again on attach (PatrolFragment). It is
     * needed later to open the message-keyword picker.
     */
    public static SearchGroupFragment getInstance(SearchFragment parent) {
        SearchGroupFragment fragment = new SearchGroupFragment();
        fragment.parent = parent;
        return fragment;
    }

    private RecyclerView mRecyclerView;
    private SearchGroupAdapter searchGroupAdapter;

    private TextView tvSearchEmpty;
    private TextView tvReset;
    /**
     * Holds the selected member IDs; startSearch sends them as a filter, and the member picker
     * gets them back as its preselection.
     */
    private MutiTextView viewMembers;
    /**
     * Holds the message keyword that startSearch sends as the third filter.
     */
    private MutiTextView viewKeyword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_group;
    }

    @Override
    protected void initView() {
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);

        viewMembers = (MutiTextView) rootView.findViewById(R.id.view_members);
        viewMembers.setTitle("包含成员");
        viewMembers.setOnClickListener(this);

        viewKeyword = (MutiTextView) rootView.findViewById(R.id.view_keyword);
        viewKeyword.setTitle("消息关键字");
        viewKeyword.setOnClickListener(this);

        tvSearchEmpty = (TextView) rootView.findViewById(R.id.tv_search_empty);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        // The adapter must exist before the event callback can fire, because that callback ends in
        // startSearch, which writes to it.
        searchGroupAdapter = new SearchGroupAdapter(getContext());
        searchGroupAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(searchGroupAdapter);

        // Senders chosen in the picker come back here as an event, not as a result, so the member
        // filter is set and the search is rerun from this callback.
        registerEvent(TAG, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent searchSelectEvent) {
                viewMembers.setData(searchSelectEvent.getSenders());
                // Reset is enabled whenever any filter gets a value, and onClick disables it again
                // after clearing.
                tvReset.setEnabled(true);
                startSearch();
            }
        });
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Stores the typed text in the inherited keyword field, which startSearch reads.
        this.keyword = keyword;
        startSearch();
    }

    @Override
    public void startSearch() {
        // With an empty keyword, no query runs and datas stays null, so the empty view is shown
        // and null goes to the adapter.
        List<SearchGroup> datas = null;
        if (!TextUtils.isEmpty(keyword)) {
            // The member list and the message keyword narrow the keyword match, so a search with
            // filters and no typed keyword returns nothing.
            datas = GroupSqlManager.getSearchGroupByKeyword(keyword, viewMembers.getData(), viewKeyword.getMsgKeyword());
        }
        //无搜索结果
        if (datas == null || datas.size() <= 0) {
            tvSearchEmpty.setVisibility(View.VISIBLE);
            // The message appears only when a keyword was typed. For keyword "abc" with no rows,
            // the text becomes 找不到关于“abc”的搜索结果; with no keyword, the view is visible but blank.
            tvSearchEmpty.setText(TextUtils.isEmpty(keyword) ? "" : "找不到关于“" + keyword + "”的搜索结果");
        } else {
            tvSearchEmpty.setVisibility(View.GONE);
        }
        searchGroupAdapter.setData(datas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:                         //清空
                // Both filters are cleared before the rerun, so the next query uses only the typed
                // keyword.
                viewMembers.clearData();
                viewKeyword.clearMsgKeyword();
                tvReset.setEnabled(false);
                startSearch();
                break;
            case R.id.view_members:                     //包含成员
                Bundle bundle = new Bundle();
                // The current selection is passed as select_id_list so the picker opens with those
                // members already marked.
                bundle.putInt("type", 6);
                bundle.putStringArrayList("select_id_list", (ArrayList<String>) viewMembers.getData());
                IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
                startSearch();
                break;
            case R.id.view_keyword:                     //消息关键字
                // The parent owns the keyword picker and reports the choice back through
                // onMsgKeyword, which is why getInstance sets parent.
                parent.showMsgKeywordView(this);
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position indexes the adapter's current data, which startSearch replaced on the last
        // query.
        SearchGroup searchGroup = searchGroupAdapter.getDataByIndex(position);
        Bundle bundle = new Bundle();
        // The group ID is the chat recipient, and the group name is passed for display.
        bundle.putString("recipients", searchGroup.getGroupId());
        bundle.putString("contact_user", searchGroup.getGroupName());
        IntentManager.goChattingActivity(getContext(), bundle);
    }

    @Override
    public void onMsgKeyword(String msgKeyword) {
        // The keyword is kept in viewKeyword, which startSearch reads.
        viewKeyword.setMsgKeyword(msgKeyword);
        tvReset.setEnabled(true);
        startSearch();
    }

    /**
     * Inner class so it shares the fragment's scope; it only inflates rows and hands each
     * SearchGroup to its holder.
     */
    public class SearchGroupAdapter extends BaseAdapter<SearchGroup, SearchGroupViewHolder> {
        public SearchGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchGroupViewHolder createViewHolder(View itemView, int viewType) {
            return new SearchGroupViewHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_chat;
        }

        @Override
        public void onBindViewHolder(SearchGroupViewHolder holder, int position) {
            SearchGroup item = data.get(position);
            holder.bindData(item);
        }
    }

    public static class SearchGroupViewHolder extends BaseSearchViewHolder {
        private TextView tvGroupName;
        private TextView tvDatetime;
        private TextView tvMsgContent;
        /**
         * One span object serves every bind of this holder; it colors the sender prefix.
         */
        private ForegroundColorSpan senderNameSpan = new ForegroundColorSpan(Color.parseColor("#1F2329"));
        private int keywordColor = Color.parseColor("#4047D4");

        public SearchGroupViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Row params are set in code so each row fills the list's width and wraps its height.
            itemView.setLayoutParams(params);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_conversation_name);
            tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
            tvMsgContent = (TextView) itemView.findViewById(R.id.tv_content);
        }

        public void bindData(SearchGroup searchGroup) {
            tvGroupName.setText(searchGroup.getGroupName());
            setHeadImage("g", "");
            // Rows without a message ID have no matching message, so the content line is cleared
            // rather than left from a recycled bind.
            if (!TextUtils.isEmpty(searchGroup.getMsgId())) {
                String msg = getMsgContent(searchGroup);
                SpannableString ss = null;
                String senderName = searchGroup.getSenderName();
                if (!TextUtils.isEmpty(senderName)) {
                    // The sender prefix uses a full-width colon. For sender "Li" and body "hi",
                    // msg becomes "Li：hi".
                    msg = searchGroup.getSenderName() + "：" + msg;
                    ss = new SpannableString(msg);
                    // The end index is length + 1 so the span covers the colon too; for "Li", that
                    // is 0 to 3.
                    ss.setSpan(senderNameSpan, 0, senderName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ss = new SpannableString(msg);
                }
                if (!TextUtils.isEmpty(searchGroup.getMsgKeyword())) {
                    // keyword is matched literally, not as a regular expression
                    Pattern pattern = Pattern.compile(Pattern.quote(searchGroup.getMsgKeyword()), Pattern.CASE_INSENSITIVE);
                    // Matching runs on msg, which includes the sender prefix, so a keyword inside
                    // the sender name is also highlighted.
                    Matcher matcher = pattern.matcher(msg);
                    matcher.reset();
                    boolean result = matcher.find();
                    // Each find gives one hit and its own new span, so every case-insensitive
                    // occurrence is colored, not just the first.
                    while (result) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(keywordColor);
                        ss.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        result = matcher.find();
                    }
                }
                tvMsgContent.setText(ss);
            } else {
                tvMsgContent.setText("");
            }
        }

        /**
         * msgType is compared with ECMessage.Type ordinals. Voice, file, image, video and location
         * get a fixed label; any other type keeps its stored text.
         */
        private String getMsgContent(SearchGroup searchGroup) {
            String msgContent = searchGroup.getMsgContent();
            if (searchGroup.getMsgType() == ECMessage.Type.VOICE.ordinal()) {
                msgContent = "[语音]";
            } else if (searchGroup.getMsgType() == ECMessage.Type.FILE.ordinal()) {
                msgContent = "[文件]";
            } else if (searchGroup.getMsgType() == ECMessage.Type.IMAGE.ordinal()) {
                msgContent = "[图片]";
            } else if (searchGroup.getMsgType() == ECMessage.Type.VIDEO.ordinal()) {
                msgContent = "[视频]";
            } else if (searchGroup.getMsgType() == ECMessage.Type.LOCATION.ordinal()) {
                msgContent = "[位置]";
            }
            return msgContent;
        }
    }
}
