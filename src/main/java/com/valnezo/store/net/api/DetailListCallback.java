/*
 * Delivers a category list response to a ListStoreCallback<Category>. The response text is wrapped
 * in a ListResult with a PackageParser, which turns JSON objects into Category instances, and
 * passed to callSuccess; a failed request forwards code and reason to callFailure.
 */
package com.valnezo.store.net.api;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ListResult;
import com.valnezo.store.net.ListStoreCallback;
import com.valnezo.store.model.Category;
import com.valnezo.store.net.parser.PackageParser;

class DetailListCallback extends ResponseCallback {
    final ListStoreCallback<Category> callback;
    final PackageApi outer;

    DetailListCallback(PackageApi api, final Callback requestCallback,
                       ListStoreCallback<Category> listStoreCallback) {
        super(requestCallback);
        this.outer = api;
        this.callback = listStoreCallback;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        deliverDetailList(resStr);
    }

    /**
     * The result is built the same way as in ListCallback.deliverList, with the same parser and
     * result type.
     */
    protected void deliverDetailList(final String resStr) {
        ListResult<Category> listResult = new ListResult<>(resStr, new PackageParser());
        this.callback.callSuccess(listResult);
    }

    @Override
    protected void onFailure(int code, String reason) {
        this.callback.callFailure(code, reason);
    }
}
