/*
 * Refreshes the collection view when a removal ends, handling success and failure in the same way;
 * the failure code and message are discarded.
 */
package com.valnezo.store.collection.view;

import com.valnezo.sdk.visible.DTOutcomeListener;

class DeleteOutcomeListener implements DTOutcomeListener {

    final DeleteClickListener parent;

    DeleteOutcomeListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        parent.owner.refreshData();
    }

    @Override
    public void onFailure(int code, String msg) {
        parent.owner.refreshData();
    }

}
