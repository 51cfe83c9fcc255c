package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Stand-in for SmartRefreshLayout 1.x: builds the header of every layout that has none. */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
