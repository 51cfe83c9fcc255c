/*
 * Renders the enlarged preview inside CollectionPanel's popup. "emoji" items use an EmojiCodeView
 * and "gif" items use a GifView, and both are centered at the emoji size set through setEmojiSize.
 * setItem shows one view and hides the other. An item it cannot render leaves both hidden, with
 * the GifView source cleared. Touches pass through to the parent.
 */
package com.valnezo.store.collection3;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valnezo.sdk.widget.GifView;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.json.EmojiData;
import com.valnezo.store.json.EntryData;
import com.ixdetec.bqmmsdk.ui.keyboard.model.EmojiCategory;
import com.ixdetec.bqmmsdk.widget.EmojiCodeView;

import org.json.JSONArray;

public class PreviewView extends ViewGroup {

    private EmojiCodeView emojiView;
    private GifView gifView;

    private EmojiCategory item;

    public PreviewView(Context context) {
        super(context);

        emojiView = new EmojiCodeView(context);
        addView(emojiView);

        gifView = new GifView(context);
        addView(gifView);
    }

    public void setItem(EmojiCategory item) {
        this.item = item;

        if (item != null && item.collectionItem != null) {
            final CollectionItem collectionItem = item.collectionItem;
            if (TextUtils.equals(collectionItem.type, "gif")) {
                emojiView.setVisibility(GONE);
                gifView.setVisibility(VISIBLE);
                if (collectionItem.descriptor != null) {
                    try {
                        EntryData entryData = (EntryData) collectionItem.descriptor;
                        // The preview loads only thumbUrl, unlike the grid cells, which try
                        // largeUrl first. A null thumbUrl is passed on as it is.
                        gifView.load(entryData.thumbUrl,
                                -1, -1, null);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(collectionItem.type, "emoji")) {
                emojiView.setVisibility(VISIBLE);
                gifView.setVisibility(GONE);

                if (collectionItem.descriptor != null) {
                    try {
                        EmojiData emojiData = (EmojiData) collectionItem.descriptor;

                        // Builds the nested array [[id, "2"]], a single entry holding the emoji id
                        // and the constant "2", which showEmojis renders.
                        JSONArray array = new JSONArray();
                        JSONArray entry = new JSONArray();
                        entry.put(emojiData.id);
                        entry.put("2");
                        array.put(entry);
                        emojiView.showEmojis(array);

                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached for a null item or collectionItem, an unknown type, a null descriptor or a
        // caught exception.
        gifView.load(null,
                -1, -1, null);
        gifView.setVisibility(GONE);
        emojiView.setVisibility(GONE);
    }

    public void setEmojiSize(int emojiSize) {
        emojiView.setEmojiSize(emojiSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch handling to CollectionPanel, which moves the preview as the
        // finger drags.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            final int w = getWidth();
            final int h = getHeight();
            final int size = emojiView.getEmojiSize();
            // Example: in a 230 px square view with size 180, l = t = 25, so both children sit at
            // (25, 25, 205, 205). They are repositioned only when the bounds change.
            int l = Math.round((w - size) * 0.5f);
            int t = Math.round((h - size) * 0.5f);
            emojiView.layout(l, t, l + size, t + size);
            gifView.layout(l, t, l + size, t + size);
        }
    }
}
