package org.sytavik.wbpalmstar.plugin.uexappstoremgr.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid with header views above its items, each as wide as the grid: a header takes a whole row
 * (its first cell holds it, the others stay empty at its height).
 */
public class HeaderGridView extends GridView {

    private final List<FullWidthLayout> mHeaders = new ArrayList<FullWidthLayout>();
    private ListAdapter mAdapter;
    private int mColumns;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    public void addHeaderView(View view) {
        FullWidthLayout holder = new FullWidthLayout(getContext());
        holder.addView(view);
        mHeaders.add(holder);
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(mHeaders.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        return Math.max(1, mColumns);
    }

    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private static class Filler extends View {
        private final View mHeader;

        Filler(Context context, View header) {
            super(context);
            mHeader = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    private class HeaderAdapter implements ListAdapter {
        private final ListAdapter mItems;

        HeaderAdapter(ListAdapter items) {
            mItems = items;
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mItems.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mItems.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mItems.getItemId(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mItems.getView(position - headerCells(), convertView, parent);
            }
            FullWidthLayout header = mHeaders.get(position / columns());
            return position % columns() == 0 ? header : new Filler(parent.getContext(), header);
        }

        @Override
        public int getItemViewType(int position) {
            return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : mItems.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mItems.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return mItems.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && mItems.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mItems.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mItems.unregisterDataSetObserver(observer);
        }
    }
}
