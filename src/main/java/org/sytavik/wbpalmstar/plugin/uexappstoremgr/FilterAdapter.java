package org.sytavik.wbpalmstar.plugin.uexappstoremgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

/** The store's categories (their names) as a grid of words. */
public class FilterAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AppBean> mCategories;

    public FilterAdapter(Context context, List<AppBean> categories) {
        mContext = context;
        mCategories = categories;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public AppBean getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        view.setText(getItem(position).getAppName());
        return view;
    }
}
