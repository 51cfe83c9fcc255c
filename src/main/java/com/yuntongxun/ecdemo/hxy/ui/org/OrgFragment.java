/*
 * Entry screen of the organization browser. initView wires the back arrow, the search text and
 * four entry rows to onClick, and initData makes the fragment finish whenever a CloseEvent is
 * posted on the bus. Tapping an entry row goes through goOrgListFragment. That method picks a
 * parent code from the HxyManager ParentCode for the row and opens OrgListFragment with this
 * fragment's own arguments plus that code.
 */
package com.yuntongxun.ecdemo.hxy.ui.org;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.hxy.base.BaseFragment;
import com.yuntongxun.ecdemo.hxy.bean.CloseEvent;
import com.yuntongxun.ecdemo.hxy.bean.ParentCode;
import com.yuntongxun.ecdemo.hxy.manager.HxyManager;
import com.yuntongxun.ecdemo.hxy.manager.IntentManager;
import com.yuntongxun.ecdemo.hxy.util.ToastUtil;
import com.yuntongxun.ecdemo.hxy.util.rxbus.RxBus;
import com.yuntongxun.ecdemo.hxy.view.ShadowLayout;

public class OrgFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "OrgFragment";

    private ImageView ivBack;
    private TextView tvSearch;
    private RelativeLayout rlWholeGroup;
    private RelativeLayout rlOurCompany;
    private RelativeLayout rlSameDepartment;
    private ShadowLayout rlFavorites;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_org;
    }

    @Override
    protected void initView() {
        ivBack = rootView.findViewById(R.id.iv_back);
        tvSearch = rootView.findViewById(R.id.tv_search);
        rlWholeGroup = rootView.findViewById(R.id.rl_whole_group);
        rlOurCompany = rootView.findViewById(R.id.rl_our_company);
        rlSameDepartment = rootView.findViewById(R.id.rl_same_department);
        rlFavorites = rootView.findViewById(R.id.rl_favorites);

        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        rlWholeGroup.setOnClickListener(this);
        rlOurCompany.setOnClickListener(this);
        rlSameDepartment.setOnClickListener(this);
        rlFavorites.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // OrgListFragment posts CloseEvent when a selection or group action completes, so this
        // screen closes together with the list it opened.
        registerEvent(new RxBus.Callback<CloseEvent>(){
            @Override
            public void onEvent(CloseEvent o) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Back finishes the hosting activity, not just this fragment, and search only shows a
        // toast.
        if(viewId == R.id.iv_back){
            getActivity().finish();
        }else if(viewId == R.id.tv_search){
            ToastUtil.showMessage("敬请期待");
        }else{
            goOrgListFragment(viewId);
        }
    }

    private void goOrgListFragment(int viewId) {
        ParentCode parentCode = HxyManager.getInstance().getParentCode();
        // The incoming arguments are reused, so values carried in them, such as the list type,
        // reach OrgListFragment unchanged; a new Bundle is made only when there are none.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (viewId == R.id.rl_whole_group) {
            bundle.putString("ParentCode", parentCode.getJTParentCode());
        } else if (viewId == R.id.rl_our_company) {
            bundle.putString("ParentCode", parentCode.getGSParentCode());
        } else if (viewId == R.id.rl_same_department) {
            bundle.putString("ParentCode", parentCode.getBMParentCode());
        } else if (viewId == R.id.rl_favorites) {
            bundle.remove("ParentCode");
        }

        IntentManager.goFragment(getContext(), OrgListFragment.class, bundle);
    }
}
