package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download ring over an app icon: the arc shows the percent; a paused ring is grey. */
public class Arcs extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private boolean mPause;

    public Arcs(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public boolean getPause() {
        return mPause;
    }

    public void setPause(boolean pause) {
        mPause = pause;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(0x66000000);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(mPause ? Color.LTGRAY : 0xFF2E7D32);
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
    }
}
