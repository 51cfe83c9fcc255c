/*
 * Runs a collection sync after a preceding step succeeds. It builds a list of codes, starts a
 * SyncRequest and blocks the calling thread for up to 15 seconds while CodeCheckCallback reports
 * the result through a shared flag array, using the owner CollectionManager as the monitor. It
 * then marks the owner unsynced on any non-success, reports to the wrapped listener and notifies
 * the owner's listeners.
 */
package com.valnezo.store.collection;

import android.util.Pair;

import com.valnezo.base.params.ParamArray;
import com.valnezo.base.params.ParamObject;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.token.SessionToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class SyncListener implements DTOutcomeListener {
    final CollectionManager owner;
    final DTOutcomeListener listener;
    final List items;

    SyncListener(CollectionManager owner, DTOutcomeListener listener, List items) {
        this.owner = owner;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onSuccess() {
        // Without a loaded collection there is nothing to reorder, so the method fails with -2 and
        // returns before any request is sent or any listener is notified.
        if (owner.collection == null) {
            if (listener != null) {
                listener.onFailure(-2, "Init error.");
            }
            return;
        }
        ArrayList<Pair<CollectionManager.StickerType, String>> items2 = new ArrayList<>(items.size());
        ParamObject params = new ParamObject();
        ParamArray codeList = new ParamArray();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            if (pair.first == CollectionManager.StickerType.STICKER) {
                // Sticker pairs are sent and matched by the decoded token value rather than by the
                // raw string, and CodeCheckCallback compares that value against each emoticon
                // code.
                SessionToken token = SessionToken.decode((String) pair.second);
                items2.add(new Pair(pair.first, token.value));
                codeList.add(token.value);
            } else {
                items2.add(pair);
                codeList.add((String) pair.second);
            }
        }
        params.put("codes", codeList);
        HashMap<String, String> query = new HashMap<>();
        query.put("third_key", Analytics.getThirdKey());
        query.put("ssl_res", "true");
        // [0] is set on success, [1] on failure by the request's callback
        final boolean[] success = {false, false};
        // The task starts before the lock is taken; if it finishes first, the flags are already
        // set and the loop condition exits at once, so no notification is lost.
        Analytics.runTask(new SyncRequest(this, query, params, items2, success));
        synchronized (owner) {
            final long deadline = System.currentTimeMillis() + 15000L;
            long remaining = 15000L;
            // Remaining time is recomputed after each wake-up, so spurious or unrelated notifyAll
            // calls cannot stretch the wait past 15000 ms in total.
            while (!success[0] && !success[1] && remaining > 0) {
                try {
                    owner.wait(remaining);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt abandons the wait, and the outcome is then decided from
                    // whatever flags are set.
                    break;
                }
                remaining = deadline - System.currentTimeMillis();
            }
        }
        // A timeout, an interrupt and a server error all leave success[0] false, and all are
        // reported as failure 500.
        if (!success[0]) {
            owner.synced = false;
        }
        if (listener != null) {
            if (success[0]) {
                listener.onSuccess();
            } else {
                listener.onFailure(500, "Server returned error response.");
            }
        }
        // This runs on every path past the null check, whether the sync succeeded or not.
        owner.notifyListeners();
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (listener != null) {
            listener.onFailure(errorCode, msg);
        }
    }
}
