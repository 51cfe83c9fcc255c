/*
 * Tab titled 应用 that inflates its own layout and records each new keyword; initView, initData and
 * startSearch have empty bodies, so no query runs.
 */
package com.yuntongxun.ecdemo.hxy.ui.search;

import com.yuntongxun.ecdemo.R;

public class SearchAppFragment extends PatrolFragment {

    private static final String TITLE = "应用";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_app;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void startSearch() {

    }
}
