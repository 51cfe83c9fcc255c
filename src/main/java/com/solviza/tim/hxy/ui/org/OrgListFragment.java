/*
 * Shows an organisation tree or a portal contact list in a RecyclerView and lets the user pick
 * members for one of several purposes chosen by the "type" argument: creating a group, adding
 * group members, forwarding a message, choosing senders for a search, or opening a contact card.
 * initData reads the arguments, seeds the picked and unselectable lists, and loads the first
 * level. Tapping a group row fetches its children through getOrgList and inserts them below it,
 * while tapping a member toggles it in selectMembers. The confirm button branches on type: group
 * creation chains createGroup, inviteGroupMembers and syncGroupMember, each started from the
 * previous success callback, while the other modes post RxBus events and close. The adapter and
 * both view holders are inner classes so they can read type, groupId and the two member lists
 * directly.
 */
package com.solviza.tim.hxy.ui.org;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.bean.JoinGroupReason;
import com.solviza.tim.hxy.bean.OrgBean;
import com.solviza.tim.hxy.bean.OrgMember;
import com.solviza.tim.hxy.bean.SearchSelectEvent;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.data.repository.OrgRepository;
import com.solviza.tim.hxy.manager.HxyManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.search.OrgSearchView;
import com.solviza.tim.hxy.util.DialogUtil;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.RxEvent;
import com.solviza.tim.hxy.util.rxbus.SendEventUtils;
import com.solviza.tim.hxy.view.LoadingView;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 组织架构
 * </pre>
 */
public class OrgListFragment extends BaseFragment implements View.OnClickListener,
        BaseAdapter.OnItemClickListener, OrgSearchView.OnSearchSelectListener {

    private TextView tvSearch;
    private TextView tvConfirm;

    /**
     * 已选择的联系人
     */
    private TextView tvSelected;
    private RecyclerView mRecyclerView;
    private ImageView ivBack;
    private OrgAdapter orgAdapter;

    /**
     * Mode values read from the "type" argument; 4, 5 and 6 share the default branch in initData
     * and pick senders for a search screen.
     */
    public static final int TYPE_CREATE_GROUP = 1;
    public static final int TYPE_ADD_GROUP_MEMBER = 2;
    public static final int TYPE_SELECT_CONTACTS = 3;
    public static final int TYPE_CHAT_SENDER = 4;
    public static final int TYPE_FILE_SENDER = 5;
    public static final int TYPE_GROUP_SENDER = 6;
    public static final int TYPE_CHAT_CREATE_GROUP = 7;
    //转发消息
    public static final int TYPE_FORWARD_MSG = 11;

    /**
     * Cap on members picked in one session in create and add modes; a tap is refused once the list
     * already holds this many.
     */
    public static final int MAX_SELECT = 50;

    //传递群成员ID数据
    public static final String SELECT_ID_LIST = "select_id_list";

    /**
     * 已选择的成员
     */
    private List<OrgMember> selectMembers = new ArrayList<>();
    /**
     * 不可选择的成员
     */
    private List<OrgMember> noSelectMembers = new ArrayList<>();
    /**
     * Page mode from the arguments; it decides what confirm does, which rows can be picked and
     * which labels show.
     */
    private int type;
    /**
     * Only set in add-member mode; each member row also uses it to check whether that person is
     * already in the group.
     */
    private String groupId;
    private LoadingView viewLoading;
    private OrgSearchView viewSearch;
    /**
     * Member count read once from the local group-member table, used with the current picks to
     * keep the group at or under 300.
     */
    private int groupMemberCount;

    private OrgRepository orgRepository;
    private GroupRepository groupRepository;
    private String sCode;
    private String appId;
    private String userId;
    /**
     * Account prefix sent with every org repository request; empty until initData reads it.
     */
    private String prefix = "";
    private String userCode;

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

        // The search overlay reports its picks back through onSearchSelect.
        viewSearch = rootView.findViewById(R.id.view_search);
        viewSearch.setOnSearchSelectListener(this);

        viewLoading = rootView.findViewById(R.id.view_loading);

    }

    @Override
    protected void initData() {

        groupRepository = new GroupRepository();
        orgRepository = new OrgRepository();

        orgAdapter = new OrgAdapter(getContext());
        orgAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(orgAdapter);

        // Account values are copied once here and sent as parameters with every list request.
        prefix = HxyManager.getInstance().getAccountPrefix();
        appId = HxyManager.getInstance().getHxyAppID();
        userId = HxyManager.getInstance().getHxyUserId();
        sCode = HxyManager.getInstance().getHxySCode();
        userCode = HxyManager.getInstance().getHxyUserCode();

        Bundle bundle = getArguments();

        // A missing key yields 0, which no case matches, so such a page falls into the default
        // branch.
        type = bundle.getInt("type");

        switch (type) {
            case TYPE_CREATE_GROUP: //创建群组
                //自己不可选择
                noSelectMembers.add(new OrgMember(CCPAppManager.getUserId()));
                viewSearch.initData(type);
                break;
            case TYPE_ADD_GROUP_MEMBER: //添加群组成员
                //自己不可选择
                noSelectMembers.add(new OrgMember(CCPAppManager.getUserId()));
                groupId = bundle.getString("groupId");
                // Read once; members added later from this page do not update it.
                groupMemberCount = GroupMemberSqlManager.getGroupMemberCount(groupId);
                viewSearch.initData(type, groupId);
                break;
            case TYPE_SELECT_CONTACTS: //选择联系人
                // Plain contact browsing: nothing is picked, so the count and confirm views are
                // hidden and tapping a member opens its card instead.
                tvSelected.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                viewSearch.initData(type);
                break;
            case TYPE_CHAT_CREATE_GROUP://点击联系人聊天，跳转到创建群组
                //自己不可选择
                noSelectMembers.add(new OrgMember(CCPAppManager.getUserId()));
                // The chat partner is both preselected and marked unselectable; that is why
                // confirm in this mode needs at least two picks.
                if (bundle.containsKey("orgMember")) {
                    OrgMember orgMember = bundle.getParcelable("orgMember");
                    noSelectMembers.add(orgMember);
                    selectMembers.add(orgMember);
                }
                viewSearch.initData(type);
                break;
            case TYPE_FORWARD_MSG:
                // Forwarding locks only the current user and preselects nobody.
                noSelectMembers.add(new OrgMember(CCPAppManager.getUserId()));
                viewSearch.initData(type);
                break;
            default:

                // Covers the search sender modes 4, 5 and 6 and any unknown type; preselected IDs
                // become bare OrgMember objects. The loop variable shadows the userId field, which
                // stays unchanged.
                List<String> selectIdList = bundle.getStringArrayList(SELECT_ID_LIST);
                if (selectIdList != null) {
                    for (String userId : selectIdList) {
                        selectMembers.add(new OrgMember(userId));
                    }
                }

                viewSearch.initData(type);

                break;
        }

        // A parent code starts the tree at that node as layer 0 behind the loading view; without
        // one the portal contact list for the current user code loads instead and no loading view
        // is shown.
        String parentCode = bundle.getString("ParentCode");
        if (!TextUtils.isEmpty(parentCode)) {
            viewLoading.showLoading();
            getOrgList(0, parentCode, 0);
        } else {
            getPortalContactList(userCode);
        }

        // 关闭页面
        registerEvent(new RxBus.Callback<CloseEvent>() {
            @Override
            public void onEvent(CloseEvent event) {
                // Any CloseEvent finishes this page, including the one this page posts itself
                // before finishing, so other open instances close along with it.
                finish();
            }
        });

        // Runs after seeding so the labels show the preselected count, for example 1 when a chat
        // partner was passed in.
        updateSelectInfo();
    }

    /**
     * Loads one level of the organisation tree. layer is sent to the server and decides how the
     * reply is placed; position is the clicked group row and is only read when layer is above 0.
     */
    private void getOrgList(int layer, String parentCode, int position) {

        Map<String, Object> params = new HashMap<>();
        params.put("ParentCode", parentCode);
        params.put("SCode", sCode);
        params.put("IsRoot", "N");
        params.put("appID", appId);
        params.put("userid", userId);
        params.put("layer", layer);
        // The parent row is captured now, by reference, because positions can shift before the
        // reply arrives; indexOfItem compares identity, so a parent removed by collapsing gives -1
        // and the reply is dropped.
        final OrgBean parent = layer > 0 ? orgAdapter.getDataByIndex(position) : null;

        orgRepository.getOrgList(params, prefix, new ApiCallback<List<OrgBean>>() {
            @Override
            public void onCallback(ApiResult<List<OrgBean>> result) {
                // Dismissed on success and error alike; expand requests never showed it, so this
                // only matters for the first load.
                viewLoading.dismissLoading();
                switch (result.status) {
                    case SUCCESS:

                        // A layer above 0 means an expand: the children are inserted directly
                        // after the clicked row, looked up again when the reply arrives. Layer 0
                        // replaces the whole list with the root level.
                        if (layer > 0) {
                            int index = orgAdapter.indexOfItem(parent);
                            if (index >= 0) {
                                orgAdapter.addData(index + 1, result.data);
                            }
                        } else {
                            orgAdapter.setData(result.data);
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
     * Loads the flat contact list for a user code and replaces all adapter data; unlike getOrgList
     * it never touches the loading view.
     */
    private void getPortalContactList(String folderCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("UserCode", folderCode);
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
        // The repositories are only created in initData, so they are null-checked below.
        viewSearch.release();
        if (orgRepository != null) {
            orgRepository.onClear();
        }
        if (groupRepository != null) {
            groupRepository.onClear();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            handleClickConfirm();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_search) {
            // Both lists are handed over so the search view can show who is already picked or
            // locked.
            viewSearch.show(selectMembers, noSelectMembers);
        }
    }

    /**
     * Group creation and member adding show a progress dialog that stays up until the chained
     * calls finish or fail; search modes hand the picks to a named screen; contact mode does
     * nothing, its confirm view being hidden.
     */
    private void handleClickConfirm() {

        switch (type) {
            case TYPE_CREATE_GROUP: //创建群组

                if (checkSelectMembers(selectMembers)) {
                    //拼接群组名称：当前用户加最多2个已选成员
                    String groupName = getGroupName();
                    String[] selectIdArr = getSelectIdArr();
                    //创建群组并邀请群成员
                    showProcessDialog(R.string.create_group_posting);
                    createGroup(groupName, selectIdArr);
                }

                break;
            case TYPE_ADD_GROUP_MEMBER: //添加群组成员

                if (checkSelectMembers(selectMembers)) {
                    String[] selectIdArr = getSelectIdArr();
                    //邀请群成员
                    showProcessDialog(R.string.invite_join_group_posting);
                    inviteGroupMembers(groupId, null, null, selectIdArr);
                }

                break;
            case TYPE_SELECT_CONTACTS: //选择联系人
                break;
            case TYPE_CHAT_SENDER://搜索单聊消息
                sendSearchSelectEvent("SearchChatFragment");
                break;
            case TYPE_GROUP_SENDER: //搜索群组消息
                sendSearchSelectEvent("SearchGroupFragment");
                break;
            case TYPE_FILE_SENDER: //搜索文件发送人
                sendSearchSelectEvent("SearchFileFragment");
                break;
            case TYPE_CHAT_CREATE_GROUP://点击联系人聊天，跳转到创建群组

                // The preselected chat partner already counts as one, so a single pick means
                // nobody else was chosen.
                if (selectMembers.size() < 2) {
                    ToastUtil.showMessage("请选择成员");
                    return;
                }

                //拼接群组名称：当前用户加最多2个已选成员
                String groupName = getGroupName();
                String[] selectIdArr = getSelectIdArr();
                //创建群组并邀请群成员
                showProcessDialog(R.string.create_group_posting);
                createGroup(groupName, selectIdArr);

                break;

            case TYPE_FORWARD_MSG:

                if (checkSelectMembers(selectMembers)) {
                    // A true result stops the forward; only false sends the picks, closes every
                    // listening page and finishes this one.
                    boolean bTip = DialogUtil.showForwardConversationLimitTip(getContext(), selectMembers.size());
                    if (!bTip) {
                        SendEventUtils.sendForwardMsgEvent(selectMembers);
                        SendEventUtils.sendCloseEvent();
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Toasts and returns false on an empty list; any non-empty list passes.
     */
    private boolean checkSelectMembers(List<OrgMember> selectMembers) {
        boolean bResult = true;
        if (selectMembers.size() == 0) {
            ToastUtil.showMessage("请选择成员");
            bResult = false;
        }
        return bResult;
    }

    /**
     * Appends each name followed by 、 and then drops the trailing one. With user A and picks B, C,
     * D: "A、B、C、" becomes "A、B、C"; with no picks the result is just "A".
     */
    private String getGroupName() {
        StringBuilder builder = new StringBuilder(CCPAppManager.getUserName()).append("、");
        for (int i = 0; i < selectMembers.size() && i <= 1; i++) {
            builder.append(selectMembers.get(i).getName()).append("、");
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * Login IDs in pick order; this is the list the server is asked to invite.
     */
    private String[] getSelectIdArr() {
        String[] selectIdArr = new String[selectMembers.size()];
        for (int i = 0; i < selectMembers.size(); i++) {
            selectIdArr[i] = selectMembers.get(i).getLoginId();
        }
        return selectIdArr;
    }

    /**
     * Sends the picked login IDs to the screen named by tag, posts a CloseEvent so every listening
     * page closes, then finishes this one.
     */
    private void sendSearchSelectEvent(String tag) {
        List<String> idList = new ArrayList<>();
        for (OrgMember orgMember : selectMembers) {
            idList.add(orgMember.getLoginId());
        }
        SearchSelectEvent event = new SearchSelectEvent();
        event.setSenders(idList);
        postEvent(tag, event);
        postEvent(new CloseEvent());
        finish();
    }

    /**
     * First step of group creation. On success the new group's ID and name go on to the invite
     * step with a reason marked as the first invite; on error the dialog is dismissed with no
     * message.
     */
    private void createGroup(String groupName, final String[] selectIdArr) {
        groupRepository.createGroup(groupName, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                switch (result.status) {
                    case SUCCESS:

                        final ECGroup ecGroup = result.data;
                        JoinGroupReason reason = new JoinGroupReason();
                        reason.setFirstInvite(true);
                        reason.setReason("创建群组");
                        reason.setFromChannel("邀请加入");
                        inviteGroupMembers(ecGroup.getGroupId(), reason, ecGroup.getName(), selectIdArr);

                        break;
                    case ERROR:
                        dismissProcessDialog();
                        break;
                }
            }
        });
    }

    /**
     * Second step, also called directly for adding members. A null reason, as in add-member mode,
     * sends an empty string; otherwise it is serialized with fastjson. groupName is only carried
     * through for opening the chat afterwards.
     */
    private void inviteGroupMembers(final String groupId, JoinGroupReason reason, final String groupName, String[] selectUser) {

        String reasonJson = "";

        if (reason != null) {
            reasonJson = JSON.toJSONString(reason);
        }

        groupRepository.inviteGroupMembers(groupId, reasonJson, selectUser, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                switch (result.status) {
                    case SUCCESS:

                        syncGroupMember(groupId, groupName);

                        break;
                    case ERROR:
                        dismissProcessDialog();
                        break;
                }
            }
        });
    }

    /**
     * Final step: syncs the group's members, then acts by mode. The dialog is dismissed before the
     * status check so it closes on both outcomes.
     */
    private void syncGroupMember(final String groupId, final String groupName) {
        groupRepository.syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                dismissProcessDialog();
                switch (result.status) {
                    case SUCCESS:

                        if (type == TYPE_CREATE_GROUP || type == TYPE_CHAT_CREATE_GROUP) {
                            // Only the create modes open the chat, and only when the created group
                            // returned an ID.
                            if (!TextUtils.isEmpty(groupId)) {
                                //跳转到群聊窗口
                                IntentManager.goChattingActivity(getContext(), groupId, groupName);
                                //关闭页面
                                postEvent(new CloseEvent());
                                finish();
                            }
                        } else if (type == TYPE_ADD_GROUP_MEMBER) {
                            //刷新群成员信息
                            postEvent("GroupInfoActivity", RxEvent.REFRESH);
                            // With the event above, these tagged refreshes let the group info and
                            // member list screens reload before this page closes.
                            postEvent("GroupMembersFragment", RxEvent.REFRESH);
                            //关闭页面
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

    /**
     * Group rows expand or collapse; member rows either open a contact card or toggle in the
     * selection.
     */
    @Override
    public void onItemClick(View view, int position) {
        OrgBean orgBean = orgAdapter.getDataByIndex(position);
        if (orgBean != null) {

            if (orgBean.isGroup) {
                if (orgBean.opened) {
                    orgBean.opened = false;
                    // Removes every following row deeper than this one. With rows A(0), B(1),
                    // C(2), D(0), collapsing A removes B and C and stops at D, so opened subgroups
                    // disappear together with their flags.
                    orgAdapter.delData(position + 1, orgAdapter.getInnerItemCount(position, orgBean.layer));
                } else {
                    // A group row without orgGroup has no code to query, so it stays closed.
                    if (orgBean.orgGroup != null) {
                        // The flag is set before the request returns, so the arrow turns at once.
                        // The child rows arrive later through getOrgList, right below this row.
                        orgBean.opened = true;
                        getOrgList(orgBean.layer + 1, orgBean.orgGroup.getCode(), position);
                    }
                }
                // Rebinding the row turns its arrow through GroupViewHolder.bindData.
                orgAdapter.notifyItemChanged(position);
            } else {
                if (type == TYPE_SELECT_CONTACTS) {
                    IntentManager.goContactsInfoFragment(getContext(), orgBean.orgMember);
                } else {

                    OrgMember orgMember = orgBean.orgMember;
                    // A second tap on a picked member unpicks it; the lookup uses OrgMember's own
                    // equality.
                    if (selectMembers.contains(orgMember)) {
                        selectMembers.remove(orgMember);
                    } else {

                        int size = selectMembers.size();

                        // Limits apply only when adding a pick, and only in create and add modes;
                        // removing is never blocked.
                        if (type == TYPE_CREATE_GROUP || type == TYPE_CHAT_CREATE_GROUP) {
                            if (size >= MAX_SELECT) {
                                ToastUtil.showMessage("本次创建团队人数超过上限");
                                return;
                            }
                        } else if (type == TYPE_ADD_GROUP_MEMBER) {
                            if (size >= MAX_SELECT) {
                                ToastUtil.showMessage("该群组本次添加人数超过上限");
                                return;
                            }
                            // Keeps the group at or under 300: with 295 existing members and 5
                            // picked, 295 + 5 = 300, so a sixth pick is refused.
                            if (groupMemberCount + size >= 300) {
                                ToastUtil.showMessage(getString(R.string.group_member_over, 300));
                                return;
                            }
                        }
                        selectMembers.add(orgMember);
                    }
                    // Only this row is rebound, so its check and enabled state follow the new
                    // selection.
                    orgAdapter.notifyItemChanged(position);
                    updateSelectInfo();
                }
            }
        }

    }

    /**
     * Refreshes the count label and the confirm text; create and add modes use one text resource
     * and all others another, both formatted with the current count.
     */
    private void updateSelectInfo() {
        int size = selectMembers.size();
        tvSelected.setText(getString(R.string.org_selected, size));

        int confirmRs;
        if (type == TYPE_CREATE_GROUP || type == TYPE_CHAT_CREATE_GROUP || type == TYPE_ADD_GROUP_MEMBER) {
            confirmRs = R.string.org_confirm_text;
        } else {
            confirmRs = R.string.org_confirm;
        }
        tvConfirm.setText(getString(confirmRs, size));
    }

    /**
     * Appends the search picks and rebinds every row, since the picked people may sit anywhere in
     * the tree.
     */
    @Override
    public void onSearchSelect(List<OrgMember> selectMemberList) {
        selectMembers.addAll(selectMemberList);
        orgAdapter.notifyDataSetChanged();
        updateSelectInfo();
    }

    /**
     * Holds one flat list in which depth is kept in OrgBean.layer and expanded children sit
     * directly after their group row.
     */
    public class OrgAdapter extends com.solviza.tim.hxy.base.BaseAdapter<OrgBean, BaseViewHolder> {

        private static final int ITEM_GROUP = 0;
        private static final int ITEM_PERSON = 1;

        public OrgAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, int viewType) {
            if (viewType == ITEM_GROUP) {
                return new GroupViewHolder(itemView);
            } else {
                return new OrgViewHolder(itemView);
            }
        }

        @Override
        public int getLayoutId(int viewType) {
            int layoutId;
            if (viewType == ITEM_GROUP) { //分组
                layoutId = R.layout.item_org_group;
            } else { //成员
                layoutId = R.layout.item_org_bean;
            }

            return layoutId;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {

            OrgBean bean = data.get(position);

            if (holder instanceof GroupViewHolder) {
                ((GroupViewHolder) holder).bindData(bean);
            } else {
                ((OrgViewHolder) holder).bindData(bean);
            }
        }

        /**
         * Group beans map to ITEM_GROUP and all others to ITEM_PERSON, which createViewHolder and
         * getLayoutId turn into the matching holder and layout.
         */
        @Override
        public int getItemViewType(int position) {
            OrgBean bean = data.get(position);
            int viewType;
            if (bean.isGroup) { //分组
                viewType = ITEM_GROUP;
            } else { //成员
                viewType = ITEM_PERSON;
            }
            return viewType;
        }

        /**
         * Compares by reference, not equality, so it finds the exact row object captured by
         * getOrgList; returns -1 once that row is gone.
         */
        private int indexOfItem(OrgBean item) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) == item) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Counts the run of rows after position whose layer is greater than layer, stopping at the
         * first row at the same depth or shallower; 0 when the next row is a sibling or the list
         * ends.
         */
        public int getInnerItemCount(int position, int layer) {
            int count = 0;
            for (int i = position + 1; i < data.size(); i++) {
                OrgBean bean = data.get(i);
                if (bean.layer > layer) {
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

        public GroupViewHolder(View item) {
            super(item);

            ivMore = item.findViewById(R.id.iv_more);
            ivChecked = item.findViewById(R.id.iv_checked);
            tvGroupName = item.findViewById(R.id.tv_group_name);

        }

        public void bindData(OrgBean orgBean) {
            int layer = orgBean.layer;
            // Indents by depth: layer 0 gives 20, layer 2 gives 20 + 120 = 140.
            int margin = 20 + layer * 60;

            //按层级缩进
            params = (ConstraintLayout.LayoutParams) ivMore.getLayoutParams();
            params.leftMargin = margin;
            ivMore.setLayoutParams(params);


            tvGroupName.setText(orgBean.orgGroup.getName());

            // The arrow rests at 0 degrees when closed and 90 when open.
            if (orgBean.opened) {
                animateToOpen(ivMore);
            } else {
                animateToClose(ivMore);
            }

        }

        /**
         * Starts a turn only from exactly 0, so rebinding an open row, or one still turning, does
         * not restart the animation.
         */
        private void animateToOpen(View view) {
            if (view.getRotation() == 0) {
                view.animate().rotation(90).start();
            }
        }

        /**
         * Mirror of animateToOpen: only an arrow resting at exactly 90 turns back.
         */
        private void animateToClose(View view) {
            if (view.getRotation() == 90) {
                view.animate().rotation(0).start();
            }
        }
    }

    public class OrgViewHolder extends BaseViewHolder {

        private TextView tvName;
        private ImageView ivChecked;
        private ImageView ivHead;
        private TextView tvJob;
        private ConstraintLayout.LayoutParams params;

        /**
         * Kept between binds; a bean without orgMember leaves the previous row's ID in place.
         */
        private String imUserId = null;
        private boolean isChecked = false;

        public OrgViewHolder(View item) {
            super(item);

            tvName = item.findViewById(R.id.tv_name);

            ivChecked = item.findViewById(R.id.iv_checked);
            // Visibility is fixed when the holder is created, from the page mode; contact mode
            // never shows the check view.
            ivChecked.setVisibility(type == TYPE_SELECT_CONTACTS ? View.GONE : View.VISIBLE);

            ivHead = item.findViewById(R.id.iv_head);
            tvJob = item.findViewById(R.id.tv_job);
        }

        public void bindData(OrgBean orgBean) {
            int layer = orgBean.layer;
            // Same depth indent as group rows, applied to the avatar instead of the arrow.
            int margin = 20 + layer * 60;

            //按层级缩进
            params = (ConstraintLayout.LayoutParams) ivHead.getLayoutParams();
            params.leftMargin = margin;
            ivHead.setLayoutParams(params);

            OrgMember orgMember = orgBean.orgMember;
            if (orgMember != null) {
                imUserId = orgMember.getLoginId();
                tvName.setText(orgMember.getName());
                tvJob.setText(orgMember.getPost());
                HeadImageUtils.loadPersonHead(ChatUtil.getEmail(imUserId), ivHead);
            }


            //是否已在不可选择的列表中
            boolean isNoSelect = noSelectMembers.contains(orgMember);

            //是否已在已选中的列表中
            boolean isSelect = selectMembers.contains(orgMember);

            // Default check state for every mode; the branches below refine it for add, create and
            // forward modes.
            ivChecked.setEnabled(!isSelect && !isNoSelect);

            if (type == TYPE_ADD_GROUP_MEMBER) {
                //是否已在群组
                boolean isExist = GroupMemberSqlManager.isExitGroupMember(groupId, imUserId);

                // People already in the group, and locked people, get a disabled row; the
                // membership check reads the local group-member table on each bind.
                itemView.setEnabled(!isNoSelect && !isExist);
                ivChecked.setEnabled(!isSelect && !isNoSelect && !isExist);

            } else if (type == TYPE_CREATE_GROUP || type == TYPE_CHAT_CREATE_GROUP) {
                // Create modes lock only the unselectable list, such as the current user and a
                // passed-in chat partner.
                itemView.setEnabled(!isNoSelect);
                ivChecked.setEnabled(!isSelect && !isNoSelect);
            } else if (type == TYPE_FORWARD_MSG) {
                // Forwarding disables locked rows but keeps the check state set above.
                itemView.setEnabled(!isNoSelect);
            }

        }

    }

}
