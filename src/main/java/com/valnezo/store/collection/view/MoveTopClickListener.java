/*
 * Handles the move-to-front button. It records a statistics event, then asks the collection
 * manager to move the checked items to the front, showing the loading overlay while the move runs.
 */
package com.valnezo.store.collection.view;

import android.util.Pair;
import android.view.View;

import com.valnezo.store.EventTracker;
import com.valnezo.store.collection.CollectionManager.StickerType;
import com.ixdetec.bqmmsdk.stats.event.type.StatEventType;

import java.util.List;

class MoveTopClickListener implements View.OnClickListener {

    final CollectionView owner;

    MoveTopClickListener(CollectionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent(StatEventType.clickMoveButtonOnCollectionSettingPage.toString());
        final List<Pair<StickerType, String>> items = owner.contentView.getCheckedItems();
        // An empty selection records the event but starts no request and leaves the overlay
        // hidden.
        if (items.size() > 0) {
            owner.loadingOverlay.setVisibility(View.VISIBLE);
            EventTracker.getCollectionManager().moveToFront(items, new MoveTopOutcomeListener(this));
        }
    }

}
