/*
 * Opens the detail screen for a package row. The package chosen by the row's index within its
 * category goes into the intent extras, the activity is started from the adapter's context, and a
 * click event with category, package, position and promotion is tracked.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnezo.store.EventTracker;
import com.valnezo.store.activity.DTStorePackageDetailActivity;
import com.valnezo.store.model.shop.StoreItem;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.stats.event.type.StatEventType;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class PackageDetailClickListener implements View.OnClickListener {
    final PackageExpandableAdapter outer;
    final PackageCategoryBean packageBean;
    final StoreItem childItem;
    final int childPosition;

    PackageDetailClickListener(PackageExpandableAdapter outer, PackageCategoryBean packageBean, StoreItem childItem, int childPosition) {
        this.outer = outer;
        this.packageBean = packageBean;
        this.childItem = childItem;

        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outer.context,
                DTStorePackageDetailActivity.class);
        Bundle bundle = new Bundle();
        // The package is passed as a Serializable under "EmojiPackages", so whatever reads the
        // extras must use that key.
        bundle.putSerializable(
            "EmojiPackages",
            packageBean.getEmojiPackages()
                .get(childItem.packageIndex));
        intent.putExtras(bundle);
        outer.context.startActivity(intent);
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setCategoryId(packageBean.getGuid());
        eventParam.setPackageId(packageBean.getEmojiPackages().get(childItem.packageIndex).getGuid());
        // One-based: the first row in a category reports 1, while the download click reports 0 for
        // that same row.
        eventParam.setIndex(childPosition + 1);
        eventParam.setPromotion(packageBean.getEmojiPackages().get(childItem.packageIndex).getPromotion());
        EventTracker.track(
            StatEventType.clickPackageItemOnShopPage.toString(),
            eventParam);
    }
}
