package com.solviza.tim.common.view.wheelview;

/**
 * 滚轮数据源
 */
public interface WheelAdapter {

    /**
    * 获取这个数据源的item数目
    * @return 该项目的数量
    */
    int getItemsCount();

    /**
     * 获取一个数据源item
     * @param index 项目的索引
     * @return the current item text 当前项目的文本
     */
    String getItem(int index);

    /**
    * Gets maximum item length. It is used to determine the wheel width.
    * 获取最大的项目长度。它是用来确定轮的宽度。
    * @return 最大的项目长度
    */
    int getMaximumLength();
}
