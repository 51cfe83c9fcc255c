/*
 * Toggles the owning CollectionItemView's checked flag on each click and invalidates it, so its
 * corner icon redraws.
 */
package com.valnezo.store.collection2;

import android.view.View;

class CheckClickListener implements View.OnClickListener {

    final CollectionItemView itemView;

    CheckClickListener(CollectionItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        itemView.checked = !itemView.checked;
        itemView.invalidate();
    }
}
