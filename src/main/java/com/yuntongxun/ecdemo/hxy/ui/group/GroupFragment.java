/*
 * Shows two group lists as ViewPager pages and keeps the radio buttons in step with the pager in
 * both directions. A button click moves the pager, and a page change checks the matching radio
 * child. Setup also starts a sync of the user's own groups through GroupRepository; when it
 * answers, notifyGroupChanged is called so the list pages can reload from the local store. A
 * CloseEvent on RxBus finishes the screen, and onDestroy clears the repository.
 */
package com.yuntongxun.ecdemo.hxy.ui.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.CloseEvent;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.ui.search.SearchFragment;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.ui.GroupListFragment;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView ivBack;
    private RadioGroup rgGroup;
    private RadioButton rbOwner;
    private RadioButton rbJoin;
    private ViewPager mViewPager;
    private GroupPagerAdapter groupPagerAdapter;
    private TextView tvSearch;

    /**
     * Created in initData and released in onDestroy; it stays null if the fragment is destroyed
     * before initData runs.
     */
    private GroupRepository groupRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        rgGroup = (RadioGroup) rootView.findViewById(R.id.rg_group);

        rbOwner = (RadioButton) rootView.findViewById(R.id.rb_owner);
        rbOwner.setOnClickListener(this);

        rbJoin = (RadioButton) rootView.findViewById(R.id.rb_join);
        rbJoin.setOnClickListener(this);

        tvSearch = (TextView) rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
    }

    @Override
    protected void initData() {
        List<Fragment> data = new ArrayList<>();
        // Page order is a contract. Index 0 must match rb_owner and index 1 must match rb_join,
        // both in onClick and in the order of the radio group's children.
        data.add(GroupListFragment.getInstance(0));
        data.add(GroupListFragment.getInstance(1));

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        groupPagerAdapter = new GroupPagerAdapter(getChildFragmentManager());
        groupPagerAdapter.setData(data);
        mViewPager.setAdapter(groupPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        groupRepository = new GroupRepository();
        syncAllGroups();

        registerEvent(new RxBus.Callback<CloseEvent>() {
            @Override
            public void onEvent(CloseEvent closeEvent) {
                finish();
            }
        });
    }

    private void syncAllGroups() {
        groupRepository.syncOwnGroup(new ApiCallback<List<ECGroup>>() {
            @Override
            public void onCallback(ApiResult<List<ECGroup>> result) {
                // This runs for every result status, error included, so the lists are asked to
                // refresh even when the sync failed.
                GroupSqlManager.notifyGroupChanged("");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData created the repository.
        if (groupRepository != null) {
            groupRepository.onClear();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rb_owner) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.rb_join) {
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.tv_search) {
            Bundle bundle = new Bundle();
            bundle.putInt("select_page", 4);
            // The search screen is opened with a select_page value of 4 in its arguments.
            IntentManager.goFragment(getContext(), SearchFragment.class, bundle);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This maps a page index straight to a child of the radio group. For example, swiping to
        // page 1 checks the second child, rb_join. Any other view placed before the buttons in
        // rg_group would shift this mapping.
        rgGroup.check(rgGroup.getChildAt(position).getId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Pager adapter over a fixed list of fragments. setData must be called before the adapter is
     * attached to the pager, because getCount and getItem read the list without a null check.
     */
    public class GroupPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> data;

        public void setData(List<Fragment> data) {
            this.data = data;
        }

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for pages that are not already in the
            // fragment manager, so the same list instances are reused.
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }

}
