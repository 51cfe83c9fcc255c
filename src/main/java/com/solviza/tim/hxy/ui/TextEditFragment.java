/*
 * Edits one text value chosen by the type argument: a group's name, its description, the user's
 * own nickname in a group, or a friend's remark. initData sets the title, the length limit and the
 * prefilled text for that type. The confirm button checks the input and, for the group name and
 * the nickname, sends it through GroupRepository. On success the new text is posted as a
 * TextEditEvent carrying the type and the screen closes; on error the API message is shown and the
 * screen stays open.
 */
package com.solviza.tim.hxy.ui;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.DemoUtils;
import com.solviza.tim.common.utils.KeyBordUtil;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.TextEditEvent;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

public class TextEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Values of the type argument; the same number is echoed in the TextEditEvent so the receiver
     * can tell which field changed.
     */
    public static final int TYPE_GROUP_NAME = 0;
    public static final int TYPE_GROUP_DESC = 1;
    public static final int TYPE_GROUP_MY_NICKNAME = 2;
    public static final int TYPE_FRIEND_REMARK = 3;

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvConfirm;
    private EditText etTextContent;

    /**
     * Read once in initData, then read again by the confirm handler and by both API callbacks.
     */
    private int type = TYPE_GROUP_NAME;
    private ECGroup group;
    private GroupRepository groupRepository;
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
        // The three group types read a parcelable group argument and use it at once, so callers
        // must supply it for them; the remark type reads only the remark string.
        type = getArguments().getInt("type");
        switch (type) {
            case TYPE_GROUP_NAME:
                group = getArguments().getParcelable("group");
                tvTitle.setText("群名称");
                // The limit is set before setText, and TextView runs its filters on setText, so a
                // stored name longer than 50 characters is shown cut to 50.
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
                // The prefilled nickname comes from the local group member table, looked up by
                // group ID and the current user ID.
                ecGroupMember = GroupMemberSqlManager.getGroupMemberById(group.getGroupId(), CCPAppManager.getUserId());
                etTextContent.setText(ecGroupMember.getDisplayName());
                break;
            case TYPE_FRIEND_REMARK:
                tvTitle.setText("修改备注名");
                setInputMaxLength(20);
                String remark = getArguments().getString("remark");
                etTextContent.setText(remark);
                break;
            default:
                break;
        }

        //弹出并聚焦软键盘
        etTextContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after initData posts it: the cursor goes after the prefilled text,
                // then the soft keyboard opens on the field.
                etTextContent.setSelection(etTextContent.getText().length());
                KeyBordUtil.showSoftKeyboard(etTextContent);
            }
        }, 300);
    }

    /**
     * 设置输入长度限制
     */
    private void setInputMaxLength(int num) {
        // setFilters replaces every filter on the field, so only the latest limit applies;
        // LengthFilter drops characters typed or pasted past num.
        InputFilter inputFilter = new InputFilter.LengthFilter(num) {};
        etTextContent.setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_confirm) {
            dealConfirmByType(type);
        }
    }

    /**
     * 确认按钮点击
     */
    private void dealConfirmByType(int type) {
        switch (type) {
            case TYPE_GROUP_NAME:
                // Group name path: empty input, then input rejected by isGroupNameDescValid, each
                // stops with a toast before any request is made.
                String textContent = etTextContent.getText().toString();
                if (DemoUtils.isNullOrNil(textContent)) {
                    ToastUtil.showMessage("群名称不能为空");
                    return;
                }
                if (!DemoUtils.isGroupNameDescValid(textContent)) {
                    ToastUtil.showMessage("群名称包含非法字符");
                    return;
                }
                if (null != group) {
                    // The name is written into the group object before the request, and the
                    // callback reads it back from this same object for the event.
                    group.setName(textContent);
                    updateGroupName(group);
                }
                break;
            case TYPE_GROUP_DESC:
                break;
            case TYPE_GROUP_MY_NICKNAME:
                String nickname = etTextContent.getText().toString();
                if (DemoUtils.isNullOrNil(nickname)) {
                    ToastUtil.showMessage("群昵称不能为空");
                    return;
                }
                if (!DemoUtils.isGroupNameDescValid(nickname)) {
                    ToastUtil.showMessage("群昵称包含非法字符");
                    return;
                }
                // A fresh member object carries only the group ID, the current user's account and
                // the new display name for the update request.
                ECGroupMember ecGroupMember = new ECGroupMember();
                ecGroupMember.setBelong(group.getGroupId());
                ecGroupMember.setVoipAccount(CCPAppManager.getUserId());
                ecGroupMember.setDisplayName(nickname);
                updateGroupMemberNickname(ecGroupMember);
                break;
            case TYPE_FRIEND_REMARK:
                break;
            default:
                break;
        }

    }

    /**
     * 修改群名称
     */
    private void updateGroupName(final ECGroup group) {
        // The callback dismisses this dialog first, whatever the status.
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.modifyGroupInfo(group, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> apiResult) {
                dismissProcessDialog();
                switch (apiResult.status) {
                    case SUCCESS:
                        TextEditEvent editEvent = new TextEditEvent();
                        // Uses the fragment's type field, which is TYPE_GROUP_NAME on this path.
                        editEvent.setType(type);
                        editEvent.setContent(group.getName());
                        postEvent(editEvent);
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(apiResult.message);
                        break;
                }
            }
        });
    }

    /**
     * 修改群昵称
     */
    private void updateGroupMemberNickname(final ECGroupMember member) {
        showProcessDialog(R.string.login_posting_submit);
        groupRepository.modifyGroupMemberInfo(member, new ApiCallback<ECGroupMember>() {
            @Override
            public void onCallback(ApiResult<ECGroupMember> ecGroupMemberApiResult) {
                dismissProcessDialog();
                switch (ecGroupMemberApiResult.status) {
                    case SUCCESS:
                        // The local member table is updated only after the server confirms, so the
                        // next time this screen opens it prefills the new nickname.
                        GroupMemberSqlManager.updateGroupMemberNicknameById(member.getBelong(), member.getVoipAccount(), member.getDisplayName());
                        TextEditEvent editEvent = new TextEditEvent();
                        editEvent.setType(type);
                        editEvent.setContent(member.getDisplayName());
                        postEvent(editEvent);
                        finish();
                        break;
                    case ERROR:
                        ToastUtil.showMessage(ecGroupMemberApiResult.message);
                        break;
                }
            }
        });
    }

}
