package com.solviza.tim.ui.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The letter bar beside a contact list: touching a letter reports it. */
public class BladeView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemClickListener listener;
    private int choose = -1;

    public BladeView(Context context) {
        this(context, null);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Clears the touched letter's mark. */
    public void removeDis() {
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF4047D4") : Color.parseColor("#FF666666"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeDis();
            return true;
        }
        if (index >= 0 && index < LETTERS.length && index != choose) {
            choose = index;
            invalidate();
            if (listener != null) {
                listener.onItemClick(LETTERS[index]);
            }
        }
        return true;
    }
}
