/*
 * Adds mode-specific actions to the organisation search panel, where the mode is an integer read
 * from a Bundle. initData fills the unselectable and preselected member lists for the mode.
 * handleSelectConfirm then does one of four things: it creates a group and invites the picked
 * members, invites them into an existing group, posts their ids to a named search fragment, or
 * forwards a message to them. Group creation runs as a callback chain: createGroup, then
 * inviteGroupMembers, then syncGroupMember. The parent fragment's progress dialog stays up until
 * an ERROR branch or the sync reply dismisses it. initData must run before show or confirm,
 * because it sets parent and groupRepository.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.common.utils.KeyBordUtil;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.bean.JoinGroupReason;
import com.solviza.tim.hxy.bean.OrgMember;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.hxy.util.rxbus.SendEventUtils;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.List;

public class OrgListSearchView extends OrgSearchView {

    private GroupRepository groupRepository;
    private BaseFragment parent;

    public OrgListSearchView(@NonNull Context context) {
        super(context);
    }

    public OrgListSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrgListSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the mode with getInt, which yields 0 when the key is absent; mode 0 matches no case
     * and only refreshes the footer text. super.initData runs first because it builds the adapter
     * and footer that the cases below touch. Cases 4, 5 and 6 fall through to share the
     * preselection code. updateSelectInfo runs last so the footer counts any members preselected
     * here.
     */
    public void initData(@NonNull Bundle bundle, BaseFragment parent) {
        this.parent = parent;
        int type = bundle.getInt("type");
        super.initData(type);
        groupRepository = new GroupRepository();
        switch (type) {
            case 1:
                //发起群聊
                noSelectMembers.add(new OrgMember(CCPAppManager.getUserId()));
                break;
            case 2:
                //群聊邀请
                noSelectMembers.add(new OrgMember(CCPAppManager.getUserId())); //添加不可选成员
                // This group id is used in show to count existing members and in the adapter to
                // grey out people already in the group.
                groupId = bundle.getString("groupId");
                break;
            case 3:
                //发消息
                rlFooter.setVisibility(GONE);
                break;
            case 4:
                //搜索聊天记录
            case 5:
                //搜索文件记录
            case 6:
                //搜索群聊记录
                List<String> idList = bundle.getStringArrayList("select_id_list"); //已经选择的id列表
                // getStringArrayList returns null when the key is missing, so a fresh search
                // starts with nothing selected.
                if (idList != null) {
                    for (String id : idList) {
                        OrgMember user = new OrgMember(id);
                        selectMembers.add(user);
                    }
                }
                break;
            case 7:
                // 文件分享
                noSelectMembers.add(new OrgMember(CCPAppManager.getUserId())); //添加不可选成员
                // The shared member is both unselectable and preselected. It renders checked and
                // disabled, yet still counts in selectMembers and ends up in the created group.
                if (bundle.containsKey("orgMember")) {
                    OrgMember orgMember = bundle.getParcelable("orgMember");
                    noSelectMembers.add(orgMember); //添加不可选成员
                    selectMembers.add(orgMember);
                }
                break;
            case 11://转发
                noSelectMembers.add(new OrgMember(CCPAppManager.getUserId())); //添加不可选成员
                break;
        }
        updateSelectInfo();
    }

    @Override
    public void show() {
        // In invite mode, reloads the group's member count from local storage so the 300-member
        // cap in onItemClick uses a current figure. Unlike show(List, List), this leaves
        // maxSelectCount and noSelectMembers as initData set them.
        if (type == 2) {
            //限制群成员不能超过300  并初始化群最大可添加人数
            groupMemberCount = GroupMemberSqlManager.getGroupMemberCount(groupId);
        }
        setVisibility(VISIBLE);
        KeyBordUtil.showSoftKeyboard(etSearch);

    }

    /**
     * Mode 3 has no case here; its footer is hidden, so confirm cannot be reached.
     */
    @Override
    protected void handleSelectConfirm() {
        switch (type) {
            case 1://发起群聊
                if (checkSelectMembers(selectMembers)) {
                    parent.showProcessDialog(R.string.create_group_posting);
                    createGroup(getGroupName(), getSelectIdArr());
                }
                break;
            case 2://群邀请
                if (checkSelectMembers(selectMembers)) {
                    parent.showProcessDialog(R.string.invite_join_group_posting);
                    inviteGroupMembers(groupId, null, null, getSelectIdArr());
                }
                break;
            case 4:
                //搜索聊天记录
                sendSearchSelectEvent("SearchChatFragment");
                break;
            case 5:
                //搜索文件记录
                sendSearchSelectEvent("SearchFileFragment");
                break;
            case 6:
                //搜索群聊记录
                sendSearchSelectEvent("SearchGroupFragment");
                break;
            case 7:
                //文件分享
                //至少两个人
                if (selectMembers.size() < 2) {
                    ToastUtil.showMessage("请选择联系人");
                    break;
                }
                parent.showProcessDialog(R.string.create_group_posting);
                createGroup(getGroupName(), getSelectIdArr());
                break;
            case 11://转发
                if (checkSelectMembers(selectMembers)) {
                    SendEventUtils.sendForwardMsgEvent(selectMembers);
                    SendEventUtils.sendCloseEvent();
                }
                break;
        }
    }

    /**
     * Refuses an empty selection with a toast; any non-empty list passes.
     */
    private boolean checkSelectMembers(List<OrgMember> selectMembers) {
        boolean result = true;
        if (selectMembers.size() < 1) {
            ToastUtil.showMessage("请选择联系人");
            result = false;
        }
        return result;
    }

    /**
     * Builds the group name from the current user's name plus at most the first three picked names
     * (i = 0, 1, 2), each followed by the separator, which then trims the final separator. For
     * example, user A with picks B, C, D, E gives "A、B、C、D"; with no picks it gives "A".
     */
    private String getGroupName() {
        StringBuilder stringBuilder = new StringBuilder(CCPAppManager.getUserName()).append("、");
        for (int i = 0; i < selectMembers.size() && i <= 2; i++) {
            stringBuilder.append(selectMembers.get(i).getName()).append("、");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    /**
     * Login ids are kept in selection order, one per picked member.
     */
    private String[] getSelectIdArr() {
        String[] idArr = new String[selectMembers.size()];
        for (int i = 0; i < selectMembers.size(); i++) {
            idArr[i] = selectMembers.get(i).getLoginId();
        }
        return idArr;
    }

    /**
     * The members array is carried through to the invite step because creation only returns the
     * new group. The reason object marks this as the first invite. The progress dialog is left
     * open on success so the later steps can close it.
     */
    private void createGroup(String groupName, String[] members) {
        groupRepository.createGroup(groupName, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                switch (result.status) {
                    case SUCCESS:
                        ECGroup ecGroup = result.data;
                        JoinGroupReason joinGroupReason = new JoinGroupReason();
                        joinGroupReason.setFirstInvite(true);
                        joinGroupReason.setReason("创建群组");
                        joinGroupReason.setFromChannel("邀请加入");
                        inviteGroupMembers(ecGroup.getGroupId(), joinGroupReason, ecGroup.getName(), members);
                        break;
                    case ERROR:
                        parent.dismissProcessDialog();
                        break;
                }
            }
        });
    }

    private void inviteGroupMembers(String groupId, JoinGroupReason joinGroupReason, String groupName, String[] selectUser) {
        // For invites into an existing group no reason is given, and an empty string is sent in
        // its place.
        String joinGroupReasonStr = joinGroupReason != null ? JSON.toJSONString(joinGroupReason) : "";
        groupRepository.inviteGroupMembers(groupId, joinGroupReasonStr, selectUser, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                switch (result.status) {
                    case SUCCESS:
                        syncGroupMember(groupId, groupName);
                        break;
                    case ERROR:
                        parent.dismissProcessDialog();
                        break;
                }
            }
        });
    }

    /**
     * The dialog is dismissed on every reply before branching. On success, create and file-share
     * modes (1, 7) open the new group's chat and close the search. Invite mode (2) asks the group
     * info and member screens to refresh, then closes. Other modes only hide the dialog.
     */
    private void syncGroupMember(String groupId, String groupName) {
        groupRepository.syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                parent.dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        //新建群组或文件分享 跳转聊天页面
                        if ((type == 1 || type == 7) && !TextUtils.isEmpty(groupId)) {
                            IntentManager.goChattingActivity(getContext(), groupId, groupName);
                            parent.postEvent(new CloseEvent());
                        } else if (type == 2) {
                            //邀请成员
                            parent.postEvent("GroupInfoActivity", RxEvent.REFRESH);
                            parent.postEvent("GroupMembersFragment", RxEvent.REFRESH);
                            parent.postEvent(new CloseEvent());
                        }
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    /**
     * Sends only login ids to the target fragment, then a CloseEvent so the search screen goes
     * away after the handoff.
     */
    private void sendSearchSelectEvent(String targetName) {
        List<String> list = new ArrayList<>();
        for (OrgMember member : selectMembers) {
            list.add(member.getLoginId());
        }
        SearchSelectEvent event = new SearchSelectEvent();
        event.setSenders(list);
        parent.postEvent(targetName, event);
        parent.postEvent(new CloseEvent());
    }

    /**
     * The null check covers a view that was released without initData having run.
     */
    @Override
    public void release() {
        super.release();
        if (groupRepository != null) {
            groupRepository.onClear();
        }
    }
}
