package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x (not served by Maven Central): a vertical layout around the
 * content that adds the default footer and asks the listener for more when the content is dragged
 * up at its end. Only the members the app calls.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private RefreshFooter footer;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (footerCreator != null) {
            footer = footerCreator.createRefreshFooter(getContext(), this);
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.getView().setVisibility(GONE);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        if (footer != null) {
            footer.setLoading(false);
            footer.getView().setVisibility(GONE);
        }
        return this;
    }

    /** Starts loading the next page, as a drag up at the content's end does. */
    public void autoLoadMore() {
        if (!enableLoadMore || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        if (footer != null) {
            footer.getView().setVisibility(VISIBLE);
            footer.setLoading(true);
        }
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > 48 && contentAtEnd()) {
            autoLoadMore();
        }
        return false;
    }

    private boolean contentAtEnd() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content == null || !content.canScrollVertically(1);
    }
}
