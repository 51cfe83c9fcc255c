/*
 * Adapts an HTTP callback to the listener stored in a CollectionFetchTask. A successful reply body
 * is parsed as a collection list, and a failure is passed on unchanged.
 */
package com.valnezo.store.collection;

import com.valnezo.base.net.http.HttpRequest;
import com.valnezo.base.request.RequestTask;
import com.valnezo.store.api.ApiResponse;
import com.valnezo.store.json.CollectionList;

class ResultCallback2 extends HttpRequest.Callback {

    final CollectionManager.CollectionFetchTask callback;

    ResultCallback2(CollectionManager.CollectionFetchTask callback, RequestTask.Handle handle) {
        super(handle);
        this.callback = callback;
    }

    @Override
    protected void onSuccess(Object response) {
        String str = (String) response;
        handleResponse(str);
    }

    protected void handleResponse(String json) {
        // The reply is wrapped in an ApiResponse parsed with CollectionList.PARSER; its code is
        // not checked here, so the receiver must handle error codes.
        this.callback.callback.onResponse(new ApiResponse(json, CollectionList.PARSER));
    }

    @Override
    protected void onFailure(int errorCode, String message) {
        // The error code and message reach the task's listener untouched.
        this.callback.callback.onFailure(errorCode, message);
    }

}
