/*
 * Preloads emoji ad data by id and serves display entries from a static cache. preload skips ids
 * that are already cached and hands the rest to an EmojiRequest run through Analytics. getEmoji
 * reads only the cache, so it returns null until a load has stored an entry that has content.
 */
package com.valnezo.store.collection;

import com.valnezo.base.LoadCallback;
import com.valnezo.base.data.model.AdInfo;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.util.EmojiTextEntry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class EmojiLoader {
    /**
     * Static and unsynchronized cache of emoji id to AdInfo, shared by every caller in the
     * process.
     */
    static HashMap<String, AdInfo> emojiCache = new HashMap<>();

    public static void preload(String[] emojiIds, LoadCallback callback) {
        HashSet<String> toLoad = new HashSet<>(emojiIds.length);
        for (String eid : emojiIds) {
            // Already cached ids are skipped, but the request is still started when every id is
            // cached and the set is empty.
            if (!emojiCache.containsKey(eid)) {
                toLoad.add(eid);
            }
        }

        // The callback is held weakly, so a caller that is otherwise unreferenced may be collected
        // and never hear back.
        requestEmojis(toLoad, new WeakReference<>(callback), 3000);
    }

    static void requestEmojis(final HashSet<String> images, final WeakReference<LoadCallback> callback, final int timeoutLimit) {
        Analytics.runTask(new EmojiRequest(images, callback, timeoutLimit));
    }

    public static EmojiTextEntry getEmoji(String emojiId) {
        AdInfo ai = emojiCache.get(emojiId);
        if (ai != null) {
            // A cached entry without content is treated the same as a missing one.
            if (ai.content != null) {
                return new EmojiTextEntry(ai, "emoji");
            }
        }
        return null;
    }

}
