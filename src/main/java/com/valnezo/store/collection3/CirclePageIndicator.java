/*
 * Draws a single-row page indicator whose height is one 8dp dot. setPageCount recomputes the
 * natural width and requests a new layout, while setCurrentPage only redraws. onMeasure caps the
 * width at that natural width. onDraw then spreads the dots across whatever width the view
 * actually got, and switches to a line with one moving dot when the dots would sit too close
 * together.
 */
package com.valnezo.store.collection3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.valnezo.sdk.util.ScreenUtil;

public class CirclePageIndicator extends View {

    private final Paint inactivePaint = new Paint();

    private final Paint activePaint = new Paint();

    private int pageCount = 1;

    private int currentPage = 0;

    private final float dotSize;

    private final float dotSpacing;

    private int indicatorWidth = 0;

    public CirclePageIndicator(Context context) {
        super(context);

        this.dotSize = ScreenUtil.dpToPx(context, 8f);
        this.dotSpacing = ScreenUtil.dpToPx(context, 10f);

        inactivePaint.setColor(0xffe6e6e6);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setStrokeWidth(ScreenUtil.dpToPx(context, 1f));
        activePaint.setColor(0xff959595);
        activePaint.setStyle(Paint.Style.FILL);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        updateIndicatorWidth();
        requestLayout();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    private void updateIndicatorWidth() {
        // Width of pageCount dots with a gap between each pair; for 3 pages, 8dp dots and 10dp
        // gaps give 3*18-10 = 44dp.
        indicatorWidth = Math.round((dotSpacing + dotSize) * pageCount - dotSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Takes the offered size but never goes wider than the natural width; the spec mode is not
        // consulted.
        if (width >= indicatorWidth) {
            width = Math.round(indicatorWidth);
        }
        setMeasuredDimension(width, Math.round(dotSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();

        // Centre-to-centre step that fits the dots exactly into the actual width; at 44dp wide
        // with 3 pages this is (44-24)/2+8 = 18dp, matching the natural layout.
        float dotSpacing = (width - dotSize * pageCount) / (pageCount - 1) + dotSize;

        float radius = dotSize / 2f;

        // Separate dots need a step above 1.5 diameters (12dp for 8dp dots), which means a visible
        // gap of more than half a dot.
        if (dotSpacing > 1.5 * dotSize) {
            for (int i = 0; i < pageCount; ++i) {
                canvas.drawCircle(i * dotSpacing + radius, radius, radius, i == currentPage ? activePaint : inactivePaint);
            }
        } else {
            // too many pages for separate dots: draw a track with a moving dot
            canvas.drawLine(radius, radius, width - radius, radius, inactivePaint);
            // The active dot moves in equal steps along the track, so the first page sits at the
            // left end and the last page at the right end.
            canvas.drawCircle((width - dotSize) / (pageCount - 1) * currentPage + radius, radius, radius, activePaint);
        }
    }
}
