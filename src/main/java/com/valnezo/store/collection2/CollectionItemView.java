/*
 * A selectable grid cell. It shows a collection item's picture in an inset ImageView and draws an
 * unchecked or checked icon over its top-right corner. Tapping the image runs CheckClickListener,
 * which flips the package-private checked flag and invalidates the cell, and dispatchDraw then
 * picks the matching icon. The image source is chosen once in the constructor from the item's
 * type. The item field is final and public, so CollectionGrid can read it when it collects checked
 * entries.
 */
package com.valnezo.store.collection2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.sdk.widget.drawable.EmojiDrawables;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.json.EmojiData;
import com.valnezo.store.json.EntryData;
import com.ixdetec.bqmmsdk.image.ImageLoader2;

import java.io.IOException;

public class CollectionItemView extends ViewGroup {

    public final CollectionItem item;
    private final ImageView imageView;
    /**
     * Package-private so that CheckClickListener can toggle it. Every new cell starts unchecked.
     */
    boolean checked = false;

    private Drawable normalIcon;
    private Drawable selectedIcon;

    public CollectionItemView(Context context, CollectionItem item) {
        super(context);
        this.item = item;

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (item != null) {
            // Gif items load into the ImageView with the same largeUrl, gifUrl, thumbUrl priority
            // as CollectionImageView. Types other than "gif" and "emoji" get no image.
            if (TextUtils.equals(item.type, "gif")) {
                try {
                    EntryData entryData = (EntryData) item.descriptor;
                    if (entryData.largeUrl != null) {
                        ImageLoader2.with(imageView).load((Object) entryData.largeUrl);
                    } else if (entryData.gifUrl != null) {
                        ImageLoader2.with(imageView).load((Object) entryData.gifUrl);
                    } else if (entryData.thumbUrl != null){
                        ImageLoader2.with(imageView).load((Object) entryData.thumbUrl);
                    }
                } catch (Exception e) {
                    // A null descriptor or one of the wrong type throws here, the exception is
                    // caught, and the image stays blank.
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(item.type, "emoji")) {
                try {
                    EmojiData emojiData = (EmojiData) item.descriptor;
                    ImageLoader2.with(imageView).load((Object) emojiData.url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        addView(imageView);
        imageView.setOnClickListener(new CheckClickListener(this));

        // If an asset fails to load, that icon stays null and dispatchDraw skips it.
        try {
            normalIcon = new EmojiDrawables(getResources(), "dtstore_collection_des.png");
            selectedIcon = new EmojiDrawables(getResources(), "dtstore_collection_sel.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        final int iconSize = ScreenUtil.dpToPx(getContext(), 25);
        final int iconPadding = ScreenUtil.dpToPx(getContext(), 3);
        if (normalIcon != null) {
            // Example: at density 2, iconSize is 50 px and iconPadding is 6 px, so in a 200 px
            // wide cell the bounds are (150, 6, 194, 50). That is a 44 px square, 6 px in from the
            // top and right edges.
            normalIcon.setBounds(width - iconSize, iconPadding, width - iconPadding, iconSize);
        }
        if (selectedIcon != null) {
            selectedIcon.setBounds(width - iconSize, iconPadding, width - iconPadding, iconSize);
        }

        // Both insets come from the width: 10% on the sides and 5% on the top and bottom. A 200 by
        // 160 cell puts the image at (20, 10, 180, 150).
        int padding = Math.round(width * 0.1f);
        int paddingH = Math.round(width * 0.05f);
        imageView.layout(padding, paddingH, width - padding, height - paddingH);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the check icon lands on top of the image.
        super.dispatchDraw(canvas);

        if (!checked) {
            if (normalIcon != null) {
                normalIcon.draw(canvas);
            }
        } else {
            if (selectedIcon != null) {
                selectedIcon.draw(canvas);
            }
        }
    }
}
