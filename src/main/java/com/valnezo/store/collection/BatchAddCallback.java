/*
 * Handles the server reply to a batch request. Under the manager's monitor it parses the reply. On
 * success it removes each local collection entry that matches one of the owner's (type, data)
 * pairs and sets the owner's success flag; otherwise it sets the failure flag. Both outcomes end
 * with notifyAll, which wakes any thread waiting on the manager for those flags.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.core.net.Requests;
import com.valnezo.store.net.parser.StringParser;
import com.valnezo.core.task.sync.ApiCallbacks;
import com.valnezo.store.data.ApiResponse;
import com.valnezo.store.json.CollectionItem;

import java.util.ArrayList;
import java.util.Iterator;

class BatchAddCallback extends ApiCallbacks.ResultCallback {
    final BatchAddRequest owner;

    BatchAddCallback(BatchAddRequest owner, Requests.Target listener) {
        super(listener);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(Object result) {
        handleResponse((String) result);
    }

    protected void handleResponse(String response) {
        // On a "true" response, drop the matching items from the local collection.
        synchronized (owner.batchListener.manager) {
            final ApiResponse<?> fetchExists = new ApiResponse<>(response, StringParser.INSTANCE);
            // Any other code, or any data other than the exact string "true", counts as failure
            // and leaves the collection untouched.
            if (fetchExists.code == 0 && TextUtils.equals("true", (CharSequence) fetchExists.data)) {
                for (Pair<CollectionManager.StickerType,String> item : (ArrayList<Pair<CollectionManager.StickerType,String>>) owner.items) {
                    // Removal goes through the iterator, so the list can shrink during the scan.
                    // Every matching entry is removed, duplicates included, and entries with a
                    // null emoji are skipped.
                    for (Iterator<CollectionItem> itr = owner.batchListener.manager.collection.iterator(); itr.hasNext(); ) {
                        final CollectionItem inCollection = itr.next();
                        // The type compares as its string form ("gif" or "emoji") against the
                        // entry's emojiType.
                        if (TextUtils.equals(item.first.value, inCollection.emojiType) && inCollection.emoji != null && TextUtils.equals(item.second, inCollection.emoji.getData())) {
                            itr.remove();
                        }
                    }
                }
                owner.results[0] = true;
            } else {
                owner.results[1] = true;
            }
            owner.batchListener.manager.notifyAll();
        }
    }

    @Override
    protected void onFailure(int statusCode, String message) {
        // On failure, just notify back.
        synchronized (owner.batchListener.manager) {
            owner.results[1] = true;
            owner.batchListener.manager.notifyAll();
        }
    }
}
