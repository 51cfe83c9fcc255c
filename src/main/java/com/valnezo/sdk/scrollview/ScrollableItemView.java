/*
 * Abstract horizontal container that drives a ScrollableItemModel from touch. Gestures update
 * scrollX or the scroller, and advanceScroll turns that change into an offset for the model,
 * refreshes the items and redraws.
 */
package com.valnezo.sdk.scrollview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valnezo.base.item.SizedItem;
import com.valnezo.sdk.scroll.ScrollItem;
import com.valnezo.sdk.scroll.ScrollableItemModel;

/* 横向滚动的item容器，处理手势滚动和点击
 */

public abstract class ScrollableItemView<I extends SizedItem, E extends ScrollItem<I>, W extends ScrollableItemModel<I,E>> extends ViewGroup {
    protected W model;
    
    
    // 手势滚动
    Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * dx is the last value minus the current scrollX, so a drag that raises scrollX from 100 to
     * 130 scrolls the model by -30. The method reposts itself while the scroller runs, and stops
     * the scroller once the model reports a clamp.
     */
    protected void advanceScroll() {
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }

        final int dx = lastScrollX - scrollX;
        lastScrollX = scrollX;

        boolean terminate = model.scrollBy(dx);
        if(terminate) {
            scroller.forceFinished(true);
        }
        
        for (E gw : model.visibleItems) {
            gw.update();
        }
        invalidate();
        if (!scroller.isFinished()) {
            post(new Runnable() { 
                @Override
                public void run() {
                    advanceScroll();
                }
            });
        }
    }
    
    
    public ScrollableItemView(Context context) {
        super(context);
        scroller = new Scroller(context);
        ScrollGestureListener vgGestureListener = new ScrollGestureListener(this);
        gestureDetector = new GestureDetector(context, vgGestureListener);
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        // A pass with zero offset lets the model fill the window at layout.
        advanceScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, but the gesture detector sees every event whatever they
        // return.
        boolean result = super.dispatchTouchEvent(ev);
        result |= gestureDetector.onTouchEvent(ev);
        return result;
    }
    
    @Override
    public void addView(View child) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // addViewInLayout adds the child without requesting a new layout.
        addViewInLayout(child, -1, layoutParams);
    }
    
    private int lastScrollX = 0;
    int scrollX = 0;


    protected abstract void onItemClick(E item);
}
