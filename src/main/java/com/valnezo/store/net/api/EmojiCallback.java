/*
 * Logs the outcome of an emoji request instead of passing a result on. The response text is parsed
 * into an ObjectResult<String> with a StringParser, and the emoji name goes into every log line so
 * that responses for different emojis can be told apart.
 */
package com.valnezo.store.net.api;

import android.util.Log;

import com.valnezo.base.data.http.Responses.ResponseCallback;
import com.valnezo.base.util.Callbacks.Callback;
import com.valnezo.store.net.ObjectResult;
import com.valnezo.store.net.parser.StringParser;

class EmojiCallback extends ResponseCallback {
    final String emojiName;
    final EmojiApi outer;

    EmojiCallback(EmojiApi api, final Callback callback, String name) {
        super(callback);
        this.outer = api;
        this.emojiName = name;
    }

    @Override
    protected void onSuccess(Object responseText) {
        String resStr = (String) responseText;
        parseEmojiResponse(resStr);
    }

    protected void parseEmojiResponse(final String resStr) {
        ObjectResult<String> objectResult = new ObjectResult<>(resStr, new StringParser());
        // Either a nonzero code or missing data counts as an error, and both cases go through
        // EmojiApi.logError before the warning.
        if (objectResult.getCode() != 0 || objectResult.getData() == null) {
            EmojiApi.logError(objectResult);
            Log.w("ValnezoStore", "BQMMSDK EmojiCallback:" + this.emojiName + " error response is empty or not right");
        }else {
            Log.w("ValnezoStore", "BQMMSDK EmojiCallback:" + this.emojiName + " success;detailed: " + objectResult.getData());
        }
    }

    @Override
    protected void onFailure(int code, String reason) {
        // Failed requests are only logged, with code and reason.
        Log.w("ValnezoStore", "BQMMSDK EmojiCallback:" + this.emojiName + " error " + code + " " + reason);
    }
}
