/*
 * Provides a searchable organisation directory panel. Keyword searches are fetched from
 * OrgRepository in pages of 20, using account parameters taken from HxyManager. Results appear in
 * the inner adapter with the keyword highlighted. In mode 3, tapping a row opens a one-to-one
 * chat. In the other modes, a tap toggles the member in selectMembers, limited by maxSelectCount
 * and, for invites, a 300-member group cap. Members in noSelectMembers, and in invite mode people
 * already in the group, render disabled and checked. initData(type) must run first because it
 * creates the repository and adapter. dismiss clears the selection and releases the repository.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseViewHolder;
import com.solviza.tim.hxy.bean.OrgMember;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.OrgRepository;
import com.solviza.tim.hxy.manager.HxyManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.ToastUtil;
import com.solviza.tim.hxy.util.chat.ChatUtil;
import com.solviza.tim.hxy.util.chat.HeadImageUtils;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.GroupMemberSqlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgSearchView extends SearchView implements BaseAdapter.OnItemClickListener, OnLoadMoreListener {
    private static final int PAGE_SIZE = 20;
    protected OrgMemberAdapter orgMemberAdapter;
    private OnSearchSelectListener onSearchSelectListener;
    private OrgRepository orgRepository;
    /**
     * Holds the last page that loaded successfully; load-more requests the page after it, and a
     * failed request leaves it unchanged so the same page is retried.
     */
    private int mPageIndex = 1;
    protected String groupId = null; // 群聊邀请使用
    private String prefix = null;
    private String appId = null;
    private String userId = null;
    private String sCode = null;

    // 发起群聊、创建群组使用
    protected List<OrgMember> selectMembers = new ArrayList<>();
    /**
     * Starts at 50 and is lowered by show(List, List) by the number of members already chosen.
     */
    protected int maxSelectCount = 50; // 多选上限
    /**
     * Read only in invite mode, where it is added to the pick count to enforce the 300-member cap.
     */
    protected int groupMemberCount; // 群成员数量
    protected List<OrgMember> noSelectMembers = new ArrayList<>(); // 不可选成员

    public OrgSearchView(@NonNull Context context) {
        super(context);
    }

    public OrgSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrgSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides the footer only for mode 3, the single-tap chat mode, which has no selection to
     * confirm. The account fields are read once here and reused for every page request.
     */
    @Override
    public void initData(int type) {
        super.initData(type);
        rlFooter.setVisibility(type == 3 ? GONE : VISIBLE);
        tvClassName.setText("组织架构");
        prefix = HxyManager.getInstance().getAccountPrefix();
        appId = HxyManager.getInstance().getHxyAppID();
        userId = HxyManager.getInstance().getHxyUserId();
        sCode = HxyManager.getInstance().getHxySCode();
        orgRepository = new OrgRepository();
        orgMemberAdapter = new OrgMemberAdapter(getContext());
        orgMemberAdapter.setOnItemClickListener(this);
        orgMemberAdapter.setOnChildItemClickListener(getOnChildItemClickListener());
        mRecyclerView.setAdapter(orgMemberAdapter);
        refreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * Only the card icon is registered as a child click view. That icon is made visible only in
     * mode 3, so elsewhere this path is not reached.
     */
    private BaseAdapter.OnChildItemClickListener getOnChildItemClickListener() {
        return new BaseAdapter.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int position) {
                OrgMember orgMember = orgMemberAdapter.getDataByIndex(position);
                if (view.getId() == R.id.iv_card) {
                    // 联系人详情
                    IntentManager.goContactsInfoFragment(getContext(), orgMember);
                }
            }
        };
    }

    /**
     * groupId is assigned after initData(type), because initData does not touch it.
     */
    public void initData(int type, String groupId) {
        initData(type);
        this.groupId = groupId;
    }

    /**
     * Modes 1, 2 and 7 show the count against the cap, for example 3 of 50. Other modes show only
     * the count.
     */
    public void updateSelectInfo() {
        int count = selectMembers.size();
        tvSelected.setText(getContext().getString(R.string.org_selected, count));
        if (type == 1/*发起群聊*/ || type == 7/*文件分享*/ || type == 2/*群聊邀请*/) {
            tvConfirm.setText(getContext().getString(R.string.org_confirm_text1, count, maxSelectCount));
        } else {
            tvConfirm.setText(getContext().getString(R.string.org_confirm, count));
        }
    }

    /**
     * Replaces the unselectable list with both arguments and shrinks the cap. For example, 12
     * already-chosen members leave room for 38 more. With more than 50 the cap goes negative, and
     * every new pick is refused in modes 1, 2 and 7.
     */
    public void show(List<OrgMember> selectedMembers, List<OrgMember> noSelectMembers) {
        //用于创建群组时初始化已选成员 及不可选成员
        this.noSelectMembers.clear();
        this.noSelectMembers.addAll(selectedMembers);
        this.noSelectMembers.addAll(noSelectMembers);
        maxSelectCount = 50 - selectedMembers.size();
        if (type == 2) {
            //群聊邀请 限制群成员不能超过300  并初始化群最大可添加人数
            groupMemberCount = GroupMemberSqlManager.getGroupMemberCount(groupId);
        }
        updateSelectInfo();
        super.show();
    }

    /**
     * Clears the selection before hiding so a reopened panel starts empty. It also calls release,
     * which subclasses extend.
     */
    @Override
    public void dismiss() {
        selectMembers.clear();
        release();
        super.dismiss();
    }

    /**
     * The default confirm requires at least one pick, hands the list to the listener if one is
     * set, and then dismisses.
     */
    @Override
    protected void handleSelectConfirm() {
        if (selectMembers.size() < 1) {
            ToastUtil.showMessage("请选择搜索成员");
        } else {
            if (onSearchSelectListener != null) {
                onSearchSelectListener.onSearchSelect(selectMembers);
            }
            dismiss();
        }
    }

    @Override
    protected void editTextChange(boolean empty) {
        if (empty) {
            orgMemberAdapter.setKeyword(null);
            orgMemberAdapter.setData(null);
        }
    }

    @Override
    protected void onStartSearch(String text) {
        if (!TextUtils.isEmpty(text)) {
            searchContact(text, 1);
        }
    }


    /**
     * In mode 3, tapping your own row does nothing. For others, the contact is stored locally
     * before the chat opens. In other modes, removing a pick is always allowed, and limits apply
     * only to adding. Mode 2 also refuses a pick when groupMemberCount + picks reaches 300. For
     * example, a 295-member group can take 5 picks (295 + 4 < 300) but not a sixth. Modes 4, 5, 6
     * and 11 have no cap. Only the tapped row is rebound, to refresh its checkbox.
     */
    @Override
    public void onItemClick(View view, int position) {
        final OrgMember orgMember = orgMemberAdapter.getDataByIndex(position);
        if (type == 3) {
            //发起聊天
            if (!orgMember.getLoginId().equals(CCPAppManager.getUserId())) {
                ContactSqlManager.checkContact(orgMember.getLoginId(), orgMember.getName());
                IntentManager.goChattingActivity(getContext(), orgMember.getLoginId(), orgMember.getName());
            }
        } else {
            //多选发起群聊
            if (selectMembers.contains(orgMember)) {
                selectMembers.remove(orgMember);
            } else {
                int size = selectMembers.size();
                if (type == 1/*发起群聊*/ || type == 7/*文件分享*/) {
                    //已达上限返回
                    if (size >= maxSelectCount) {
                        ToastUtil.showMessage("本次创建团队人数超过上限");
                        return;
                    }
                } else if (type == 2/*群聊邀请*/) {
                    if (size >= maxSelectCount) {
                        ToastUtil.showMessage("该群组本次添加人数超过上限");
                        return;
                    }
                    if (groupMemberCount + size >= 300) {// 群成员数不能超过300
                        ToastUtil.showMessage(getResources().getString(R.string.group_member_over,
                                300));
                        return;
                    }
                }
                selectMembers.add(orgMember);
            }
            orgMemberAdapter.notifyItemChanged(position);
            updateSelectInfo();
        }
    }

    /**
     * Only page 1 shows the loading indicator, and the callback dismisses it on every reply. A
     * success replaces the list on page 1 and appends on later pages. Load-more stays enabled only
     * when a full page came back: 20 results allow another request, while 13 stop it.
     */
    private void searchContact(final String keyword, final int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("search", keyword);
        params.put("SCode", sCode);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", PAGE_SIZE);
        params.put("appID", appId);
        params.put("userid", userId);
        if (pageIndex == 1) showLoading();
        orgRepository.searchContact(params, prefix, new ApiCallback<List<OrgMember>>() {
            @Override
            public void onCallback(ApiResult<List<OrgMember>> result) {
                dismissLoading();
                switch (result.status) {
                    case SUCCESS:
                        // 记录当前已加载的页码
                        mPageIndex = pageIndex;
                        List<OrgMember> data = result.data;
                        orgMemberAdapter.setKeyword(keyword);
                        if (pageIndex == 1) {
                            orgMemberAdapter.setData(data);
                        } else {
                            orgMemberAdapter.addData(data);
                        }
                        refreshLayout.setEnableLoadMore(data.size() >= PAGE_SIZE);
                        refreshLayout.finishLoadMore(true);
                        break;
                    case ERROR:
                        ToastUtil.showMessage(result.message);
                        refreshLayout.finishLoadMore(false);
                        break;
                }
            }
        });
    }

    /**
     * Uses the adapter's keyword, which is the one from the last successful search, not the
     * current box text.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        searchContact(orgMemberAdapter.getKeyword(), (mPageIndex + 1));
    }

    public void release() {
        if (orgRepository != null) {
            orgRepository.onClear();
        }
    }

    public void setOnSearchSelectListener(OnSearchSelectListener onSearchSelectListener) {
        this.onSearchSelectListener = onSearchSelectListener;
    }

    /**
     * An inner class, so it reads the outer view's selection lists, mode and header views
     * directly.
     */
    public class OrgMemberAdapter extends BaseAdapter<OrgMember, OrgMemberViewHolder> {

        private String keyword;

        public OrgMemberAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<OrgMember> data) {
            super.setData(data);
            // Null and empty lists count alike. Both hide the category header, and the "no
            // results" text appears only when a keyword is set.
            boolean isEmptyData = data == null || data.size() < 1;
            tvClassName.setVisibility(isEmptyData ? GONE : VISIBLE);
            if (isEmptyData && !TextUtils.isEmpty(keyword)) {
                tvSearchEmpty.setVisibility(VISIBLE);
                tvSearchEmpty.setText(context.getString(R.string.search_result_empty, keyword));
            } else {
                tvSearchEmpty.setVisibility(GONE);
            }
        }

        @Override
        public OrgMemberViewHolder createViewHolder(View view, int viewType) {
            OrgMemberViewHolder orgMemberViewHolder = new OrgMemberViewHolder(view);
            addClickView(orgMemberViewHolder, orgMemberViewHolder.ivCard);
            return orgMemberViewHolder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_org_search;
        }

        @Override
        public void onBindViewHolder(OrgMemberViewHolder holder, int position) {
            // Rows in noSelectMembers, or in invite mode people already in the group, render
            // disabled and checked. The group check queries local storage on every bind. Other
            // rows mirror selectMembers.
            OrgMember orgMember = data.get(position);
            // 设置头像
            HeadImageUtils.loadPersonHead(ChatUtil.getEmail(orgMember.getLoginId()), holder.ivImage);
            holder.tvName.setText(getKeywordSpannableString(orgMember.getName(), keyword));
            // 岗位
            holder.tvJob.setText(orgMember.getPost());
            // 单位 部门
            holder.tvCompany.setText(getContext().getString(R.string.org_search_company,
                    orgMember.getCompany(), orgMember.getDepartment()));
            // 可选/不可选
            if (noSelectMembers.contains(orgMember) || isJoinGroup(groupId, orgMember.getLoginId())) {
                holder.itemView.setEnabled(false);
                holder.cbSelect.setChecked(true);
            } else {
                holder.itemView.setEnabled(true);
                holder.cbSelect.setChecked(selectMembers.contains(orgMember));
            }
        }

        /**
         * 判断成员是否已在群中
         */
        private boolean isJoinGroup(String groupId, String imUserId) {
            // Short-circuits outside mode 2, so other modes never query the group table.
            return type == 2 && GroupMemberSqlManager.isExitGroupMember(groupId, imUserId);
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

    /**
     * Mode 3 rows show the contact-card icon, and every other mode shows the selection checkbox.
     */
    public class OrgMemberViewHolder extends BaseViewHolder {
        private CheckBox cbSelect;
        private ImageView ivImage;
        private TextView tvName;
        private TextView tvJob;
        private TextView tvCompany;
        private ImageView ivCard;

        public OrgMemberViewHolder(View view) {
            super(view);
            cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
            ivImage = (ImageView) view.findViewById(R.id.iv_image);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvJob = (TextView) view.findViewById(R.id.tv_job);
            tvCompany = (TextView) view.findViewById(R.id.tv_company);
            ivCard = (ImageView) view.findViewById(R.id.iv_card);
            if (type == 3) {//发送消息
                ivCard.setVisibility(VISIBLE);
            } else {//发起群聊使用
                cbSelect.setVisibility(VISIBLE);
            }
        }
    }

    public interface OnSearchSelectListener {
        void onSearchSelect(List<OrgMember> selectIds);
    }
}
