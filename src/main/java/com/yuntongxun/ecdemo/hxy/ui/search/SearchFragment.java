/*
 * Hosts the search screen: a search box, a tab strip over a ViewPager of PatrolFragment pages, and
 * three shared popups (calendar, message keyword, file type) that pages open through the show
 * methods. Arguments choose whole search or a single/group chat search tied to a conversation id,
 * and that choice fixes the page set. Edits in the box go only to the visible page through
 * onKeywordChanged. Switching pages writes that page's own keyword back into the box. Pages query
 * the mode and conversation through isChatSearch, isWholeSearch and getConversationId.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.bean.FileTypeBean;
import com.yuntongxun.ecdemo.calendar.CalendarView;
import com.yuntongxun.ecdemo.common.utils.KeyBordUtil;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.StartEndTime;
import com.yuntongxun.ecdemo.hxy.util.DimenUtil;
import com.yuntongxun.ecdemo.hxy.view.FileTypeView;
import com.yuntongxun.ecdemo.hxy.view.MsgKeywordView;
import com.yuntongxun.ecdemo.smarttab.SmartTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, TextWatcher, ViewPager.OnPageChangeListener {
    public static final String SELECT_PAGE = "select_page";
    public static final int TYPE_WHOLE = 0;
    public static final int TYPE_SINGLE_CHAT = 1;
    public static final int TYPE_GROUP_CHAT = 2;

    /**
     * Stays TYPE_WHOLE when no arguments are given.
     */
    private int type = TYPE_WHOLE;
    private String conversationId;
    private List<PatrolFragment> fragments;
    private SearchAdapter searchAdapter;
    private ViewPager mViewPager;
    private CalendarView calendarView;
    private EditText etSearch;
    private SmartTabLayout smartTabLayout;
    private FileTypeView viewFileType;
    private MsgKeywordView viewMsgKeyword;
    private TextView tvCancel;
    private int selectPage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView() {
        etSearch = (EditText) rootView.findViewById(R.id.et_search);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        smartTabLayout = (SmartTabLayout) rootView.findViewById(R.id.smart_tab);
        smartTabLayout.setCustomTabView(R.layout.patrol_tab, R.id.patrol_text);
        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
        // A limit of 6 covers the largest page set (six pages, at most five offscreen), so pages
        // are never destroyed and keep their keyword and filters.
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.addOnPageChangeListener(this);
        calendarView = (CalendarView) rootView.findViewById(R.id.view_calendar);
        viewMsgKeyword = (MsgKeywordView) rootView.findViewById(R.id.view_msg_keyword);
        viewFileType = (FileTypeView) rootView.findViewById(R.id.view_file_type);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a bundle the screen stays in whole mode on page 0 with a null
            // conversationId.
            type = bundle.getInt("type", TYPE_WHOLE);
            conversationId = bundle.getString("conversationId");
            selectPage = bundle.getInt("select_page", 0);
        }
        fragments = new ArrayList<>();
        // Chat search gets five pages with an image and link tab; whole search gets six with all,
        // contact and group tabs.
        if (type == TYPE_SINGLE_CHAT || type == TYPE_GROUP_CHAT) {
            smartTabLayout.setTabViewTextMinWidth(DimenUtil.dip2px(getContext(), 60));
            fragments.add(SearchChatFragment.getInstance(this));
            fragments.add(SearchImageFragment.getInstance(this));
            fragments.add(SearchFileFragment.getInstance(this));
            fragments.add(SearchLinkFragment.getInstance(this));
            fragments.add(new SearchAppFragment());
        } else {
            fragments.add(SearchAllFragment.getInstance(this));
            fragments.add(SearchChatFragment.getInstance(this));
            fragments.add(SearchFileFragment.getInstance(this));
            fragments.add(new SearchContactFragment());
            fragments.add(SearchGroupFragment.getInstance(this));
            fragments.add(new SearchAppFragment());
        }
        searchAdapter = new SearchAdapter(getChildFragmentManager());
        searchAdapter.setData(fragments);
        mViewPager.setAdapter(searchAdapter);
        smartTabLayout.setViewPager(mViewPager);
        // select_page is honoured only in whole mode and only when it is below the page count. For
        // example, 2 opens the file tab, while 7 is ignored.
        if (type == TYPE_WHOLE && fragments.size() > selectPage) {
            mViewPager.setCurrentItem(selectPage);
        }
        // Attached after fragments is filled, since afterTextChanged indexes that list.
        etSearch.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Start and end are epoch millis, and a value of 0 or less means unset and yields a null
     * Calendar. For example, start 0 with a positive end opens the calendar with only an end date.
     */
    public void showCalendarView(CalendarView.OnSelectDateListener onSelectDateListener, StartEndTime startEndTime) {
        Calendar startCalendar = null;
        Calendar endCalendar = null;
        if (startEndTime != null) {
            if (startEndTime.getStartTime() > 0) {
                startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(startEndTime.getStartTime());
            }
            if (startEndTime.getEndTime() > 0) {
                endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(startEndTime.getEndTime());
            }
        }
        showCalendarView(onSelectDateListener, startCalendar, endCalendar);
    }

    public void showCalendarView(CalendarView.OnSelectDateListener onSelectDateListener, Calendar startCalendar, Calendar endCalendar) {
        // The keyboard is hidden first, and the listener is replaced each time, so only the page
        // that opened the calendar receives the chosen dates.
        KeyBordUtil.hideSoftKeyboard(getActivity());
        calendarView.setOnSelectDateListener(onSelectDateListener);
        calendarView.resetCurrentDatetime(startCalendar, endCalendar);
        calendarView.show();
    }

    public void showMsgKeywordView(MsgKeywordView.OnMsgKeywordListener onMsgKeywordListener) {
        viewMsgKeyword.setOnMsgKeywordListener(onMsgKeywordListener);
        viewMsgKeyword.show();
    }

    public void showFileTypeView(FileTypeView.OnSelectFileTypeListener onSelectFileTypeListener, FileTypeBean fileTypeBean) {
        KeyBordUtil.hideSoftKeyboard(getActivity());
        viewFileType.setOnSelectFileTypeListener(onSelectFileTypeListener);
        viewFileType.resetFileType(fileTypeBean);
        viewFileType.show();
    }

    /**
     * Pages are typed as PatrolFragment and cast in getItem, so every page must also be a
     * Fragment. getCount is 0 until setData is called.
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
            return (Fragment) data.get(position);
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

    public String getConversationId() {
        return conversationId;
    }

    public int getType() {
        return type;
    }

    public boolean isChatSearch() {
        return type == TYPE_SINGLE_CHAT || type == TYPE_GROUP_CHAT;
    }

    public boolean isWholeSearch() {
        return type == TYPE_WHOLE;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the current page hears the trimmed text; other pages keep their old keyword until
        // selected.
        fragments.get(mViewPager.getCurrentItem()).onKeywordChanged(s.toString().trim());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Restores the selected page's keyword into the box. That setText fires afterTextChanged,
        // which sends the keyword to the new page and reruns its search. The cursor is then moved
        // to the end.
        String keyword = fragments.get(position).getKeyword();
        etSearch.setText(TextUtils.isEmpty(keyword) ? "" : keyword);
        etSearch.setSelection(etSearch.getText().length());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
