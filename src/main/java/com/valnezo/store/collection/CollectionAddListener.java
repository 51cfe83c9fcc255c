/*
 * Adds one item to the collection once the manager's sync step has succeeded. It resolves the item
 * id and rejects a full collection or a duplicate. It then enqueues an add task and blocks the
 * calling thread for up to 15 seconds on the manager's monitor until the task's callback sets one
 * of two flags. Afterwards it reports to the caller's listener, clears the synced mark unless the
 * add succeeded, and pushes a fresh snapshot to collection listeners.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;

import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.token.SessionToken;

import java.util.HashMap;

class CollectionAddListener implements DTOutcomeListener {
    final CollectionManager manager;
    final CollectionManager.StickerType type;
    final String data;
    final DTOutcomeListener listener;

    CollectionAddListener(CollectionManager manager, CollectionManager.StickerType type, String data, DTOutcomeListener listener) {
        this.manager = manager;
        this.type = type;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        String id;

        // Sticker data may be an encoded token, and decode yields its plain value. Decode returns
        // the input unchanged when it lacks the "@@" prefix or fails to decode. GIF data is used
        // as is.
        if (type == CollectionManager.StickerType.STICKER) {
            SessionToken token = SessionToken.decode(data);
            id = token.value;
        }
        else {
            id = data;
        }

        if (manager.collection != null) {
            // The limit is 300 items: a collection of 299 can still take one more, while one of
            // 300 is refused with code 1.
            if (manager.collection.size() < 300) {
                boolean exists = false;
                // The scan holds the manager lock because the response callbacks change the list
                // under that same lock.
                synchronized (manager) {
                    for (CollectionItem item : manager.collection) {
                        if (TextUtils.equals(item.emojiType, type.value) && item.emoji != null && TextUtils.equals(item.emoji.getData(), id)) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (exists) {
                    if  (listener != null) {
                        listener.onFailure(2, "Already in collection.");
                    }
                    return;
                }
                final HashMap<String,String> requestParams = new HashMap<>();
                requestParams.put("third_key", Analytics.getThirdKey());
                requestParams.put("emoji_type", type.value);
                requestParams.put("emoji_data", id);
                requestParams.put("ssl_res", "true");
                // [success, failure] flags set by the request callback.
                final boolean[] check = new boolean[] { false, false };

                Analytics.enqueue(new CollectionAddTask(this, requestParams, check));

                synchronized (manager) {
                    // The deadline is absolute, so wake-ups don't reset the budget. notifyAll on
                    // the manager also fires for other requests: after an unrelated wake at 4 s,
                    // the next wait lasts only the remaining 11 s.
                    long deadline = System.currentTimeMillis() + 15000;
                    while (!check[0] && !check[1]) {
                        long remaining = deadline - System.currentTimeMillis();
                        if (remaining <= 0) {
                            break;
                        }
                        try {
                            manager.wait(remaining);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

                if (!check[0]) {
                    // Clearing synced makes the next doSync fetch the full list again instead of
                    // keeping the local copy.
                    manager.synced = false;
                }
                if (listener != null) {
                    if (check[0]) {
                        listener.onSuccess();
                    }
                    else {
                        // Timeout, interrupt and server error all reach the caller as the same
                        // code 500.
                        listener.onFailure(500, "Server returned error response.");
                    }
                }
                // Listeners get a snapshot even after a failure, showing whatever the list holds
                // now.
                manager.notifyListeners();
            }
            else {
                if (listener != null) {
                    listener.onFailure(1, "Collection reached max capacity.");
                }
            }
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
