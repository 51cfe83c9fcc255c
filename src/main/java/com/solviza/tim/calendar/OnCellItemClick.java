package com.solviza.tim.calendar;

import android.view.View;

/**
 * An interface for users to implement for calendar item click event
 */
public interface OnCellItemClick {
    /**
     * Called with the tapped cell and its grid item.
     */
    void onCellClick(View view, CardGridItem item);
}
