package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Stand-in for SmartRefreshLayout 1.x: builds the footer of every layout that has none. */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
