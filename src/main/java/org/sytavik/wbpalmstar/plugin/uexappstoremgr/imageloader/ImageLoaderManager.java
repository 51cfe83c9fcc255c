package org.sytavik.wbpalmstar.plugin.uexappstoremgr.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Loads the store's images (icons, ads) through Universal Image Loader. */
public class ImageLoaderManager {

    private static ImageLoaderManager sInstance;

    public static synchronized ImageLoaderManager initImageLoaderManager(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        if (sInstance == null) {
            sInstance = new ImageLoaderManager();
        }
        return sInstance;
    }

    /** Puts the image at url as the view's background once it is loaded. */
    @SuppressWarnings("deprecation")
    public void loadBackground(final ImageView view, final String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
            }
        });
    }

    public void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
