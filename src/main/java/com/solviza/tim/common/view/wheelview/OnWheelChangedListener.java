package com.solviza.tim.common.view.wheelview;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {

    /**
     * item改变了，调用回调
     * @param wheel  scrolled wheel
     * @param oldValue 改变之前的item值
     * @param newValue 当前item值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
