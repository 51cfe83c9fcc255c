/*
 * Tab titled "应用" that inflates fragment_search_app; initView, initData and startSearch have empty
 * bodies.
 */
package com.solviza.tim.hxy.ui.search;

import com.solviza.tim.R;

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
        // The keyword is only stored in the inherited field, and no search runs.
        this.keyword = keyword;
    }

    @Override
    public void startSearch() {

    }
}
