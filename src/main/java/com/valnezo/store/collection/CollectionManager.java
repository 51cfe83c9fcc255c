package com.valnezo.store.collection;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.valnezo.core.ApiClient;
import com.valnezo.core.net.Requests;
import com.valnezo.core.task.sync.SyncWorker;
import com.valnezo.core.util.PreferenceStore;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.api.ApiTask;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.data.ResultCallback2;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.json.CollectionList;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Provides access to device collection.
 */
public class CollectionManager extends SyncWorker {
    public enum StickerType {
        GIF("gif"),
        STICKER("emoji");

        public final String value;

        StickerType(String value) {
            this.value = value;
        }

        static public StickerType fromName(String value) {
            return TextUtils.equals(value, GIF.value) ? GIF : TextUtils.equals(value, STICKER.value) ? STICKER : null;
        }
    }

    enum CollectionKey implements PreferenceStore.Key {
        OPEN_ID("O_ccc"),
        LIST("L_LLa");

        private String value;
        CollectionKey(String value) { this.value = value; }

        @Override
        public String getKey() {
            return value;
        }
    }

    final PreferenceStore preferences;
    String openId = null;
    CollectionList collection;
    private boolean initialized = false;
    boolean synced = false;

    public CollectionManager(Context appCtx) {
        preferences = new PreferenceStore("valnezo.api.plus.COLLECTION", appCtx);
        start();
    }

    /**
     * Check if a sticker is in the collection.
     *
     * @param type Sticker type.
     * @param data Sticker unique id.
     * @param callback When request complete, a notification will be sent to callback.
     */
    public void checkCollected(StickerType type, String data, CollectionExistsCallback callback) {
        handler.obtainMessage(1001, new CollectionExistsListener(this, type, data, callback)).sendToTarget();
    }

    /**
     * Add item into collection.
     * If item already collected, the listener receives a failure.
     *
     * @param type Sticker type.
     * @param data Sticker id.
     * @param listener For receiving notification after the call.
     */
    public void addToCollection(StickerType type, String data, DTOutcomeListener listener) {
        handler.obtainMessage(1001, new CollectionAddListener(this, type, data, listener)).sendToTarget();
    }

    /**
     * Send a batch of items in a single request.
     *
     * @param items Type and data of each sticker.
     * @param listener Notification on status.
     */
    public void addBatch(List<Pair<StickerType,String>> items, DTOutcomeListener listener) {
        handler.obtainMessage(1001, new CollectionBatchAddListener(this, listener, items)).sendToTarget();
    }

    /**
     * Send a batch of items in a single request.
     *
     * @param items Type and data of each sticker.
     * @param listener Notification on status.
     */
    public void removeBatch(List<Pair<StickerType,String>> items, DTOutcomeListener listener) {
        handler.obtainMessage(1001, new SyncListener(this, listener, items)).sendToTarget();
    }

    final void notifyListeners() {
        final ArrayList<WeakReference<CollectionListener>> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (WeakReference<CollectionListener> colLnr : snapshot) {
            final CollectionListener listener = colLnr.get();
            if (listener != null) {
                if (collection != null) {
                    listener.onLoaded(new ArrayList<>(collection));
                } else {
                    listener.onLoaded(null);
                }
            }
        }
    }

    /**
     * Unlike the callback of Collection Exists, this callback will be
     * present everytime the collection of emoji changes.
     */
    public interface CollectionListener {
        /**
         * Called at least once when added, and once every time the list is synced / updated.
         * If null value is received, it means no collection is loaded.
         *
         * @param collection A snapshot of contemporary collection.
         */
        void onLoaded(ArrayList<CollectionItem> collection);
    }

    private ArrayList<WeakReference<CollectionListener>> listeners = new ArrayList<>();

    /**
     * Add Collection Status listener.
     * Note the listener is held as a weak reference.
     * Thus, do not add any transient listeners.
     *
     * @param listener Collection listener.
     */
    public void addListener(CollectionListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
        // Check this in case the list is not initialized yet.
        if (collection != null)
            listener.onLoaded(new ArrayList<>(collection));
        else
            listener.onLoaded(null);
    }

    /**
     * Do complete sync.
     *
     * @return Status Code.
     */
    @Override
    protected int doSync() {
        // If not initialized, restore the saved collection first.
        if (!initialized) {
            openId = preferences.getString(CollectionKey.OPEN_ID, null);
            if (openId != null) {
                String backup = preferences.getString(CollectionKey.LIST, null);
                if (backup != null) {
                    try {
                        JSONArray jCollection = new JSONArray(backup);
                        collection = new CollectionList(jCollection);
                        initialized = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        final boolean[] mark = new boolean[1];
        final String[] deviceInfo = new String[1];

        Analytics.enqueue(new OpenIdRequest(this, deviceInfo, mark));

        synchronized (this) {
            int waitTime = 5 * 16;
            int counter = 8;
            // Up to 8 waits, starting at 80 ms and doubling each time.
            while (counter-- > 0 && !mark[0]) {
                try {
                    wait(waitTime);
                    waitTime *= 2;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (deviceInfo[0] != null) {
            String request = deviceInfo[0];

            if (!synced || !TextUtils.equals(request, openId)) {
                final boolean[] evidence = new boolean[] { false };
                final boolean[] failed = new boolean[] { false };
                Analytics.enqueue(new CollectionFetchTask(new DeviceInfo(this, request, evidence, failed)));
                synchronized (this) {
                    int waitTime = 5 * 16;
                    int counter = 8;
                    while (counter-- > 0 && !evidence[0] && !failed[0]) {
                        try {
                            wait(waitTime);
                            waitTime *= 2;
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!evidence[0]) {
                    return 500;
                }
                else {
                    notifyListeners();
                }
            }
        }
        else {
            return 500;
        }

        return 0;
    }

    class CollectionFetchTask implements ApiTask {
        ResultCallback2<CollectionList> callback;

        CollectionFetchTask(ResultCallback2<CollectionList> callback) {
            this.callback = callback;
        }

        @Override
        public void request(ApiClient apiWrapper) {
            // Send fetch request to server to get collection
            final HashMap<String, String> params = new HashMap<>();
            params.put("third_key", Analytics.getThirdKey());
            params.put("ssl_res", "true");
            apiWrapper.getRequester().request("/user/collect/list", params, new CollectionListCallback(this, Requests.Target.Current));
        }
    }

    @Override
    protected String getErrorMessage(int statusCode) {
        return null;
    }

    @Override
    protected void handleMessage(int statusCode, Message message) {
        if (message.what == 1001) {
            final DTOutcomeListener listener = (DTOutcomeListener) message.obj;
            if (statusCode == 0) {
                listener.onSuccess();
            }
            else {
                listener.onFailure(statusCode, "Status check failed.");
            }
        }
    }
}
