package org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

/**
 * An app's reviews: who, how many stars, when, and the text; first the entry that writes one (the
 * view hides its own entry while the list has rows).
 */
public class AppDiscussListViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final EUExAppStoreMgr mAppStoreMgr;
    private final AppBean mApp;
    private final ArrayList<AppBean> mReviews = new ArrayList<AppBean>();

    public AppDiscussListViewAdapter(Context context, EUExAppStoreMgr appStoreMgr, ArrayList<AppBean> reviews, AppBean app) {
        mContext = context;
        mAppStoreMgr = appStoreMgr;
        mApp = app;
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
        return mReviews.size() + 1;
    }

    @Override
    public AppBean getItem(int position) {
        return position == 0 ? null : mReviews.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            TextView entry = new TextView(mContext);
            entry.setId(EUExUtil.getResIdID("plugin_appstoremgr_discuss_entry"));
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(16, 32, 16, 32);
            entry.setText(EUExUtil.getString("plugin_appstore_evalute_action"));
            entry.setTextColor(0xFF1565C0);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAppStoreMgr.openSubmitAppEvaluate(mApp.getAppId());
                }
            });
            return entry;
        }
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
