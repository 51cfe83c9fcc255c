/*
 * Hosts a MobileContactFragment as the screen's content. Each time the activity starts, it sets up
 * the fragment's title bar with a back button that closes this activity and a fixed title. The
 * fragment is created in setContentFragment and kept in a field so onStart can reach its title
 * bar.
 */
package com.solviza.tim.hxy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.solviza.tim.R;
import com.solviza.tim.common.utils.AppManager;
import com.solviza.tim.common.view.TitleBar;
import com.solviza.tim.hxy.base.CommonFragmentActivity;
import com.solviza.tim.hxy.util.BarUtils;
import com.solviza.tim.ui.MobileContactFragment;

public class ContactActivity extends CommonFragmentActivity {

    private MobileContactFragment mobileContactFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    protected MobileContactFragment setContentFragment() {
        mobileContactFragment = MobileContactFragment.newInstance();
        return mobileContactFragment;
    }


    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first. mobileContactFragment is assigned only in
        // setContentFragment, so that method must have run before this point.
        initTooleBar(mobileContactFragment.getTitleBar(), true, "联系人");
    }

    /**
     * The title check runs last and decides the final visibility. With showBack false and a
     * non-empty title, the bar is hidden and then shown again, without a back icon. An empty or
     * null title always hides it.
     */
    public void initTooleBar(TitleBar mTitleBar, boolean showBack, String title) {
        if (mTitleBar != null) {
            if (showBack) {
                mTitleBar.setNavigationIcon(R.drawable.icon_back);
                mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getAppManager().finishActivity(ContactActivity.this);
                    }
                });
            } else {
                mTitleBar.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(title)) {
                mTitleBar.setVisibility(View.GONE);
            } else {
                mTitleBar.setVisibility(View.VISIBLE);
                mTitleBar.setMyCenterTitle(title);
            }
        }
    }
}
