/*
 * Lists the notice of the group given by the "groupId" argument and lets owners and managers open
 * CreateNoticeFragment. initData registers onMessageChange with GroupService and then asks it to
 * sync that group. When a change for this group is reported, the callback reads the group from the
 * local database and shows its declare text as a single notice. Tapping a row opens
 * NoticeDetailFragment with that notice, and onDestroy removes the observer. NoticeAdapter and
 * NoticeViewHolder render each GroupNotice, falling back to the content when the title is empty.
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

import com.alibaba.fastjson.JSON;
import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.GroupNotice;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.storage.OnMessageChange;
import com.yuntongxun.ecdemo.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecdemo.ui.group.GroupService;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class NoticeListFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvCreate;
    private RecyclerView mRecyclerView;
    private NoticeAdapter noticeAdapter;
    private String groupId;
    /**
     * Replaces the whole list on each call, so it holds at most one notice built from the declare
     * text; an empty or missing declare leaves the previous list unchanged.
     */
    private OnMessageChange onMessageChange = new OnMessageChange() {
        @Override
        public void onChanged(String sessionId) {
            // Changes reported for any group other than groupId are ignored.
            if (!TextUtils.equals(sessionId, groupId)) {
                return;
            }
            ECGroup mGroup = GroupSqlManager.getECGroup(sessionId);
            if (null != mGroup && !TextUtils.isEmpty(mGroup.getDeclare())) {
                List<GroupNotice> data = new ArrayList<>();
                // Only content is set, so the row title falls back to it, and name and date keep
                // their GroupNotice defaults.
                GroupNotice groupNotice = new GroupNotice();
                groupNotice.content = mGroup.getDeclare();
                data.add(groupNotice);
                noticeAdapter.setData(data);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice_list;
    }

    @Override
    protected void initView() {
        // Read first because isOwnerOrManager and the observer filter both depend on it.
        groupId = getArguments().getString("groupId");
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvCreate = (TextView) rootView.findViewById(R.id.tv_create);

        // Users who are neither owner nor manager get the create action hidden; for the others the
        // click is wired.
        if (isOwnerOrManager(CCPAppManager.getUserId())) {
            tvCreate.setOnClickListener(this);
        } else {
            tvCreate.setVisibility(View.GONE);
        }

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        noticeAdapter = new NoticeAdapter(getContext());
        // Passes the tapped notice itself as the parcelable that NoticeDetailFragment reads under
        // "groupNotice".
        noticeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("groupNotice", noticeAdapter.getDataByIndex(index));
                IntentManager.goFragment(getContext(), NoticeDetailFragment.class, bundle);
            }
        });
        mRecyclerView.setAdapter(noticeAdapter);
    }

    @Override
    protected void initData() {
        // The observer is registered before the sync is requested, so it is already in place when
        // the synced group is reported.
        GroupService.getInstance().registerObserver(onMessageChange);
        GroupService.syncGroupInfo(groupId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData; without it the service would keep holding this
        // callback, and through it the fragment, after destroy.
        GroupService.getInstance().unregisterObserver(onMessageChange);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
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

    /**
     * Maps the stored role number to ECGroupMember.Role by position, treating 1 as the first enum
     * constant; for example, a value of 2 selects values()[1].
     */
    private boolean isOwnerOrManager(String userId) {
        int roleIndex = GroupMemberSqlManager.getSelfRoleWithGroupId(groupId, userId);
        ECGroupMember.Role role = ECGroupMember.Role.values()[roleIndex - 1];
        return role == ECGroupMember.Role.MANAGER || role == ECGroupMember.Role.OWNER;
    }

    private void handleSendGroupNoticeMessage(GroupNotice groupNotice) {
        // Only ids that are non-empty and start with "g" get a message; any other id returns
        // without sending.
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

    public class NoticeAdapter extends BaseAdapter<GroupNotice, NoticeViewHolder> {

        public NoticeAdapter(Context context) {
            super(context);
        }

        @Override
        public NoticeViewHolder createViewHolder(View view, int itemType) {
            return new NoticeViewHolder(view);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_group_notice;
        }

        @Override
        public void onBindViewHolder(NoticeViewHolder noticeViewHolder, int index) {
            // Binds by position from the adapter's data list.
            GroupNotice groupNotice = data.get(index);
            noticeViewHolder.bindData(groupNotice);
        }
    }

    public class NoticeViewHolder extends BaseViewHolder {

        private TextView tvNoticeTitle;
        private TextView tvNoticeContent;
        private TextView tvName;
        private TextView tvDate;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            // Gives each row full-width, wrap-content params, so a notice spans the list width
            // whatever params the inflated row carried.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            tvNoticeTitle = (TextView) itemView.findViewById(R.id.tv_notice_title);
            tvNoticeContent = (TextView) itemView.findViewById(R.id.tv_notice_content);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        }

        public void bindData(GroupNotice groupNotice) {
            // An empty or null title falls back to the content, so notices built from the declare
            // text, which have only content, show it in both views.
            tvNoticeTitle.setText(TextUtils.isEmpty(groupNotice.title) ? groupNotice.content : groupNotice.title);
            tvNoticeContent.setText(groupNotice.content);
            tvName.setText(groupNotice.name);
            tvDate.setText(groupNotice.date);
        }
    }
}
