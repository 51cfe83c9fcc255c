package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.apptile.AppTileListAdapterScroll;

/**
 * The adapter's items in pages of colCount x lineCount cells, side by side; a swipe of a third of
 * the width turns the page.
 */
public class ScrollLayout extends ViewGroup {

    public interface OnPageChangedListener {
        void onPage2Other(int totalPage, int former, int current);
    }

    private AppTileListAdapterScroll mAdapter;
    private OnPageChangedListener mListener;
    private int mCols = 3;
    private int mLines = 4;
    private int mPage;
    private float mDownX;
    private final int mSlop;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setColCount(int cols) {
        mCols = cols;
    }

    public void setLineCount(int lines) {
        mLines = lines;
    }

    public void setAdapter(AppTileListAdapterScroll adapter) {
        mAdapter = adapter;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mListener = listener;
    }

    /** Takes the adapter's items again. */
    public void refreView() {
        removeAllViews();
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
        mPage = Math.min(mPage, pageCount() - 1);
        scrollTo(mPage * getWidth(), 0);
    }

    private int pageCount() {
        return Math.max(1, (int) Math.ceil(getChildCount() / (float) (mCols * mLines)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width / mCols, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / mLines, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = (r - l) / mCols;
        int cellH = (b - t) / mLines;
        int perPage = mCols * mLines;
        for (int i = 0; i < getChildCount(); i++) {
            int page = i / perPage;
            int cell = i % perPage;
            int x = page * (r - l) + (cell % mCols) * cellW;
            int y = (cell / mCols) * cellH;
            getChildAt(i).layout(x, y, x + cellW, y + cellH);
        }
        scrollTo(mPage * (r - l), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo((int) (mPage * getWidth() + mDownX - ev.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                int target = mPage;
                if (dx < -getWidth() / 3f) {
                    target = Math.min(mPage + 1, pageCount() - 1);
                } else if (dx > getWidth() / 3f) {
                    target = Math.max(mPage - 1, 0);
                }
                int former = mPage;
                mPage = target;
                scrollTo(mPage * getWidth(), 0);
                if (former != mPage && mListener != null) {
                    mListener.onPage2Other(pageCount(), former, mPage);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(mPage * getWidth(), 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
