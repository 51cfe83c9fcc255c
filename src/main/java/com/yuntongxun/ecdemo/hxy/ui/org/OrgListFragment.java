/*
 * Shows an expandable organization tree or the portal contact list. Depending on the int "type"
 * argument, a tap on a person either opens that contact's details or adds the person's login id to
 * a selection. Group rows expand by fetching children through getOrgList and inserting them under
 * the row, and collapse by deleting the deeper-layer rows that follow. Person rows toggle
 * membership in selectIdList, which OrgViewHolder reads to draw check marks. On confirm, the
 * selection creates a group and invites the members, invites them into an existing group, or is
 * posted on the RxBus to a search screen named by tag. Completed actions post CloseEvent, on which
 * this fragment and its caller finish.
 */
package com.yuntongxun.ecdemo.hxy.ui.org;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.hxy.base.BaseAdapter;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.base.BaseViewHolder;
import com.yuntongxun.ecdemo.hxy.bean.CloseEvent;
import com.yuntongxun.ecdemo.hxy.bean.OrgBean;
import com.yuntongxun.ecdemo.hxy.bean.OrgMyPerson;
import com.yuntongxun.ecdemo.hxy.bean.OrgPerson;
import com.yuntongxun.ecdemo.hxy.bean.SearchSelectEvent;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecdemo.hxy.data.repository.OrgRepository;
import com.yuntongxun.ecdemo.hxy.manager.HxyManager;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxEvent;
import com.yuntongxun.ecdemo.hxy.view.RoundImageView;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.group.GroupMemberService;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgListFragment extends BaseFragment implements View.OnClickListener, BaseAdapter.OnItemClickListener {
    /**
     * Argument key for the login ids already chosen, preloaded into selectIdList for the sender
     * types.
     */
    public static final String SELECT_ID_LIST = "select_id_list";
    /**
     * Values of the "type" argument: 1 and 2 drive group creation and invitation on confirm, 3
     * browses without selecting, and 4 to 10 each post the selection to a differently tagged
     * search screen.
     */
    public static final int TYPE_CREATE_GROUP = 1;          //跳转选择成员界面用于列出联系人
    public static final int TYPE_ADD_GROUP_MEMBER = 2;      //跳转选择成员界面用于列出联系人
    public static final int TYPE_SELECT_CONTACTS = 3;       //选择联系人界面
    public static final int TYPE_CHAT_SENDER = 4;           //-----------------开始选择发起人界面----------------------
    public static final int TYPE_FILE_SENDER = 5;
    public static final int TYPE_GROUP_SENDER = 6;
    public static final int TYPE_IMAGE_SENDER = 7;
    public static final int TYPE_LINK_SENDER = 8;
    public static final int TYPE_FILE_SENDER1 = 9;
    public static final int TYPE_CHAT_SENDER1 = 10;
    private String appId;
    private String userId;
    private String sCode;
    private String userCode;
    /**
     * Copy of the "type" argument, set in initData and consulted on every confirm, item click and
     * person-row bind.
     */
    private int type;
    /**
     * Target group, set from the arguments only for TYPE_ADD_GROUP_MEMBER.
     */
    private String groupId;

    private RecyclerView mRecyclerView;
    private OrgAdapter orgAdapter;
    private ImageView ivBack;
    private TextView tvSearch;
    private TextView tvConfirm;
    private TextView tvSelected;

    /**
     * Login ids chosen so far; the toggle in onItemClick keeps each id at most once.
     */
    private List<String> selectIdList = new ArrayList<>();
    private OrgRepository orgRepository;
    private GroupRepository groupRepository;
    /**
     * IM user id of the logged-in user, which cannot be picked when building or extending a group.
     */
    private String loginedImUserId;

    /**
     * Account prefix passed with each org repository request; it stays empty until initData reads
     * it.
     */
    private String prefix = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_org_list;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvSearch = rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        tvConfirm = rootView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvSelected = rootView.findViewById(R.id.tv_selected);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        groupRepository = new GroupRepository();
        orgRepository = new OrgRepository();
        // The adapter must exist before any request is made, since every reply writes into it.
        orgAdapter = new OrgAdapter(getContext());
        orgAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(orgAdapter);

        prefix = HxyManager.getInstance().getAccountPrefix();
        appId = HxyManager.getInstance().getHxyAppID();
        userId = HxyManager.getInstance().getHxyUserId();
        sCode = HxyManager.getInstance().getHxySCode();
        userCode = HxyManager.getInstance().getHxyUserCode();
        loginedImUserId = CCPAppManager.getUserId();


        Bundle bundle = getArguments();
        // Arguments must be present here, so this fragment has to be opened with a bundle carrying
        // "type".
        type = bundle.getInt("type");
        switch (type) {
            case TYPE_ADD_GROUP_MEMBER:
                groupId = bundle.getString("groupId");
                break;
            case TYPE_SELECT_CONTACTS:
                // Browsing mode selects nothing, so the count label and confirm button are hidden.
                tvSelected.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                break;

            case TYPE_CHAT_SENDER:
            case TYPE_FILE_SENDER:
            case TYPE_GROUP_SENDER:
            case TYPE_IMAGE_SENDER:
            case TYPE_LINK_SENDER:
            case TYPE_FILE_SENDER1:
            case TYPE_CHAT_SENDER1:
                // Sender pickers start with the ids chosen earlier, so reopening keeps previous
                // choices checked.
                List<String> data = bundle.getStringArrayList(SELECT_ID_LIST);
                if (data != null) {
                    selectIdList.addAll(data);
                }
                break;
        }


        String parentCode = bundle.getString("ParentCode");
        // A parent code set by OrgFragment starts the tree at layer 0 under that node. Without
        // one, as on the favorites row, the portal contact list is loaded instead.
        if (!TextUtils.isEmpty(parentCode)) {
            getOrgList(0, parentCode, 0);
        } else {
            getPortalContactList(userCode);
        }

        registerEvent(new RxBus.Callback<CloseEvent>() {
            @Override
            public void onEvent(CloseEvent o) {
                finish();
            }
        });

        // Run once here so the labels already show the preloaded count, e.g. 2 after two ids were
        // passed in.
        updateSelectInfo();
    }


    /**
     * 获取组织节点列表
     *
     * @param layer    组织层级
     * @param position 组织节点位置
     */
    private void getOrgList(int layer, String parentCode, int position) {
        // The layer is sent to the server as well as used locally to decide how the reply is
        // placed.
        Map<String, Object> params = new HashMap<>();
        params.put("ParentCode", parentCode);
        params.put("SCode", sCode);
        params.put("IsRoot", "N");
        params.put("appID", appId);
        params.put("userid", userId);
        params.put("layer", layer);
        // The parent row object is captured now, by position, because rows may shift before the
        // reply arrives; layer 0 has no parent.
        final OrgBean parent = layer > 0 ? orgAdapter.getDataByIndex(position) : null;

        orgRepository.getOrgList(params, prefix, new ApiCallback<List<OrgBean>>() {
            @Override
            public void onCallback(ApiResult<List<OrgBean>> result) {
                switch (result.status) {
                    case SUCCESS:
                        // A positive layer means a node was expanded, so its children go in right
                        // below it. Layer 0 is the first load and replaces the whole list. The
                        // node's current index is looked up when the reply arrives.
                        if (layer > 0) {
                            int index = orgAdapter.indexOfItem(parent);
                            // If the parent is no longer in the list, index is -1 and the reply is
                            // dropped; otherwise children are inserted at index + 1 in reply
                            // order.
                            if (index >= 0) {
                                orgAdapter.addData(index + 1, result.data);
                            }
                        } else {
                            orgAdapter.setData(result.data);
                        }
                        break;
                    case ERROR:
                        // Errors only show the returned message, and the list is left as it is.
                        ToastUtil.showMessage(result.message);
                        break;

                }
            }
        });
    }

    /**
     * 构建常用联系人层级
     */
    private void getPortalContactList(String userCode) {
        // Loads the portal contact list for the given user code; its reply replaces the whole
        // list, as a layer-0 org load does.
        Map<String, Object> params = new HashMap<>();
        params.put("UserCode", userCode);
        params.put("SCode", sCode);
        params.put("IsRoot", "N");
        params.put("appID", appId);
        params.put("userid", userId);

        orgRepository.getPortalContactList(params, prefix, new ApiCallback<List<OrgBean>>() {
            @Override
            public void onCallback(ApiResult<List<OrgBean>> result) {
                switch (result.status) {
                    case SUCCESS:
                        orgAdapter.setData(result.data);
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both repositories are cleared here; the null checks cover a destroy that happens before
        // initData has created them.
        if (orgRepository != null) {
            orgRepository.onClear();
        }
        if (groupRepository != null) {
            groupRepository.onClear();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_confirm) {  //确定
            // Confirming with nothing selected only shows a prompt.
            if (selectIdList.size() == 0) {
                ToastUtil.showMessage("请选择成员");
            } else {
                switch (type) {
                    case TYPE_CREATE_GROUP:
                        String[] selectMembers = selectIdList.toArray(new String[0]);
                        // The number in the default name adds one for the owner set in
                        // createGroup, e.g. 3 selected ids give 4.
                        final String groupName = "群聊(" + (selectMembers.length + 1) + ")";
                        // This dialog is dismissed by createGroup, inviteGroupMembers or
                        // syncGroupMember, whichever step ends the chain.
                        showProcessDialog(com.yuntongxun.ecdemo.R.string.create_group_posting);
                        createGroup(groupName, selectMembers);
                        break;
                    case TYPE_ADD_GROUP_MEMBER:
                        showProcessDialog(com.yuntongxun.ecdemo.R.string.invite_join_group_posting);
                        String[] inviteMembers = selectIdList.toArray(new String[0]);
                        // A null group name is acceptable here because syncGroupMember uses the
                        // name only for TYPE_CREATE_GROUP.
                        inviteGroupMembers(groupId, null, inviteMembers);
                        break;
                    case TYPE_CHAT_SENDER:
                        // Each sender type posts to its own tag, so only the screen registered
                        // under that tag receives the selection.
                        sendSearchSelectEvent(selectIdList, "SearchChatFragment");
                        break;
                    case TYPE_FILE_SENDER:
                        sendSearchSelectEvent(selectIdList, "SearchFileFragment");
                        break;
                    case TYPE_GROUP_SENDER:
                        sendSearchSelectEvent(selectIdList, "SearchGroupFragment");
                        break;
                    case TYPE_IMAGE_SENDER:
                        sendSearchSelectEvent(selectIdList, "SearchImageFragment");
                        break;
                    case TYPE_LINK_SENDER:
                        sendSearchSelectEvent(selectIdList, "SearchLinkFragment");
                        break;
                    case TYPE_FILE_SENDER1:
                        sendSearchSelectEvent(selectIdList, "SearchFileFragment1");
                        break;
                    case TYPE_CHAT_SENDER1:
                        sendSearchSelectEvent(selectIdList, "SearchChatFragment1");
                        break;
                }
            }
        } else if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_search) {
            ToastUtil.showMessage("敬请期待");
        }
    }

    /**
     * 发送到搜索页面
     *
     * @param selectIdList
     * @param tag
     */
    private void sendSearchSelectEvent(List<String> selectIdList, String tag) {
        SearchSelectEvent searchSelectEvent = new SearchSelectEvent();
        searchSelectEvent.setSenders(selectIdList);
        // The tagged event goes out first. CloseEvent follows so that OrgFragment and other
        // screens registered for it finish, and then this fragment finishes itself.
        postEvent(tag, searchSelectEvent);
        postEvent(new CloseEvent());
        finish();
    }

    /**
     * 调用后台创建群组接口
     *
     * @param groupName
     * @param members
     */
    private void createGroup(final String groupName, final String[] members) {
        // The group is created as a temporary, auto-join group owned by the logged-in client user;
        // members are not part of this request and are invited once the server returns the group.
        ECGroup group = new ECGroup();
        group.setName(groupName);
        group.setScope(ECGroup.Scope.TEMP);
        group.setPermission(ECGroup.Permission.AUTO_JOIN);
        group.setOwner(CCPAppManager.getClientUser().getUserId());
        group.setGroupType(0);
        group.setIsDiscuss(false);
        ECGroupManager ecGroupManager = SDKCoreHelper.getECGroupManager();
        ecGroupManager.createGroup(group, new ECGroupManager.OnCreateGroupListener() {
            @Override
            public void onCreateGroupComplete(ECError ecError, ECGroup ecGroup) {
                // Only error code 200 counts as success. The new group is stored locally with
                // notices on, then its members are invited under the id the server returned.
                if (ecError.errorCode == 200) {
                    ecGroup.setIsNotice(true);
                    GroupSqlManager.insertGroup(ecGroup, true, false, false);
                    inviteGroupMembers(ecGroup.getGroupId(), ecGroup.getName(), members);
                } else {
                    // On failure the chain stops here, so the dialog has to be closed here.
                    dismissProcessDialog();
                }
            }
        });
    }

    /**
     * 添加同步群成员到后台
     *
     * @param groupId
     * @param groupName
     * @param selectUser
     */
    private void inviteGroupMembers(String groupId, String groupName, String[] selectUser) {
        // forceInviteMembers reports back with a group id. An empty id ends the chain as a
        // failure; otherwise the member list is synced.
        GroupMemberService.forceInviteMembers(groupId, selectUser, new GroupMemberService.OnSynsGroupMemberListener() {
            @Override
            public void onSynsGroupMember(String groupId) {
                if (TextUtils.isEmpty(groupId)) {
                    dismissProcessDialog();
                } else {
                    syncGroupMember(groupId, groupName);
                }
            }
        });
    }

    /**
     * 同步群成员
     *
     * @param groupId
     * @param groupName
     */
    private void syncGroupMember(final String groupId, final String groupName) {
        groupRepository.synsGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // Dismissed before the status check, so the dialog closes on both outcomes.
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:
                        // For a new group, the chat opens with the name chosen in onClick, and
                        // CloseEvent then closes the picker screens.
                        if (type == TYPE_CREATE_GROUP && !TextUtils.isEmpty(groupId)) {
                            CCPAppManager.startChattingAction(getContext(), groupId, groupName);
                            postEvent(new CloseEvent());
                            finish();
                        } else if (type == TYPE_ADD_GROUP_MEMBER) {
                            // For an invite, the group info and member screens are told by tag to
                            // refresh before the pickers close.
                            postEvent("GroupInfoActivity", RxEvent.REFRESH);
                            postEvent("GroupMembersFragment", RxEvent.REFRESH);
                            postEvent(new CloseEvent());
                            finish();
                        }
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        OrgBean item = orgAdapter.getDataByIndex(position);
        // A null item ends the click without any change.
        if (item == null) {
            return;
        }

        if (item.isGroup) {
            if (item.opened) {
                // Collapse: the row's subtree is the run of following rows with a deeper layer,
                // removed in one call (see getInnerItemCount).
                item.opened = false;
                int innerItemCount = orgAdapter.getInnerItemCount(position, item.layer);
                orgAdapter.delData(position + 1, innerItemCount);
            } else {
                if (item.orgGroup != null) {
                    // Expand: the flag is set before the request so the arrow turns at once on
                    // notifyItemChanged, while the children arrive later one layer deeper. A group
                    // row without orgGroup cannot expand.
                    item.opened = true;
                    getOrgList(item.layer + 1, item.orgGroup.getCode(), position);
                }
            }
            orgAdapter.notifyItemChanged(position);
        } else {
            // Browsing mode opens the contact's detail screen instead of selecting; a row with
            // neither person object passes null values.
            if (type == TYPE_SELECT_CONTACTS) {
                Bundle bundle = new Bundle();
                String imUserId = null;
                String name = null;
                String job = null;
                if (item.orgPerson != null) {
                    OrgPerson orgPerson = item.orgPerson;
                    imUserId = orgPerson.getLoginId();
                    name = orgPerson.getName();
                    job = orgPerson.getPost();
                } else if (item.orgMyPerson != null) {
                    OrgMyPerson orgMyPerson = item.orgMyPerson;
                    imUserId = orgMyPerson.getLoginId();
                    name = orgMyPerson.getDisplayName();
                    job = orgMyPerson.getPost();
                }

                IntentManager.goContactsInfoFragment(getContext(), imUserId, name,job);
            } else {
                if (item.orgPerson != null) {
                    final OrgPerson orgPerson = item.orgPerson;
                    String userId = orgPerson.getLoginId();
                    // A tap toggles the id, so a second tap removes it and the list never holds
                    // duplicates.
                    if (selectIdList.contains(userId)) {
                        selectIdList.remove(userId);
                    } else {
                        selectIdList.add(userId);
                    }
                } else if (item.orgMyPerson != null) {
                    String userId = item.orgMyPerson.getLoginId();
                    if (selectIdList.contains(userId)) {
                        selectIdList.remove(userId);
                    } else {
                        selectIdList.add(userId);
                    }
                }
                // Rebinding the row redraws its check mark from selectIdList, and the labels then
                // show the new count.
                orgAdapter.notifyItemChanged(position);
                updateSelectInfo();
            }
        }
    }

    private void updateSelectInfo() {
        // Writes the selection count into both the selected label and the confirm button through
        // format strings.
        int selectInt = selectIdList.size();
        tvSelected.setText(getString(R.string.org_selected, selectInt));
        tvConfirm.setText(getString(R.string.org_confirm, selectInt));
    }

    /**
     * Holds the tree flattened into one list, with children placed directly after their group row
     * at a higher layer; getInnerItemCount and the indentation both rely on this order. The row
     * type and its layout come from isGroup.
     */
    public class OrgAdapter extends BaseAdapter<OrgBean, BaseViewHolder> {
        private static final int ITEM_GROUP = 0;
        private static final int ITEM_PERSON = 1;

        public OrgAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, int viewType) {
            if (viewType == ITEM_GROUP) {
                return new GroupViewHolder(itemView);
            }

            return new OrgViewHolder(itemView);
        }

        @Override
        public int getLayoutId(int viewType) {
            return viewType == ITEM_GROUP ? R.layout.item_org_group : R.layout.item_org_bean;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            OrgBean itemData = data.get(position);
            if (holder instanceof GroupViewHolder) {
                ((GroupViewHolder) holder).bindData(itemData);
            } else {
                ((OrgViewHolder) holder).bindData(itemData);
            }
        }

        @Override
        public int getItemViewType(int position) {
            OrgBean item = data.get(position);
            return item.isGroup ? ITEM_GROUP : ITEM_PERSON;
        }

        private int indexOfItem(OrgBean item) {
            for (int i = 0; i < data.size(); i++) {
                // Compares by identity, not equals, so it finds the exact row object captured in
                // getOrgList even when equal-looking rows exist.
                if (data.get(i) == item) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Counts the unbroken run of rows after index that are deeper than innerLayer, stopping at
         * the first row at that layer or shallower. Example: a group at index 3 with layer 1,
         * followed by layers 2, 3, 2, 1, gives 3, which also covers nested open subgroups.
         */
        public int getInnerItemCount(int index, int innerLayer) {
            int count = 0;
            for (int i = index + 1; i < data.size(); i++) {
                OrgBean item = data.get(i);
                if (item.layer > innerLayer) {
                    count++;
                } else {
                    break;
                }
            }
            return count;
        }
    }

    public class GroupViewHolder extends BaseViewHolder {
        private ImageView ivMore;
        private ImageView ivChecked;
        private TextView tvGroupName;
        private ConstraintLayout.LayoutParams params;

        public GroupViewHolder(View itemView) {
            super(itemView);
            // Replaces the inflated row's layout params so each row fills the list width and wraps
            // its height.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            ivMore = itemView.findViewById(R.id.iv_more);
            ivChecked = itemView.findViewById(R.id.iv_checked);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
        }

        public void bindData(OrgBean itemData) {
            // The indent grows by 60 per layer from a base of 20, e.g. layer 2 gives a left margin
            // of 140.
            int moreLeft = 20 + itemData.layer * 60;
            params = (ConstraintLayout.LayoutParams) ivMore.getLayoutParams();
            params.leftMargin = moreLeft;
            ivMore.setLayoutParams(params);
            tvGroupName.setText(itemData.orgGroup.getName());

            // The arrow follows opened, which onItemClick flips before calling notifyItemChanged.
            if (itemData.opened) {
                animateToOpen(ivMore);
            } else {
                animateToClose(ivMore);
            }
        }

        private void animateToOpen(View view) {
            // Starts only from exactly 0 degrees, so binding a row that is already open, or still
            // rotating, starts no new animation.
            if (view.getRotation() == 0f) {
                view.animate().rotation(90f).start();
            }
        }

        private void animateToClose(View view) {
            // Mirror of animateToOpen: it rotates back only from exactly 90 degrees.
            if (view.getRotation() == 90) {
                view.animate().rotation(0).start();
            }
        }

    }

    public class OrgViewHolder extends BaseViewHolder {
        private TextView tvName;
        private ImageView ivChecked;
        private RoundImageView ivHead;
        private TextView tvJob;

        /**
         * These hold the values of the last bound row and are overwritten only when the row
         * carries a person object.
         */
        private String imUserId = null;
        private String name = null;
        private String job = null;
        private boolean isChecked = false;
        private ConstraintLayout.LayoutParams params;

        public OrgViewHolder(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
            tvName = itemView.findViewById(R.id.tv_name);
            ivChecked = itemView.findViewById(R.id.iv_checked);
            // Browsing mode hides the check mark for the life of the holder, since type is fixed
            // for the fragment.
            ivChecked.setVisibility(type == TYPE_SELECT_CONTACTS ? View.GONE : View.VISIBLE);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvJob = itemView.findViewById(R.id.tv_job);
        }

        public void bindData(OrgBean itemData) {
            // Same indent rule as group rows, e.g. layer 1 gives a left margin of 80.
            int headLeft = 20 + itemData.layer * 60;
            params = (ConstraintLayout.LayoutParams) ivHead.getLayoutParams();
            params.leftMargin = headLeft;
            ivHead.setLayoutParams(params);

            if (itemData.orgPerson != null) {
                final OrgPerson orgPerson = itemData.orgPerson;
                imUserId = orgPerson.getLoginId();
                name = orgPerson.getName();
                job = orgPerson.getPost();
                // The checked state is looked up by login id in selectIdList, so it survives rows
                // being recycled or being removed and added again.
                isChecked = selectIdList.contains(imUserId);
            } else if (itemData.orgMyPerson != null) {
                final OrgMyPerson orgMyPerson = itemData.orgMyPerson;
                imUserId = orgMyPerson.getLoginId();
                name = orgMyPerson.getDisplayName();
                job = orgMyPerson.getPost();
                isChecked = selectIdList.contains(imUserId);
            }

            tvName.setText(name);
            tvJob.setText(job);
            // A selected row is shown by disabling the check image rather than by a separate
            // checked flag.
            ivChecked.setEnabled(!isChecked);

            if (type == TYPE_CREATE_GROUP || type == TYPE_ADD_GROUP_MEMBER) {
                // When building or extending a group, the logged-in user and anyone already in
                // groupId are disabled and lose the check mark. Other rows are explicitly
                // re-enabled because holders are reused.
                if (loginedImUserId.equals(imUserId) || GroupMemberSqlManager.isExitGroupMember(groupId, imUserId)) {
                    itemView.setEnabled(false);
                    ivChecked.setVisibility(View.GONE);
                } else {
                    itemView.setEnabled(true);
                    ivChecked.setVisibility(View.VISIBLE);
                }
            }
        }

    }


}
