package com.solviza.tim.hxy.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solviza.tim.hxy.ActivityManager;

/**
 * Base of the IM screens: shows the layout the screen names, then lets it set up its views and
 * data. It is counted in hxy.ActivityManager while it lives.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }
}
