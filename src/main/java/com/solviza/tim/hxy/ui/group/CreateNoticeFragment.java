/*
 * Shows a group's notice and, for the owner or managers, lets them publish, edit or clear it.
 * Loading goes from the locally stored group to a server sync that replaces the text, and only
 * then is the text watcher attached, so setting text in code never toggles the confirm button. The
 * confirm button does two things: from read-only it switches into edit mode, and while the text is
 * editable it submits. Submitting asks for confirmation, fetches fresh group info, sets the new
 * notice on it, saves it, and then posts a non-empty notice into the group chat as an @-all
 * message.
 */
package com.solviza.tim.hxy.ui.group;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.dialog.ConfirmDialog;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

public class CreateNoticeFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    private ImageView ivBack;
    private TextView tvConfirm;
    private EditText etNoticeContent;

    private String groupId;

    private GroupRepository groupRepository;
    private ECGroup ecGroup;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_notice;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        etNoticeContent = rootView.findViewById(R.id.et_notice_content);
    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();
        groupId = getArguments().getString("groupId");
        // Members who are not owner or manager get a read-only placeholder and no confirm button.
        if (isOwnerOrManager(CCPAppManager.getUserId())) {
            tvConfirm.setOnClickListener(this);
        } else {
            tvConfirm.setVisibility(View.GONE);
            etNoticeContent.setEnabled(false);
            etNoticeContent.setText("暂无公告");
        }

        ecGroup = GroupSqlManager.getECGroup(groupId);
        // With no stored notice the field stays editable for creating one, but confirm starts
        // disabled until text is typed; an existing notice is shown read-only behind an edit
        // button.
        if (ecGroup == null || TextUtils.isEmpty(ecGroup.getDeclare())) {
            tvConfirm.setEnabled(false);
        } else {
            tvConfirm.setText("编辑");
            etNoticeContent.setText(ecGroup.getDeclare());
            etNoticeContent.setEnabled(false);
        }

        getGroupInfo(groupId, null,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // An enabled field means edit mode, so the tap submits; otherwise it enters edit
                // mode with confirm disabled until the text differs from the current notice.
                if (etNoticeContent.isEnabled()) {
                    String content = etNoticeContent.getText().toString().trim();
                    handleCreateOrDeleteNotice(groupId, content);
                } else {
                    tvConfirm.setText("完成");
                    tvConfirm.setEnabled(false);
                    etNoticeContent.setEnabled(true);
                }
                break;
        }
    }

    private void handleCreateOrDeleteNotice(final String groupId, final String content) {
        // dialog type 4 confirms clearing the notice, 3 confirms publishing it
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), TextUtils.isEmpty(content) ? 4 : 3);
        confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
            @Override
            public void onConfirmSelected(boolean isConfirm) {
                if (isConfirm) {
                    getGroupInfo(groupId, content,false);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * The stored role is taken as 1-based, so a value of 1 maps to the first ECGroupMember.Role
     * constant.
     */
    private boolean isOwnerOrManager(String userId) {
        int roleIndex = GroupMemberSqlManager.getSelfRoleWithGroupId(groupId, userId);
        ECGroupMember.Role role = ECGroupMember.Role.values()[roleIndex - 1];
        return role == ECGroupMember.Role.MANAGER || role == ECGroupMember.Role.OWNER;
    }

    /**
     * With sync true this refreshes the shown notice; with sync false it fetches the latest group,
     * writes the new notice into it and saves it. In the save path the progress dialog stays up
     * until createGroupNotice's callback dismisses it.
     */
    private void getGroupInfo(String groupId, final String declare,final boolean sync) {
        showProcessDialog(R.string.tab_loading);
        groupRepository.syncGroupInfo(groupId, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                switch (result.status) {
                    case SUCCESS:
                        ECGroup group = result.data;
                        if (sync) {
                            dismissProcessDialog();
                            ecGroup = group;
                            // This replaces any text set in initData, including the placeholder
                            // shown to ordinary members.
                            etNoticeContent.setText(group.getDeclare());
                        } else {
                            group.setDeclare(declare);
                            createGroupNotice(group);
                        }
                        break;
                    case ERROR:
                        dismissProcessDialog();
                        ToastUtil.showMessage(result.message);
                        break;
                }
                // The watcher is attached after the result is handled, on success or error, so the
                // setText above does not fire it.
                if (sync) {
                    etNoticeContent.addTextChangedListener(CreateNoticeFragment.this);
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name and is the freshly fetched group carrying
     * the new notice.
     */
    private void createGroupNotice(final ECGroup ecGroup) {
        groupRepository.modifyGroupInfo(ecGroup, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        String declare = ecGroup.getDeclare();
                        if (TextUtils.isEmpty(declare)) {
                            ToastUtil.showMessage("已清空");
                        } else {
                            // The notice is announced with an @-all prefix and the group id as the
                            // only mentioned member, the same form the members picker uses for "at
                            // all".
                            StringBuilder builder = new StringBuilder(ChatUtil.getAtNickname("所有人"))
                                    .append("\n").append(declare);
                            String[] atMembers = {groupId};
                            IMChattingHelper.sendTextMessage(groupId, builder.toString(), atMembers);
                            ToastUtil.showMessage("发布成功");
                        }
                        // The screen closes only on success; on error it stays open so the user
                        // can try again.
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Confirm is enabled only for a real change: empty text counts only when there is a notice
        // to clear, and non-empty text only when it differs from the current notice. For example,
        // with notice "Hi", typing "Hi " trims to "Hi" and stays disabled, while deleting
        // everything enables clearing.
        boolean canClick = true;
        String content = s.toString().trim();
        if (TextUtils.isEmpty(content)) {
            if (ecGroup == null || TextUtils.isEmpty(ecGroup.getDeclare())) {
                canClick = false;
            }
        } else {
            if (ecGroup != null && content.equals(ecGroup.getDeclare())) {
                canClick = false;
            }
        }
        tvConfirm.setEnabled(canClick);
    }
}
