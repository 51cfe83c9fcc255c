package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pager inside a scrolling parent: it keeps its own swipes, and a tap (a touch that hardly
 * moved) tells the listener the index of the page shown.
 */
public class ChildViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch(int position);
    }

    private OnSingleTouchListener mListener;
    private int mIndex;
    private float mDownX;
    private float mDownY;
    private final int mSlop;

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setmIndex(int index) {
        mIndex = index;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - mDownX) < mSlop && Math.abs(ev.getY() - mDownY) < mSlop && mListener != null) {
                    mListener.onSingleTouch(mIndex);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
