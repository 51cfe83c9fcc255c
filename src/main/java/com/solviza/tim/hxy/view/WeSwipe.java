package com.solviza.tim.hxy.view;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.solviza.tim.R;

/**
 * Swipe-to-reveal for list rows: dragging a row's content (cl_container) sideways shows the
 * buttons laid out under it at the row's end; on release it stays open when dragged past half of
 * the buttons' width, else it closes. Type 2: the content moves left.
 */
public class WeSwipe implements RecyclerView.OnItemTouchListener {

    public static final int TYPE_LEFT = 2;

    private final RecyclerView recyclerView;
    private int type = TYPE_LEFT;
    private View dragged;
    private View open;
    private float downX, downY, startTranslation;
    private boolean dragging;
    private final int touchSlop;

    private WeSwipe(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(this);
    }

    public static WeSwipe attach(RecyclerView recyclerView) {
        return new WeSwipe(recyclerView);
    }

    public WeSwipe setType(int type) {
        this.type = type;
        return this;
    }

    /** The width the content can move: the row's width less the content's right edge when closed. */
    private static int menuWidth(View content) {
        View row = (View) content.getParent();
        int width = 0;
        if (row instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) row;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                if (child != content && child.getVisibility() == View.VISIBLE) {
                    width += child.getWidth();
                }
            }
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View row = rv.findChildViewUnder(e.getX(), e.getY());
                dragged = row == null ? null : row.findViewById(R.id.cl_container);
                if (open != null && open != dragged) {
                    open.setTranslationX(0);
                    open = null;
                }
                downX = e.getX();
                downY = e.getY();
                startTranslation = dragged == null ? 0 : dragged.getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null && !dragging && Math.abs(e.getX() - downX) > touchSlop
                        && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (dragged == null) {
            return;
        }
        int max = menuWidth(dragged);
        float t = startTranslation + e.getX() - downX;
        t = type == TYPE_LEFT ? Math.max(-max, Math.min(0, t)) : Math.min(max, Math.max(0, t));
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragged.setTranslationX(t);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            boolean stayOpen = Math.abs(t) > max / 2f;
            dragged.setTranslationX(stayOpen ? (type == TYPE_LEFT ? -max : max) : 0);
            open = stayOpen ? dragged : null;
            dragging = false;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
