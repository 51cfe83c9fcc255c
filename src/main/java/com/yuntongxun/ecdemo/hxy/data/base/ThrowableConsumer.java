/*
 * Turns an RxJava error into a short user-facing message and passes it to the subclass's onError.
 */
package com.yuntongxun.ecdemo.hxy.data.base;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 错误信息转换消费
 */
public abstract class ThrowableConsumer implements Consumer<Throwable> {

    private static final String NET_ERROR = "网络异常";
    private static final String TIMEOUT = "请求超时";
    private static final String CONNECT_FAIL = "连接服务失败 ";
    private static final String SERVER_ERROR = "服务器异常";

    @Override
    public void accept(Throwable throwable) throws Exception {
        // Order matters: the first three exception types all extend IOException, so testing
        // IOException first would hide their more specific messages.
        if (throwable instanceof UnknownHostException) {
            onError(NET_ERROR);
        } else if (throwable instanceof SocketTimeoutException) {
            onError(TIMEOUT);
        } else if (throwable instanceof ConnectException) {
            onError(CONNECT_FAIL);
        } else if (throwable instanceof IOException) {
            onError(SERVER_ERROR);
        } else {
            // Any other throwable supplies its own message, such as a failed status check in a map
            // step; that message may be null.
            onError(throwable.getMessage());
        }
    }

    public abstract void onError(String message);
}
