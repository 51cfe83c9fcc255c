/*
 * Handles the server reply to a collection sync request and updates the shared collection under
 * the lock of the CollectionManager that owns it. A success code moves the matching items to the
 * head of the collection. A failure code or a transport failure only records the failure. In every
 * case the thread blocked in SyncListener.onSuccess is woken, and it then reads the flags set
 * here.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.base.data.parse.FieldParser;
import com.valnezo.base.net.http.HttpRequest;
import com.valnezo.base.request.RequestTask;
import com.valnezo.store.api.ApiResponse;
import com.valnezo.store.json.CollectionItem;

import java.util.Iterator;
import java.util.LinkedList;

class CodeCheckCallback extends HttpRequest.Callback {

    /**
     * The pending request; it supplies the requested (StickerType, code) pairs, the result flags
     * and, through syncListener.owner, both the lock and the collection to edit.
     */
    final SyncRequest task;

    CodeCheckCallback(SyncRequest task, RequestTask.Handle handle) {
        super(handle);
        this.task = task;
    }

    @Override
    protected void onSuccess(Object response) {
        String str = (String) response;
        handleResponse(str);
    }

    protected void handleResponse(String json) {
        // The whole edit and the flag write happen under the owner's monitor, which is the same
        // monitor SyncListener waits on, so the waiter cannot see a half-moved collection.
        synchronized (task.syncListener.owner) {
            ApiResponse result = new ApiResponse(json, FieldParser.DEFAULT);
            if (result.code == 0) {
                // Move the synced items to the front, keeping the order of the request
                final LinkedList<CollectionItem> found = new LinkedList<>();
                // Walking the request backwards is what lets the addFirst loop below restore
                // request order.
                for (int i = task.items.size() - 1; i >= 0; i--) {
                    Pair pair = (Pair) task.items.get(i);
                    Iterator<CollectionItem> it = task.syncListener.owner.collection.iterator();
                    while (it.hasNext()) {
                        CollectionItem item = it.next();
                        if (TextUtils.equals(((CollectionManager.StickerType) pair.first).value, item.type)) {
                            // An item matches only if its type equals the pair's StickerType value
                            // and it has a non-null emoticon whose code equals the pair's string;
                            // items without an emoticon are never moved.
                            if (item.emoticon != null && TextUtils.equals((CharSequence) pair.second, item.emoticon.getCode())) {
                                found.add(item);
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while the collection is being
                                // scanned.
                                it.remove();
                            }
                        }
                    }
                }
                // With request [A, B], the backward scan builds found = [B, A]; addFirst(B) and
                // then addFirst(A) leave the collection starting A, B.
                Iterator<CollectionItem> it = found.iterator();
                while (it.hasNext()) {
                    CollectionItem item = it.next();
                    task.syncListener.owner.collection.addFirst(item);
                }
                // Index 0 means the server accepted the sync; the waiter turns this into
                // listener.onSuccess.
                task.results[0] = true;
            } else {
                // A non-zero server code is treated the same way as a network failure.
                task.results[1] = true;
            }
            task.syncListener.owner.notifyAll();
        }
    }

    @Override
    protected void onFailure(int errorCode, String message) {
        synchronized (task.syncListener.owner) {
            // A transport failure leaves the collection untouched and only releases the waiter
            // with the failure flag set.
            task.results[1] = true;
            task.syncListener.owner.notifyAll();
        }
    }

}
