package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** Stand-in for SmartRefreshLayout 1.x: the view shown while loading more. */
public interface RefreshFooter {
    View getView();

    /** Shows the loading state (true) or the idle state. */
    void setLoading(boolean loading);
}
