/*
 * Lists the images of the parent's conversation in sections, each with a date header and a nested
 * grid of thumbnails, filtered by sender and date range. The search keyword is ignored. initData
 * runs a first search, and startSearch runs again when the sender changes (SearchSelectEvent
 * callback), when the dates change (onSelectDate) or on reset. The outer adapter records each
 * section's position in its holder, which also listens for clicks on its inner grid adapter, so a
 * tapped thumbnail can be traced back to its image and opened in the gallery.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.calendar.CalendarView;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.common.utils.GlideImageLoader;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseSearchViewHolder;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.SearchImage;
import com.solviza.tim.hxy.bean.SearchImageInfo;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.time.TimeUtils;
import com.solviza.tim.hxy.view.MutiTextView;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.ImgInfoSqlManager;
import com.solviza.tim.ui.chatting.model.ImgInfo;
import com.solviza.tim.hxy.ui.group.GroupMembersFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchImageFragment extends PatrolFragment implements View.OnClickListener,
        CalendarView.OnSelectDateListener {
    public final static String TAG = "SearchImageFragment";
    private static final String TITLE = "图片";

    private TextView tvSearchEmpty;
    private RecyclerView mRecyclerView;
    private TextView tvReset;
    private MutiTextView viewSender;
    private MutiTextView viewDatetime;
    private SearchImageAdapter searchImageAdapter;

    /**
     * parent is stored on the new instance; initView and startSearch read it.
     */
    public static SearchImageFragment getInstance(SearchFragment parent) {
        SearchImageFragment searchImageFragment = new SearchImageFragment();
        searchImageFragment.parent = parent;
        return searchImageFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_image;
    }

    @Override
    protected void initView() {
        tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
        tvReset.setOnClickListener(this);

        viewSender = (MutiTextView) rootView.findViewById(R.id.view_sender);
        // In a single-chat search the sender filter is hidden and gets no click listener, but
        // startSearch still passes viewSender.getData().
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
        searchImageAdapter = new SearchImageAdapter(getContext());
        mRecyclerView.setAdapter(searchImageAdapter);
        // The event's sender list replaces the sender filter; reset is enabled and results are
        // reloaded.
        registerEvent(TAG, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent event) {
                viewSender.setData(event.getSenders());
                tvReset.setEnabled(true);
                startSearch();
            }
        });
        // Searches once right away, before any filter is chosen, so the tab shows images without
        // waiting for input.
        startSearch();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    /**
     * Left empty: image results depend only on conversation, sender and date, never on the text
     * keyword.
     */
    @Override
    public void onKeywordChanged(String keyword) {

    }

    @Override
    public void startSearch() {
        // The query is keyed by the parent's conversation id, the chosen sender ids and the start
        // and end time from viewDatetime.
        List<SearchImage> searchImages = IMessageSqlManager.getSearchImages(parent.getConversationId(),
                viewSender.getData(), viewDatetime.getStartEndTime());
        searchImageAdapter.setData(searchImages);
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
            // Opens GroupMembersFragment for this conversation with type 8 and the current
            // selection under "selectIds"; the resulting sender list is applied in the initData
            // callback.
            Bundle bundle = new Bundle();
            ArrayList<String> list = (ArrayList<String>) viewSender.getData();
            bundle.putString("groupId", parent.getConversationId());
            bundle.putInt("type", 8);
            bundle.putStringArrayList("selectIds", list);
            IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
        } else if (id == R.id.view_datetime) {
            // The calendar starts from the current range and reports back to onSelectDate on this
            // fragment.
            parent.showCalendarView(this, viewDatetime.getStartEndTime());
        }
    }

    @Override
    public void onSelectDate(Calendar startTime, Calendar endTime) {
        viewDatetime.setStartEndTime(startTime, endTime);
        tvReset.setEnabled(true);
        startSearch();
    }

    /**
     * An inner class, because the holders it creates need the fragment's Context and
     * searchImageAdapter.
     */
    public class SearchImageAdapter extends BaseAdapter<SearchImage,
            SearchImageViewHolder> {
        /**
         * Format for section headers: year and month only.
         */
        private final static String PATTERN = "yyyy-MM";

        public SearchImageAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchImageViewHolder createViewHolder(View itemView, int viewType) {
            return new SearchImageViewHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_image;
        }

        @Override
        public void onBindViewHolder(SearchImageViewHolder viewHolder, int position) {
            SearchImage searchImage = data.get(position);
            // The holder needs its section index because its grid reports clicks only by the index
            // inside that section.
            viewHolder.setParentPosition(position);
            long sendTime = searchImage.getSendTime();
            // A sendTime of 0 marks a section with no timestamp, whose stored group title is shown
            // as the header; other values are formatted with PATTERN.
            String datetime = sendTime == 0 ? searchImage.getGroupTitle() :
                    TimeUtils.millis2String(sendTime, PATTERN);
            viewHolder.tvDatetime.setText(datetime);
            viewHolder.infoAdapter.setData(searchImage.getImages());
        }
    }

    /**
     * Each holder builds one grid adapter in its constructor and reuses it across binds, and
     * listens for that adapter's item clicks itself.
     */
    public class SearchImageViewHolder extends BaseSearchViewHolder implements BaseAdapter.OnItemClickListener {
        private TextView tvDatetime;
        private RecyclerView mGridView;
        private SearchImageInfoAdapter infoAdapter;
        private int parentPosition;

        public SearchImageViewHolder(View itemView) {
            super(itemView);
            tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
            mGridView = (RecyclerView) itemView.findViewById(R.id.mGridView);

            infoAdapter = new SearchImageInfoAdapter(SearchImageFragment.this.getContext());
            infoAdapter.setOnItemClickListener(this);
            mGridView.setAdapter(infoAdapter);
        }

        public void setParentPosition(int parentPosition) {
            this.parentPosition = parentPosition;
        }

        @Override
        public void onItemClick(View view, int index) {
            // parentPosition comes from the last bind, and index is the image's position within
            // that section's getImages list.
            SearchImage searchImage = searchImageAdapter.getDataByIndex(parentPosition);
            SearchImageInfo searchImageInfo = searchImage.getImages().get(index);
            Bundle bundle = new Bundle();
            // Opens the gallery with "from" set to 1 and the image's conversation id and message
            // id.
            bundle.putInt("from", 1);
            bundle.putString("session_id", searchImageInfo.getConversationId());
            bundle.putString("image_urls_id", searchImageInfo.getMsgId());
            IntentManager.goImageGalleryActivity(SearchImageFragment.this.getContext(), bundle);
        }
    }

    public class SearchImageInfoAdapter extends BaseAdapter<SearchImageInfo,
            SearchImageInfoHolder> {
        public SearchImageInfoAdapter(Context context) {
            super(context);
        }

        @Override
        public SearchImageInfoHolder createViewHolder(View itemView, int viewType) {
            return new SearchImageInfoHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_image_info;
        }

        @Override
        public void onBindViewHolder(SearchImageInfoHolder holder, int position) {
            SearchImageInfo searchImageInfo = data.get(position);
            // Type 4 images take their path from ImgInfoSqlManager by message id. The thumbnail
            // path is preferred: a relative thumbnail such as "a.jpg" becomes
            // FileAccessor.getImagePathName() + "/a.jpg", while one starting with "http" is used
            // as is. An empty thumbnail falls back to the big image path unchanged. If no ImgInfo
            // is found, no image is requested.
            if (searchImageInfo.getMsgType() == 4) {
                ImgInfo imgInfo = ImgInfoSqlManager.getInstance()
                        .getImgInfo(searchImageInfo.getMsgId());
                if (imgInfo != null) {
                    String path = imgInfo.getThumbImgPath();
                    if (TextUtils.isEmpty(path)) {
                        path = imgInfo.getBigImgPath();
                    } else {
                        if (!path.startsWith("http")) {
                            path = FileAccessor.getImagePathName() + "/" + path;
                        }
                    }
                    GlideImageLoader.getInstance().displayImage(context, path, holder.ivImage);
                }
            } else {
                // Other message types use the local URL first and fall back to the remote URL.
                String path = searchImageInfo.getLocalUrl();
                if (TextUtils.isEmpty(path)) {
                    path = searchImageInfo.getRemoteUrl();
                }
                GlideImageLoader.getInstance().displayImage(context, path, holder.ivImage);
            }
        }
    }

    public class SearchImageInfoHolder extends BaseViewHolder {
        private ImageView ivImage;

        public SearchImageInfoHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
