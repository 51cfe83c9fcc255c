package com.solviza.tim.hxy.ui.conversation;

import android.support.v4.app.Fragment;

import com.solviza.tim.hxy.constant.LifecycleStatus;

/**
 * The conversation list screen. Its lifecycle state is kept where the message receipt reads it: no
 * notification is shown while the list is in front.
 */
public class ConversationListFragment extends Fragment {

    public static int lifecycleStatus = LifecycleStatus.NONE;

    @Override
    public void onResume() {
        super.onResume();
        lifecycleStatus = LifecycleStatus.RESUME;
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleStatus = LifecycleStatus.PAUSE;
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleStatus = LifecycleStatus.STOP;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleStatus = LifecycleStatus.DESTORY;
    }
}
