package com.yuntongxun.ecdemo.hxy.ui.search;

import android.content.Context;

import com.yuntongxun.ecdemo.hxy.base.BaseFragment;

/**
 * One search tab; subclasses keep the latest keyword here, and parent is assigned by their
 * getInstance factories and again on attach.
 */
public abstract class PatrolFragment extends BaseFragment {

    protected String keyword;
    protected SearchFragment parent;

    /**
     * 获取标题
     */
    public abstract String getTitle();

    /**
     * 关键词改变
     */
    public abstract void onKeywordChanged(String keyword);

    /**
     * 开始搜索
     */
    public abstract void startSearch();

    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The search fragment that holds the tabs; a tab the system re-creates gets it here too.
        parent = (SearchFragment) getParentFragment();
    }

}
