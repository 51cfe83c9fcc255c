/*
 * Full-screen collection management view, built in code. Its layout is a title bar, a scrolling
 * CollectionGrid, "move to front" and "delete" buttons at the bottom, and a loading overlay on
 * top. It registers with the collection manager and shows loaded items by posting tasks to the UI
 * thread. The click listeners read contentView and loadingOverlay directly and call refreshData
 * once an operation ends.
 */
package com.valnezo.store.collection.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnezo.sdk.Analytics;
import com.valnezo.sdk.res.DrawableIds;
import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.store.EventTracker;
import com.valnezo.store.collection.CollectionManager;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.collection2.CollectionGrid;
import com.valnezo.store.overlay.OverlayWindow;
import com.valnezo.store.visible.config.DTStoreCollectionManagerConfigProvider;
import com.ixdetec.bqmmsdk.resource.ResourceColors;

import java.util.ArrayList;

public class CollectionView extends ViewGroup implements CollectionManager.CollectionListener {

    /**
     * The overlay window that hosts this view; it supplies the Activity context and is the
     * argument passed to Analytics.closeOverlay.
     */
    private final OverlayWindow data;
    private final TextView deleteButton;
    private final ImageView backButton;
    private final TextView moveToTopButton;
    private final View divider;
    private final TextView titleView;
    /**
     * Package-visible so the delete and move listeners can show it before starting an operation.
     */
    final FrameLayout loadingOverlay;
    final CollectionGrid contentView;
    private final ScrollView scrollView;


    public CollectionView(OverlayWindow data) {
        super(data.getActivity());
        this.data = data;
        Activity activity = data.getActivity();
        setBackgroundColor(ResourceColors.getColor("bqmm_titlebar_bg", 0xff2E2E2E));
        // Registering in the constructor means onLoaded can arrive as soon as the view exists,
        // possibly from a non-UI thread.
        EventTracker.getCollectionManager().registerListener(this);

        backButton = new ImageView(activity);
        backButton.setImageResource(DrawableIds.getInstance().backIcon);
        backButton.setOnClickListener(new BackClickListener(this));
        addView(backButton);

        titleView = new TextView(activity);
        addView(titleView);

        divider = new View(activity);
        divider.setBackgroundColor(Color.WHITE);
        addView(divider);

        scrollView = new ScrollView(activity);
        contentView = new CollectionGrid(activity);
        // -1, -1 are MATCH_PARENT width and height, and setFillViewport stretches the grid when
        // its content is shorter than the scroll view.
        scrollView.addView(contentView, -1, -1);
        scrollView.setFillViewport(true);
        addView(scrollView);

        DTStoreCollectionManagerConfigProvider config = EventTracker.getCollectionManagerConfig();

        moveToTopButton = new TextView(activity);
        moveToTopButton.setText("移至前面");
        moveToTopButton.setTextColor(config.moveToTopButtonTextColor());
        moveToTopButton.setOnClickListener(new MoveTopClickListener(this));
        addView(moveToTopButton);

        deleteButton = new TextView(activity);
        deleteButton.setText("删除");
        deleteButton.setTextColor(config.deleteButtonTextColor());
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        addView(deleteButton);

        loadingOverlay = new FrameLayout(activity);
        loadingOverlay.setBackgroundColor(0x99000000);
        // Being clickable, the visible overlay consumes touches, so the buttons underneath cannot
        // be pressed during an operation.
        loadingOverlay.setClickable(true);
        loadingOverlay.setVisibility(GONE);
        addView(loadingOverlay);
        ProgressBar pb = new ProgressBar(activity);
        loadingOverlay.addView(pb);
        ((FrameLayout.LayoutParams) pb.getLayoutParams()).gravity = Gravity.CENTER;
    }

    final void refreshData() {
        // Posting defers the refresh to the UI thread, because the outcome listeners that call
        // this may run on other threads.
        post(new RefreshTask(this));
    }

    final void close() {
        Analytics.closeOverlay(data);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured UNSPECIFIED, so each reports its natural size; only the measured
        // widths of the two bottom buttons are used in onLayout.
        final int specSize = 10000;
        int measureSpec = MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.UNSPECIFIED);
        measureChildren(measureSpec, measureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getWidth();
        final int height = getHeight();
        // At 2 px per dp, hPadding = 20 and titleHeight = 60: the title row spans y 20 to 80, the
        // scroll view spans y 100 to height minus 100, and the buttons span height minus 80 to
        // height minus 20.
        int hPadding = ScreenUtil.dpToPx(getContext(), 10.0F);
        int titleHeight = ScreenUtil.dpToPx(getContext(), 30.0F);
        backButton.layout(hPadding, hPadding, hPadding + titleHeight, hPadding + titleHeight);
        titleView.layout(hPadding * 2 + titleHeight, hPadding, width, hPadding + titleHeight);
        // The divider reaches the bottom edge but sits under the scroll view in drawing order, so
        // only the strip below the scroll view shows, behind the buttons.
        divider.layout(0, hPadding * 2 + titleHeight, width, height);
        scrollView.layout(0, hPadding * 2 + titleHeight, width, height - hPadding * 2 - titleHeight);
        moveToTopButton.layout(hPadding, height - hPadding - titleHeight,
                hPadding + moveToTopButton.getMeasuredWidth(), height - hPadding);
        deleteButton.layout(width - hPadding - deleteButton.getMeasuredWidth(), height - hPadding - titleHeight,
                width - hPadding, height - hPadding);
        // It was added last, so it draws over every other child.
        loadingOverlay.layout(0, 0, width, height);
    }

    @Override
    public void onLoaded(final ArrayList<CollectionItem> list) {
        // The list is rendered on the UI thread through ShowItemsTask.
        post(new ShowItemsTask(this, list));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key-up only; the matching key-down goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                close();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
