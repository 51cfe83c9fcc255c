/*
 * Handles the category list request's result for DTStorePackageListActivity and writes it into the
 * activity's fields. On success it hides the error view, rebuilds categoryList, binds it and marks
 * the store loaded; on failure it refreshes the adapter, shows the error view, marks the store not
 * loaded and clears visitTrackReady. It shares the flags visitTrackReady and dataLoaded with
 * PackageListLoadCallback, so the shop-visit event is tracked by whichever of the two loads
 * finishes second.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.EventTracker;
import com.valnezo.store.net.ListStoreCallback;
import com.valnezo.store.model.Category;
import com.ixdetec.baseframe.file.FileLog;
import com.ixdetec.bqmmsdk.core.DeviceInfo;
import com.ixdetec.bqmmsdk.stats.event.type.StatEventType;
import com.ixdetec.bqmmsdk.utils.StoreUtil;

import java.util.List;

class CategoryListCallback extends ListStoreCallback<Category> {
    final DTStorePackageListActivity activity;

    CategoryListCallback(DTStorePackageListActivity activity, Callback requestCallback) {
        super(requestCallback);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<Category> categories, long time) {
        onCategoryListLoaded(categories, time);
    }

    public void onCategoryListLoaded(List<Category> categories, long time) {
        this.activity.errorView.setVisibility(View.GONE);
        this.activity.categoryList.clear();
        // A null or empty list leaves categoryList cleared and touches nothing else, so
        // visitTrackReady keeps its previous value.
        if (categories != null && categories.size() > 0) {
            this.activity.categoryList = StoreUtil.buildCategoryItems(this.activity.context, categories);
            // The adapter is refreshed only when the store info from the other request is already
            // present.
            if (this.activity.storeInfo != null) {
                this.activity.adapter.refresh();
            }
            this.activity.visitTrackReady = true;
            DeviceInfo.getInstance().addObserver(this.activity);
            this.activity.bindCategories();
            DTStorePackageListActivity.setStoreLoaded(this.activity, true);
            if (this.activity.visitTrackReady && this.activity.dataLoaded) {
                EventTracker.trackEvent(StatEventType.visitTimeOnShopPage.toString());
                this.activity.pendingVisitTrack = false;
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String reason) {
        this.activity.adapter.refresh();
        this.activity.errorView.setVisibility(View.VISIBLE);
        DTStorePackageListActivity.setStoreLoaded(this.activity, false);
        this.activity.visitTrackReady = false;
        FileLog.log("errorcode =" + errorCode + " " + reason + " when getCategoryList");
    }
}
