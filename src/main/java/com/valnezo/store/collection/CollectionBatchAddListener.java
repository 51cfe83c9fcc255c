/*
 * Sends many items in one request once the sync step has succeeded. Each pair's data is
 * normalised, with sticker tokens decoded to their plain value, into a "codes" JSON array. The
 * request is enqueued with the normalised pairs and a two-flag array. The thread then waits up to
 * 15 seconds on the manager's monitor for a flag to be set. The outcome is reported like a single
 * add: success, or 500 for error, timeout or interrupt, then a snapshot to collection listeners.
 * Unlike the single add, it makes no capacity or duplicate check.
 */
package com.valnezo.store.collection;

import android.util.Pair;

import com.valnezo.core.util.JsonArrayBuilder;
import com.valnezo.core.util.JsonObjectBuilder;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.token.SessionToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CollectionBatchAddListener implements DTOutcomeListener {
    final CollectionManager manager;
    final DTOutcomeListener listener;
    /**
     * A raw list: each element must be a Pair of StickerType and String, or the cast in onSuccess
     * throws.
     */
    final List items;

    CollectionBatchAddListener(CollectionManager manager, DTOutcomeListener listener, List items) {
        this.manager = manager;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onSuccess() {
        if (manager.collection != null) {
            final ArrayList<Pair<CollectionManager.StickerType,String>> decoded = new ArrayList<>(items.size());
            final JsonObjectBuilder requestBody = new JsonObjectBuilder();
            // Only the data strings go into "codes". The types travel separately in the decoded
            // list handed to the request.
            final JsonArrayBuilder codes = new JsonArrayBuilder();
            for (Object obj : items) {
                final Pair<CollectionManager.StickerType,String> item = (Pair<CollectionManager.StickerType,String>) obj;
                if (item.first == CollectionManager.StickerType.STICKER) {
                    final SessionToken token = SessionToken.decode(item.second);
                    decoded.add(new Pair<>(item.first, token.value));
                    codes.add(token.value);
                }
                else {
                    decoded.add(item);
                    codes.add(item.second);
                }
            }
            requestBody.put("codes", codes);
            final HashMap<String,String> requestParams = new HashMap<>();
            requestParams.put("third_key", Analytics.getThirdKey());
            // Index 0 marks success and index 1 failure; the request's callback sets them under
            // the manager lock.
            final boolean[] check = new boolean[] { false, false };
            Analytics.enqueue(new BatchAddRequest(this, requestParams, requestBody, decoded, check));
            synchronized (manager) {
                final long deadline = System.currentTimeMillis() + 15000;
                long remaining = 15000;
                // Remaining time is recomputed after each wait, so wake-ups from other requests'
                // notifyAll calls can't stretch the 15 s budget.
                while (!check[0] && !check[1] && remaining > 0) {
                    try {
                        manager.wait(remaining);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    remaining = deadline - System.currentTimeMillis();
                }
            }
            if (!check[0]) {
                // A missing success flag clears synced, so the next sync fetches the list again.
                manager.synced = false;
            }
            if (listener != null) {
                if (check[0]) {
                    listener.onSuccess();
                }
                else {
                    listener.onFailure(500, "Server returned error response.");
                }
            }
            manager.notifyListeners();
        }
        else {
            if (listener != null) {
                listener.onFailure(-2, "Init error.");
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        if (listener != null) {
            listener.onFailure(statusCode, message);
        }
    }
}
