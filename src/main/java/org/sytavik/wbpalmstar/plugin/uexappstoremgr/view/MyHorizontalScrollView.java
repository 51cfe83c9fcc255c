package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView.AppInfoView;

/**
 * The tab strip over a pager: one title a page, sharing the width; a tapped title shows its page,
 * and the current page's title is marked.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private ViewPager mPager;
    private boolean mAnim;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
    }

    /** Whether moving to a tab scrolls smoothly. */
    public void setAnim(boolean anim) {
        mAnim = anim;
    }

    public void setPager(ViewPager pager) {
        mPager = pager;
    }

    public void setAllTitle1(ArrayList<String> titles, final AppInfoView infoView) {
        mTabs.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            int id = EUExUtil.getResIdID("plugin_appstoremgr_tab_" + i);
            if (id != 0) {
                tab.setId(id);
            }
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoView.setTitleClick(true);
                    if (mPager != null) {
                        mPager.setCurrentItem(page, false);
                    }
                    setViewPager(page);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setViewPager(0);
    }

    /** Marks the title of the page shown and brings it into view. */
    public void setViewPager(int page) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(i == page ? Color.WHITE : Color.DKGRAY);
            tab.setBackgroundColor(i == page ? 0xFF1565C0 : Color.TRANSPARENT);
        }
        View tab = mTabs.getChildAt(page);
        if (tab != null) {
            if (mAnim) {
                smoothScrollTo(tab.getLeft(), 0);
            } else {
                scrollTo(tab.getLeft(), 0);
            }
        }
    }
}
