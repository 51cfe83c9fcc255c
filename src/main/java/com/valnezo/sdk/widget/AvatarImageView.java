package com.valnezo.sdk.widget;

import android.content.Context;

import com.valnezo.sdk.image.ImageLoader;
import com.valnezo.sdk.util.ImageRequest;
import com.valnezo.sdk.visible.DTOutcomeListener;

/**
 * A small round picture (a promotion's icon) loaded from its address.
 */
public class AvatarImageView extends DTImageView {

    public AvatarImageView(Context context) {
        super(context);
    }

    @Override
    public void loadImage(String url, int width, int height, DTOutcomeListener listener) {
        ImageLoader.load(this, new ImageRequest(url, null, getResources(), true, listener).size(width, height));
    }
}
