/*
 * Shows the current user's chat groups, either the groups they own or the groups they joined, and
 * opens a chat when a row is tapped. initData reads the list kind from the fragment arguments,
 * loads matching rows from GroupSqlManager and hands them to GroupAdapter. It then registers
 * groupChange so later storage changes rerun the same query, and onDestroy unregisters it.
 * GroupViewHolder fills each row with the group name.
 */
package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.view.RoundImageView;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

public class GroupListFragment extends com.yuntongxun.ecdemo.hxy.base.BaseFragment implements BaseAdapter.OnItemClickListener{

    private RecyclerView mRecyclerView;
    private GroupAdapter mGroupAdapter;

    public static final int TYPE_OWNER = 0;//我是群主
    public static final int TYPE_JOIN = 1;//我是群成员

    private static final String ARG_TYPE = "group_type";

    /**
     * Defaults to the owner list; getInstance sets it, and initData may overwrite it from the
     * arguments.
     */
    private int type = TYPE_OWNER;

    public static boolean sync = false;

    /**
     * The sessionId is ignored; every change reloads the whole list with the same owner/join
     * choice as initData and replaces the adapter's data.
     */
    private OnMessageChange groupChange = new OnMessageChange() {
        @Override
        public void onChanged(String sessionId) {
            List<ECGroup> ecGroups;
            if (type==TYPE_OWNER){
                ecGroups = GroupSqlManager.getOwnerGroups(CCPAppManager.getUserId());
            }else{
                ecGroups = GroupSqlManager.getJoinGroups(CCPAppManager.getUserId());
            }
            mGroupAdapter.setData(ecGroups);
        }
    };

    public static GroupListFragment getInstance(int groupType){
        GroupListFragment groupListFragment = new GroupListFragment();
        // The type is stored both in the field and in the arguments, because a fragment the
        // framework recreates through its no-arg constructor keeps only its arguments.
        groupListFragment.type = groupType;
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, groupType);
        groupListFragment.setArguments(args);
        return groupListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.groups_activity;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // The argument wins, with the current field as fallback when the key is absent; any
            // value other than TYPE_OWNER, for example 1 or 5, selects joined groups.
            type = getArguments().getInt(ARG_TYPE, type);
        }
        mGroupAdapter = new GroupAdapter(getContext());
        List<ECGroup> ecGroups;
        if (type==TYPE_OWNER){
            ecGroups = GroupSqlManager.getOwnerGroups(CCPAppManager.getUserId());
        }else{
            ecGroups = GroupSqlManager.getJoinGroups(CCPAppManager.getUserId());
        }
        mGroupAdapter.setData(ecGroups);
        mRecyclerView.setAdapter(mGroupAdapter);
        mGroupAdapter.setOnItemClickListener(this);
        // The observer is registered only after mGroupAdapter is assigned above, so onChanged
        // always finds an adapter to update.
        GroupSqlManager.registerGroupObserver(groupChange);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so storage changes stop reaching this fragment
        // once it is destroyed.
        GroupSqlManager.unregisterGroupObserver(groupChange);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Position is the adapter index, so the row maps straight to the group whose id and name
        // start the chat.
        ECGroup ecGroup = mGroupAdapter.getDataByIndex(position);
        CCPAppManager.startChattingAction(getContext(), ecGroup.getGroupId(),ecGroup.getName());
    }

    public class GroupAdapter extends BaseAdapter<ECGroup,GroupViewHolder>{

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
            // data is the list BaseAdapter holds from the last setData call.
            ECGroup ecGroup = data.get(position);
            holder.bindData(ecGroup);
        }
    }

    public class GroupViewHolder extends BaseViewHolder{

        private RoundImageView viewImage;
        private TextView tvGroupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            // Makes each row fill the list width and size its height to its content.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }

        public void bindData(ECGroup ecGroup) {
            tvGroupName.setText(ecGroup.getName());
        }
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        }
    };

}
