package org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

/** An app's reviews: who, how many stars, when, and the text. */
public class AppDiscussListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<AppBean> mReviews = new ArrayList<AppBean>();

    public AppDiscussListViewAdapter(Context context, EUExAppStoreMgr appStoreMgr, ArrayList<AppBean> reviews, AppBean app) {
        mContext = context;
        reload(reviews);
    }

    /** Shows the list again from its first page. */
    public void resumeLoad(ArrayList<AppBean> reviews) {
        reload(reviews);
    }

    public void reload(ArrayList<AppBean> reviews) {
        mReviews.clear();
        addList(reviews);
    }

    /** Appends the next page. */
    public void addList(ArrayList<AppBean> reviews) {
        if (reviews != null) {
            mReviews.addAll(reviews);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mReviews.size();
    }

    @Override
    public AppBean getItem(int position) {
        return mReviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppBean review = getItem(position);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        int stars;
        try {
            stars = Math.max(0, Math.min(5, Integer.parseInt(review.getStarLevel())));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        StringBuilder head = new StringBuilder(String.valueOf(review.getUserName())).append("  ");
        for (int i = 0; i < 5; i++) {
            head.append(i < stars ? '\u2605' : '\u2606');
        }
        head.append("  ").append(review.getTime());
        TextView headView = new TextView(mContext);
        headView.setText(head);
        headView.setTextColor(Color.GRAY);
        TextView content = new TextView(mContext);
        content.setText(review.getEvaluteInfo());
        content.setTextColor(Color.BLACK);
        row.addView(headView);
        row.addView(content);
        return row;
    }
}
