/*
 * Shows one keyboard category item as either a still image or an animated GIF. An ImageView and a
 * GifView both fill the view, and only the one in use is visible. setItem chooses the source: the
 * manage entry gets a bundled button image, "gif" items load into the GifView, and "emoji" items
 * load their url into the ImageView. Any item the code cannot show falls through to a reset that
 * clears and hides both views. Touches pass through to the parent, and playBounceAnimation gives a
 * short scaling pulse.
 */
package com.valnezo.store.collection2;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.valnezo.sdk.widget.GifView;
import com.valnezo.sdk.widget.drawable.EmojiDrawables;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.json.EmojiData;
import com.valnezo.store.json.EntryData;
import com.ixdetec.bqmmsdk.image.ImageLoader2;
import com.ixdetec.bqmmsdk.ui.keyboard.model.EmojiCategory;

import java.io.IOException;

public class CollectionImageView extends ViewGroup {

    /**
     * The last item passed to setItem, kept even when it is null or cannot be rendered.
     * CollectionPanel reads it through getItem to decide whether to show a preview.
     */
    private EmojiCategory item;
    private ImageView imageView;
    private GifView animView;

    public CollectionImageView(Context context) {
        super(context);

        imageView = new ImageView(context);
        addView(imageView);

        animView = new GifView(context);
        addView(animView);
    }

    public void setItem(EmojiCategory item) {
        this.item = item;

        if (item != null) {
            if (item.manage) {
                imageView.setVisibility(VISIBLE);
                animView.setVisibility(GONE);
                try {
                    imageView.setImageDrawable(new EmojiDrawables(getResources(), "bqmm_collection_manage_button.png"));
                    // Returning skips the reset at the end. If the asset fails to load, execution
                    // reaches the reset and both views end up hidden.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (item.collectionItem != null){
                final CollectionItem collectionItem = item.collectionItem;
                if (TextUtils.equals(collectionItem.type, "gif")) {
                    imageView.setVisibility(GONE);
                    animView.setVisibility(VISIBLE);
                    if (collectionItem.descriptor != null) {
                        try {
                            // Gif descriptors are cast to EntryData. A failed cast or a null field
                            // access is caught below and ends in the reset.
                            EntryData entryData = (EntryData) collectionItem.descriptor;
                            if (entryData.largeUrl != null) {
                                // URL priority is largeUrl, then gifUrl, then thumbUrl. An entry
                                // with all three null falls through to the reset.
                                animView.load(entryData.largeUrl, -1, -1,
                                        null);
                                return;
                            } else if (entryData.gifUrl != null) {
                                animView.load(entryData.gifUrl, -1, -1,
                                        null);
                                return;
                            } else if (entryData.thumbUrl != null){
                                animView.load(entryData.thumbUrl, -1, -1,
                                        null);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (TextUtils.equals(collectionItem.type, "emoji")) {
                    imageView.setVisibility(VISIBLE);
                    animView.setVisibility(GONE);
                    if (collectionItem.descriptor != null) {
                        try {
                            // Emoji descriptors are cast to EmojiData. Any exception from the cast
                            // or the load is caught and ends in the reset.
                            EmojiData emojiData = (EmojiData) collectionItem.descriptor;
                            ImageLoader2.with(imageView).load((Object) emojiData.url);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Reached for a null item, an unknown type, a null descriptor, a missing URL or a caught
        // exception. It clears both sources so a reused view shows nothing left over from an
        // earlier item.
        animView.load(null,
                -1, -1, null);
        animView.setVisibility(GONE);
        imageView.setImageDrawable(null);
        imageView.setVisibility(GONE);
    }

    public EmojiCategory getItem() {
        return item;
    }

    /**
     * Runs only while the view is visible. It scales from 85% to 105% around the center over 300
     * ms, and the interpolator dips back before moving forward and overshoots at the end.
     */
    public void playBounceAnimation() {
        if (getVisibility() == VISIBLE) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.85f, 1.05f, 0.85f, 1.05f,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                    0.5F);
            scaleAnimation.setDuration(300);
            scaleAnimation.setStartOffset(0);
            scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
            startAnimation(scaleAnimation);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touch events reach CollectionPanel, which tracks presses across
        // cells itself.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are repositioned only when the bounds change, and both always cover the whole
        // view.
        if (changed) {
            int width = getWidth();
            int height = getHeight();
            imageView.layout(0, 0, width, height);
            animView.layout(0, 0, width, height);
        }
    }
}
