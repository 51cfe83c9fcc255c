package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Stand-in for SmartRefreshLayout 1.x: asked to load the next page. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
