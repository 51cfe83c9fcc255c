/*
 * Base RxJava error consumer that turns a Throwable into a short message and passes it to the
 * subclass's onError.
 */
package com.solviza.tim.hxy.data.base;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 类描述：异步消费异常结果
 */
public abstract class ThrowableConsumer implements Consumer<Throwable> {
    private static final String NET_ERROR = "网络异常";
    private static final String TIMEOUT = "请求超时";
    private static final String CONNECT_FAIL = "连接服务失败 ";
    private static final String SERVER_ERROR = "服务器异常";

    @Override
    public void accept(Throwable throwable) throws Exception {
        // Order matters: the first three types are all IOException subclasses, so testing
        // IOException first would report each of them as a server error.
        if (throwable instanceof UnknownHostException) {
            onError(NET_ERROR);
        } else if (throwable instanceof SocketTimeoutException) {
            onError(TIMEOUT);
        } else if (throwable instanceof ConnectException) {
            onError(CONNECT_FAIL);
        } else if (throwable instanceof IOException) {
            onError(SERVER_ERROR);
        } else {
            // Any other error passes on its own message, such as the status message thrown by
            // BaseFunction, and that message may be null.
            onError(throwable.getMessage());
        }
    }

    /**
     * 处理异常
     *
     * @param errorMessage 错误信息
     */
    public abstract void onError(String errorMessage);
}
