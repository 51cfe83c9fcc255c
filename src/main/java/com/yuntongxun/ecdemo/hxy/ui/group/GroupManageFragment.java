/*
 * Owner's management screen for one group. It shows the admin count, links to the admin list and
 * to the member picker for transferring ownership, and dismisses the group after a confirmation
 * dialog. On setup, and again on every RxEvent.REFRESH posted under TAG, it syncs the members from
 * the server into the local store and recounts admins from GroupMemberSqlManager. RxEvent.CLOSE
 * finishes the screen. A successful dismissal opens ConversationActivity.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.view.InfoItem;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecdemo.hxy.dialog.ConfirmDialog;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.conversation.ConversationActivity;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxEvent;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

public class GroupManageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also used as the RxBus channel name; GroupManagerFragment posts REFRESH here after removing
     * an admin, so the count shown on this screen follows.
     */
    public static final String TAG = "GroupManageFragment";
    private ImageView ivBack;
    private InfoItem viewGroupManager;
    private InfoItem viewTransferGroup;

    private String groupId;
    private TextView tvDismissGroup;

    private GroupRepository groupRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_manage;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        viewGroupManager = (InfoItem) rootView.findViewById(R.id.view_group_manager);
        viewGroupManager.setLeftTitle("群管理员");
        viewGroupManager.setOnClickListener(this);

        viewTransferGroup = (InfoItem) rootView.findViewById(R.id.view_transfer_group);
        viewTransferGroup.setLeftTitle("转让群主");
        viewTransferGroup.setOnClickListener(this);

        tvDismissGroup = (TextView) rootView.findViewById(R.id.tv_dismiss_group);
        tvDismissGroup.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The same id is handed on to both child screens and to the dismiss request.
        groupId = getArguments().getString("groupId");

        groupRepository = new GroupRepository();
        syncGroupMembers(groupId);

        registerEvent(TAG, new RxBus.Callback<RxEvent>() {
            @Override
            public void onEvent(RxEvent rxEvent) {
                if (rxEvent == RxEvent.CLOSE) {
                    finish();
                } else if (rxEvent == RxEvent.REFRESH) {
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
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            IntentManager.goFragment(getContext(), GroupManagerFragment.class, bundle);
        } else if (id == R.id.view_transfer_group) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("groupId", groupId);
            // GroupMembersFragment is opened with type 2 here and with type 3 from the admin list,
            // so the two entries reach the same screen with different type values.
            bundle1.putInt("type", 2);
            IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle1);
        } else if (id == R.id.tv_dismiss_group) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitle("解散群组会移除所有群成员，并且无法再次查看历史记录？");
            confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
                @Override
                public void onConfirmSelected(boolean confirm) {
                    // Cancelling the dialog does nothing; the group is dismissed only on an
                    // explicit confirm.
                    if (confirm) {
                        dismissGroup(groupId);
                    }
                }
            });
            confirmDialog.show();
        }
    }

    private void dismissGroup(String groupId) {
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.dismissGroup(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // The progress dialog is closed before the isAdded check, so it is dismissed even
                // when the screen is already gone.
                dismissProcessDialog();
                if (!isAdded()) {
                    // The screen was left before the answer came.
                    return;
                }
                // Only SUCCESS and ERROR are handled; any other status leaves the screen
                // unchanged.
                switch (result.status) {
                    case SUCCESS:
                        // This screen is not finished here; the conversation screen is started on
                        // top of it.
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
        // The result string is not used. On success the admin list is read back from the local
        // store that the sync just filled.
        groupRepository.synsGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                if (!isAdded()) {
                    // The screen was left before the answer came.
                    return;
                }
                switch (result.status) {
                    case SUCCESS:
                        List<ECGroupMember> members = GroupMemberSqlManager.getGroupManagerById(groupId);
                        // A null list counts as 0. The string takes the admin count and the fixed
                        // limit 7, so 3 admins give the arguments 3 and 7. The same limit is used
                        // in GroupManagerFragment and must match.
                        String managerCount = getString(R.string.group_manager_count, members == null ? 0 : members.size(), 7);
                        viewGroupManager.setRightContent(managerCount);
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }


}
