/*
 * Group management screen for one group, whose id comes from the fragment arguments. On start and
 * on every RxEvent.REFRESH it syncs the group's members through GroupRepository, then counts the
 * managers held by GroupMemberSqlManager and shows that count on the manager row. Row clicks open
 * the manager list, the member list with type 2 for transferring the owner role, or the join-check
 * screen, each handed groupId in a Bundle. The dismiss button asks for confirmation before
 * dismissing the group on the server, and RxEvent.CLOSE finishes the screen.
 */
package com.solviza.tim.hxy.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.view.InfoItem;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.dialog.ConfirmDialog;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.conversation.ConversationActivity;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

public class GroupManageFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;

    private InfoItem viewGroupManager;

    private InfoItem viewTransferGroup;

    private TextView tvDismissGroup;

    private RelativeLayout rlJoinCheck;

    private String groupId;

    private GroupRepository groupRepository;

    public static final String TAG = "GroupManageFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_manage;
    }

    @Override
    protected void initView() {

        ivBack = rootView.findViewById(R.id.iv_back);

        ivBack.setOnClickListener(this);

        viewGroupManager = rootView.findViewById(R.id.view_group_manager);

        viewGroupManager.setLeftTitle("群管理员");

        viewGroupManager.setOnClickListener(this);

        viewTransferGroup = rootView.findViewById(R.id.view_transfer_group);

        viewTransferGroup.setLeftTitle("转让群主");

        viewTransferGroup.setOnClickListener(this);

        tvDismissGroup = rootView.findViewById(R.id.tv_dismiss_group);

        tvDismissGroup.setOnClickListener(this);

        rlJoinCheck = rootView.findViewById(R.id.rl_join_check);

        rlJoinCheck.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Must be set before any click or sync, since every request and every forwarded Bundle
        // uses it.
        groupId = getArguments().getString("groupId");

        // Created before the sync below and the event listener, both of which use it.
        groupRepository = new GroupRepository();

        syncGroupMembers(groupId);

        // Other RxEvent values fall through and do nothing.
        registerEvent(TAG, new RxBus.Callback<RxEvent>() {
            @Override
            public void onEvent(RxEvent event) {
                if (event == RxEvent.CLOSE) { //关闭
                    finish();
                } else if (event == RxEvent.REFRESH) { //刷新界面
                    syncGroupMembers(groupId);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.view_group_manager) {
            //管理员列表
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            IntentManager.goFragment(getContext(), GroupManagerFragment.class, bundle);
        } else if (id == R.id.view_transfer_group) {
            //转让群主
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            bundle.putInt("type", 2);
            IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
        } else if (id == R.id.tv_dismiss_group) {
            //解散该群
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitle("解散该群后，所有群成员将失去与群友的联系，确认要解散吗？");
            confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
                @Override
                public void onConfirmSelected(boolean confirm) {
                    if (confirm) {
                        // A negative answer does nothing.
                        dismissGroup(groupId);
                    }
                }
            });
            confirmDialog.show();
        } else if (id == R.id.rl_join_check) {
            //入群审核
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            IntentManager.goFragment(getContext(), JoinCheckFragment.class, bundle);
        }
    }

    private void dismissGroup(String groupId) {

        // The progress dialog opens before the request and is closed first in the callback, ahead
        // of the isAdded check, so it is not left open when the screen has gone.
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.dismissGroup(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                dismissProcessDialog();
                if (!isAdded()) {
                    // The screen was left before the answer came.
                    return;
                }
                // Statuses other than SUCCESS and ERROR fall through with no action.
                switch (result.status) {
                    case SUCCESS:
                        // On success the user leaves this screen for ConversationActivity.
                        IntentManager.startActivity(getContext(), ConversationActivity.class);
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    private void syncGroupMembers(final String groupId) {
        groupRepository.syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                if (!isAdded()) {
                    // The screen was left before the answer came.
                    return;
                }
                switch (result.status) {
                    case SUCCESS:
                        // Counted from the local store after the sync succeeds, so the figure
                        // reflects the freshly synced members.
                        List<ECGroupMember> members = GroupMemberSqlManager.getGroupManagerById(groupId);
                        // A null list counts as 0; the format gets the count and 7, e.g. 3
                        // managers formats with 3 and 7.
                        String content = getString(R.string.group_manager_count, members == null ? 0 : members.size(), 7);
                        viewGroupManager.setRightContent(content);
                        break;
                    case ERROR:
                        // A failed sync leaves the previous count on the row and shows the server
                        // message.
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }
}
