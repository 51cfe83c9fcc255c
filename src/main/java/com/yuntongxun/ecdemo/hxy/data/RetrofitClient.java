/*
 * Builds Retrofit service proxies for two back ends, the IM REST API and the HXY API, from one
 * OkHttp client and Retrofit builder set up once in the private constructor. A lazy holder class
 * creates the single instance on first use. Each create call first derives a base URL. It then
 * returns a proxy cached under the interface name plus that URL, so repeated calls with the same
 * pair get the same object.
 */
package com.yuntongxun.ecdemo.hxy.data;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.yuntongxun.ecdemo.hxy.data.interceptor.BaseInterceptor;
import com.yuntongxun.ecdemo.hxy.manager.HxyConfig;
import com.yuntongxun.ecdemo.hxy.manager.HxyManager;
import com.yuntongxun.ecdemo.hxy.manager.IMConfig;
import com.yuntongxun.ecdemo.hxy.util.IMUtil;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    private static final String TAG = "RetrofitClient";

    /**
     * Read once when the class loads; BaseInterceptor signs only requests whose URL starts with
     * this prefix, so changing it changes which requests are signed.
     */
    public static String restBaseUrl = IMConfig.getRestApi();

    private static final int DEFAULT_TIMEOUT = 20;// 默认超时时间
    private static final int CACHE_TIMEOUT = 10 * 1024 * 1024;// 缓存大小
    private Retrofit.Builder retrofitBuilder;
    private Cache cache = null;
    private File httpCacheDirectory;
    /**
     * Holds proxies keyed by interface class name concatenated with base URL; entries are never
     * removed.
     */
    private HashMap<String, Object> cacheServices = new HashMap<>();
    private String hxyBaseUrl;

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, because the JVM initialises the holder class only
         * then.
         */
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RetrofitClient() {
        // Captured once here, so a later change in the HXY configuration does not reach proxies
        // built by this instance.
        this.hxyBaseUrl = HxyConfig.getHxyApiBaseUrl();

        // 使用系统默认的证书校验和主机名校验
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new BaseInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS))
                .build();

        // One builder is shared by every create call; each call overwrites its base URL just
        // before building.
        retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    public <T> T createIMService(Class<T> clazz) {
        // The base URL is restBaseUrl, then "/2013-12-26/Application/", then the app key, then
        // "/IM/". The trailing slash satisfies Retrofit, which rejects a base URL whose path does
        // not end in "/".
        String url = restBaseUrl + "/2013-12-26/Application/" + IMUtil.getAppKey() + "/IM/";
        return create(clazz, url);
    }

    public <T> T createHXYService(Class<T> clazz) {
        // The session id returned by HxyManager is part of the URL, so a new id yields a new cache
        // key and a freshly built proxy.
        String url = hxyBaseUrl + HxyManager.getInstance().getHxySid() + HxyConfig.getHxyPortal();
        return create(clazz, url);
    }

    private <T> T create(Class<T> clazz, String baseUrl) {
        if (clazz == null) {
            throw new RuntimeException("Api service is null!");
        }
        // Two different base URLs for the same interface produce separate entries.
        String key = clazz.getName() + baseUrl;
        T t = (T) cacheServices.get(key);
        if (t == null) {
            // The base URL must be set before build, because Retrofit's build fails when no base
            // URL is set.
            t = retrofitBuilder.baseUrl(baseUrl).build().create(clazz);
            cacheServices.put(key, t);
        }
        return t;
    }
}
