/*
 * Forwards ad outcome callbacks to the collection spec: success reports success, and failure
 * reports failure, dropping the failure code and message.
 */
package com.valnezo.store.collection3;

import com.valnezo.sdk.util.CollectionSpec;
import com.valnezo.sdk.visible.DTOutcomeListener;

class AdOutcomeListener implements DTOutcomeListener {

    final CollectionPanel panel;

    final CollectionSpec callback;

    AdOutcomeListener(CollectionPanel panel, CollectionSpec callback) {
        this.panel = panel;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        callback.notifySuccess();
    }

    @Override
    public void onFailure(int i, String s) {
        callback.notifyFailure();
    }
}
