package com.solviza.tim.common.view.wheelview;

/**
 * 滚轮单击监听器
 */
public interface OnWheelClickedListener {

    /**
     * 调用当wheel的item被单击
     * @param wheel the wheel view
     * @param itemIndex 被单击的item索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
