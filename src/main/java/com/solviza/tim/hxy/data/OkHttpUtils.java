/*
 * Supplies one shared OkHttpClient, built lazily by a holder class that the JVM initialises once,
 * on the first getClient call.
 */
package com.solviza.tim.hxy.data;

import com.solviza.tim.hxy.data.interceptor.BaseInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 类描述：建议全局使用一个okhttpclient
 */
public class OkHttpUtils {

    public static OkHttpClient getClient() {
        return OkHttpClientHolder.INSTANCE;
    }

    /**
     * 静态内部类单例
     */

    private static class OkHttpClientHolder{
        private static final int DEFAULT_TIMEOUT = 30;
        /**
         * BaseInterceptor runs before the logging interceptor, whose level NONE logs nothing.
         * Connect, write and read each time out after 30 seconds, and the pool keeps at most 8
         * idle connections, closing each after 15 idle seconds.
         */
        private static OkHttpClient INSTANCE = new OkHttpClient.Builder()
                .addInterceptor(new BaseInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT,TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8,15,TimeUnit.SECONDS))
                .build();
    }

}
