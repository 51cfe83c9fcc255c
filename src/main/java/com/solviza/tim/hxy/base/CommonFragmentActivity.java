package com.solviza.tim.hxy.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * An IM screen that is one fragment: the fragment the screen names fills the window, and a back
 * press goes to it first (BaseFragment.onBackPressed).
 */
public abstract class CommonFragmentActivity extends BaseActivity {

    protected abstract Fragment setContentFragment();

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, setContentFragment()).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
