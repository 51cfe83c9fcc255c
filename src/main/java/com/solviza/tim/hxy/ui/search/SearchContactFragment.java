/*
 * Searches organisation contacts on the server by keyword, one page at a time, through
 * OrgRepository with account values read from HxyManager in initData. startSearch resets to page
 * 1, and onLoadMore increments pageIndex before requesting. The callback drops any response whose
 * keyword no longer equals the current one. For current responses, page 1 replaces the list and
 * later pages append, while a failed later page rolls pageIndex back. Tapping a row opens a chat
 * unless the row is the signed-in user, and tapping the card icon opens the contact's info.
 */
package com.solviza.tim.hxy.ui.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchContactFragment extends PatrolFragment implements BaseAdapter.OnItemClickListener,
        OnLoadMoreListener, BaseAdapter.OnChildItemClickListener {

    private static final String TITLE = "联系人";

    private SmartRefreshLayout refreshLayout;
    private ImageView ivLoading;
    private RecyclerView mRecyclerView;
    private OrgMemberAdapter orgMemberAdapter;
    private TextView tvSearchEmpty;

    private static final int PAGE_SIZE = 20;
    /**
     * One-based number of the last page requested. It is reset to 1 by startSearch and decremented
     * when a later page fails.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_contact;
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(this);

        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        tvSearchEmpty = rootView.findViewById(R.id.tv_search_empty);
        ivLoading = rootView.findViewById(R.id.iv_loading);
    }

    @Override
    protected void initData() {
        orgMemberAdapter = new OrgMemberAdapter(getContext());
        orgMemberAdapter.setOnItemClickListener(this);
        orgMemberAdapter.setOnChildItemClickListener(this);
        mRecyclerView.setAdapter(orgMemberAdapter);

        // The account values are read once here and reused by every search. Before initData runs,
        // orgRepository is null and searchContact does nothing.
        prefix = HxyManager.getInstance().getAccountPrefix();
        appId = HxyManager.getInstance().getHxyAppID();
        userId = HxyManager.getInstance().getHxyUserId();
        sCode = HxyManager.getInstance().getHxySCode();

        orgRepository = new OrgRepository();
    }

    private String prefix = null;
    private String appId = null;
    private String userId = null;
    private String sCode = null;

    private OrgRepository orgRepository;

    /**
     * The keyword and pageIndex parameters shadow the fields. The callback compares this captured
     * keyword with the field to spot stale responses.
     */
    private void searchContact(String keyword, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("search", keyword);
        params.put("SCode", sCode);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", PAGE_SIZE);
        params.put("appID", appId);
        params.put("userid", userId);

        if (orgRepository != null) {
            // The centre spinner shows only for the first page; later pages use the refresh
            // layout's footer.
            if (pageIndex == 1) {
                showLoading();
            }

            orgRepository.searchContact(params, prefix, new ApiCallback<List<OrgMember>>() {
                @Override
                public void onCallback(@NonNull ApiResult<List<OrgMember>> result) {
                    // A response for a keyword that is no longer current is dropped.
                    if (!TextUtils.equals(keyword, SearchContactFragment.this.keyword)) {
                        // A stale load-more still closes the footer, as failed, so it does not
                        // keep spinning.
                        if (pageIndex > 1) {
                            refreshLayout.finishLoadMore(false);
                        }
                        return;
                    }

                    // Only a response for the current keyword hides the spinner.
                    dismissLoading();

                    switch (result.status) {
                        case SUCCESS:
                            List<OrgMember> orgMembers = result.data;
                            // A full page enables load more: 20 members turn it on, while 13
                            // members or a null list turn it off.
                            refreshLayout.setEnableLoadMore(orgMembers != null && orgMembers.size() >= PAGE_SIZE);

                            if (pageIndex > 1) {
                                orgMemberAdapter.addData(orgMembers);

                                refreshLayout.finishLoadMore(true);
                            } else {
                                // Goes through the overridden setData, which also updates the
                                // empty-state text.
                                orgMemberAdapter.setData(orgMembers);
                            }
                            break;

                        // Rolling back means the next pull asks for the same page again. If page 3
                        // fails, pageIndex becomes 2 and the next onLoadMore requests page 3. A
                        // failed first page keeps the previous list and only shows the toast.
                        case ERROR:
                            if (pageIndex > 1) {
                                SearchContactFragment.this.pageIndex = pageIndex - 1;
                                refreshLayout.finishLoadMore(false);
                            }

                            ToastUtil.showMessage(result.message);
                            break;
                    }
                }
            });
        }
    }

    private void showLoading() {
        ivLoading.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        ivLoading.startAnimation(animation);
    }

    private void dismissLoading() {
        ivLoading.setVisibility(View.GONE);
        ivLoading.clearAnimation();
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public void onKeywordChanged(String k) {
        this.keyword = k;

        startSearch();
    }

    @Override
    public void startSearch() {
        // An empty keyword clears the list without any request.
        if (!TextUtils.isEmpty(keyword)) {
            pageIndex = 1;
            searchContact(keyword, pageIndex);
        } else {
            orgMemberAdapter.setData(null);

            refreshLayout.setEnableLoadMore(false);
            // A first page still in flight for the old keyword is dropped, so it hides no spinner.
            dismissLoading();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        OrgMember orgMember = orgMemberAdapter.getDataByIndex(position);

        // The signed-in user's own row does nothing. For others, checkContact runs with the login
        // id and name before the chat opens.
        if (!orgMember.getLoginId().equals(CCPAppManager.getUserId())) {
            ContactSqlManager.checkContact(orgMember.getLoginId(), orgMember.getName());
            IntentManager.goChattingActivity(getContext(), orgMember.getLoginId(), orgMember.getName());
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The page is incremented before the request; the ERROR branch undoes this.
        pageIndex++;
        searchContact(keyword, pageIndex);
    }

    @Override
    public void onChildItemClick(View view, int position) {
        OrgMember orgMember = orgMemberAdapter.getDataByIndex(position);

        IntentManager.goContactsInfoFragment(getContext(), orgMember);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the repository created in initData.
        orgRepository.onClear();
    }

    // *************************** Adapter ***************************
    public class OrgMemberAdapter extends BaseAdapter<OrgMember, OrgMemberViewHolder> {

        public OrgMemberAdapter(Context context) {
            super(context);
        }

        @Override
        public OrgMemberViewHolder createViewHolder(View itemView, int viewType) {
            OrgMemberViewHolder viewHolder = new OrgMemberViewHolder(itemView);

            // Registers the card icon as a child click view, which initData wires to
            // onChildItemClick for opening contact info.
            addClickView(viewHolder, viewHolder.ivCard);

            return viewHolder;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_search_contact;
        }

        @Override
        public void onBindViewHolder(OrgMemberViewHolder holder, int position) {
            OrgMember orgMember = data.get(position);
            // Highlights the name against the fragment's current keyword, so rows bound after a
            // keyword change use the new keyword.
            holder.tvName.setText(SearchContactFragment.this.getMarkString(orgMember.getName(), keyword));
            holder.tvJob.setText(orgMember.getPost());
            holder.tvCompany.setText(orgMember.getCompany() + " | " + orgMember.getDepartment());

            HeadImageUtils.loadPersonHead(ChatUtil.getEmail(orgMember.getLoginId()), holder.ivImage);
        }

        @Override
        public void setData(List<OrgMember> datas) {
            super.setData(datas);

            // The empty text needs both an empty list and a non-empty keyword. Clearing the
            // keyword hides it.
            if (super.getItemCount() < 1 && !TextUtils.isEmpty(keyword)) {
                tvSearchEmpty.setVisibility(View.VISIBLE);
                tvSearchEmpty.setText("找不到关于“" + keyword + "”的搜索结果");
            } else {
                tvSearchEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the avatar, name, job and company views, plus the card icon used for the child click.
     */
    public class OrgMemberViewHolder extends BaseViewHolder {

        private ImageView ivImage;
        private TextView tvName;
        private TextView tvJob;
        private TextView tvCompany;
        private ImageView ivCard;

        public OrgMemberViewHolder(View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.iv_image);
            tvName = itemView.findViewById(R.id.tv_name);
            tvJob = itemView.findViewById(R.id.tv_job);
            tvCompany = itemView.findViewById(R.id.tv_company);
            ivCard = itemView.findViewById(R.id.iv_card);
        }
    }
}
