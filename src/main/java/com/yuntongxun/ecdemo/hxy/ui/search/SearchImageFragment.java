/*
 * Lists the images of the parent's current conversation and lets the user filter them by sender
 * and by a date range. startSearch queries by conversation ID, selected senders and start/end
 * time, and runs at startup as well as after each filter change. The outer list has one row per
 * SearchImage, labeled with the year and month of its send time. Each row holds its own grid
 * adapter of thumbnails. A thumbnail tap resolves its row through the stored parent position and
 * opens the image gallery.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.calendar.CalendarView;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseSearchViewHolder;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.SearchImage;
import com.yuntongxun.ecdemo.hxy.bean.SearchImageInfo;
import com.yuntongxun.ecdemo.hxy.bean.SearchSelectEvent;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.org.OrgFragment;
import com.yuntongxun.ecdemo.hxy.util.TimeUtils;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.view.MutiTextView;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 图片
 */
public class SearchImageFragment extends PatrolFragment implements View.OnClickListener, CalendarView.OnSelectDateListener {
    public static final String TAG = "SearchImageFragment";
    private static final String TITLE = "图片";

    /**
     * The parent must be set before use, since startSearch reads its conversation ID and the date
     * picker is opened through it.
     */
    public static SearchImageFragment getInstance(SearchFragment parent) {
        SearchImageFragment fragment = new SearchImageFragment();
        fragment.parent = parent;
        return fragment;
    }

    private RecyclerView mRecyclerView;
    private SearchImageAdapter searchImageAdapter;

    private TextView tvSearchEmpty;
    private TextView tvReset;
    /**
     * Selected sender IDs; a query filter and the sender picker's preselection.
     */
    private MutiTextView viewSender;
    /**
     * Holds the chosen start and end time that startSearch sends as a range.
     */
    private MutiTextView viewDatetime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_image;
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
        searchImageAdapter = new SearchImageAdapter(getContext());
        mRecyclerView.setAdapter(searchImageAdapter);

        // Picked senders come back as an event; they fill the sender filter and rerun the query.
        registerEvent(TAG, new RxBus.Callback<SearchSelectEvent>() {
            @Override
            public void onEvent(SearchSelectEvent searchSelectEvent) {
                viewSender.setData(searchSelectEvent.getSenders());
                tvReset.setEnabled(true);
                startSearch();
            }
        });
        // This search needs no typed keyword, so results load at once for the whole conversation.
        startSearch();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    /**
     * The typed keyword plays no part here; startSearch uses only the conversation, senders and
     * date range.
     */
    @Override
    public void onKeywordChanged(String keyword) {

    }

    @Override
    public void startSearch() {
        List<SearchImage> datas = IMessageSqlManager.getSearchImages(parent.getConversationId(),
                viewSender.getData(), viewDatetime.getStartEndTime());
        //无搜索结果
        if (datas == null || datas.size() == 0) {
            // There is no keyword to report, so only visibility changes, and the empty view keeps
            // its layout text.
            tvSearchEmpty.setVisibility(View.VISIBLE);
        } else {
            tvSearchEmpty.setVisibility(View.GONE);
        }
        searchImageAdapter.setData(datas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:                     //清空
                viewSender.clearData();
                viewDatetime.clearTime();
                tvReset.setEnabled(false);
                startSearch();
                break;
            case R.id.view_sender:                  // 发送者
                Bundle bundle = new Bundle();
                bundle.putInt("type", 7);
                // The current senders go in as select_id_list so the picker opens with them
                // marked.
                bundle.putStringArrayList("select_id_list", (ArrayList<String>) viewSender.getData());
                IntentManager.goFragment(getContext(), OrgFragment.class, bundle);
                break;
            case R.id.view_datetime:                //时间
                // The current range is passed so the calendar can open on it; the choice returns
                // through onSelectDate.
                parent.showCalendarView(this, viewDatetime.getStartEndTime());
                break;
        }
    }

    @Override
    public void onSelectDate(Calendar start, Calendar end) {
        // The range is kept in viewDatetime, which both startSearch and the next calendar opening
        // read.
        viewDatetime.setStartEndTime(start, end);
        tvReset.setEnabled(true);
        startSearch();
    }

    public class SearchImageAdapter extends BaseAdapter<SearchImage, SearchImageViewHolder> {
        /**
         * Month-level format: all images in one row share a single year-and-month label.
         */
        private static final String PATTERN = "yyyy年MM月";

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
        public void onBindViewHolder(SearchImageViewHolder holder, int position) {
            SearchImage searchImage = data.get(position);
            // Set on every bind because holders are recycled; the inner click handler uses it to
            // find this row's SearchImage.
            holder.setParentPosition(position);
            holder.tvDatetime.setText(TimeUtils.millis2String(searchImage.getSendTime(), PATTERN));
            // Each row has its own inner adapter, so binding only swaps that adapter's image list.
            holder.infoAdapter.setData(searchImage.getImages());
        }
    }

    /**
     * Thumbnail adapter for one row's grid, created per outer holder; loads each image from its
     * local URL.
     */
    public class SearchImageInfoAdapter extends BaseAdapter<SearchImageInfo, SearchImageInfoHolder> {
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
            // Glide loads the local file into the cell; context is the adapter's own field.
            Glide.with(context).load(searchImageInfo.getLocalUrl()).into(holder.ivImage);
        }
    }

    /**
     * Non-static because it uses the fragment's context and the outer searchImageAdapter in its
     * click handler.
     */
    public class SearchImageViewHolder extends BaseSearchViewHolder implements BaseAdapter.OnItemClickListener {
        private TextView tvDatetime;
        private RecyclerView mGridView;
        private SearchImageInfoAdapter infoAdapter;
        /**
         * Index of the outer row this holder last bound, set by
         * SearchImageAdapter.onBindViewHolder.
         */
        private int parentPosition;

        public SearchImageViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            tvDatetime = (TextView) itemView.findViewById(R.id.tv_datetime);
            mGridView = (RecyclerView) itemView.findViewById(R.id.mGridView);

            // Created once per holder, not per bind; later binds only replace its data.
            infoAdapter = new SearchImageInfoAdapter(SearchImageFragment.this.getContext());
            infoAdapter.setOnItemClickListener(this);
            mGridView.setAdapter(infoAdapter);
        }

        public void setParentPosition(int parentPosition) {
            this.parentPosition = parentPosition;
        }

        @Override
        public void onItemClick(View view, int position) {
            // Two-level lookup: tapping the third thumbnail in row 1 gives
            // getDataByIndex(1).getImages().get(2).
            SearchImage searchImage = searchImageAdapter.getDataByIndex(parentPosition);
            SearchImageInfo imageInfo = searchImage.getImages().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1);
            // The gallery gets the image's conversation and message ID.
            bundle.putString("session_id", imageInfo.getConversationId());
            bundle.putString("image_urls_id", imageInfo.getMsgId());
            IntentManager.goImageGalleryActivity(SearchImageFragment.this.getContext(), bundle);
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
