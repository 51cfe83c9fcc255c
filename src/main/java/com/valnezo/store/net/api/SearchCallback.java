/*
 * Delivers a single search result to a StoreCallback<EmoticonPackage>. SearchApi builds the
 * ObjectResult from the response text and a StoreInfoParser, and the result goes to callSuccess;
 * failed requests forward code and reason to callFailure.
 */
package com.valnezo.store.net.api;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ObjectResult;
import com.valnezo.store.net.StoreCallback;
import com.valnezo.store.model.EmoticonPackage;
import com.valnezo.store.net.parser.StoreInfoParser;

class SearchCallback extends ResponseCallback {
    final StoreCallback<EmoticonPackage> callback;
    final SearchApi outer;

    SearchCallback(SearchApi api, Callback requestCallback,
                   StoreCallback<EmoticonPackage> storeCallback) {
        super(requestCallback);
        this.outer = api;
        this.callback = storeCallback;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        deliverSearch(resStr);
    }

    protected void deliverSearch(final String resStr) {
        // Unlike the sibling callbacks, the result comes from outer.parseObjectResult rather than
        // a direct ObjectResult constructor, so SearchApi controls how it is built.
        ObjectResult<EmoticonPackage> objectResult = outer.parseObjectResult(resStr, new StoreInfoParser());
        this.callback.callSuccess(objectResult);
    }

    @Override
    protected void onFailure(int code, String reason) {
        this.callback.callFailure(code, reason);
    }
}
