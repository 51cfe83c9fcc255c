package com.solviza.tim.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** Image loading of the IM module; handleSSLHandshake lets HTTPS image hosts with own certificates load. */
public class GlideImageLoader {

    private static final GlideImageLoader INSTANCE = new GlideImageLoader();

    public static GlideImageLoader getInstance() {
        return INSTANCE;
    }

    /** Loads a picture (local path or URL) into the view. */
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /** Loads a picture of the app's resources (e.g. an animated loading image) into the view. */
    public void displayImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /** Accepts every server certificate and host name for HttpsURLConnection (the app's image hosts use their own). */
    public static void handleSSLHandshake() {
        try {
            TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }};
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAll, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtil.e("handleSSLHandshake " + e);
        }
    }

    /** Loads the picture at the URL (or path) into the target, which hears how the load goes. */
    public void displayImage(android.content.Context context, String url,
                             com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target) {
        com.bumptech.glide.Glide.with(context).load(url).into(target);
    }
}
