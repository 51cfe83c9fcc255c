/*
 * Hosts the group list screen: a two-page pager of GroupListFragment instances, one for TYPE_OWNER
 * and one for TYPE_JOIN, with radio buttons and pager kept in step both ways, plus a search
 * overlay. initData builds the pages, attaches the adapter, starts a full sync of own groups
 * through GroupRepository and listens for CloseEvent to finish. The repository is created in
 * initData and cleared in onDestroy. A back press closes an open search before leaving the screen.
 */
package com.solviza.tim.hxy.ui.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.ui.search.SearchView;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.ui.GroupListFragment;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView ivBack;

    private RadioGroup rgGroup;

    private RadioButton rbOwner;

    private RadioButton rbJoin;

    private TextView tvSearch;

    private ViewPager mViewPager;

    private GroupPagerAdapter groupPagerAdapter;

    private SearchView viewSearch;

    private GroupRepository groupRepository;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    protected void initView() {

        ivBack = rootView.findViewById(R.id.iv_back);

        ivBack.setOnClickListener(this);

        rgGroup = rootView.findViewById(R.id.rg_group);

        rbOwner = rootView.findViewById(R.id.rb_owner);

        rbOwner.setOnClickListener(this);

        rbJoin = rootView.findViewById(R.id.rb_join);

        rbJoin.setOnClickListener(this);

        tvSearch = rootView.findViewById(R.id.tv_search);

        tvSearch.setOnClickListener(this);

        mViewPager = rootView.findViewById(R.id.mViewPager);

        viewSearch = rootView.findViewById(R.id.view_search);
        viewSearch.initData(1);
    }

    @Override
    protected void initData() {
        // Page 0 is the fragment named owner, made with getInstance(TYPE_OWNER), and page 1 is
        // join, made with getInstance(TYPE_JOIN). The rb_owner and rb_join clicks and the radio
        // child order rely on these indexes. Each page keeps its own arguments, which hold its type.
        List<Fragment> list = new ArrayList<>();
        GroupListFragment owner = GroupListFragment.getInstance(GroupListFragment.TYPE_OWNER);
        list.add(owner);

        GroupListFragment join = GroupListFragment.getInstance(GroupListFragment.TYPE_JOIN);
        list.add(join);

        // The child fragment manager scopes the pages to this fragment; setData precedes
        // setAdapter because getCount reads the list.
        groupPagerAdapter = new GroupPagerAdapter(getChildFragmentManager());
        groupPagerAdapter.setData(list);

        mViewPager.setAdapter(groupPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        //启动时全量更新所有群组信息
        groupRepository = new GroupRepository();
        // Needs groupRepository, which is assigned on the line above.
        syncAllGroups();

        // Any CloseEvent closes this screen, whatever it carries.
        registerEvent(new RxBus.Callback<CloseEvent>() {
            @Override
            public void onEvent(CloseEvent closeEvent) {
                finish();
            }
        });
    }

    //全量拉取群组信息
    private void syncAllGroups() {
        // The callback ignores the result status: group-change listeners are notified with an
        // empty string on success and failure alike.
        groupRepository.syncOwnGroup(new ApiCallback<List<ECGroup>>() {
            @Override
            public void onCallback(ApiResult<List<ECGroup>> result) {
                //更新群组
                GroupSqlManager.notifyGroupChanged("");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check covers a destroy that comes before initData has assigned the repository.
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
            // Shown here and dismissed again by onBackPressed.
            viewSearch.show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Syncs the radio selection after a swipe, relying on the radio group's children being in
        // page order.
        rgGroup.check(rgGroup.getChildAt(position).getId());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Static pager adapter over a list the caller supplies; setData must run before the pager uses
     * it, as getItem and getCount read the list directly.
     */
    public static class GroupPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> data;

        public void setData(List<Fragment> data) {
            this.data = data;
        }

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press so only the search closes; otherwise the base
        // class decides.
        if (viewSearch.isShow()) {
            viewSearch.dismiss();
            return true;
        }
        return super.onBackPressed();
    }
}
