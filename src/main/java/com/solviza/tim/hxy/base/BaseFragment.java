package com.solviza.tim.hxy.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solviza.tim.hxy.util.rxbus.RxBus;

/**
 * Base of the IM screens' fragments: inflates the layout the screen names into rootView, then lets
 * it set up its views and data. Events it registers end with it.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private ProgressDialog processDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    /** Closes the screen that hosts this fragment. */
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** A back press: true when the fragment took it. */
    public boolean onBackPressed() {
        return false;
    }

    public void showProcessDialog(int tipsResId) {
        setProcessTips(getString(tipsResId));
    }

    protected void setProcessTips(String tips) {
        if (processDialog == null) {
            processDialog = new ProgressDialog(getContext());
            processDialog.setCancelable(false);
        }
        processDialog.setMessage(tips);
        if (!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    public void postEvent(Object event) {
        RxBus.getDefault().post(event);
    }

    public void postEvent(String tag, Object event) {
        RxBus.getDefault().post(event, tag);
    }

    protected <T> void registerEvent(RxBus.Callback<T> callback) {
        RxBus.getDefault().subscribe(this, callback);
    }

    protected <T> void registerEvent(String tag, RxBus.Callback<T> callback) {
        RxBus.getDefault().subscribe(this, tag, callback);
    }

    @Override
    public void onDestroy() {
        dismissProcessDialog();
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
