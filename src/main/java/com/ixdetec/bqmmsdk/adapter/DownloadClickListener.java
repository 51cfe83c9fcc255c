/*
 * Starts a package download from a row's download button. A blocked-download flag and then network
 * availability are checked first, and either one shows a toast and stops. Otherwise the package is
 * queued with DownloadManager and its state is set to "2", which getChildView draws as in
 * progress. The visible button is switched to that look at once, and a download event is tracked.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.valnezo.store.EventTracker;
import com.valnezo.store.model.shop.StoreItem;
import com.ixdetec.baseframe.file.ConnectionChecker;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.resourceutil.strings.ResourceKeys;
import com.ixdetec.bqmmsdk.stats.event.type.StatEventType;
import com.ixdetec.bqmmsdk.utils.NetworkHelper;
import com.ixdetec.bqmmsdk.widget.DownloadButton;
import com.ixdetec.bqmmsdk.resource.ResourceColors;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class DownloadClickListener implements View.OnClickListener {
    final PackageExpandableAdapter outer;
    final PackageCategoryBean packageBean;
    final StoreItem childItem;
    final ViewGroup parentView;
    final int groupPosition;
    final int childPosition;

    DownloadClickListener(PackageExpandableAdapter outer, PackageCategoryBean packageBean, StoreItem childItem, ViewGroup parentView, int groupPosition, int childPosition) {
        this.outer = outer;
        this.packageBean = packageBean;
        this.childItem = childItem;
        this.parentView = parentView;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        // The block check comes before the network check, so a blocked download shows its own
        // message even when offline.
        if (NetworkHelper.isDownloadBlocked()) {
            NetworkHelper
                .showToast(outer.context,
                    ResourceKeys.downloadUnavailableText);
        } else {
            if (!ConnectionChecker.isNetworkAvailable(outer.context)) {
                NetworkHelper
                    .showToast(outer.context,
                        ResourceKeys.networkUnavailableText);
            } else {
                DownloadManager.getInstance().download(
                    this.packageBean
                        .getEmojiPackages()
                        .get(childItem.packageIndex));
                // Setting the state means any later rebind of this row draws the progress look
                // instead of the plain download button.
                packageBean
                    .getEmojiPackages()
                    .get(childItem.packageIndex)
                    .setDownstate("2");

                // The row is found by the id getChildView gave it through flatIndex, so this
                // lookup matches only while the group and child positions still describe that row
                // on screen.
                View itemView = parentView.findViewById(outer.flatIndex(groupPosition, childPosition));
                View downloadButton = itemView.findViewById(0x22000004);
                // The button is restyled here directly because this click does not ask the adapter
                // to redraw the list.
                if (downloadButton != null
                    && downloadButton instanceof DownloadButton) {
                    ((DownloadButton) downloadButton).setProgressTextColor(ResourceColors.getColor("bqmm_download_button_text_color_downloading", 0xFFFFFFFF));
                    ((DownloadButton) downloadButton).setMode(1);
                    ((DownloadButton) downloadButton).setEnabled(false);
                    ((DownloadButton) downloadButton).setProgress(ResourceKeys.downloadingProgressText, -1f);
                }
                BQMMEventParam eventParam = new BQMMEventParam();
                eventParam.setCategoryId(packageBean.getGuid());
                eventParam.setPackageId(packageBean.getEmojiPackages().get(childItem.packageIndex).getGuid());
                // Zero-based position, unlike the one-based index sent when the row itself is
                // opened.
                eventParam.setIndex(childPosition);
                eventParam.setPromotion(packageBean.getEmojiPackages().get(childItem.packageIndex).getPromotion());
                EventTracker.track(
                    StatEventType.downloadPackageOnShopPage.toString(), eventParam);

            }
        }
    }
}
