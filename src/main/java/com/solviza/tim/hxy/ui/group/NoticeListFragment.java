/*
 * Shows a group's announcement list and lets owners and managers open the screen that creates one.
 * initView reads the group id from the arguments, hides the create button for other members and
 * routes item taps to the detail screen. initData registers onMessageChange with GroupService and
 * then starts a group sync. When a change arrives for this group, the list is rebuilt from the
 * locally stored group. onDestroy unregisters the observer.
 */
package com.solviza.tim.hxy.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.GroupNotice;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.OnMessageChange;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.solviza.tim.ui.group.GroupService;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class NoticeListFragment extends BaseFragment implements View.OnClickListener {

    private String groupId;

    private ImageView ivBack;
    private TextView tvCreate;
    private RecyclerView mRecyclerView;
    private NoticeAdapter noticeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_list;
    }

    @Override
    protected void initView() {
        // The same "groupId" key is passed back to CreateNoticeFragment in onClick, so both
        // screens share one argument contract.
        groupId = getArguments().getString("groupId");

        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvCreate = rootView.findViewById(R.id.tv_create);
        // The role is checked once, when the view is built, so the button does not appear or
        // vanish if the role changes while the screen is open.
        if (isOwnerOrManager(CCPAppManager.getUserId())) {
            tvCreate.setOnClickListener(this);
        } else {
            tvCreate.setVisibility(View.GONE);//隐藏创建群公告按钮
        }

        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        noticeAdapter = new NoticeAdapter(getContext());
        noticeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                Bundle bundle = new Bundle();
                // The detail screen receives the tapped notice under the "groupNotice" key.
                bundle.putParcelable("groupNotice", (Parcelable) noticeAdapter.getDataByIndex(index));
                IntentManager.goFragment(getContext(), NoticeDetailFragment.class, bundle);
            }
        });
        mRecyclerView.setAdapter(noticeAdapter);
    }

    @Override
    protected void initData() {
        // Registering before the sync starts means a change notice raised for this group during
        // the sync reaches onMessageChange.
        GroupService.getInstance().registerObserver(onMessageChange);
        GroupService.syncGroupInfo(groupId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initData; without it the service keeps a reference
        // to this fragment's adapter after the fragment is gone.
        GroupService.getInstance().unregisterObserver(onMessageChange);
    }

    /**
     * Reloads the group from local storage on a change notice whose sessionId is this screen's group.
     */
    private OnMessageChange onMessageChange = new OnMessageChange() {
        @Override
        public void onChanged(String sessionId) {
            // Changes for other sessions are ignored; TextUtils.equals also treats two nulls as
            // equal.
            if (!TextUtils.equals(groupId, sessionId)) {
                return;
            }
            ECGroup mGroup = GroupSqlManager.getECGroup(sessionId);
            if (mGroup != null) {
                // An empty or missing announcement leaves the list as it was, so clearing the text
                // does not empty the screen.
                if (!TextUtils.isEmpty(mGroup.getDeclare())) {//群公告发生变化
                    // The list always holds one notice built only from the announcement text;
                    // title, name and date stay unset.
                    List<GroupNotice> data = new ArrayList<>();
                    GroupNotice notice = new GroupNotice();
                    notice.content = mGroup.getDeclare();
                    data.add(notice);
                    noticeAdapter.setData(data);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_create:
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                IntentManager.goFragment(getContext(), CreateNoticeFragment.class, bundle);
                break;
        }
    }

    private boolean isOwnerOrManager(String account) {
        int currentRole = GroupMemberSqlManager.getSelfRoleWithGroupId(groupId, account);
        // Stored roles are 1-based against the enum order, so role 1 maps to values()[0]; a value
        // below 1 or beyond the number of constants throws ArrayIndexOutOfBoundsException.
        ECGroupMember.Role role = ECGroupMember.Role.values()[currentRole - 1];
        return role == ECGroupMember.Role.MANAGER || role == ECGroupMember.Role.OWNER;
    }

    private void handleSendGroupNoticeMessage(GroupNotice groupNotice) {
        if (TextUtils.isEmpty(groupId) || !groupId.startsWith("g")) {
            return;
        }
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
        msg.setTo(groupId);
        ECTextMessageBody msgBody = new ECTextMessageBody(getString(R.string.app_notice));
        msg.setBody(msgBody);
        msg.setUserData("tim_notice://" + JSON.toJSONString(groupNotice));
        IMChattingHelper.sendECMessage(msg);
    }

    /**
     * Binds each GroupNotice from the adapter's data list through NoticeViewHolder.bindData.
     */
    public class NoticeAdapter extends BaseAdapter<GroupNotice, NoticeViewHolder> {

        public NoticeAdapter(Context context) {
            super(context);
        }

        @Override
        public NoticeViewHolder createViewHolder(View view, int viewType) {
            return new NoticeViewHolder(view);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_group_notice;
        }

        @Override
        public void onBindViewHolder(NoticeViewHolder holder, int position) {
            GroupNotice groupNotice = data.get(position);
            holder.bindData(groupNotice);
        }
    }

    public class NoticeViewHolder extends BaseViewHolder {

        private TextView tvNoticeTitle;
        private TextView tvNoticeContent;
        private TextView tvName;
        private TextView tvDate;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            tvNoticeTitle = itemView.findViewById(R.id.tv_notice_title);
            tvNoticeContent = itemView.findViewById(R.id.tv_notice_content);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
        }

        public void bindData(GroupNotice groupNotice) {
            // An empty title falls back to the content. Notices built from the announcement have
            // no title, so the same text appears in both fields.
            tvNoticeTitle.setText(TextUtils.isEmpty(groupNotice.title) ? groupNotice.content : groupNotice.title);
            tvNoticeContent.setText(groupNotice.content);
            tvName.setText(groupNotice.name);
            tvDate.setText(groupNotice.date);
        }
    }
}
