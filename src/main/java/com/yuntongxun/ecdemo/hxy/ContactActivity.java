/*
 * Screen that hosts the mobile contact list fragment and sets up that fragment's title bar.
 * CommonFragmentActivity receives the fragment from setContentFragment, which also keeps a
 * reference to it. onStart then uses that reference to add a back button and the contacts title,
 * and onCreate switches the status bar to light mode.
 */
package com.yuntongxun.ecdemo.hxy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.utils.AppManager;
import com.yuntongxun.ecdemo.common.view.TitleBar;
import com.yuntongxun.ecdemo.hxy.base.CommonFragmentActivity;
import com.yuntongxun.ecdemo.hxy.util.BarUtils;
import com.yuntongxun.ecdemo.ui.MobileContactFragment;

public class ContactActivity  extends CommonFragmentActivity {

    private  MobileContactFragment mobileContactFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarLightMode(this, true);

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected MobileContactFragment setContentFragment() {
        mobileContactFragment = MobileContactFragment.newInstance();
        return mobileContactFragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the title bar is set up again each time the screen returns to
        // the foreground. It needs mobileContactFragment to have been set by setContentFragment.
        initTooleBar(mobileContactFragment.getTitleBar(), true, "联系人");
    }
    public void initTooleBar(TitleBar mTitleBar, boolean showBack, String title) {
        if (mTitleBar == null)
            return;
        if (showBack) {
            mTitleBar.setNavigationIcon(R.drawable.icon_back);
            mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getAppManager().finishActivity(ContactActivity.this);
                }
            });
        } else {
            mTitleBar.setVisibility(View.GONE);;
        }

        // The title check runs last and decides the final visibility, so a non-empty title shows
        // the bar even after the showBack == false branch hid it.
        if (TextUtils.isEmpty(title)) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setMyCenterTitle(title);
        }
    }
}
