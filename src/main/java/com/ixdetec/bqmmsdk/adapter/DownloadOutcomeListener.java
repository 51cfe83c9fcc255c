/*
 * Receives the result of loading an ad image and reports it as an open success or an open failure
 * for that ad, keyed with the cell's tracking string.
 */
package com.ixdetec.bqmmsdk.adapter;

import com.valnezo.api.ad.model.AdItem;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.visible.DTOutcomeListener;

class DownloadOutcomeListener implements DTOutcomeListener {
    final PackageExpandableAdapter outer;
    final AdItem adItem;
    final String shopCellKey;

    DownloadOutcomeListener(final PackageExpandableAdapter outer, final AdItem adItem, final String shopCellKey) {
        this.outer = outer;
        this.adItem = adItem;
        this.shopCellKey = shopCellKey;
    }

    @Override
    public void onSuccess() {
        Analytics.report(
                adItem.info.id, "open_suc",
                "shop_cell", null, shopCellKey);
    }

    @Override
    public void onFailure(int errorCode,
                          String desc) {
        // The error code and description are not forwarded, so every failure reports the same
        // event.
        Analytics.report(
                adItem.info.id, "open_fail",
                "shop_cell", null, shopCellKey);
    }

}
