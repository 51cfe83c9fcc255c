/*
 * Handles the delete button. It records a statistics event, then asks the collection manager to
 * remove the grid's checked items, showing the loading overlay while the removal runs.
 */
package com.valnezo.store.collection.view;

import android.util.Pair;
import android.view.View;

import com.valnezo.store.EventTracker;
import com.valnezo.store.collection.CollectionManager.StickerType;
import com.ixdetec.bqmmsdk.stats.event.type.StatEventType;

import java.util.List;

class DeleteClickListener implements View.OnClickListener {

    final CollectionView owner;

    DeleteClickListener(CollectionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent(StatEventType.clickRemoveButtonOnCollectionSettingPage.toString());
        final List<Pair<StickerType, String>> items = owner.contentView.getCheckedItems();
        // With nothing checked, only the event is recorded; no overlay appears and no removal is
        // requested.
        if (items.size() > 0) {
            owner.loadingOverlay.setVisibility(View.VISIBLE);
            // The checked items are read again for the call instead of reusing items; both
            // outcomes of the removal lead to refreshData.
            EventTracker.getCollectionManager().removeItems(owner.contentView.getCheckedItems(), new DeleteOutcomeListener(this));
        }
    }

}
