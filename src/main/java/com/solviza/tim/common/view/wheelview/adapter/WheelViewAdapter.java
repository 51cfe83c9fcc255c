package com.solviza.tim.common.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 */
public interface WheelViewAdapter {

    /**
     *  这显示在轮子上的元素的数量
     *  @return the count of view items
     */
    int getItemsCount();

    /**
     * 给定位置的视图
     * @param index - the index of an item in view list
     * @param convertView the old view to reuse if possible 尽可能复用的旧视图
     * @param parent the parent that this view will eventually be attached to 这个视图最终将连接到的父视图
     * @return item的视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns an empty item view.
     * @return 空的视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 视图监听器的注册
     * @param observer the observer to be added 添加观察者
     */
    void registerDataSetObserver(DataSetObserver observer);


    /**
     * 视图监听器的注销
     * @param observer the observer to be removed 移除观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);


}
