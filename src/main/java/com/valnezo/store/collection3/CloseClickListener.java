/*
 * Handles the close button on a collection ad page. When the panel's current group carries a
 * collection, it passes that group to the panel's select listener and reports a close event with
 * the ad id and the collection's extra data.
 */
package com.valnezo.store.collection3;

import android.view.View;

import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.util.CollectionSpec;

class CloseClickListener implements View.OnClickListener {

    final CollectionPanel panel;

    CloseClickListener(CollectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        CollectionSpec currentCollection = panel.currentGroup.collection;
        if (currentCollection != null) {
            if (panel.listener != null) {
                panel.listener.onGroupSelected(panel.currentGroup);
            }

            // 点击关闭按钮
            Analytics.report(currentCollection.ad.adInfo.id, "close",
                    "keyboard_collection", null, currentCollection.getReportExtra());
        }
    }
}
