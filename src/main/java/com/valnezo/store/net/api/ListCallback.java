/*
 * Delivers a category list response to a ListStoreCallback<Category>. The response text is wrapped
 * in a ListResult with a PackageParser and handed to callSuccess, and failed requests forward code
 * and reason to callFailure.
 */
package com.valnezo.store.net.api;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ListResult;
import com.valnezo.store.net.ListStoreCallback;
import com.valnezo.store.model.Category;
import com.valnezo.store.net.parser.PackageParser;

class ListCallback extends ResponseCallback {
    final ListStoreCallback<Category> callback;
    final PackageApi outer;

    ListCallback(PackageApi api, final Callback requestCallback, ListStoreCallback<Category> listStoreCallback) {
        super(requestCallback);
        this.outer = api;
        this.callback = listStoreCallback;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        deliverList(resStr);
    }

    /**
     * Any response that reaches onSuccess goes to callSuccess without a status check, so the
     * receiving callback must inspect the result.
     */
    protected void deliverList(final String resStr) {
        ListResult<Category> listResult = new ListResult<>(resStr, new PackageParser());
        this.callback.callSuccess(listResult);
    }

    @Override
    protected void onFailure(int code, String reason) {
        this.callback.callFailure(code, reason);
    }
}
