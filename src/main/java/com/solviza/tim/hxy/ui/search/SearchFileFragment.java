/*
 * Shows the file tab of the search screen, listing file messages from
 * IMessageSqlManager.getSearchFilesByKeyword narrowed by three filter widgets: file type, sender
 * and time range. A keyword change pushed by the parent SearchFragment, a filter pick, Reset, or a
 * sender list arriving over RxBus each re-runs startSearch, which queries, sets the empty message
 * and replaces the adapter data. The parent supplies the search mode and conversation id and hosts
 * the calendar and file-type pickers, which report back through onSelectDate and onSelectFileType.
 * Tapping a row opens the file from its local path; tapping its jump icon opens the chat at that
 * message.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.bean.FileTypeBean;
import com.solviza.tim.calendar.CalendarView;
import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseSearchViewHolder;
import com.solviza.tim.hxy.bean.SearchFile;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.FileBrowseUtils;
import com.solviza.tim.hxy.util.FileUtils;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.FileTypeView;
import com.solviza.tim.hxy.view.MutiTextView;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.ui.chatting.base.EmojiconTextView;
import com.solviza.tim.hxy.ui.group.GroupMembersFragment;
import com.solviza.tim.hxy.ui.org.OrgFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance handles clicks on its own filter views, the calendar and file-type picker
 * callbacks, and both the row and child clicks of its adapter.
 */
public class SearchFileFragment extends PatrolFragment implements View.OnClickListener,
        CalendarView.OnSelectDateListener, FileTypeView.OnSelectFileTypeListener,
        BaseAdapter.OnItemClickListener, BaseAdapter.OnChildItemClickListener {

    /**
     * initData registers the RxBus callback under TAG in whole-search mode and under TAG1
     * otherwise, so the two modes listen on separate keys.
     */
    public static final String TAG = "SearchFileFragment";
    public static final String TAG1 = "SearchFileFragment1";
    private static final String TITLE = "文件";

    private TextView tvReset;
    private TextView tvSearchEmpty;
    private MutiTextView viewFileType;
    private MutiTextView viewSender;
    private MutiTextView viewDatetime;
    private RecyclerView mRecyclerView;

    /**
     * Created in initData, and startSearch and both click handlers use it, so they need initData
     * to have run first.
     */
    private SearchFileAdapter searchFileAdapter;

    /**
     * The parent is assigned as a field rather than passed as an argument; PatrolFragment sets it
     * again on attach, also for a re-created tab. initView and initData both read it.
     */
    public static SearchFileFragment getInstance(SearchFragment parent) {
        SearchFileFragment f = new SearchFileFragment();
        f.parent = parent;
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_file;
    }

    @Override
    protected void initView() {
        tvReset = rootView.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);

        viewFileType = rootView.findViewById(R.id.view_file_type);
        viewFileType.setTitle("文件类型");
        viewFileType.setOnClickListener(this);

        viewSender = rootView.findViewById(R.id.view_sender);
        // In single-chat mode the sender filter is hidden and gets no click listener, so onClick
        // never receives view_sender there; getData still feeds whatever the view holds into the
        // query.
        if (parent.isSingleChatSearch()) {
            viewSender.setVisibility(View.GONE);
        } else {
            viewSender.setTitle("发送者");
            viewSender.setOnClickListener(this);
        }
        viewDatetime = rootView.findViewById(R.id.view_datetime);
        viewDatetime.setTitle("时间");
        viewDatetime.setOnClickListener(this);

        tvSearchEmpty = rootView.findViewById(R.id.tv_search_empty);

        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.h8_a0));
        mRecyclerView.addItemDecoration(divider);

        searchFileAdapter = new SearchFileAdapter(getContext());
        searchFileAdapter.setOnItemClickListener(this);
        searchFileAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(searchFileAdapter);

        // The callback stores the chosen sender ids, enables Reset and re-queries. It is
        // registered after the adapter exists because startSearch calls setNewData on it.
        registerEvent(parent.isWholeSearch() ? TAG : TAG1, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent event) {
                viewSender.setData(event.getSenders());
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
        // Stored first because startSearch reads the keyword field, not this argument.
        this.keyword = keyword;
        startSearch();
    }

    @Override
    public void startSearch() {
        List<SearchFile> data = null;
        // Chat modes query even with an empty keyword, so filters alone can list a conversation's
        // files. Whole search queries only with a non-empty keyword, and for any other type data
        // stays null. Example: whole search with keyword "" leaves data null, so the message is
        // hidden and the list is given null.
        if (parent.isChatSearch() || (parent.isWholeSearch() && !TextUtils.isEmpty(keyword))) {
            data = IMessageSqlManager.getSearchFilesByKeyword(keyword, parent.getConversationId(),
                    viewFileType.getFileTypes(), viewSender.getData(), viewDatetime.getStartEndTime());
        }

        // A non-empty result hides the message and gives the list a non-white background.
        // Otherwise the message appears only if a keyword was typed, with the keyword inserted
        // into its text.
        if (data != null && data.size() > 0) {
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
        // Every path reaches this call and hands the adapter the latest result, which is null when
        // no query ran.
        searchFileAdapter.setNewData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears all three filters, disables Reset until a filter is set again, and re-queries
            // with only the keyword.
            case R.id.tv_reset:
                viewFileType.clearFileTypes();
                viewSender.clearData();
                viewDatetime.clearTime();

                tvReset.setEnabled(false);
                startSearch();
                break;
            case R.id.view_file_type:
                // The current selection is passed so the picker opens pre-filled. The choice comes
                // back through onSelectFileType.
                parent.showFileTypeView(this, viewFileType.getFileTypes());
                break;
            case R.id.view_sender:
                Bundle bundle = new Bundle();
                // The current sender ids are passed as the pre-selection. Whole search opens
                // OrgFragment and group search opens this conversation's GroupMembersFragment, and
                // each uses its own bundle keys and type code. Nothing waits for a result here;
                // the sender list changes only through the RxBus callback registered in initData.
                ArrayList<String> selectIds = (ArrayList<String>) viewSender.getData();
                if (parent.isWholeSearch()) {
                    bundle.putInt("type", 5);
                    bundle.putStringArrayList("select_id_list", selectIds);

                    IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
                } else if (parent.isGroupChatSearch()) {
                    bundle.putString("groupId", parent.getConversationId());
                    bundle.putInt("type", 7);
                    bundle.putStringArrayList("selectIds", selectIds);

                    IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
                }
                break;
            case R.id.view_datetime:
                // Passes the stored range so the calendar reopens on it. The pick returns through
                // onSelectDate.
                parent.showCalendarView(this, viewDatetime.getStartEndTime());
                break;
        }
    }

    @Override
    public void onSelectDate(Calendar begin, Calendar end) {
        viewDatetime.setStartEndTime(begin, end);
        tvReset.setEnabled(true);

        startSearch();
    }

    @Override
    public void onSelectFileType(FileTypeBean fileTypes) {
        // A pick with zero types is treated as clearing the filter and leaves Reset as it was.
        // Example: unticking every type clears viewFileType but does not disable Reset.
        if (fileTypes.getFileTypeCount() > 0) {
            viewFileType.setFileTypes(fileTypes);
            tvReset.setEnabled(true);
        } else {
            viewFileType.clearFileTypes();
        }
        startSearch();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The position indexes the adapter's current data. An empty local path shows a toast
        // instead of opening the file.
        SearchFile searchFile = searchFileAdapter.getDataByIndex(position);
        String localFile = searchFile.getLocalUrl();

        if (TextUtils.isEmpty(localFile)) {
            ToastUtil.showMessage("文件未下载");
        } else {
            FileBrowseUtils.openFile(getContext(), localFile);
        }
    }

    @Override
    public void onChildItemClick(View itemView, int position) {
        // Opens the result's conversation at its message id. This is the tap on ivJump, which
        // createViewHolder registered as a child click view.
        SearchFile searchFile = searchFileAdapter.getDataByIndex(position);
        IntentManager.goChattingActivity(getContext(),
                searchFile.getConversationId(), searchFile.getConversationName(), searchFile.getMsgId());
    }

    public static class SearchFileAdapter extends BaseAdapter<SearchFile, SearchFileViewHolder> {

        public SearchFileAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchFileViewHolder createViewHolder(View v, int viewType) {
            SearchFileViewHolder holder = new SearchFileViewHolder(v);
            // Registers the jump icon with BaseAdapter as a child click view, the tap handled by
            // onChildItemClick.
            addClickView(holder, holder.ivJump);
            return holder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_file;
        }

        @Override
        public void onBindViewHolder(SearchFileViewHolder holder, int position) {
            SearchFile searchFile = data.get(position);
            String sessionId = searchFile.getConversationId();
            String senderId = searchFile.getSenderId();

            String senderName;
            // The sender name comes from the session's member table when isGroupChat is true, and
            // from the contact table otherwise.
            if (ChatUtil.isGroupChat(sessionId)) {
                senderName = GroupMemberSqlManager.getMemberName(sessionId, senderId);
            } else {
                senderName = ContactSqlManager.getContactNameById(senderId);
            }
            holder.tvSender.setText(senderName);
            holder.tvFileName.setText(searchFile.getFilename());
            holder.tvFileSize.setText(searchFile.getFileSize());

            // Formats with DateUtil style 5, and trim drops any surrounding whitespace in the
            // result.
            String sendTime = DateUtil.getDateString(searchFile.getSendTime(), 5).trim();
            holder.tvDatetime.setText(sendTime);

            // The icon comes from the remote URL's extension, so rows without a local copy still
            // get a typed icon.
            holder.ivFileIcon.setImageResource(getFileIconByFileExt(searchFile.getRemoteUrl()));
        }

        /**
         * Lower-cases the extension before matching, so "Report.XLSX" gives icon_excel. An empty
         * extension or any unlisted one, such as "zip", keeps icon_file.
         */
        public int getFileIconByFileExt(String filepath) {
            // 获取文件扩展名
            int fileIcon = R.drawable.icon_file;
            String fileExt = FileUtils.getExtByUrl(filepath);
            if (!TextUtils.isEmpty(fileExt)) {
                fileExt = fileExt.toLowerCase();
                if (fileExt.equals("xls") || fileExt.equals("xlsx")) {
                    fileIcon = R.drawable.icon_excel;
                } else if (fileExt.equals("doc") || fileExt.equals("docx")) {
                    fileIcon = R.drawable.icon_word;
                } else if (fileExt.equals("ppt") || fileExt.equals("pptx")) {
                    fileIcon = R.drawable.icon_ppt;
                } else if (fileExt.equals("pdf")) {
                    fileIcon = R.drawable.icon_pdf;
                }
            }
            return fileIcon;
        }
    }

    public static class SearchFileViewHolder extends BaseSearchViewHolder {
        public ImageView ivJump;
        /**
         * Private fields are still readable from SearchFileAdapter because both are nested in the
         * same top-level class. ivJump is public and is passed to addClickView.
         */
        private EmojiconTextView tvSender;
        private TextView tvDatetime;
        private ImageView ivFileIcon;
        private TextView tvFileName;
        private TextView tvFileSize;

        public SearchFileViewHolder(View itemView) {
            super(itemView);
            tvSender = itemView.findViewById(R.id.tv_sender);
            tvDatetime = itemView.findViewById(R.id.tv_datetime);
            ivFileIcon = itemView.findViewById(R.id.iv_file_icon);
            ivJump = itemView.findViewById(R.id.iv_jump);
            tvFileName = itemView.findViewById(R.id.tv_file_name);
            tvFileSize = itemView.findViewById(R.id.tv_file_size);
        }
    }
}
