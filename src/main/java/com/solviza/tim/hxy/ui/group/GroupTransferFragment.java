/*
 * Shows the group's avatar and name, and its transfer button opens GroupMembersFragment in mode 2
 * for the same groupId. The name comes from GroupSqlManager and is left unset when the id is empty
 * or no local group exists. A bus callback under TAG closes this screen on RxEvent.CLOSE, so
 * another screen can dismiss it.
 */
package com.solviza.tim.hxy.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.ui.chatting.base.EmojiconTextView;
import com.yuntongxun.ecsdk.im.ECGroup;

/**
 * 功能：群转让--加载群成员
 */

public class GroupTransferFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "GroupTransferFragment";

    private String groupId;

    private ImageView ivBack;
    private ImageView ivHead;
    private EmojiconTextView tvName;
    private TextView tvTransfer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_transfer;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivHead = rootView.findViewById(R.id.iv_head);
        tvName = rootView.findViewById(R.id.tv_name);
        tvTransfer = rootView.findViewById(R.id.tv_transfer);
        tvTransfer.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // An empty or missing id skips the avatar and the name, but the transfer button still
        // passes that id on.
        groupId = getArguments().getString("groupId");
        if (!TextUtils.isEmpty(groupId)) {
            HeadImageUtils.loadGroupHead(groupId, ivHead);
            ECGroup group = GroupSqlManager.getECGroup(groupId);
            if (group != null) {
                tvName.setText(group.getName());
            }
        }
        // Only RxEvent.CLOSE is acted on; other events sent under TAG leave the screen open.
        registerEvent(TAG, new RxBus.Callback<RxEvent>() {
            @Override
            public void onEvent(RxEvent event) {
                if (event == RxEvent.CLOSE) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_transfer://转让群--加载群成员
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                // This screen passes mode 2 to GroupMembersFragment, while the administrator
                // screen passes 3.
                bundle.putInt("type", 2);
                IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
                break;
        }
    }
}
