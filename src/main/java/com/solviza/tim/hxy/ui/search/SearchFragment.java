/*
 * Hosts the search screen: a search box, a tab strip over a ViewPager of PatrolFragment tabs, and
 * the calendar, file-type and message-keyword overlays that tabs open through the show methods.
 * initData reads type, conversationId and the start page from the arguments and builds the tab
 * list for that type. Tabs then query the mode through isChatSearch and its siblings. Searches
 * flow one way: emptying the box, the clear icon, the IME search action and page changes all call
 * startSearch, which pushes the trimmed keyword to the visible tab only.
 */
package com.solviza.tim.hxy.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.bean.FileTypeBean;
import com.solviza.tim.calendar.CalendarView;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.StartEndTime;
import com.solviza.tim.hxy.util.DimenUtil;
import com.solviza.tim.hxy.util.KeyboardUtils;
import com.solviza.tim.hxy.view.FileTypeView;
import com.solviza.tim.hxy.view.MsgKeywordView;
import com.solviza.tim.smarttab.SmartTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener, ViewPager.OnPageChangeListener {

    public static final String SELECT_PAGE = "select_page";
    /**
     * Mode codes read from the "type" argument. In initData any value other than 1, 2 or 3 builds
     * the whole-search tabs, while isWholeSearch is true only for 0.
     */
    public static final int TYPE_WHOLE = 0, TYPE_SINGLE_CHAT = 1, TYPE_GROUP_CHAT = 2, TYPE_FROM_CONTACT = 3;

    private EditText etSearch;
    private ImageView ivClear;
    private TextView tvCancel;

    private SmartTabLayout smartTabLayout;
    private ViewPager mViewPager;
    private CalendarView calendarView;
    private FileTypeView viewFileType;
    private MsgKeywordView viewMsgKeyword;

    private SearchAdapter searchAdapter;

    private String conversationId;
    private int type = TYPE_WHOLE;
    /**
     * The same list is handed to SearchAdapter, so index i is pager page i. startSearch and
     * scrollToFragment rely on this.
     */
    private List<PatrolFragment> fragments;
    private int selectPage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView() {
        etSearch = rootView.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);

        ivClear = rootView.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);

        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);

        smartTabLayout = rootView.findViewById(R.id.smart_tab);
        smartTabLayout.setCustomTabView(R.layout.patrol_tab, R.id.patrol_text);

        mViewPager = rootView.findViewById(R.id.mViewPager);
        // At most four tabs exist, so a limit of 6 keeps every tab's fragment alive across page
        // switches, along with its filter state.
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.addOnPageChangeListener(this);

        calendarView = rootView.findViewById(R.id.view_calendar);

        viewMsgKeyword = rootView.findViewById(R.id.view_msg_keyword);
        viewFileType = rootView.findViewById(R.id.view_file_type);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, type stays TYPE_WHOLE, conversationId stays null and the start
            // page is 0.
            type =  bundle.getInt("type", TYPE_WHOLE);
            conversationId = bundle.getString("conversationId");
            selectPage = bundle.getInt(SELECT_PAGE, 0);
        }

        fragments = new ArrayList<>();
        smartTabLayout.setTabViewTextMinWidth(DimenUtil.dip2px(getContext(), 60));
        // Chat modes get chat, image, file and link tabs, contact mode gets contact and group
        // tabs, and any other type gets chat, file, contact and group. The file tab's index
        // therefore differs by mode: 2 in chat modes, 1 otherwise.
        if (type == TYPE_SINGLE_CHAT || type == TYPE_GROUP_CHAT) {
            fragments.add(SearchChatFragment.getInstance(this));
            fragments.add(SearchImageFragment.getInstance(this));
            fragments.add(SearchFileFragment.getInstance(this));
            fragments.add(SearchLinkFragment.getInstance(this));
        } else if (type == TYPE_FROM_CONTACT) {
            fragments.add(new SearchContactFragment());
            fragments.add(SearchGroupFragment.getInstance(this));
        } else {
            fragments.add(SearchChatFragment.getInstance(this));
            fragments.add(SearchFileFragment.getInstance(this));
            fragments.add(new SearchContactFragment());
            fragments.add(SearchGroupFragment.getInstance(this));
        }

        searchAdapter = new SearchAdapter(getChildFragmentManager());
        searchAdapter.setData(fragments);
        mViewPager.setAdapter(searchAdapter);
        smartTabLayout.setViewPager(mViewPager);

        // Example: selectPage 3 with four tabs opens the group tab, while selectPage 4 is ignored
        // and the pager stays on page 0.
        if (type == TYPE_WHOLE && fragments.size() > selectPage) {
            mViewPager.setCurrentItem(selectPage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                KeyboardUtils.hideSoftInput(getContext(), etSearch);
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the text fires afterTextChanged, which searches on empty text, and this
                // line searches again. Both searches send an empty keyword to the current tab.
                etSearch.setText("");
                startSearch();
                break;
        }
    }

    /**
     * Converts stored millis to Calendars and treats 0 or less as unset. A range with only an end
     * time yields a null begin.
     */
    public void showCalendarView(CalendarView.OnSelectDateListener listener, StartEndTime startEndTime) {
        Calendar beginCalendar = null;
        Calendar endCalendar = null;
        if (startEndTime != null) {
            if (startEndTime.getStartTime() > 0) {
                beginCalendar = Calendar.getInstance();
                beginCalendar.setTimeInMillis(startEndTime.getStartTime());
            }

            if (startEndTime.getEndTime() > 0) {
                endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(startEndTime.getEndTime());
            }
        }
        showCalendarView(listener, beginCalendar, endCalendar);
    }

    /**
     * The listener is replaced on each call, so only the tab that opened the calendar receives the
     * pick.
     */
    public void showCalendarView(CalendarView.OnSelectDateListener listener, Calendar beginCalendar, Calendar endCalendar) {
        KeyboardUtils.hideSoftInput(getContext(), etSearch);

        calendarView.setOnSelectDateListener(listener);
        calendarView.resetCurrentDatetime(beginCalendar, endCalendar);
        calendarView.show();
    }

    public void showMsgKeywordView(MsgKeywordView.OnMsgKeywordListener listener) {
        viewMsgKeyword.setOnMsgKeywordListener(listener);
        viewMsgKeyword.show();
    }

    public void showFileTypeView(FileTypeView.OnSelectFileTypeListener listener, FileTypeBean fileTypes) {
        KeyboardUtils.hideSoftInput(getContext(), etSearch);

        viewFileType.setOnSelectFileTypeListener(listener);
        viewFileType.resetFileType(fileTypes);
        viewFileType.show();
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getType() {
        return type;
    }

    public boolean isChatSearch() {
        return (type == TYPE_SINGLE_CHAT || type == TYPE_GROUP_CHAT);
    }

    public boolean isSingleChatSearch() {
        return type == TYPE_SINGLE_CHAT;
    }

    public boolean isGroupChatSearch() {
        return type == TYPE_GROUP_CHAT;
    }

    public boolean isWholeSearch() {
        return type == TYPE_WHOLE;
    }

    /**
     * The keyword is set on the tab before switching. If the page changes, onPageSelected then
     * searches that tab with the search box text.
     */
    public void scrollToFragment(int fragmentIndex, String keyword) {
        fragments.get(fragmentIndex).setKeyword(keyword);
        mViewPager.setCurrentItem(fragmentIndex);
    }

    /**
     * Null becomes empty text and the cursor moves to the end. setText also runs afterTextChanged,
     * so an empty keyword triggers a search.
     */
    public void setKeyword(String keyword) {
        etSearch.setText(TextUtils.isEmpty(keyword) ? "" : keyword);
        etSearch.setSelection(etSearch.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only empty text triggers a search here; non-empty typing waits for the IME search
        // action. Whitespace-only text counts as empty, e.g. "  " hides the clear icon and
        // searches.
        boolean isEmpty = TextUtils.isEmpty(s.toString().trim());
        ivClear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            startSearch();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The newly shown tab re-runs its search with the current box text, so it picks up keyword
        // edits made while another tab was visible.
        startSearch();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startSearch();
            KeyboardUtils.hideSoftInput(getContext(), etSearch);
        }
        // Returns true for every action, consuming all of them, not just search.
        return true;
    }

    private void startSearch() {
        String keyword = etSearch.getText().toString().trim();
        // Only the visible tab is notified; other tabs catch up through onPageSelected when they
        // are shown.
        fragments.get(mViewPager.getCurrentItem()).onKeywordChanged(keyword);
    }

    /**
     * getItem returns the prebuilt instances from the list instead of creating new ones. setData
     * must run before the pager asks for pages, which initData ensures by calling it before
     * setAdapter.
     */
    public class SearchAdapter extends FragmentPagerAdapter {
        private List<PatrolFragment> data;

        public void setData(List<PatrolFragment> data) {
            this.data = data;
        }

        public SearchAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getTitle();
        }
    }
}
