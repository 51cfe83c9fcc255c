/*
 * Contract for feeding a wheel view: item views, an empty placeholder view, the item count, and
 * registration of observers for data changes.
 */
package com.yuntongxun.ecdemo.common.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	View getEmptyItem(View convertView, ViewGroup parent);

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);

}
