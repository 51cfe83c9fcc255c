/*
 * Answers whether an item is already collected, once the manager's sync step has run. The id is
 * resolved the same way as for adds, and the list is scanned under the manager lock. The result or
 * an error goes to the callback, which must be non-null.
 */
package com.valnezo.store.collection;

import android.text.TextUtils;
import android.util.Log;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.token.SessionToken;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

/*
 * Collection exists listener.
 */
class CollectionExistsListener implements DTOutcomeListener {
    final CollectionManager manager;
    final CollectionManager.StickerType type;
    final String data;
    final CollectionExistsCallback callback;

    CollectionExistsListener(CollectionManager manager, CollectionManager.StickerType type, String data, CollectionExistsCallback callback) {
        this.manager = manager;
        this.type = type;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        String id;
        if (type == CollectionManager.StickerType.STICKER) {
            SessionToken token = SessionToken.decode(data);
            id = token.value;
        }
        else {
            id = data;
        }

        if (manager.collection != null) {
            boolean exists = false;
            synchronized (manager) {
                for (CollectionItem item : manager.collection) {
                    // A match needs both the type string ("gif" or "emoji") and the resolved id to
                    // be equal.
                    if (TextUtils.equals(item.emojiType, type.value) && TextUtils.equals(item.emoji.getData(), id)) {
                        exists = true;
                        break;
                    }
                }
            }
            callback.onSuccess(exists);
        }
        else {
            // A null list, which stays null until a restore or fetch sets it, is reported as code
            // -2.
            callback.onFailure(-2, "Init error.");
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        Log.w("ValnezoStore", "Collection manager faced error " + statusCode + " " + message);
        // The callback sees only the fixed code 20001; the original status and message go only to
        // the log.
        callback.onFailure(20001, "Collection Manager internal error.");
    }
}
