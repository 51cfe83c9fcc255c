/*
 * Handles the store info (banner) request's result for DTStorePackageListActivity. On success it
 * builds storeInfo, hides the progress and error views, posts an ApplyStoreInfoTask to show the
 * emoji packages and sets dataLoaded; on failure it refreshes the adapter, shows the error view
 * and clears dataLoaded.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.core.thread.UiHandler;
import com.valnezo.store.EventTracker;
import com.valnezo.store.net.StoreCallback;
import com.valnezo.store.model.StoreBanner;
import com.ixdetec.bqmmsdk.stats.event.type.StatEventType;
import com.ixdetec.bqmmsdk.utils.StoreUtil;

class PackageListLoadCallback extends StoreCallback<StoreBanner> {
    final DTStorePackageListActivity activity;

    PackageListLoadCallback(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(StoreBanner banner, long time) {
        applyStoreInfo(banner, time);
    }

    public void applyStoreInfo(StoreBanner banner, long time) {
        this.activity.errorView.setVisibility(View.GONE);
        this.activity.storeInfo = StoreUtil.buildStoreInfo(this.activity.context, banner);
        if (this.activity.categoryList != null && this.activity.categoryList.size() > 0) {
            this.activity.adapter.refresh();
        }
        this.activity.progressView.setVisibility(View.GONE);
        // storeInfo must be assigned before this post, because the task reads activity.storeInfo
        // when it runs.
        UiHandler.post(new ApplyStoreInfoTask(this));
        this.activity.dataLoaded = true;
        // visitTrackReady is already set only if the category load finished first, so this load is
        // the second to finish and tracks the visit.
        if (this.activity.visitTrackReady) {
            EventTracker.trackEvent(StatEventType.visitTimeOnShopPage.toString());
            this.activity.pendingVisitTrack = false;
        }
    }

    @Override
    public void onFailure(int errorCode, String reason) {
        this.activity.adapter.refresh();
        this.activity.errorView.setVisibility(View.VISIBLE);
        this.activity.dataLoaded = false;
    }
}
