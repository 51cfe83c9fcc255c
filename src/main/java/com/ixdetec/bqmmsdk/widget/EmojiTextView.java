package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.span.image.ImageEmojiSpan;
import com.ixdetec.bqmmsdk.utils.EmojiTextUtils;
import com.valnezo.base.LoadCallback;
import com.valnezo.sdk.image.ImageLoader;
import com.valnezo.sdk.util.EmojiTextEntry;
import com.valnezo.sdk.util.ImageRequest;
import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.store.collection.EmojiLoader;
import com.valnezo.store.visible.messaging.DTStoreMessage;
import com.valnezo.store.visible.messaging.DTStoreMessageElement;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a message of text, emoji and stickers: text as it is, its unicode emoji enlarged by the
 * span size ratio, each emoji or sticker code as its picture (emoji size or sticker size), which
 * EmojiLoader looks up on the emoji server and ImageLoader loads. A plain placeholder stands in
 * until the picture is there.
 */
public class EmojiTextView extends TextView {

    /** Sees every text before it is shown and may change it. */
    public interface OnSetTextListener {
        CharSequence onSetText(CharSequence text);
    }

    private static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);

    private OnSetTextListener onSetTextListener;
    private int stickerSize;
    private int emojiSize;
    private float unicodeEmojiSpanSizeRatio = 1.0f;
    private Class[] conflictSpanClasses;
    private boolean scrolling;
    private String clickedUrl;
    /** The message shown now; answers for an older one are dropped. */
    private int generation;
    /** Held here, as EmojiLoader holds its callbacks weakly. */
    private LoadCallback loadCallback;

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickerSize = ScreenUtil.dpToPx(context, 100);
    }

    public void setOnSetTextListener(OnSetTextListener listener) {
        onSetTextListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(onSetTextListener != null ? onSetTextListener.onSetText(text) : text, type);
    }

    /**
     * Shows a message: data holds its elements as DTStoreMessage.toJSONArray writes them; without
     * them the text is shown as it is. type is one of DTStoreMessageView's message types.
     */
    public void setMessage(String text, String type, JSONArray data) {
        final int shown = ++generation;
        DTStoreMessage message = DTStoreMessage.fromJSONArray(data);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        final List<ImageEmojiSpan> spans = new ArrayList<>();
        if (message == null) {
            appendText(builder, text);
        } else {
            for (DTStoreMessageElement element : message) {
                if (element.type == DTStoreMessageElement.Type.TEXT) {
                    appendText(builder, element.value);
                } else {
                    int start = builder.length();
                    builder.append('[').append(element.value).append(']');
                    int size = element.type == DTStoreMessageElement.Type.STICKER ? stickerSize : getEmojiSize();
                    ImageEmojiSpan span = new ImageEmojiSpan(element.value, size, new ColorDrawable(PLACEHOLDER_COLOR));
                    builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spans.add(span);
                }
            }
        }
        setText(builder);
        if (spans.isEmpty()) {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (ImageEmojiSpan span : spans) {
            if (!loadPicture(span, shown)) {
                missing.add(span.code);
            }
        }
        if (!missing.isEmpty()) {
            loadCallback = new LoadCallback() {
                @Override
                public void onLoaded(boolean ok) {
                    if (shown == generation) {
                        for (ImageEmojiSpan span : spans) {
                            loadPicture(span, shown);
                        }
                    }
                }
            };
            EmojiLoader.preload(missing.toArray(new String[0]), loadCallback);
        }
    }

    private void appendText(SpannableStringBuilder builder, String text) {
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        EmojiTextUtils.applyEmojiSpans(builder, start, text.length(), unicodeEmojiSpanSizeRatio, getPaint(), conflictSpanClasses);
    }

    /** Starts loading the span's picture; false when the emoji is not known yet. */
    private boolean loadPicture(final ImageEmojiSpan span, final int shown) {
        EmojiTextEntry entry = EmojiLoader.getEmoji(span.code);
        if (entry == null) {
            return false;
        }
        final ImageRequest request = new ImageRequest(entry.adInfo.content, null, getResources(), false, null);
        ImageLoader.load(request.size(span.size, span.size), new ImageLoader.Target() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null && shown == generation) {
                    span.setDrawable(ImageLoader.drawable(request, bitmap));
                    invalidate();
                }
            }
        });
        return true;
    }

    private int getEmojiSize() {
        return emojiSize > 0 ? emojiSize : Math.round(getTextSize() * 1.2f);
    }

    public void setStickerSize(int size) {
        stickerSize = size;
    }

    public void setEmojiSize(int size) {
        emojiSize = size;
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        unicodeEmojiSpanSizeRatio = ratio;
    }

    public void setConflictSpanClasses(Class[] classes) {
        conflictSpanClasses = classes;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /** The link under the last touch, or null. */
    public String getClickedUrl() {
        return clickedUrl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickedUrl = null;
            CharSequence text = getText();
            if (text instanceof Spanned && getLayout() != null) {
                int offset = getOffsetForPosition(event.getX(), event.getY());
                URLSpan[] links = ((Spanned) text).getSpans(offset, offset, URLSpan.class);
                if (links.length > 0) {
                    clickedUrl = links[0].getURL();
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
