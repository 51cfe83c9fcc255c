/*
 * Turns touch gestures into scroll input for a ScrollableItemView by setting its scroller or
 * scrollX and then calling advanceScroll.
 */
package com.valnezo.sdk.scrollview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valnezo.sdk.scroll.ScrollItem;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ScrollableItemView view;

    ScrollGestureListener(ScrollableItemView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        view.scroller.forceFinished(true);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, final float vX, float vY) {
        synchronized (view) {
            // The velocity is negated to match the direction of scrollX. The x range is the full
            // int range and y stays at 0, so the model's clamp is what ends the fling.
            view.scroller.fling(view.scrollX, 0, (int) -vX, 0, 0x80000000, 0x7fffffff, 0, 0);
        }
        view.advanceScroll();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, float distanceY) {
        synchronized (view) {
            view.scrollX += (int) distanceX;
        }
        view.advanceScroll();
        return true;
    }
    

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Clicks the first visible item whose span, shifted by its offset, strictly contains the
        // tap x.
        for (Object o : view.model.visibleItems) {
            ScrollItem gw = (ScrollItem) o;
            float tapX = e.getX();
            int offsetX = gw.getOffset();
            if (tapX < offsetX + gw.getEnd()
                && e.getX() > offsetX + gw.getStart()) {
                view.onItemClick(gw);
                break;
            }
        }
        return true;

    }
}
