/*
 * Handles the close button on an ad row by reporting a close event for the ad, then deleting that
 * row's StoreItem from its group's child list and redrawing the list.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;

import com.valnezo.api.ad.model.AdItem;
import com.valnezo.sdk.Analytics;
import com.valnezo.store.model.shop.StoreItem;

class CloseClickListener implements View.OnClickListener {
    final PackageExpandableAdapter outer;
    final AdItem adItem;
    final String shopCellKey;
    final int groupPosition;
    final StoreItem childItem;

    CloseClickListener(final PackageExpandableAdapter outer, final AdItem adItem, final String shopCellKey, final int groupPosition, final StoreItem childItem) {
        this.outer = outer;
        this.adItem = adItem;
        this.shopCellKey = shopCellKey;
        this.groupPosition = groupPosition;
        this.childItem = childItem;
    }

    @Override
    public void onClick(View v) {
        Analytics.report(
                adItem.info.id, "close", "shop_cell",
                null, shopCellKey);
        // Removal is by the item object, not its position, so it still hits the right row after
        // earlier rows in the group were removed.
        outer.childItems.get(groupPosition).remove(childItem);
        outer.notifyDataSetChanged();
    }
}
