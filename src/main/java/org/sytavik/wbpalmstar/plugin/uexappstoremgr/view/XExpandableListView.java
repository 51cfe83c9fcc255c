package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** An expandable list whose pull-to-refresh and load-more can be switched off (its one use). */
public class XExpandableListView extends ExpandableListView {

    private boolean mPullLoad;
    private boolean mPullRefresh;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
    }
}
