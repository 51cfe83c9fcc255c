package com.valnezo.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.valnezo.core.thread.UiHandler;
import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.util.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from their addresses on a background thread, fits them into the requested size,
 * keeps them in memory and shows them in views (an ImageView's picture, any other view's
 * background). A view shows only the picture it asked for last.
 */
public final class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(64);
    private static final Map<View, ImageRequest> PENDING = new WeakHashMap<>();

    /** Told on the main thread; bitmap is null when the picture could not be had. */
    public interface Target {
        void onLoaded(Bitmap bitmap);
    }

    private ImageLoader() {
    }

    /** Shows the request's picture in the view; a null request clears the view. */
    public static void load(final View view, final ImageRequest request) {
        PENDING.put(view, request);
        if (request == null) {
            show(view, null);
            return;
        }
        load(request, new Target() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (PENDING.get(view) != request) {
                    return;
                }
                PENDING.remove(view);
                if (bitmap != null) {
                    show(view, drawable(request, bitmap));
                    if (request.listener != null) {
                        request.listener.onSuccess();
                    }
                } else if (request.listener != null) {
                    request.listener.onFailure(-1, "cannot load " + request.url);
                }
            }
        });
    }

    /** Loads the request's picture and hands it to the target. */
    public static void load(final ImageRequest request, final Target target) {
        final String key = request.key + "@" + request.width + "x" + request.height;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            target.onLoaded(cached);
            return;
        }
        Analytics.runTask(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(request);
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            CACHE.put(key, bitmap);
                        }
                        target.onLoaded(bitmap);
                    }
                });
            }
        });
    }

    public static Drawable drawable(ImageRequest request, Bitmap bitmap) {
        if (request.circular) {
            RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(request.resources, bitmap);
            round.setCircular(true);
            return round;
        }
        return new BitmapDrawable(request.resources, bitmap);
    }

    private static void show(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    private static Bitmap fetch(ImageRequest request) {
        if (request.url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } finally {
                connection.disconnect();
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null || request.width <= 0 || request.height <= 0) {
                return bitmap;
            }
            float scale = Math.min(request.width / (float) bitmap.getWidth(), request.height / (float) bitmap.getHeight());
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + request.url + ": " + e);
            return null;
        }
    }
}
