/*
 * Lists the group members on one side of a schedule's completion status, completed or incomplete,
 * as one page under CreateScheduleFragment. getInstance sets the type and the parent, and
 * setSchedule must supply the schedule before initData runs, or refreshReadStatus returns without
 * loading. Results are fetched through ChatRepository in pages of PAGE_SIZE. The first page
 * replaces the list and reports both counts to the parent. Later pages, requested by load-more,
 * are appended.
 */
package com.solviza.tim.hxy.ui.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.ReadStatus;
import com.solviza.tim.hxy.bean.Schedule;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResponse1;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.ChatRepository;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.contact.ECContacts;

import java.util.List;

/**
 * 日程完成状态
 */
public class ScheduleStatusFragment extends BaseFragment implements OnLoadMoreListener {

    /**
     * This receives the unread and read counts from each first-page response.
     */
    private CreateScheduleFragment parent;

    public static final int TYPE_COMPLETED = 1;
    public static final int TYPE_INCOMPLETE = 2;

    /**
     * Sent unchanged to the server as the status filter.
     */
    private int type = TYPE_INCOMPLETE; // 已完成 类型:1 | 未完成 类型:2

    private SmartRefreshLayout srfRefreshLayout;
    private RecyclerView mRecyclerView;

    private ReadStatusAdapter readStatusAdapter;
    private Schedule mSchedule;
    private ChatRepository chatRepository;

    /**
     * Used both as the request size and to work out the next page number in onLoadMore.
     */
    private static final int PAGE_SIZE = 100;

    public static ScheduleStatusFragment getInstance(int type, CreateScheduleFragment parent) {
        ScheduleStatusFragment scheduleStatusFragment = new ScheduleStatusFragment();
        scheduleStatusFragment.type = type;
        scheduleStatusFragment.parent = parent;
        return scheduleStatusFragment;
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_read_status;
    }

    @Override
    protected void initView() {
        srfRefreshLayout = rootView.findViewById(R.id.srf_refresh_layout);
        // Pull-to-refresh is off. Load-more stays off until a response shows that more items
        // remain.
        srfRefreshLayout.setEnableRefresh(false);
        srfRefreshLayout.setEnableLoadMore(false);
        srfRefreshLayout.setOnLoadMoreListener(this);

        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        readStatusAdapter = new ReadStatusAdapter(getContext());
        mRecyclerView.setAdapter(readStatusAdapter);

        refreshReadStatus();
    }

    //刷新读取状态
    public void refreshReadStatus() {
        // Nothing loads without a schedule, or when the group has at most one stored member; the
        // adapter keeps whatever it showed before.
        if (mSchedule == null || GroupMemberSqlManager.getGroupMemberCount(mSchedule.getGroupId()) <= 1) {
            return;
        }
        // The adapter needs the group id to resolve member names in onBindViewHolder.
        readStatusAdapter.setGroupId(mSchedule.getGroupId());
        getReadStatus(mSchedule.getMsgId(), mSchedule.getMsgVersion(), type, 1, PAGE_SIZE);
    }

    private void getReadStatus(String msgId, long version, final int type, final int pageNo, int pageSize) {
        // The repository is created on first use and reused for every later page.
        if (chatRepository == null) {
            chatRepository = new ChatRepository();
        }
        chatRepository.getReadStatus(msgId, version, CCPAppManager.getUserId(), type, pageNo, pageSize, new ApiCallback<ApiResponse1<List<ReadStatus>>>() {
            @Override
            public void onCallback(ApiResult<ApiResponse1<List<ReadStatus>>> apiResult) {
                switch (apiResult.status) {
                    case SUCCESS:
                        ApiResponse1<List<ReadStatus>> result = apiResult.data;
                        // Later pages are appended and end the load-more spinner. Page 1 replaces
                        // the list and updates the parent's counts.
                        if (pageNo > 1) {
                            readStatusAdapter.addData(result.getResult());
                            srfRefreshLayout.finishLoadMore(true);
                        } else {
                            parent.setScheduleCompleteNum(result.getUnReadCount(), result.getReadCount());
                            readStatusAdapter.setNewData(result.getResult());
                        }
                        // For example, with a total of 250, load-more stays enabled after 100 and
                        // 200 items and turns off at 250.
                        srfRefreshLayout.setEnableLoadMore(readStatusAdapter.getItemCount() < result.getTotalSize());
                        break;
                    case ERROR:
                        // Only a load-more request has a spinner to stop; a failed first page just
                        // shows the toast.
                        if (pageNo > 1) {
                            srfRefreshLayout.finishLoadMore(false);
                        }
                        ToastUtil.showMessage(apiResult.message);
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The next page number comes from the item count: 200 items gives 200 / 100 + 1 = 3.
        int pageNo = readStatusAdapter.getItemCount() / PAGE_SIZE + 1;
        getReadStatus(mSchedule.getMsgId(), mSchedule.getMsgVersion(), type, pageNo, PAGE_SIZE);
    }

    public static class ReadStatusAdapter extends BaseAdapter<ReadStatus, ReadStatusHolder> {

        private String groupId;

        public ReadStatusAdapter(Context context) {
            super(context);
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public ReadStatusHolder createViewHolder(View view, int viewType) {
            return new ReadStatusHolder(view);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_read_status;
        }

        @Override
        public void onBindViewHolder(ReadStatusHolder holder, int position) {
            ReadStatus readStatus = data.get(position);
            // The name comes from the group's stored contacts regardless of joined state, so
            // members who have left still show a name.
            ECContacts ecContacts = GroupMemberSqlManager.getGroupContactIgnoreJoined(groupId, readStatus.getUseracc());
            holder.tvName.setText(ecContacts.getValidName());
        }
    }

    public static class ReadStatusHolder extends BaseViewHolder {

        private TextView tvName;

        public ReadStatusHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
