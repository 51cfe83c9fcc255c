/*
 * Lets a group manager switch whether joining a group needs approval, and answer pending join
 * requests for that group. initData reads the group id from the arguments, shows the locally
 * stored permission at once, loads unconfirmed join notices from the local database, then asks the
 * server for fresh group info and updates the switch again. Changing the permission first
 * re-fetches the group, sets the opposite permission and saves it, and flips the switch only after
 * the save succeeds. Accepting or rejecting a request acknowledges it on the server, records the
 * outcome locally and reloads the list.
 */
package com.solviza.tim.hxy.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.view.SettingItem;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.storage.GroupNoticeSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.ui.group.DemoGroupNotice;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

/**
 * @描述 入群审核
 */

public class JoinCheckFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.OnChildItemClickListener {
    /**
     * Set only from the "groupId" argument and stays null without arguments; the permission change
     * and the list reload after a reply both use it.
     */
    private String groupId = null;

    private ImageView ivBack;
    private SettingItem viewJoinCheck;
    private RecyclerView mRecyclerView;
    private GroupNoticeAdapter groupNoticeAdapter;
    private GroupRepository groupRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_join_check;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        viewJoinCheck = rootView.findViewById(R.id.view_join_check);
        viewJoinCheck.getCheckedTextView().setOnClickListener(this);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();
        groupNoticeAdapter = new GroupNoticeAdapter(getContext());
        groupNoticeAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(groupNoticeAdapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString("groupId");

            ECGroup ecGroup = GroupSqlManager.getECGroup(groupId);
            // A checked switch means joins need approval: any permission other than AUTO_JOIN
            // shows as checked.
            viewJoinCheck.setChecked(ecGroup.getPermission() != ECGroup.Permission.AUTO_JOIN);
            // Local data is shown first so the screen is filled before getGroupInfo's server
            // answer arrives and overwrites the switch.
            refreshGroupNotice(groupId);
            getGroupInfo(groupId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.accessory_checked:
                // The current state is passed as is; doChangeGroupPermission turns it into the
                // opposite permission, and the view is toggled only in modifyGroupInfo after the
                // server accepts the change.
                boolean joinCheck = viewJoinCheck.isChecked();
                doChangeGroupPermission(joinCheck);
                break;
        }
    }

    @Override
    public void onChildItemClick(View view, int position) {
        // The notice is looked up by the adapter position reported for the tapped accept or reject
        // icon.
        final DemoGroupNotice notice = groupNoticeAdapter.getDataByIndex(position);
        switch (view.getId()) {
            case R.id.iv_accept:
                doReplayJoinRequest(notice, ECAckType.AGREE);
                break;
            case R.id.iv_reject:
                doReplayJoinRequest(notice, ECAckType.REJECT);
                break;
        }
    }

    private void refreshGroupNotice(String groupId) {
        List<DemoGroupNotice> list = GroupNoticeSqlManager.getUnconfirmJoinNoticeList(groupId);
        groupNoticeAdapter.setData(list);
    }

    private void getGroupInfo(String groupId) {
        // Only SUCCESS is handled, so on failure the switch keeps the value read from local
        // storage.
        groupRepository.syncGroupInfo(groupId, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                switch (result.status) {
                    case SUCCESS:
                        ECGroup ecGroup = result.data;
                        if (ecGroup != null) {
                            viewJoinCheck.setChecked(ecGroup.getPermission() != ECGroup.Permission.AUTO_JOIN);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Example: with the switch checked (approval needed), joinCheck is true, so AUTO_JOIN is
     * requested; unchecked gives NEED_AUTH. The group is fetched from the server first, so the
     * change is sent on its latest info with only the permission altered. The progress dialog is
     * closed here only on ERROR; on SUCCESS it stays open until modifyGroupInfo finishes.
     */
    private void doChangeGroupPermission(final boolean joinCheck) {
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.syncGroupInfo(groupId, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                switch (result.status) {
                    case SUCCESS:
                        ECGroup group = result.data;
                        group.setPermission(joinCheck ? ECGroup.Permission.AUTO_JOIN : ECGroup.Permission.NEED_AUTH);
                        modifyGroupInfo(group);
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        dismissProcessDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void modifyGroupInfo(ECGroup group) {
        groupRepository.modifyGroupInfo(group, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                switch (result.status) {
                    case SUCCESS:
                        ECGroup modifyGroup = result.data;
                        // The permission the server returns, not the one requested, is written to
                        // local storage, so the next initData reads the saved value.
                        GroupSqlManager.updateGroupPermission(modifyGroup.getGroupId(), modifyGroup.getPermission());
                        // Toggling rather than setting keeps the switch in step with a request
                        // made from its earlier state, e.g. checked becomes unchecked once
                        // AUTO_JOIN is saved.
                        viewJoinCheck.toggle();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                    default:
                        break;
                }

                // Runs after every status, so the dialog opened in doChangeGroupPermission is
                // closed whichever way the save ends.
                dismissProcessDialog();
            }
        });
    }

    private void doReplayJoinRequest(final DemoGroupNotice notice, final ECAckType ackType) {
        showProcessDialog(R.string.login_posting_submit);
        // The notice supplies both the group and the requesting member; the fragment's own groupId
        // is used only to reload the list.
        groupRepository.ackJoinGroupRequest(notice.getGroupId(), notice.getMember(), ackType, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        // AGREE is stored as confirm state 3 and REJECT as 4; on ERROR nothing is
                        // written and the notice stays listed.
                        GroupNoticeSqlManager.updateConfirm(notice.getId(), ackType == ECAckType.AGREE ? 3 : 4);
                        refreshGroupNotice(groupId);
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public class GroupNoticeAdapter extends BaseAdapter<DemoGroupNotice, GroupNoticeViewHolder> {
        public GroupNoticeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_join_check;
        }

        @Override
        public GroupNoticeViewHolder createViewHolder(View view, int viewType) {
            GroupNoticeViewHolder groupNoticeViewHolder = new GroupNoticeViewHolder(view);
            // Both icons are registered with the adapter's child-click handling, which reaches
            // onChildItemClick through the listener set in initData.
            addClickView(groupNoticeViewHolder, groupNoticeViewHolder.ivReject);
            addClickView(groupNoticeViewHolder, groupNoticeViewHolder.ivAccept);
            return groupNoticeViewHolder;
        }

        @Override
        public void onBindViewHolder(GroupNoticeViewHolder holder, int position) {
            holder.bindData(data.get(position));
        }
    }

    public class GroupNoticeViewHolder extends BaseViewHolder {
        private TextView tvName;
        private ImageView ivAccept;
        private ImageView ivReject;
        private TextView tvReason;

        public GroupNoticeViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivAccept = itemView.findViewById(R.id.iv_accept);
            ivReject = itemView.findViewById(R.id.iv_reject);
            tvReason = itemView.findViewById(R.id.tv_reason);
        }

        public void bindData(DemoGroupNotice model) {
            tvName.setText(model.getNickName());
            // getString here is the fragment's, reachable because this holder is an inner class;
            // the requester's declared reason fills the join_group_declare format.
            tvReason.setText(getString(R.string.join_group_declare, model.getDeclared()));
        }
    }
}
