/*
 * Delivers a search result list to a ListStoreCallback<EmoticonPackage>. The response text is
 * wrapped in a ListResult with a StoreInfoParser, which turns JSON objects into EmoticonPackage
 * instances through EmoticonPackage.fromJson, and the result goes to callSuccess; failed requests
 * forward code and reason to callFailure.
 */
package com.valnezo.store.net.api;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ListResult;
import com.valnezo.store.net.ListStoreCallback;
import com.valnezo.store.model.EmoticonPackage;
import com.valnezo.store.net.parser.StoreInfoParser;

class SearchListCallback extends ResponseCallback {
    final ListStoreCallback<EmoticonPackage> callback;
    final SearchApi outer;

    SearchListCallback(SearchApi api,
                       final Callback requestCallback, ListStoreCallback<EmoticonPackage> listStoreCallback) {
        super(requestCallback);
        this.outer = api;
        this.callback = listStoreCallback;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        deliverSearchList(resStr);
    }

    protected void deliverSearchList(final String resStr) {
        // Unlike SearchCallback, this builds its result directly rather than through SearchApi.
        ListResult<EmoticonPackage> listResult = new ListResult<>(resStr, new StoreInfoParser());
        this.callback.callSuccess(listResult);
    }

    @Override
    protected void onFailure(int code, String reason) {
        this.callback.callFailure(code, reason);
    }
}
