/*
 * Lets the user set a group's announcement text and push it to the server. The group id comes from
 * the fragment arguments. On confirm, the typed text is written into the locally cached ECGroup,
 * and that object is sent through GroupService.modifyGroup. The screen closes only when the
 * callback reports success.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.ui.group.GroupService;
import com.yuntongxun.ecsdk.im.ECGroup;

public class CreateNoticeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvConfirm;
    private EditText etNoticeContent;
    private String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_notice;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvConfirm = (TextView) rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        etNoticeContent = (EditText) rootView.findViewById(R.id.et_notice_content);

    }

    @Override
    protected void initData() {
        // Callers must put the id under the "groupId" string key; without it, groupId stays null
        // and is passed as is to the local lookup on confirm.
        groupId = getArguments().getString("groupId");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.tv_confirm) {
            String content = etNoticeContent.getText().toString();
            // The text is not trimmed, so only a truly empty field is rejected; a field holding
            // only spaces is sent as the notice.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showMessage("请输入公告内容");
            } else {
                // The group is read from the local database, not fetched from the server, so a
                // group missing from the cache is rejected here and nothing is sent.
                ECGroup mGroup = GroupSqlManager.getECGroup(groupId);
                if (mGroup == null) {
                    ToastUtil.showMessage("群组不存在");
                } else {
                    // The new text is set on the group object before the request, and that
                    // modified object is what modifyGroup receives.
                    mGroup.setDeclare(content);
                    GroupService.modifyGroup(mGroup, new GroupService.OnApplyGroupCallbackListener() {
                        @Override
                        public void onApplyGroup(boolean success) {
                            ToastUtil.showMessage(success ? "创建公告成功" : "创建公告失败");
                            // On failure the screen stays open with the text still in the field,
                            // so the user can retry.
                            if (success) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }
        }
    }
}
