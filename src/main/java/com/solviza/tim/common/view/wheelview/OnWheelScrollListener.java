package com.solviza.tim.common.view.wheelview;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {

    /**
     * Callback for scrolling started event
     * 
     * @param wheel - the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback for scrolling finished event
     * 
     * @param wheel - the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
