/*
 * Edits one text value in a mode chosen by the "type" argument: group name, group description, the
 * user's nickname in a group, or a friend remark. initData sets the title, the length limit and
 * the starting text for each mode. The confirm button validates the text and, for the name and
 * nickname modes, sends it through GroupRepository. On success a TextEditEvent with the mode and
 * the new text is posted and the screen closes; on error the message is toasted and the screen
 * stays open.
 */
package com.yuntongxun.ecdemo.hxy.ui;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.DemoUtils;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.TextEditEvent;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

public class TextEditFragment extends BaseFragment implements View.OnClickListener {

    public static final int TYPE_GROUP_NAME = 0;
    public static final int TYPE_GROUP_DESC = 1;
    public static final int TYPE_GROUP_MY_NICKNAME = 2;
    public static final int TYPE_FRIEND_REMARK = 3;

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etTextContent;
    private TextView tvConfirm;

    private int type = TYPE_GROUP_NAME;

    private ECGroup group;

    private GroupRepository groupRepository;

    /**
     * Local database row for the current user in the group, loaded only in nickname mode to
     * prefill the field.
     */
    private ECGroupMember ecGroupMember;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_edit;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        etTextContent = (EditText) rootView.findViewById(R.id.et_text_content);
    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();

        // The group name and nickname modes dereference the Parcelable "group" argument, so it
        // must be present for them; the remark mode reads a "remark" string instead.
        type = getArguments().getInt("type");
        switch (type) {
            case TYPE_GROUP_NAME:
                group = getArguments().getParcelable("group");
                tvTitle.setText("群名称");
                // Limits: 50 characters for a group name, 200 for a description, and 20 for a
                // nickname or remark.
                setInputMaxLength(50);
                etTextContent.setText(group.getName());
                break;
            case TYPE_GROUP_DESC:
                setInputMaxLength(200);
                group = getArguments().getParcelable("group");
                tvTitle.setText("群描述");
                break;
            case TYPE_GROUP_MY_NICKNAME:
                group = getArguments().getParcelable("group");
                tvTitle.setText("我的群昵称");
                setInputMaxLength(20);

                // Looks up the row by group id and the current user id; the prefill on the next
                // line needs that row to exist locally.
                ecGroupMember = GroupMemberSqlManager.getGroupMemberById(group.getGroupId(), CCPAppManager.getUserId());
                etTextContent.setText(ecGroupMember.getDisplayName());
                break;
            case TYPE_FRIEND_REMARK:
                tvTitle.setText("修改备注名");
                setInputMaxLength(20);
                String remark = getArguments().getString("remark");
                etTextContent.setText(remark);
                break;
        }
    }

    /**
     * setFilters replaces any filters already on the field, so only the last limit applies.
     * LengthFilter drops characters typed or pasted past the limit; for example, with 20, a
     * 25-character paste keeps the first 20.
     */
    private void setInputMaxLength(int number) {
        InputFilter[] filters = {new InputFilter.LengthFilter(number) {
        }};
        etTextContent.setFilters(filters);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {

            // Uses the mode fixed in initData; the parameter of dealConfirmByType shadows the
            // field of the same name.
            dealConfirmByType(type);

        }
    }

    private void dealConfirmByType(int type) {
        String textContent;
        switch (type) {
            case TYPE_GROUP_NAME:
                textContent = etTextContent.getText().toString();
                // Empty input is rejected before the character check, so each failure shows its
                // own toast and no request is sent.
                if (DemoUtils.isNullOrNil(textContent)) {
                    ToastUtil.showMessage("群名称不能为空");
                    return;
                }
                if (!DemoUtils.isGroupNameDescValid(textContent)) {
                    ToastUtil.showMessage("群名称包含非法字符");
                    return;
                }
                if (group != null) {
                    // The new name is written into the group object before the request, and the
                    // success callback reads it back from there for the event.
                    group.setName(textContent);
                    updateGroupName(group);
                }
                break;
            case TYPE_GROUP_DESC:
                break;
            case TYPE_GROUP_MY_NICKNAME:
                textContent = etTextContent.getText().toString();
                if (DemoUtils.isNullOrNil(textContent)) {
                    ToastUtil.showMessage("群昵称不能为空");
                    return;
                }
                if (!DemoUtils.isGroupNameDescValid(textContent)) {
                    ToastUtil.showMessage("群昵称包含非法字符");
                    return;
                }
                // Only the group id, the user's account and the new display name are set; this is
                // the member record sent for modification.
                ECGroupMember groupMember = new ECGroupMember();
                groupMember.setBelong(group.getGroupId());
                groupMember.setVoipAccount(CCPAppManager.getUserId());
                groupMember.setDisplayName(textContent);
                updateGroupMemberNickname(groupMember);
                break;
        }
    }

    private void updateGroupName(final ECGroup group) {
        // The progress dialog is dismissed at the start of the callback for both SUCCESS and
        // ERROR.
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.modifyGroupInfo(group, new ApiCallback<Boolean>() {
            @Override
            public void onCallback(ApiResult<Boolean> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        TextEditEvent event = new TextEditEvent();
                        event.setType(type);
                        event.setContent(group.getName());

                        postEvent(event);

                        // The screen closes only on success; an error leaves the typed text in
                        // place for another try.
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    private void updateGroupMemberNickname(final ECGroupMember groupMember) {
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.modifyGroupMemberInfo(groupMember, new ApiCallback<ECGroupMember>() {

            @Override
            public void onCallback(ApiResult<ECGroupMember> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        // The local member table is updated only after the server reports success,
                        // keyed by group id and account, so the stored nickname matches what was
                        // accepted.
                        GroupMemberSqlManager.updateGroupMemberNicknameById(groupMember.getBelong(), groupMember.getVoipAccount(), groupMember.getDisplayName());

                        TextEditEvent event = new TextEditEvent();
                        event.setType(type);
                        event.setContent(groupMember.getDisplayName());

                        postEvent(event);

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
