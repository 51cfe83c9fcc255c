package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.ImageView;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.imageloader.ImageLoaderManager;

public class NetworkUtils {

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows the default as the view's background, then the image at url once it is loaded. */
    @SuppressWarnings("deprecation")
    public static void asyncLoadImage(Context context, ImageView view, String url, Drawable def,
            ImageLoaderManager loader) {
        view.setBackgroundDrawable(def);
        if (!TextUtils.isEmpty(url) && loader != null) {
            loader.loadBackground(view, url);
        }
    }
}
