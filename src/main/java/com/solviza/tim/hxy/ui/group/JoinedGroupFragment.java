/*
 * Lists the groups the current user owns and the groups they have joined in two collapsible
 * sections, read from local storage. Both lists are filled from the database right away; then the
 * owned groups are synced from the server, and both lists are read again when that call returns,
 * whatever its status. Tapping any group sends a forward-message event with its id and name and
 * closes the screen. A CloseEvent on the bus also closes it, and Back first dismisses the search
 * view if it is showing.
 */
package com.solviza.tim.hxy.ui.group;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.base.BaseAdapter;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.ui.search.SearchView;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.util.rxbus.SendEventUtils;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.ui.GroupListFragment;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

/**
 * @描述 已加入的群
 */

public class JoinedGroupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key under which the CloseEvent subscription is registered.
     */
    public static final String TAG = "JoinedGroupFragment";

    private NestedScrollView nswScroll;
    private ImageView ivBack;
    private TextView tvSearch;
    private LinearLayout llOwnContainer;
    private ImageView ivMoreOwn;
    private RecyclerView rvOwnGroup;
    private LinearLayout llJoinContainer;
    private ImageView ivMoreJoin;
    private RecyclerView rvJoinGroup;
    private SearchView viewSearch;

    private GroupListFragment.GroupAdapter ownGroupAdapter;
    private GroupListFragment.GroupAdapter joinGroupAdapter;

    private GroupRepository groupRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_joined_group;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        nswScroll = rootView.findViewById(R.id.nsw_scroll);
        tvSearch = rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        llOwnContainer = rootView.findViewById(R.id.ll_own_container);
        llOwnContainer.setOnClickListener(this);
        ivMoreOwn = rootView.findViewById(R.id.iv_more_own);
        // The arrow's rotation is the open/closed state read by animateToOpen: 90 marks the owned
        // section as open, while the joined arrow is left unrotated here.
        ivMoreOwn.setRotation(90);
        rvOwnGroup = rootView.findViewById(R.id.rv_own_group);
        // Scrolling is left to the enclosing NestedScrollView, so both lists scroll with the page
        // instead of on their own.
        rvOwnGroup.setNestedScrollingEnabled(false);
        rvOwnGroup.setFocusableInTouchMode(false);
        llJoinContainer = rootView.findViewById(R.id.ll_join_container);
        llJoinContainer.setOnClickListener(this);
        ivMoreJoin = rootView.findViewById(R.id.iv_more_join);
        rvJoinGroup = rootView.findViewById(R.id.rv_join_group);
        rvJoinGroup.setNestedScrollingEnabled(false);
        rvJoinGroup.setFocusableInTouchMode(false);
        viewSearch = rootView.findViewById(R.id.view_search);
        viewSearch.initData(2);
    }

    @Override
    protected void initData() {
        ownGroupAdapter = new GroupListFragment.GroupAdapter(getContext());
        ownGroupAdapter.setOnItemClickListener(getItemClickListenerForOwn());
        rvOwnGroup.setAdapter(ownGroupAdapter);

        joinGroupAdapter = new GroupListFragment.GroupAdapter(getContext());
        joinGroupAdapter.setOnItemClickListener(getItemClickListenerForJoin());
        rvJoinGroup.setAdapter(joinGroupAdapter);
        // Cached groups are shown before the server sync starts, so the page is not empty while it
        // runs.
        refreshGroupList();

        groupRepository = new GroupRepository();
        // Only owned groups are synced, but the callback reloads both lists from storage.
        groupRepository.syncOwnGroup(getGroupListCallback());

        registerEvent(TAG, new RxBus.Callback<CloseEvent>() {
            @Override
            public void onEvent(CloseEvent closeEvent) {
                finish();
            }
        });
    }

    private ApiCallback<List<ECGroup>> getGroupListCallback() {
        return new ApiCallback<List<ECGroup>>() {
            @Override
            public void onCallback(ApiResult<List<ECGroup>> result) {
                // The result is not inspected; on success or failure both lists are re-read from
                // storage.
                refreshGroupList();
            }
        };
    }

    private void refreshGroupList() {
        String account = CCPAppManager.getUserId();
        List<ECGroup> ownGroupList = GroupSqlManager.getOwnerGroups(account);
        ownGroupAdapter.setData(ownGroupList);

        List<ECGroup> joinGroupList = GroupSqlManager.getJoinGroups(account);
        joinGroupAdapter.setData(joinGroupList);
    }

    private BaseAdapter.OnItemClickListener getItemClickListenerForJoin() {
        return new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ECGroup group = joinGroupAdapter.getDataByIndex(position);
                // The join and own listeners differ only in which adapter they read; each sends
                // the group's id and name on the event bus and closes the screen.
                SendEventUtils.sendForwardMsgEvent(group.getGroupId(), group.getName());
                finish();
            }
        };
    }

    private BaseAdapter.OnItemClickListener getItemClickListenerForOwn() {
        return new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ECGroup group = ownGroupAdapter.getDataByIndex(position);
                SendEventUtils.sendForwardMsgEvent(group.getGroupId(), group.getName());
                finish();
            }
        };
    }

    @Override
    public boolean onBackPressed() {
        boolean handle;

        // An open search view consumes Back; otherwise BaseFragment decides.
        if (viewSearch.isShow()) {
            viewSearch.dismiss();
            handle = true;
        } else {
            handle = super.onBackPressed();
        }

        return handle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.ll_own_container:
                // The returned flag is the new state, e.g. an arrow at 90 animates to 0 and
                // returns false, so the list is hidden.
                rvOwnGroup.setVisibility(animateToOpen(ivMoreOwn) ? View.VISIBLE : View.GONE);
                break;

            case R.id.ll_join_container:
                rvJoinGroup.setVisibility(animateToOpen(ivMoreJoin) ? View.VISIBLE : View.GONE);
                break;

            case R.id.tv_search:
                viewSearch.show();
                break;
        }
    }

    /**
     * Decides from the current rotation: 0 opens (animates to 90 and returns true), and 90 closes
     * (animates to 0 and returns false). During an animation the rotation is in between, so
     * neither branch runs, nothing is animated and false is returned, which hides the list.
     */
    private boolean animateToOpen(View view) {
        boolean toOpen = false;

        if (view.getRotation() == 0) {
            view.animate().rotation(90).start();
            toOpen = true;
        } else if (view.getRotation() == 90) {
            view.animate().rotation(0).start();
            toOpen = false;
        }

        return toOpen;
    }
}
