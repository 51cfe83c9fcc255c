/*
 * Shows a group's avatar, name and member count from the ECGroup passed as the "result" argument,
 * and lets the user ask to join it. The join path depends on the group's permission: NEED_AUTH
 * opens a dialog for a reason, AUTO_JOIN joins at once with a default self-introduction, and
 * anything else only shows a toast. After the server accepts, an auto-join group is saved locally
 * and its members are synced before the screen closes, while an approval-needed group just closes
 * with a notice that the request is pending.
 */
package com.solviza.tim.hxy.ui.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.dialog.JoinCheckDialog;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.storage.GroupSqlManager;
import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * @描述 加入群组
 */

public class JoinGroupFragment extends BaseFragment implements View.OnClickListener, JoinCheckDialog.OnJoinCheckListener {
    private ImageView ivBack;
    private ImageView ivImage;
    private TextView tvGroupName;
    private TextView tvGroupCount;
    private TextView tvJoinGroup;

    private GroupRepository groupRepository;
    /**
     * Null when the argument holds no group; the join button then does nothing.
     */
    private ECGroup joinGroupData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_join_group;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivImage = rootView.findViewById(R.id.iv_image);
        tvGroupName = rootView.findViewById(R.id.tv_group_name);
        tvGroupCount = rootView.findViewById(R.id.tv_group_count);
        tvJoinGroup = rootView.findViewById(R.id.tv_join_group);
        tvJoinGroup.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();

        joinGroupData = getArguments().getParcelable("result");
        if (joinGroupData != null) {
            ivImage.setImageResource(HeadImageUtils.getGroupHead(joinGroupData.getGroupId()));
            tvGroupName.setText(joinGroupData.getName());
            tvGroupCount.setText(getString(R.string.group_member_count, joinGroupData.getCount()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_join_group:
                // With no group loaded, the tap is ignored.
                if (joinGroupData == null) {
                    break;
                }
                switch (joinGroupData.getPermission()) {
                    case NEED_AUTH:
                        JoinCheckDialog joinCheckDialog = new JoinCheckDialog(getContext());
                        joinCheckDialog.setOnJoinCheckListener(this);
                        joinCheckDialog.show();
                        break;
                    case AUTO_JOIN:
                        // The default reason is a fixed prefix followed by the current user name;
                        // onJoinCheck uses the same text when the dialog's reason is empty.
                        joinGroup(joinGroupData, "我是" + CCPAppManager.getUserName());
                        break;
                    default:
                        ToastUtil.showMessage("没有加入权限");
                        break;
                }
                break;
        }
    }

    @Override
    public void onJoinCheck(String reason) {
        // Called from the dialog with the typed reason; an empty or null reason falls back to the
        // default introduction.
        joinGroup(joinGroupData, TextUtils.isEmpty(reason) ? ("我是" + CCPAppManager.getUserName()) : reason);
    }

    private void joinGroup(final ECGroup group, String reason) {
        if (group != null) {
            // On SUCCESS the progress dialog stays open; doJoinGroupSuccess or syncGroupMembers
            // closes it later.
            showProcessDialog(R.string.login_posting_submit);

            groupRepository.joinGroup(group.getGroupId(), reason, new ApiCallback<String>() {
                @Override
                public void onCallback(ApiResult<String> result) {
                    switch (result.status) {
                        case SUCCESS:
                            doJoinGroupSuccess(group);
                            break;
                        case ERROR:
                            dismissProcessDialog();
                            ToastUtil.showMessage(result.message);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void doJoinGroupSuccess(ECGroup group) {
        if (group.getPermission() == ECGroup.Permission.AUTO_JOIN) {
            // The member count is raised by one to include the current user before the group is
            // inserted into storage, e.g. a group passed with count 10 is stored with 11.
            group.setCount(group.getCount() + 1);
            GroupSqlManager.insertGroup(group, true, false, false);
            // The same dialog stays open with new tips while the members sync.
            setProcessTips("加入成功，正在同步群组成员");
            syncGroupMembers(group.getGroupId());
        } else if (group.getPermission() == ECGroup.Permission.NEED_AUTH) {
            dismissProcessDialog();
            ToastUtil.showMessage("申请加入群组成功，等待管理员通过");
            finish();
        }
    }

    private void syncGroupMembers(String groupId) {
        if (groupRepository == null) {
            groupRepository = new GroupRepository();
        }
        groupRepository.syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // Closed before either outcome; on ERROR the screen stays open even though the
                // group was already joined and stored locally.
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        ToastUtil.showMessage("加入成功");
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }
}
