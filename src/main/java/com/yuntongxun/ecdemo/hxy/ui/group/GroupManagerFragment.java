/*
 * Lists a group's admins and lets the owner remove one by setting that member's role back to
 * MEMBER after a confirmation dialog. While there are fewer than 7 admins, it also opens the
 * member picker to add one. Each refresh syncs members from the server into the local store, then
 * reads the admins from GroupMemberSqlManager into ManagerAdapter. Any String posted under TAG
 * triggers a resync. After a removal it resyncs itself and posts REFRESH to GroupManageFragment's
 * channel so that screen's count matches.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecdemo.hxy.dialog.ConfirmDialog;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxEvent;
import com.yuntongxun.ecdemo.hxy.view.RoundImageView;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecdemo.ui.chatting.base.EmojiconTextView;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

public class GroupManagerFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.OnChildItemClickListener {

    /**
     * Also the RxBus channel name; the content of a message posted here is ignored, and any
     * message triggers a resync.
     */
    public static final String TAG = "GroupManagerFragment";
    private ImageView ivBack;
    private TextView tvManagerCount;

    private String groupId;
    private TextView tvAddManger;


    private GroupRepository groupRepository;
    private RecyclerView mRecyclerView;
    private ManagerAdapter managerAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_manager;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvManagerCount = (TextView) rootView.findViewById(R.id.tv_manager_count);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);

        tvAddManger = (TextView) rootView.findViewById(R.id.tv_add_manager);
        tvAddManger.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();

        // The adapter must exist before the first sync, because the sync callback hands the
        // fetched list to it.
        managerAdapter = new ManagerAdapter(getContext());
        managerAdapter.setOnChildItemClickListener(this);

        mRecyclerView.setAdapter(managerAdapter);

        groupId = getArguments().getString("groupId");
        syncGroupMembers(groupId);

        registerEvent(TAG, new RxBus.Callback<String>() {
            @Override
            public void onEvent(String message) {
                syncGroupMembers(groupId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_add_manager) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            // Opens the shared member picker with type 3, the value this screen uses to reach it.
            bundle.putInt("type", 3);
            IntentManager.goFragment(getContext(), GroupMembersFragment.class, bundle);
        }
    }

    private void syncGroupMembers(final String groupId) {
        groupRepository.synsGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                switch (result.status) {
                    case SUCCESS:
                        // Admins are read from the local store after the sync, not from the result
                        // payload, which is a plain string.
                        List<ECGroupMember> members = GroupMemberSqlManager.getGroupManagerById(groupId);
                        managerAdapter.setData(members);

                        int size = members == null ? 0 : members.size();

                        // The limit 7 appears here and in the count text and must stay the same in
                        // both. For example, 7 admins hide the add button, while 6 show it and
                        // display "6" against 7.
                        tvAddManger.setVisibility(size >= 7 ? View.GONE : View.VISIBLE);
                        tvManagerCount.setText(getString(R.string.group_manager_count, size, 7));
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onChildItemClick(View view, int index) {
        // The index comes from the row whose delete view was tapped; the member is captured as
        // final so the dialog callback acts on the row chosen now, not on one that shifts later.
        final ECGroupMember member = managerAdapter.getDataByIndex(index);
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setTitle("确定要移出群管理员" + getValidName(member) + "？");
        confirmDialog.setOnConfirmSelectedListener(new ConfirmDialog.OnConfirmSelectedListener() {
            @Override
            public void onConfirmSelected(boolean confirm) {
                if (confirm) {
                    delGroupManager(member);
                }
            }
        });
        confirmDialog.show();
    }

    private void delGroupManager(final ECGroupMember member) {
        // Guards a row lookup that returned no member, so no request is sent.
        if (member == null) return;
        showProcessDialog(R.string.login_posting_submit);
        // Removing an admin is done by setting the member's role, keyed by voip account, to
        // MEMBER; the admin list is rebuilt from the server afterwards rather than edited in
        // place.
        groupRepository.setGroupMemberRole(groupId, member.getVoipAccount(),
                ECGroupManager.ECGroupMemberRole.MEMBER, new ApiCallback<Boolean>() {
                    @Override
                    public void onCallback(ApiResult<Boolean> result) {
                        dismissProcessDialog();
                        switch (result.status) {
                            case SUCCESS:
                                syncGroupMembers(groupId);
                                // The order is: refresh this list first, then notify
                                // GroupManageFragment under its TAG so that screen recounts its
                                // admins.
                                postEvent(GroupManageFragment.TAG, RxEvent.REFRESH);
                                break;
                            case ERROR:
                                // The server's message is wrapped in brackets after the failure
                                // text; the list is left as it was.
                                ToastUtil.showMessage("设置失败[" + result.message + "]");
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Rows come from the base adapter's data list, which setData replaces on every sync.
     */
    private class ManagerAdapter extends BaseAdapter<ECGroupMember, ManagerViewHolder> {

        public ManagerAdapter(Context context) {
            super(context);
        }

        @Override
        public ManagerViewHolder createViewHolder(View view, int itemType) {
            ManagerViewHolder viewHolder = new ManagerViewHolder(view);
            // Registers the delete view with the base adapter so its clicks reach onChildItemClick
            // with the row's index.
            addClickView(viewHolder, viewHolder.tvManagerDel);
            return viewHolder;
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_group_manager;
        }

        @Override
        public void onBindViewHolder(ManagerViewHolder managerViewHolder, int position) {
            ECGroupMember groupMember = data.get(position);
            managerViewHolder.bindData(groupMember);
        }
    }


    /**
     * Picks the first non-empty name in this order: remark, then display name, then voip account.
     * For example, an empty remark and a display name of "A" give "A".
     */
    private String getValidName(ECGroupMember member) {
        return !TextUtils.isEmpty(member.getRemark()) ? member.getRemark() :
                (!TextUtils.isEmpty(member.getDisplayName()) ? member.getDisplayName() : member.getVoipAccount());
    }

    private class ManagerViewHolder extends BaseViewHolder {

        private RoundImageView rivImage;
        private EmojiconTextView tvName;
        private TextView tvManagerDel;

        public ManagerViewHolder(View itemView) {
            super(itemView);
            // The row view gets explicit params that fill the width and wrap the height.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);

            rivImage = (RoundImageView) itemView.findViewById(R.id.riv_image);
            tvName = (EmojiconTextView) itemView.findViewById(R.id.etv_name);
            tvManagerDel = (TextView) itemView.findViewById(R.id.tv_manager_del);
        }

        public void bindData(ECGroupMember groupMember) {
            // Only the name is bound; the image view is looked up but given no content here.
            tvName.setText(getValidName(groupMember));
        }
    }

}
