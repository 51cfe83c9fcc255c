/*
 * Shows the name of the group given by the "groupId" argument. On tv_transfer it opens
 * GroupMembersFragment, passing that groupId and a type of 2. It also subscribes to RxBus under
 * TAG and closes itself when a CLOSE event is posted. This lets another screen in the flow dismiss
 * it without holding a reference to it.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxEvent;
import com.yuntongxun.ecdemo.hxy.view.RoundImageView;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.base.EmojiconTextView;
import com.yuntongxun.ecsdk.im.ECGroup;

public class GroupTransferFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which initData registers the RxBus callback.
     */
    public static final String TAG = GroupTransferFragment.class.getSimpleName();
    private ImageView ivBack;
    private RoundImageView ivHead;
    private EmojiconTextView tvName;
    private TextView tvTransfer;
    /**
     * Kept from the arguments so onClick can forward it; when it is null or empty, no name is
     * shown, but the member screen is still opened with that value.
     */
    private String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_transfer;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivHead = (RoundImageView) rootView.findViewById(R.id.iv_head);
        tvName = (EmojiconTextView) rootView.findViewById(R.id.tv_name);
        tvTransfer = (TextView) rootView.findViewById(R.id.tv_transfer);
        tvTransfer.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        groupId = getArguments().getString("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            // Reads the group from the local database; if no row is found, the name view keeps its
            // layout default.
            ECGroup group = GroupSqlManager.getECGroup(groupId);
            if (null != group) {
                tvName.setText(group.getName());
            }
        }

        registerEvent(TAG, new RxBus.Callback<RxEvent>() {
            @Override
            public void onEvent(RxEvent rxEvent) {
                // Any RxEvent other than CLOSE is ignored.
                if (rxEvent == RxEvent.CLOSE) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_transfer:
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                // The value 2 is passed unchanged to GroupMembersFragment together with groupId.
                bundle.putInt("type", 2);
                IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
                break;
        }
    }
}
