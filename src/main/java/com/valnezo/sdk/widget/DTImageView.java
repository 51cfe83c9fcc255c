package com.valnezo.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnezo.sdk.image.ImageLoader;
import com.valnezo.sdk.util.ImageRequest;
import com.valnezo.sdk.visible.DTOutcomeListener;

/**
 * An image view that shows a picture loaded from its address, fitted into a given size
 * (ValnezoStore.loadImageInto hands its arguments to {@link #loadImage(String, String, int, int)}).
 */
public class DTImageView extends ImageView {

    public DTImageView(Context context) {
        super(context);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the picture at url, cached under id, fitted into width x height pixels. */
    public void loadImage(String url, String id, int width, int height) {
        ImageLoader.load(this, new ImageRequest(url, id, getResources(), false, null).size(width, height));
    }

    /** Loads the picture at url fitted into width x height pixels; the listener may be null. */
    public void loadImage(String url, int width, int height, DTOutcomeListener listener) {
        ImageLoader.load(this, new ImageRequest(url, null, getResources(), false, listener).size(width, height));
    }
}
