package com.yuntongxun.ecdemo.calendar;

/**
 * day cell renderer interface
 */
public interface OnItemRender {

    /**
     * Receives each day cell's view with its data item to draw it.
     */
    void onRender(CheckableLayout view, CardGridItem data);

}
