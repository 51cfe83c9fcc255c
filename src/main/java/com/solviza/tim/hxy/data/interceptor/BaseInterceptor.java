/*
 * Adds signing to OkHttp calls aimed at RetrofitClient.restBaseUrl. intercept checks the URL
 * prefix. On a match, processIMRequest rebuilds the request with JSON headers, a Base64
 * Authorization header and an uppercase sig query parameter. Any other request is forwarded
 * untouched. The header and the signature come from one timestamp taken per request, so they
 * always match.
 */
package com.solviza.tim.hxy.data.interceptor;

import android.text.TextUtils;

import com.solviza.tim.common.utils.Base64;
import com.solviza.tim.hxy.data.RetrofitClient;
import com.solviza.tim.hxy.util.DigestUtils;
import com.solviza.tim.hxy.util.IMUtil;
import com.solviza.tim.hxy.util.time.TimeUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        Response response;
        // Prefix match only: an empty URL or any other host skips signing.
        if (!TextUtils.isEmpty(url) && url.startsWith(RetrofitClient.restBaseUrl)) {
            Request.Builder builder = processIMRequest(request);
            response = chain.proceed(builder.build());
        } else {
            response = chain.proceed(request);
        }
        return response;
    }

    private Request.Builder processIMRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        // addHeader appends, so a header of the same name already on the request stays alongside
        // this one.
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json;charset=utf-8");

        long timeStamp = System.currentTimeMillis();
        String timestamp = TimeUtils.millis2String(timeStamp, "yyyyMMddHHmmss");
        String auth = IMUtil.getAppKey() + ":" + timestamp;
        String authorization = Base64.encode(auth.getBytes());
        builder.addHeader("Authorization", authorization);

        // sig is the digest of appKey, appToken and the same timestamp joined together. If the
        // digest comes back null or empty, the URL keeps no sig parameter.
        String token = DigestUtils.getMessageDigest(IMUtil.getAppKey() + IMUtil.getAppToken() + timestamp);
        if (!TextUtils.isEmpty(token)) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            urlBuilder.addQueryParameter("sig", token.toUpperCase());
            builder.url(urlBuilder.build());
        }
        return builder;
    }
}
