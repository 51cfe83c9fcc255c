package com.solviza.tim.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.view.RoundImageView;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.OnMessageChange;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

/** One page of the groups screen: the groups the user owns (TYPE_OWNER) or has joined (TYPE_JOIN); a tap opens the group chat. */
public class GroupListFragment extends BaseFragment implements BaseAdapter.OnItemClickListener {

    public static final int TYPE_OWNER = 0;//我是群主
    public static final int TYPE_JOIN = 1;//我是群成员

    private RecyclerView mRecyclerView;
    private GroupAdapter mGroupAdapter;
    private int type = TYPE_OWNER;

    /** Reloads the whole list on any group change. */
    private OnMessageChange groupChange = new OnMessageChange() {
        @Override
        public void onChanged(String sessionId) {
            mGroupAdapter.setData(loadGroups());
        }
    };

    public static GroupListFragment getInstance(int groupType) {
        GroupListFragment groupListFragment = new GroupListFragment();
        groupListFragment.type = groupType;
        Bundle args = new Bundle();
        args.putInt("type", groupType);
        groupListFragment.setArguments(args);
        return groupListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.groups_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
        }
        mGroupAdapter = new GroupAdapter(getContext());
        mGroupAdapter.setData(loadGroups());
        mRecyclerView.setAdapter(mGroupAdapter);
        mGroupAdapter.setOnItemClickListener(this);
        GroupSqlManager.registerGroupObserver(groupChange);
    }

    private List<ECGroup> loadGroups() {
        return type == TYPE_OWNER ? GroupSqlManager.getOwnerGroups(CCPAppManager.getUserId())
                : GroupSqlManager.getJoinGroups(CCPAppManager.getUserId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupSqlManager.unregisterGroupObserver(groupChange);
    }

    @Override
    public void onItemClick(View view, int position) {
        ECGroup ecGroup = mGroupAdapter.getDataByIndex(position);
        CCPAppManager.startChattingAction(getContext(), ecGroup.getGroupId(), ecGroup.getName());
    }

    public static class GroupAdapter extends BaseAdapter<ECGroup, GroupViewHolder> {

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        public GroupViewHolder createViewHolder(View itemView, int viewType) {
            return new GroupViewHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.group_item;
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            holder.bindData(data.get(position));
        }
    }

    public static class GroupViewHolder extends BaseViewHolder {

        private RoundImageView viewImage;
        private TextView tvGroupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewImage = itemView.findViewById(R.id.view_image);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
        }

        public void bindData(ECGroup ecGroup) {
            tvGroupName.setText(ecGroup.getName());
            HeadImageUtils.loadGroupHead(ecGroup.getGroupId(), viewImage);
        }
    }
}
