/*
 * Confirmation screen for joining a group. It shows the name and member count from a JoinGroupData
 * passed under the "result" argument. When tv_join_group is tapped, it asks GroupRepository to add
 * the current user to that group id. A progress dialog covers the request. On success it toasts
 * and closes the screen; on error it toasts the returned message and stays open so the user can
 * retry.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.JoinGroupData;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;

public class JoinGroupFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private GroupRepository groupRepository;
    private TextView tvGroupName;
    private TextView tvGroupCount;
    private TextView tvJoinGroup;
    /**
     * May be null when the argument is missing; the views then keep their layout text, and
     * joinGroup does nothing when tapped.
     */
    private JoinGroupData joinGroupData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_join_group;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvGroupName = (TextView) rootView.findViewById(R.id.tv_group_name);
        tvGroupCount = (TextView) rootView.findViewById(R.id.tv_group_count);
        tvJoinGroup = (TextView) rootView.findViewById(R.id.tv_join_group);
        tvJoinGroup.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();
        joinGroupData = getArguments().getParcelable("result");
        if (null != joinGroupData) {
            tvGroupName.setText(joinGroupData.getGroupName());
            // The member count fills the single format argument of the group_member_count string
            // resource.
            tvGroupCount.setText(getString(R.string.group_member_count, joinGroupData.getMemberCount()));
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_join_group:
                joinGroup(joinGroupData);
                break;
        }
    }

    private void joinGroup(JoinGroupData data) {
        // With no data there is no dialog and no request, so the tap is silently ignored.
        if (null != data) {
            // Shown before the request and dismissed first thing in the callback, whichever way
            // the request ends.
            showProcessDialog(R.string.login_posting_submit);
            String userId = CCPAppManager.getUserId();
            // The id comes from the field rather than the data parameter; onClick always passes
            // that same field, so the two agree.
            groupRepository.joinGroup(joinGroupData.getGroupId(), userId, new ApiCallback<String>() {
                @Override
                public void onCallback(ApiResult<String> result) {
                    dismissProcessDialog();
                    // Only SUCCESS and ERROR are handled; any other status just dismisses the
                    // dialog and leaves the screen as it is.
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
}
