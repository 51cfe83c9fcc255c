/*
 * Completes a single-item add. Under the manager's monitor it parses the reply into a collection
 * item. On a zero code with data, it puts the item at the front of the local list and sets the
 * owner's success flag; otherwise it sets the failure flag. It then wakes the thread waiting on
 * the manager for that outcome.
 */
package com.valnezo.store.collection;

import com.valnezo.core.net.Requests;
import com.valnezo.core.task.sync.ApiCallbacks;
import com.valnezo.store.data.ApiResponse;
import com.valnezo.store.json.CollectionItem;

class FetchCollectionCallback extends ApiCallbacks.ResultCallback {
    final CollectionAddTask owner;

    FetchCollectionCallback(CollectionAddTask owner, Requests.Target listener) {
        super(listener);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(Object result) {
        handleResponse((String) result);
    }

    protected void handleResponse(String response) {
        synchronized (owner.addListener.manager) {
            final ApiResponse<CollectionItem> fetchExists = new ApiResponse<>(response, CollectionItem.PARSER);
            if (fetchExists.code == 0 && fetchExists.data != null) {
                // This needs a non-null collection, which the add listener checks before it
                // enqueues the task.
                owner.addListener.manager.collection.addFirst(fetchExists.data);
                owner.results[0] = true;
            } else {
                owner.results[1] = true;
            }
            owner.addListener.manager.notifyAll();
        }
    }

    @Override
    protected void onFailure(int statusCode, String message) {
        synchronized (owner.addListener.manager) {
            owner.results[1] = true;
            owner.addListener.manager.notifyAll();
        }
    }
}
