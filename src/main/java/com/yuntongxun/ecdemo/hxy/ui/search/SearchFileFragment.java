/*
 * Shows file messages that match a search, narrowed by three optional filters: file types, senders
 * and a start/end time. Each filter lives in its MutiTextView. Every change reruns startSearch,
 * which queries IMessageSqlManager and hands the rows to the adapter. The changes are a keyword
 * from the host SearchFragment, a file type or date chosen in the host's pickers, a sender list
 * from an RxBus SearchSelectEvent, or a reset. The inherited parent and keyword fields are shared
 * with PatrolFragment, and parent must be set before initData runs. Tapping a row previews the
 * file, and tapping its jump icon opens the chat at that message.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.bean.FileTypeBean;
import com.yuntongxun.ecdemo.calendar.CalendarView;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.DateUtil;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseSearchViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.SearchFile;
import com.yuntongxun.ecdemo.hxy.bean.SearchSelectEvent;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecdemo.hxy.util.FileUtils;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.view.FileTypeView;
import com.yuntongxun.ecdemo.hxy.view.MutiTextView;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.base.EmojiconTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 全部/聊天
 *
 */
public class SearchFileFragment extends PatrolFragment implements View.OnClickListener, CalendarView.OnSelectDateListener, FileTypeView.OnSelectFileTypeListener, BaseAdapter.OnItemClickListener, BaseAdapter.OnChildItemClickListener {
    /**
     * RxBus keys for sender selections: whole search registers under TAG and chat search under
     * TAG1, so each mode listens on its own key.
     */
    public static final String TAG = "SearchFileFragment";
    public static final String TAG1 = TAG + "1";
    private static final String TITLE = "文件";
    private TextView tvReset;
    private RecyclerView mRecyclerView;
    private SearchFileAdapter searchFileAdapter;
    private TextView tvSearchEmpty;
    private MutiTextView viewFileType;
    private MutiTextView viewSender;
    private MutiTextView viewDatetime;

    /**
     * The parent is set here, not through the arguments bundle, and again on attach
     * (PatrolFragment). initData, startSearch and onClick all read it.
     */
    public static SearchFileFragment getInstance(SearchFragment parent) {
        SearchFileFragment fragment = new SearchFileFragment();
        fragment.parent = parent;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_file;
    }

    @Override
    protected void initView() {
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);
        viewFileType = (MutiTextView) rootView.findViewById(R.id.view_file_type);
        viewFileType.setTitle("文件类型");
        viewFileType.setOnClickListener(this);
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
        searchFileAdapter = new SearchFileAdapter(getContext());
        searchFileAdapter.setOnItemClickListener(this);
        searchFileAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(searchFileAdapter);
        // parent is read here, so getInstance must have set it. A received selection replaces the
        // sender filter, enables reset and searches again.
        registerEvent(parent.isWholeSearch() ? TAG : TAG1, new RxBus.Callback<SearchSelectEvent>() {
             @Override
             public void onEvent(SearchSelectEvent select) {
                 viewSender.setData(select.getSenders());
                 tvReset.setEnabled(true);
                 startSearch();
             }
           }
        );
    }

    @Override
    public void onStop() {
        super.onStop();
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
        // data stays null when a whole search has no keyword, so nothing is listed. A chat search
        // queries even with an empty keyword, so the conversation's files show with only the
        // filters applied. For example, a whole search with "" skips the query, shows a blank
        // empty view and passes null to the adapter.
        List<SearchFile> data = null;
        if (parent.isChatSearch() || (parent.isWholeSearch() && !TextUtils.isEmpty(keyword))) {
            data = IMessageSqlManager.getSearchFilesByKeyword(keyword, parent.getConversationId(), viewFileType.getFileTypes(), viewSender.getData(), viewDatetime.getStartEndTime());
        }
        if (data == null || data.size() <= 0) {
            tvSearchEmpty.setVisibility(View.VISIBLE);
            // The not-found text appears only when a keyword exists; otherwise the empty view is
            // shown with no text.
            tvSearchEmpty.setText(TextUtils.isEmpty(keyword) ? "" : ("找不到关于“" + keyword + "”的搜索结果"));
        } else {
            tvSearchEmpty.setVisibility(View.GONE);
        }
        searchFileAdapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reset clears all three filters and disables itself until a filter is set again, then
        // reruns the search.
        if (id == R.id.tv_reset) {
            viewFileType.clearFileTypes();
            viewSender.clearData();
            viewDatetime.clearTime();
            tvReset.setEnabled(false);
            startSearch();
        } else if (id == R.id.view_file_type) {
            parent.showFileTypeView(this, viewFileType.getFileTypes());
        } else if (id == R.id.view_sender) {
            Bundle bundle = new Bundle();
            // The org picker gets type 5 for a whole search and 9 for a chat search, plus the
            // current senders as preselected ids. The cast requires viewSender's list to be an
            // ArrayList or null.
            bundle.putInt("type", parent.isWholeSearch() ? 5 : 9);
            bundle.putStringArrayList("select_id_list", (ArrayList<String>) viewSender.getData());
            IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
        } else if (id == R.id.view_datetime) {
            parent.showCalendarView(this, viewDatetime.getStartEndTime());
        }
    }

    @Override
    public void onSelectDate(Calendar startCalendar, Calendar endCalendar) {
        viewDatetime.setStartEndTime(startCalendar, endCalendar);
        tvReset.setEnabled(true);
        startSearch();
    }

    @Override
    public void onSelectFileType(FileTypeBean select) {
        // A count of 0 means every type was cleared. Reset then stays enabled only if senders or a
        // time range remain. For example, with no types, no senders and no time, reset is
        // disabled.
        if (select.getFileTypeCount() > 0) {
            viewFileType.setFileTypes(select);
            tvReset.setEnabled(true);
        } else {
            viewFileType.clearFileTypes();
            List<String> senders = viewSender.getData();
            tvReset.setEnabled((senders != null && !senders.isEmpty()) || viewDatetime.getStartEndTime() != null);
        }
        startSearch();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's current rows; the preview opens the file's local path.
        SearchFile searchFile = searchFileAdapter.getDataByIndex(position);
        CCPAppManager.doViewFilePrevieIntent(getContext(), searchFile.getLocalUrl());
    }

    @Override
    public void onChildItemClick(View view, int position) {
        // Reached through the jump icon registered in createViewHolder. The chat opens for the
        // row's conversation and receives the message id under select_msg_id.
        SearchFile searchFile = searchFileAdapter.getDataByIndex(position);
        Bundle bundle = new Bundle();
        bundle.putString("recipients", searchFile.getConversationId());
        bundle.putString("contact_user", searchFile.getConversationName());
        bundle.putString("select_msg_id", searchFile.getMsgId());
        IntentManager.goChattingActivity(getContext(), bundle);
    }

    /**
     * One layout and one holder type for all rows; rows come from setData in startSearch.
     */
    public class SearchFileAdapter extends BaseAdapter<SearchFile, SearchFileViewHolder> {
        public SearchFileAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchFileViewHolder createViewHolder(View itemView, int viewType) {
            SearchFileViewHolder viewHolder = new SearchFileViewHolder(itemView);
            // The jump icon is registered as a child click view, and its taps are handled by
            // onChildItemClick instead of onItemClick.
            addClickView(viewHolder, viewHolder.ivJump);
            return viewHolder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_file;
        }

        @Override
        public void onBindViewHolder(SearchFileViewHolder viewHolder, int position) {
            SearchFile searchFile = data.get(position);
            viewHolder.bindData(searchFile);
        }
    }

    public static class SearchFileViewHolder extends BaseSearchViewHolder {
        private EmojiconTextView viewConversationName;
        private TextView tvDatetime;
        private ImageView ivFileIcon;
        public ImageView ivJump;
        private TextView tvFileName;
        private TextView tvFileSize;

        public SearchFileViewHolder(View itemView) {
            super(itemView);
            // Set here so each row spans the list's width and wraps its height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewConversationName = (EmojiconTextView) itemView.findViewById(R.id.view_conversation_name);
            tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
            ivFileIcon = (ImageView) itemView.findViewById(R.id.iv_file_icon);
            ivJump = (ImageView) itemView.findViewById(R.id.iv_jump);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
            tvFileSize = (TextView) itemView.findViewById(R.id.tv_file_size);
        }

        public void bindData(SearchFile searchFile) {
            viewConversationName.setText(searchFile.getConversationName());
            tvFileName.setText(searchFile.getFilename());
            tvFileSize.setText(FileUtils.getFileSize(searchFile.getLocalUrl()));
            // The send time is formatted with DateUtil's style 3 and trimmed before display.
            String datetime = DateUtil.getDateString(searchFile.getSendTime(), 3).trim();
            tvDatetime.setText(datetime);
            ivFileIcon.setImageResource(getFileIconByFileExt(searchFile.getLocalUrl()));
            // The avatar is looked up by conversation id.
            setHeadImage(searchFile.getConversationId(), "");
        }

        /**
         * Compares the extension case-insensitively, so DOCX becomes docx and gives icon_word. A
         * missing or unlisted extension keeps the generic icon_file.
         */
        public int getFileIconByFileExt(String url) {
            int resId = R.drawable.icon_file;
            String ext = FileUtils.getFileExtension(url);
            if (!TextUtils.isEmpty(ext)) {
                ext = ext.toLowerCase();
                if (ext.equals("xls") || ext.equals("xlsx")) {
                    resId = R.drawable.icon_excel;
                } else if (ext.equals("doc") || ext.equals("docx")) {
                    resId = R.drawable.icon_word;
                } else if (ext.equals("ppt") || ext.equals("pptx")) {
                    resId = R.drawable.icon_ppt;
                } else if (ext.equals("pdf")) {
                    resId = R.drawable.icon_pdf;
                }
            }
            return resId;
        }
    }
}
