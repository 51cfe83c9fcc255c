package com.solviza.tim.hxy.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solviza.tim.hxy.ActivityManager;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.ui.SDKCoreHelper;

/**
 * Base of the IM screens: shows the layout the screen names, then lets it set up its views and
 * data. It is counted in hxy.ActivityManager while it lives, hears the SDK's connection broadcast
 * and the actions it registers (handleReceiver), and unsubscribes its events when destroyed.
 */
public abstract class BaseActivity extends FragmentActivity {

    private ProgressDialog processDialog;
    private BroadcastReceiver receiver;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        registerReceiver(new String[]{SDKCoreHelper.ACTION_SDK_CONNECT});
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initView();
        initData();
    }

    /** Hears these broadcast actions (besides the SDK's connection state) in handleReceiver. */
    protected void registerReceiver(String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handleReceiver(context, intent);
                }
            };
        }
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    protected void handleReceiver(Context context, Intent intent) {
    }

    protected void showProcessDialog(int tipsResId) {
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setCancelable(false);
        }
        processDialog.setMessage(getString(tipsResId));
        processDialog.show();
    }

    protected void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    protected void postEvent(Object event) {
        RxBus.getDefault().post(event);
    }

    protected void postEvent(String tag, Object event) {
        RxBus.getDefault().post(event, tag);
    }

    protected <T> void registerEvent(RxBus.Callback<T> callback) {
        RxBus.getDefault().subscribe(this, callback);
    }

    protected <T> void registerEvent(String tag, RxBus.Callback<T> callback) {
        RxBus.getDefault().subscribe(this, tag, callback);
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        RxBus.getDefault().unregister(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        ActivityManager.removeActivity(this);
        super.onDestroy();
    }
}
