/*
 * Opens an ad's action when its cell is tapped, through ActionOpener with the adapter's context,
 * the ad id and the tracking key from the row's binding.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.app.Activity;
import android.view.View;

import com.valnezo.api.ad.model.AdInfo;
import com.valnezo.sdk.openurl.ActionOpener;

class AdClickListener implements View.OnClickListener {
    final PackageExpandableAdapter outer;
    final AdInfo adInfo;
    final String shopCellKey;

    AdClickListener(PackageExpandableAdapter outer, AdInfo adInfo, String shopCellKey) {
        this.outer = outer;
        this.adInfo = adInfo;
        this.shopCellKey = shopCellKey;
    }

    @Override
    public void onClick(View v) {
        if (adInfo.action != null) {
            // The cast needs the adapter's context to be an Activity; an ad with a null action
            // makes the tap do nothing.
            ActionOpener.openAction(
                    (Activity) outer.context,
                    adInfo.action,
                    adInfo.id,
                    "shop_cell_adclick",
                    null, shopCellKey);
        }
    }

}
