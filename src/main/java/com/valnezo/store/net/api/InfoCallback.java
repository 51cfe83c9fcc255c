/*
 * Passes a new-emoji-count response to a StoreCallback<NewEmojiCount>. The response text is
 * wrapped in an ObjectResult with a NewEmojiCountParser and delivered through callSuccess, and
 * failed requests forward their code and reason to callFailure.
 */
package com.valnezo.store.net.api;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ObjectResult;
import com.valnezo.store.net.StoreCallback;
import com.valnezo.store.net.model.NewEmojiCount;
import com.valnezo.store.net.parser.NewEmojiCountParser;

class InfoCallback extends ResponseCallback {
    final StoreCallback<NewEmojiCount> callback;
    final InfoApi outer;

    InfoCallback(InfoApi api, Callback requestCallback,
                 StoreCallback<NewEmojiCount> storeCallback) {
        super(requestCallback);
        this.outer = api;
        this.callback = storeCallback;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        deliverInfo(resStr);
    }

    /**
     * NewEmojiCountParser returns null when the keyed object is missing or malformed, so the
     * delivered result may hold no data even on this path.
     */
    protected void deliverInfo(final String resStr) {
        ObjectResult<NewEmojiCount> objectResult = new ObjectResult<>(resStr, new NewEmojiCountParser());
        this.callback.callSuccess(objectResult);
    }

    @Override
    protected void onFailure(int code, String reason) {
        this.callback.callFailure(code, reason);
    }
}
