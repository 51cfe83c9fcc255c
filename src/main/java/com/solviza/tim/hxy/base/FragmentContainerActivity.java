package com.solviza.tim.hxy.base;

import android.support.v4.app.Fragment;

/**
 * Hosts the IM screen that IntentManager.goFragment names: the fragment class comes in the extra
 * {@link #EXTRA_FRAGMENT}, and the intent's extras become its arguments.
 */
public class FragmentContainerActivity extends CommonFragmentActivity {

    public static final String EXTRA_FRAGMENT = "fragment_class";

    @Override
    protected Fragment setContentFragment() {
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT));
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
