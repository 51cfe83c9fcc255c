package com.valnezo.store.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Runs on the looper it was built on, so handleMessage touches the activity's views on that
 * thread. Message codes other than the two below are ignored.
 */
class PackageListHandler extends Handler {
    final DTStorePackageListActivity activity;

    PackageListHandler(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // move the pager on to its next page
                this.activity.viewPager.setCurrentItem(this.activity.viewPager.getCurrentItem() + 1);
                break;
            // The payload is cast to a raw List without checking, so a message with this code must
            // carry a List in obj.
            case 74502:
                // a loaded package list is ready to be shown
                this.activity.showPackages((List) msg.obj);
                break;
            default:
                break;
        }
    }
}
