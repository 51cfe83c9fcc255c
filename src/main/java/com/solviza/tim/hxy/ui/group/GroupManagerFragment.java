/*
 * Shows a group's administrators and lets the user remove one or open a picker to add another,
 * with a cap of seven. initData reads the groupId argument and builds the adapter, then calls
 * syncGroupMembers. That method asks GroupRepository to sync the members and, on success, reloads
 * the list from GroupMemberSqlManager.getGroupManagerById and updates the count label. A bus
 * callback registered under TAG repeats that sync, so role changes made elsewhere show up here. A
 * removal runs from the item click to a ConfirmDialog to delGroupManager, which demotes the member
 * to MEMBER, syncs again and posts a refresh event.
 */
package com.solviza.tim.hxy.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.dialog.ConfirmDialog;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.ui.chatting.base.EmojiconTextView;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

/**
 * 功能：群管理
 */

public class GroupManagerFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.OnChildItemClickListener {
    public static final String TAG = "GroupManagerFragment";

    private ImageView ivBack;
    private TextView tvManagerCount;
    private RecyclerView mRecyclerView;
    private TextView tvAddManger;

    /**
     * Read from the arguments in initData; every sync, add and remove call in this screen uses it.
     */
    private String groupId;
    private ManagerAdapter managerAdapter;
    private GroupRepository groupRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_manager;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvManagerCount = rootView.findViewById(R.id.tv_manager_count);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        tvAddManger = rootView.findViewById(R.id.tv_add_manager);
        tvAddManger.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();
        managerAdapter = new ManagerAdapter(getContext());
        managerAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(managerAdapter);
        // The caller must pass a Bundle holding "groupId"; getArguments() is not checked for null
        // here.
        groupId = getArguments().getString("groupId");
        syncGroupMembers(groupId);
        // Any event sent under TAG, whatever its payload, runs the sync again so the list and
        // count reload.
        registerEvent(TAG, new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                syncGroupMembers(groupId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_add_manager://添加管理员
                // The limit is seven. With 6 rows getItemCount() is 6 and the picker opens; with 7
                // rows, 7 > 6 and only the toast shows.
                if (managerAdapter.getItemCount() > 6) {
                    ToastUtil.showMessage("群管理员最多允许设置7个");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", groupId);
                    // The picker is told the group and a mode value of 3; what 3 selects is
                    // decided by GroupMembersFragment.
                    bundle.putInt("type", 3);
                    IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
                }
                break;
        }
    }

    private void syncGroupMembers(final String groupId) {
        groupRepository.syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // Other statuses are ignored, so the list and count keep their previous contents
                // until a later sync succeeds.
                switch (result.status) {
                    case SUCCESS:
                        // The rows come from the local store read after the sync, not from the
                        // String in the result, so this read depends on the sync having finished.
                        List<ECGroupMember> members = GroupMemberSqlManager.getGroupManagerById(groupId);
                        managerAdapter.setData(members);
                        // A null list counts as 0; the label is formatted with that count and the
                        // fixed limit 7, matching the check in onClick.
                        int memberCount = members == null ? 0 : members.size();
                        tvManagerCount.setText(getString(R.string.group_manager_count, memberCount, 7));
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    /**
     * Reached through the adapter's child-click listener; createViewHolder registers each row's
     * tvManagerDel with addClickView, so position is the row whose remove view was tapped.
     */
    @Override
    public void onChildItemClick(View view, int position) {
        final ECGroupMember member = managerAdapter.getDataByIndex(position);
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        // The dialog names the member with getValidName, the same rule the rows use.
        confirmDialog.setTitle("确定要移除群管理员" + getValidName(member) + "？");
        confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
            @Override
            public void onConfirmSelected(boolean which) {
                // Only a true choice removes the role; false leaves it unchanged.
                if (which) {
                    delGroupManager(member);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * Removal is a role change back to MEMBER for the member's voip account; the member stays in
     * the group.
     */
    private void delGroupManager(ECGroupMember member) {
        // A null member skips the request and shows no progress dialog.
        if (member != null) {
            showProcessDialog(R.string.login_posting_submit);
            groupRepository.setGroupMemberRole(groupId, member.getVoipAccount(), ECGroupManager.ECGroupMemberRole.MEMBER, new ApiCallback<Boolean>() {
                @Override
                public void onCallback(ApiResult<Boolean> result) {
                    // The progress dialog is closed before the status check, so it goes away on
                    // success and on error alike.
                    dismissProcessDialog();
                    switch (result.status) {
                        case SUCCESS:
                            syncGroupMembers(groupId);
                            // After the local reload, a REFRESH event is posted under the key
                            // "GroupManageFragment" for any screen listening on it.
                            postEvent("GroupManageFragment", RxEvent.REFRESH);
                            break;
                        case ERROR:
                            ToastUtil.showMessage("设置失败[" + result.message + "]");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Takes the first non-empty value of remark, display name and voip account. For example, an
     * empty remark with a display name set yields the display name, and if both are empty the
     * account is returned as is.
     */
    private String getValidName(ECGroupMember member) {
        String name;
        if (!TextUtils.isEmpty(member.getRemark())) {
            name = member.getRemark();
        } else if (!TextUtils.isEmpty(member.getDisplayName())) {
            name = member.getDisplayName();
        } else {
            name = member.getVoipAccount();
        }
        return name;
    }

    /**
     * Binds ECGroupMember rows with item_group_manager; its list is replaced by setData in
     * syncGroupMembers.
     */
    private class ManagerAdapter extends BaseAdapter<ECGroupMember, ManagerViewHolder> {

        public ManagerAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public ManagerViewHolder createViewHolder(View itemView, int viewType) {
            ManagerViewHolder holder = new ManagerViewHolder(itemView);
            // Registering the remove view here is what routes its taps to onChildItemClick with
            // the row position.
            addClickView(holder, holder.tvManagerDel);
            return holder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_group_manager;
        }

        @Override
        public void onBindViewHolder(ManagerViewHolder holder, int position) {
            ECGroupMember member = data.get(position);
            holder.bindData(member);
        }
    }

    private class ManagerViewHolder extends BaseViewHolder {
        private ImageView rivImage;
        private EmojiconTextView tvName;
        private TextView tvManagerDel;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            this.rivImage = itemView.findViewById(R.id.riv_image);
            this.tvName = itemView.findViewById(R.id.etv_name);
            this.tvManagerDel = itemView.findViewById(R.id.tv_manager_del);
        }

        /**
         * The name comes from getValidName; the avatar is loaded using the value ChatUtil.getEmail
         * returns for the voip account.
         */
        public void bindData(ECGroupMember data) {
            tvName.setText(getValidName(data));
            HeadImageUtils.loadPersonHead(ChatUtil.getEmail(data.getVoipAccount()), rivImage);
        }
    }
}
