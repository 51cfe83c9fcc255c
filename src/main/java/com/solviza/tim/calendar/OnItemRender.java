package com.solviza.tim.calendar;

/**
 * Users must implement this interface to present the view screen
 */
public interface OnItemRender {
    /**
     * Called to draw one calendar cell for its grid item.
     */
    void onRender(CheckableLayout view, CardGridItem item);
}
