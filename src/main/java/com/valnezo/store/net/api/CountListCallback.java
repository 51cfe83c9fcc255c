/*
 * Adapts a list-of-counts response to a ListStoreCallback<Integer>. The response text is wrapped
 * in a ListResult with a CountParser and delivered through callSuccess, and failed requests pass
 * their code and reason to callFailure.
 */
package com.valnezo.store.net.api;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ListResult;
import com.valnezo.store.net.ListStoreCallback;
import com.valnezo.store.net.parser.CountParser;

class CountListCallback extends ResponseCallback {
    final ListStoreCallback<Integer> callback;
    final CountApi outer;

    CountListCallback(CountApi api,
                      final Callback requestCallback,
                      ListStoreCallback<Integer> listStoreCallback) {
        super(requestCallback);
        this.outer = api;
        this.callback = listStoreCallback;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        deliverCountList(resStr);
    }

    /**
     * Delivery runs without checking how many items the result holds, so emptiness is left to the
     * receiving callback.
     */
    protected void deliverCountList(final String resStr) {
        ListResult<Integer> listResult = new ListResult<>(resStr, new CountParser());
        this.callback.callSuccess(listResult);
    }

    @Override
    protected void onFailure(int code, String reason) {
        this.callback.callFailure(code, reason);
    }
}
