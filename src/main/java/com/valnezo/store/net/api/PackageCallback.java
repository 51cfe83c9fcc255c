/*
 * Logs the outcome of a package request. The response text is parsed into an ObjectResult<String>
 * with a StringParser, and either a success line naming the package or an error line is written;
 * this class forwards no result to another callback.
 */
package com.valnezo.store.net.api;

import android.util.Log;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ObjectResult;
import com.valnezo.store.net.parser.StringParser;

final class PackageCallback extends ResponseCallback {
    final String packageName;

    PackageCallback(final Callback requestCallback, String name) {
        super(requestCallback);
        this.packageName = name;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        parsePackageResponse(resStr);
    }

    protected void parsePackageResponse(final String resStr) {
        ObjectResult<String> objectResult = new ObjectResult<>(resStr, new StringParser());
        // Unlike EmojiCallback, only missing data counts as an error here and the result code is
        // not checked.
        if (objectResult.getData() == null) {
            EmojiApi.logError(objectResult);
            Log.w("ValnezoStore", "BQMMSDK packageCallback:Show error");
        }else {
            Log.w("ValnezoStore", "BQMMSDK packageCallback:" + this.packageName + " success");
        }
    }

    @Override
    protected void onFailure(int code, String reason) {
        Log.w("ValnezoStore", "BQMMSDK packageCallback:Show error " + code + " " + reason);
    }
}
