package com.ixdetec.bqmmsdk.span.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * An emoji or sticker drawn as a picture of a fixed square size in place of its "[code]" text. It
 * shows a placeholder until its picture is set.
 */
public class ImageEmojiSpan extends ReplacementSpan {
    public final String code;
    public final int size;
    private Drawable drawable;

    public ImageEmojiSpan(String code, int size, Drawable placeholder) {
        this.code = code;
        this.size = size;
        setDrawable(placeholder);
    }

    /** A picture of its own size is centred on the square's bottom; one without fills the square. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            width = height = size;
        }
        int left = (size - width) / 2;
        drawable.setBounds(left, size - height, left + width, size);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // The picture stands on the baseline and the line grows to hold it.
            fm.ascent = fm.top = -size;
            fm.descent = fm.bottom = 0;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        canvas.translate(x, y - size);
        drawable.draw(canvas);
        canvas.restore();
    }
}
