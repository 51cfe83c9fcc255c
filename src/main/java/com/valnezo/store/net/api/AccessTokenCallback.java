/*
 * Adapts a token response to a StoreCallback. The response text is wrapped in an ObjectResult with
 * a TokenResultParser and passed to callSuccess, while failed requests pass their code and reason
 * to callFailure unchanged.
 */
package com.valnezo.store.net.api;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ObjectResult;
import com.valnezo.store.net.StoreCallback;
import com.valnezo.store.net.parser.TokenResultParser;

class AccessTokenCallback extends ResponseCallback {
    final StoreCallback callback;
    final TokenApi outer;

    AccessTokenCallback(TokenApi tokenApi, Callback requestCallback, StoreCallback storeCallback) {
        super(requestCallback);
        this.outer = tokenApi;
        this.callback = storeCallback;
    }

    @Override
    protected void onSuccess(Object responseText) {
        // The response body is cast to String, so a body of any other type throws
        // ClassCastException here.
        String resStr = (String) responseText;
        deliverToken(resStr);
    }

    protected void deliverToken(final String resStr) {
        ObjectResult objectResult = new ObjectResult<>(resStr, new TokenResultParser());
        this.callback.callSuccess(objectResult);
    }

    @Override
    protected void onFailure(int code, String reason) {
        this.callback.callFailure(code, reason);
    }
}
