/*
 * Searches groups by the parent search screen's keyword and lists the matches, with the keyword
 * highlighted in each group name; a member filter and a message-keyword filter narrow the results.
 * The keyword arrives through onKeywordChanged. Member choices arrive as a SearchSelectEvent in
 * the callback registered in initData. The message keyword comes back through onMsgKeyword after
 * the parent shows its keyword view. Each of these paths, and the reset button, ends in
 * startSearch, which queries GroupSqlManager and refreshes the adapter and the empty-result text;
 * tapping a row opens that group's chat.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseSearchViewHolder;
import com.solviza.tim.hxy.bean.SearchGroup;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.MsgKeywordView;
import com.solviza.tim.hxy.view.MutiTextView;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.hxy.ui.org.OrgFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchGroupFragment extends PatrolFragment implements View.OnClickListener,
        BaseAdapter.OnItemClickListener, MsgKeywordView.OnMsgKeywordListener {
    /**
     * Key passed to registerEvent for this fragment's SearchSelectEvent callback.
     */
    public final static String TAG = "SearchGroupFragment";
    private static final String TITLE = "群组";

    private TextView tvSearchEmpty;
    private RecyclerView mRecyclerView;
    private TextView tvReset;
    private MutiTextView viewMembers;
    private MutiTextView viewKeyword;
    private SearchGroupAdapter searchGroupAdapter;

    /**
     * parent is set on the instance rather than in the arguments Bundle; PatrolFragment sets it
     * again on attach, so a re-created instance has it too.
     */
    public static SearchGroupFragment getInstance(SearchFragment parent) {
        SearchGroupFragment searchGroupFragment = new SearchGroupFragment();
        searchGroupFragment.parent = parent;
        return searchGroupFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_group;
    }

    @Override
    protected void initView() {
        // initData and startSearch use these fields, so this lookup must run before either of
        // them.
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
        // Rows are separated by a vertical-list divider that uses the R.drawable.h8_a0 drawable.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.h8_a0));
        mRecyclerView.addItemDecoration(divider);

        searchGroupAdapter = new SearchGroupAdapter(getContext());
        searchGroupAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(searchGroupAdapter);
        // The event's sender ids replace the member filter, and reset is enabled because a filter
        // is now set. initData does not call startSearch itself, so no query runs until a keyword,
        // a filter or a reset triggers one.
        registerEvent(TAG, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent event) {
                viewMembers.setData(event.getSenders());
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
        // keyword is the inherited field that startSearch reads, so it must be stored before the
        // search runs.
        this.keyword = keyword;
        startSearch();
    }

    @Override
    public void startSearch() {
        // temp stays null while the keyword is empty, so the member and message filters alone
        // never produce results.
        List<SearchGroup> temp = null;
        if (!TextUtils.isEmpty(keyword)) {
            temp = GroupSqlManager.getSearchGroupByKeyword(keyword, viewMembers.getData(), viewKeyword.getMsgKeyword());
        }
        // A non-empty result hides the empty text and gives the list a light grey background. A
        // null or empty result gives a white background, and the message is shown only when a
        // keyword was typed. For example, keyword "abc" with no matches shows the not-found text
        // with abc quoted inside it, while an empty keyword shows nothing.
        if (temp != null && temp.size() > 0) {
            tvSearchEmpty.setVisibility(View.GONE);
            mRecyclerView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            mRecyclerView.setBackgroundColor(Color.WHITE);
            if (TextUtils.isEmpty(keyword)) {
                tvSearchEmpty.setVisibility(View.GONE);
            } else {
                tvSearchEmpty.setVisibility(View.VISIBLE);
                tvSearchEmpty.setText("找不到关于“" + keyword + "”的搜索结果");
            }
        }
        // setData runs on every path, so a null result from an empty keyword also replaces the
        // previous rows.
        searchGroupAdapter.setData(temp);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reset clears both filters and disables itself until a new filter is chosen, then
        // searches again with only the keyword.
        if (id == R.id.tv_reset) {
            viewMembers.clearData();
            viewKeyword.clearMsgKeyword();
            tvReset.setEnabled(false);
            startSearch();
        } else if (id == R.id.view_members) {
            // Opens OrgFragment with type 6 and the currently chosen member ids. The startSearch
            // that follows still uses the old filters; a new selection is applied later by the
            // SearchSelectEvent callback.
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putStringArrayList("select_id_list",
                    (ArrayList) viewMembers.getData());
            IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
            startSearch();
        } else if (id == R.id.view_keyword) {
            // Passing this as the listener makes the chosen keyword come back through
            // onMsgKeyword.
            parent.showMsgKeywordView(this);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes the adapter's current data, and the group id and name become the chat's
        // recipients and contact_user.
        SearchGroup searchGroup = searchGroupAdapter.getDataByIndex(position);
        Bundle bundle = new Bundle();
        bundle.putString("recipients", searchGroup.getGroupId());
        bundle.putString("contact_user", searchGroup.getGroupName());
        IntentManager.goChattingActivity(getContext(), bundle);
    }

    @Override
    public void onMsgKeyword(String keyword) {
        viewKeyword.setMsgKeyword(keyword);
        tvReset.setEnabled(true);
        startSearch();
    }

    /**
     * The adapter is static, so it holds no reference to the fragment and only forwards each
     * SearchGroup to its holder's bindData.
     */
    public static class SearchGroupAdapter extends BaseAdapter<SearchGroup,
            SearchGroupViewHolder> {
        public SearchGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchGroupViewHolder createViewHolder(View itemView, int viewType) {
            return new SearchGroupViewHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_group;
        }

        @Override
        public void onBindViewHolder(SearchGroupViewHolder viewHolder, int position) {
            viewHolder.bindData(data.get(position));
        }
    }

    public static class SearchGroupViewHolder extends BaseSearchViewHolder {
        private TextView tvGroupName;
        /**
         * Colour applied to the highlighted keyword text.
         */
        private int keywordColor = Color.parseColor("#4047D4");

        public SearchGroupViewHolder(View itemView) {
            super(itemView);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }

        /**
         * Loads the head image for the group id, then colours each occurrence of the SearchGroup's
         * own name keyword, not the fragment's keyword field. For example, with the name "Dev Team
         * dev" and the keyword "dev", spans cover 0–3 and 9–12.
         */
        public void bindData(SearchGroup searchGroup) {
            setHeadImage(searchGroup.getGroupId());
            String group_name = searchGroup.getGroupName();
            String keyword = searchGroup.getNameKeyword();
            SpannableString spannableString = new SpannableString(group_name);
            // Highlight every occurrence of the keyword in the group name
            if (!TextUtils.isEmpty(keyword)) {
                // The keyword is matched as literal text, so characters such as "." or "(" only
                // match themselves.
                Pattern continuousPattern = Pattern.compile(Pattern.quote(keyword),
                        Pattern.CASE_INSENSITIVE);
                Matcher m = continuousPattern.matcher(group_name);
                m.reset();
                while (m.find()) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(keywordColor);
                    // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of a span is
                    // not coloured.
                    spannableString.setSpan(foregroundColorSpan, m.start(), m.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            tvGroupName.setText(spannableString);
        }
    }
}
