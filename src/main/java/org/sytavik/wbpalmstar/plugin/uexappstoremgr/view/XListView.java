package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;

/**
 * A list with a refresh row on top and a load-more row at the bottom: a tap on either asks the
 * listener, and the row says it is loading until the list is told to stop.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView mHeader;
    private final TextView mFooter;
    private IXListViewListener mListener;
    private String mRefreshTime = "";
    private boolean mRefreshing;
    private boolean mLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = row(context, "plugin_appstoremgr_xlistview_header");
        mFooter = row(context, "plugin_appstoremgr_xlistview_footer");
        mHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mRefreshing) {
                    mRefreshing = true;
                    showState();
                    mListener.onRefresh();
                }
            }
        });
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mLoading) {
                    mLoading = true;
                    showState();
                    mListener.onLoadMore();
                }
            }
        });
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        showState();
    }

    private static TextView row(Context context, String idName) {
        TextView row = new TextView(context);
        row.setId(EUExUtil.getResIdID(idName));
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, 24, 0, 24);
        return row;
    }

    private void showState() {
        mHeader.setText(mRefreshing ? EUExUtil.getString("plugin_appstore_loading")
                : EUExUtil.getString("plugin_appstore_xlistview_refresh") + " " + mRefreshTime);
        mFooter.setText(mLoading ? EUExUtil.getString("plugin_appstore_loading")
                : EUExUtil.getString("plugin_appstore_xlistview_more"));
    }

    public void setPullRefreshEnable(boolean enable) {
        mHeader.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        showState();
    }

    public void stopRefresh() {
        mRefreshing = false;
        showState();
    }

    public void stopLoadMore() {
        mLoading = false;
        showState();
    }
}
