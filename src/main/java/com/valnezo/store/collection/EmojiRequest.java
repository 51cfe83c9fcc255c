package com.valnezo.store.collection;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetec.bqmmsdk.manager.SdkManager;
import com.valnezo.base.LoadCallback;
import com.valnezo.base.data.model.AdInfo;
import com.valnezo.core.thread.UiHandler;
import com.valnezo.store.model.Emoticon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Asks the emoji server for the emoji of the given codes: GET {server}/emojis?app_id=..&codes=a,b
 * answers {"code":0,"data":[emoticon, ...]} (store.model.Emoticon's keys). Each emoticon's main
 * image goes into EmojiLoader's cache under its code, on the main thread, before the callback.
 */
class EmojiRequest implements Runnable {
    private final HashSet<String> codes;
    private final WeakReference<LoadCallback> callback;
    private final int timeoutLimit;

    EmojiRequest(HashSet<String> codes, WeakReference<LoadCallback> callback, int timeoutLimit) {
        this.codes = codes;
        this.callback = callback;
        this.timeoutLimit = timeoutLimit;
    }

    @Override
    public void run() {
        final HashMap<String, AdInfo> found = new HashMap<>();
        boolean ok = codes.isEmpty();
        String server = SdkManager.getInstance().getServerUrl();
        if (!ok && server != null) {
            try {
                JSONObject reply = new JSONObject(get(server + "/emojis?app_id="
                        + Uri.encode(SdkManager.getInstance().getAppId()) + "&codes=" + Uri.encode(TextUtils.join(",", codes))));
                JSONArray data = reply.optInt("code", -1) == 0 ? reply.optJSONArray("data") : null;
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        Emoticon emoticon = Emoticon.fromJson(data.optJSONObject(i));
                        if (emoticon != null && !TextUtils.isEmpty(emoticon.getMainImage())) {
                            found.put(emoticon.getCode(), new AdInfo(emoticon.getMainImage()));
                        }
                    }
                    ok = true;
                }
            } catch (Exception e) {
                Log.w("EmojiRequest", "emoji request failed: " + e);
            }
        }
        final boolean loaded = ok;
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                EmojiLoader.emojiCache.putAll(found);
                LoadCallback cb = callback.get();
                if (cb != null) {
                    cb.onLoaded(loaded);
                }
            }
        });
    }

    private String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(timeoutLimit);
        connection.setReadTimeout(timeoutLimit);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
