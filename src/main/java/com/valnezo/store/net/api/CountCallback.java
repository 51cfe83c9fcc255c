/*
 * Turns a count response into a StoreCallback<Integer> result. The response text is wrapped in an
 * ObjectResult built with a CountParser and handed to callSuccess, and a failed request forwards
 * its code and reason to callFailure.
 */
package com.valnezo.store.net.api;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ObjectResult;
import com.valnezo.store.net.StoreCallback;
import com.valnezo.store.net.parser.CountParser;

class CountCallback extends ResponseCallback {
    final StoreCallback<Integer> callback;
    final CountApi outer;

    CountCallback(CountApi api,
                  final Callback requestCallback,
                  StoreCallback<Integer> storeCallback) {
        super(requestCallback);
        this.outer = api;
        this.callback = storeCallback;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        deliverCount(resStr);
    }

    /**
     * No code or data check happens here, so the receiving callback decides what the parsed result
     * means.
     */
    protected void deliverCount(final String resStr) {
        ObjectResult<Integer> objectResult = new ObjectResult<>(resStr, new CountParser());
        this.callback.callSuccess(objectResult);
    }

    @Override
    protected void onFailure(int code, String reason) {
        this.callback.callFailure(code, reason);
    }
}
