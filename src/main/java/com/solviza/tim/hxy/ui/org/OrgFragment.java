/*
 * Shows an organization entry screen with a back button, a search trigger and four entry rows.
 * Tapping a row opens OrgListFragment with a "ParentCode" argument taken from the shared
 * ParentCode held by HxyManager. Tapping search hands off to an embedded OrgListSearchView.
 * initData relies on viewSearch already being bound in initView. A CloseEvent posted on RxBus
 * closes this fragment, and onDestroy releases the search view.
 */
package com.solviza.tim.hxy.ui.org;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solviza.tim.R;
import com.solviza.tim.hxy.base.BaseFragment;
import com.solviza.tim.hxy.bean.CloseEvent;
import com.solviza.tim.hxy.bean.ParentCode;
import com.solviza.tim.hxy.manager.HxyManager;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.ui.search.OrgListSearchView;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.hxy.view.ShadowLayout;

public class OrgFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "OrgFragment";

    private ImageView ivBack;
    private TextView tvSearch;

    private RelativeLayout rlWholeGroup;
    private RelativeLayout rlOurCompany;
    private RelativeLayout rlSameDepartment;
    private ShadowLayout rlFavorites;
    private OrgListSearchView viewSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_org;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        tvSearch = rootView.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        rlWholeGroup = rootView.findViewById(R.id.rl_whole_group);
        rlOurCompany = rootView.findViewById(R.id.rl_our_company);
        rlSameDepartment = rootView.findViewById(R.id.rl_same_department);
        rlFavorites = rootView.findViewById(R.id.rl_favorites);

        ivBack.setOnClickListener(this);
        rlWholeGroup.setOnClickListener(this);
        rlOurCompany.setOnClickListener(this);
        rlSameDepartment.setOnClickListener(this);
        rlFavorites.setOnClickListener(this);

        viewSearch = rootView.findViewById(R.id.view_search);
    }

    @Override
    protected void initData() {
        // The search view gets this fragment's arguments and the fragment itself, so it starts
        // from the same bundle the rows later pass on.
        viewSearch.initData(getArguments(),this);
        registerEvent(new RxBus.Callback<CloseEvent>() {
            @Override
            public void onEvent(CloseEvent closeEvent) {
                OrgFragment.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.tv_search) {
            viewSearch.show();
        } else {
            // Any click that is neither back nor search falls through here; only the four rows
            // registered in initView can reach it.
            goOrgListFragment(id);
        }
    }

    private void goOrgListFragment(int id) {
        ParentCode parentCode = HxyManager.getInstance().getParentCode();
        // When arguments exist, this is the same Bundle object, so the put or remove below also
        // changes this fragment's own arguments.
        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }

        if (id == R.id.rl_whole_group) {
            bundle.putString("ParentCode", parentCode.getJTParentCode());
        } else if (id == R.id.rl_our_company) {
            bundle.putString("ParentCode", parentCode.getGSParentCode());
        } else if (id == R.id.rl_same_department) {
            bundle.putString("ParentCode", parentCode.getBMParentCode());
        } else if (id == R.id.rl_favorites) {
            // Favorites clears the key instead of setting one, so a code left by an earlier tap
            // (say, whole group) is not passed on.
            bundle.remove("ParentCode");
        }
        IntentManager.goFragment(getContext(), OrgListFragment.class, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // viewSearch is only assigned in initView, so it can still be null if the fragment is
        // destroyed before that runs.
        if (viewSearch != null) {
            viewSearch.release();
        }
    }
}
