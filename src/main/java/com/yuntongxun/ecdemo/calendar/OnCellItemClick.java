package com.yuntongxun.ecdemo.calendar;

import android.view.View;

/**
 * logic when cell is clicked
 * onCellClick
 */
public interface OnCellItemClick {

    /**
     * Called with the tapped cell; CalendarView reads only item.getDate().
     */
    void onCellClick(View v, CardGridItem item);
}
