/*
 * Shows one keyboard page as a fixed 4 by 2 grid of eight CollectionImageView icons, each with a
 * text label below. When the page's group carries a collection ad, it shows a full-size
 * EmojiAdView banner with a close button instead. setPage, or setPageIndex followed by bindPage,
 * selects the PageItem and fills the cells from a shared item list starting at that group's
 * startIndex. Touches go to a GestureDetector backed by CollectionGestureListener. Once
 * showPreview has opened the popup, dragging moves a larger PreviewView from cell to cell, and
 * lifting the finger dismisses it.
 */
package com.valnezo.store.collection3;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnezo.ad.data.model.AdInfo;
import com.valnezo.sdk.util.CollectionSpec;
import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.store.json.EmojiData;
import com.valnezo.store.collection2.CollectionImageView;
import com.ixdetec.baseframe.file.DensityUtils;
import com.ixdetec.bqmmsdk.adapter.EmojiPagerAdapter.PageItem;
import com.ixdetec.bqmmsdk.resource.AssetLoader;
import com.ixdetec.bqmmsdk.ui.ad.EmojiAdView;
import com.ixdetec.bqmmsdk.ui.keyboard.model.EmojiCategory;

import java.util.ArrayList;

public class CollectionPanel extends ViewGroup {

    /**
     * Eight cells indexed as row * 4 + col. indexAt, computePopupLocation and onLayout all assume
     * this 4 by 2 arrangement.
     */
    final CollectionImageView[] itemViews = new CollectionImageView[8];
    private final TextView[] labelViews = new TextView[8];

    /**
     * Set by bindPage and read by CloseClickListener. It keeps its previous value when pageIndex
     * is out of range for the groups list.
     */
    PageItem currentGroup;
    private int pageIndex = 0;

    private final float iconSize;
    private final float labelSpacing;

    OnSelectListener listener;

    private final PopupWindow popupWindow;
    private final int popupSize;
    private final PreviewView previewView;

    /**
     * Holds -1 when no preview is open. Otherwise it is the cell whose preview is showing, and
     * onTouchEvent uses that to track drags.
     */
    private int pressedIndex = -1;

    private final GestureDetector gestureDetector;

    private final EmojiAdView closeBar;
    /**
     * Package-private ad info, set on ad pages and cleared to null on item pages.
     */
    AdInfo adInfo;

    public CollectionPanel(Context context) {
        super(context);
        setClickable(true);

        iconSize = ScreenUtil.dpToPxFloat(context, 55);
        labelSpacing = ScreenUtil.dpToPxFloat(context, 2);

        for (int i = 0; i < itemViews.length; i++) {
            CollectionImageView imageView = new CollectionImageView(context);
            itemViews[i] = imageView;
            addView(imageView);

            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setTextColor(0xFFBCBCBC);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            addView(textView);
            labelViews[i] = textView;
        }

        closeBar = new EmojiAdView(context);
        closeBar.setVisibility(View.GONE);
        int padding = ScreenUtil.dpToPx(getContext(), 14);
        closeBar.setPadding(padding, padding, padding, padding);
        // The close button goes through CloseClickListener, which notifies the listener and
        // reports the close.
        closeBar.closeButton.setOnClickListener(new CloseClickListener(this));
        addView(closeBar);

        gestureDetector = new GestureDetector(context, new CollectionGestureListener(this, context));

        LinearLayout borderView = new LinearLayout(context);
        borderView.setGravity(Gravity.CENTER);
        borderView.setBackgroundDrawable(AssetLoader.getDrawable("bqmm_pop_1.9.png", context));
        // The bottom padding (15dp against 5dp on the other sides) gives the popup background
        // extra room below the centered preview.
        borderView.setPadding(DensityUtils.dpToPx(5), DensityUtils.dpToPx(5),
                DensityUtils.dpToPx(5), DensityUtils.dpToPx(15));

        previewView = new PreviewView(context);
        previewView.setEmojiSize(ScreenUtil.dpToPx(context, 90));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        previewView.setLayoutParams(layoutParams);
        borderView.addView(previewView);

        popupSize = ScreenUtil.dpToPx(context, 120);
        // A fixed 120dp square popup. Because it is not focusable, it does not take focus from the
        // window it covers.
        popupWindow = new PopupWindow(borderView, popupSize, popupSize);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
    }

    public void setPage(ArrayList<EmojiCategory> allItems, ArrayList<PageItem> groups, int pageIndex) {
        this.pageIndex = pageIndex;
        bindPage(allItems, groups);
    }

    public void bindPage(ArrayList<EmojiCategory> allItems, ArrayList<PageItem> groups) {
        // If pageIndex is past the end of groups, currentGroup is left as it was.
        if (pageIndex < groups.size()) {
            currentGroup = groups.get(pageIndex);
        }

        // Ad page: every cell and label is hidden and the close bar is shown. The banner loads
        // only when the ad has one, and the result goes to an AdOutcomeListener.
        if (currentGroup.collection != null) {
            CollectionSpec collection = currentGroup.collection;
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i].setVisibility(View.GONE);
                labelViews[i].setVisibility(View.GONE);
            }

            closeBar.setVisibility(View.VISIBLE);

            if (collection.ad.banner != null) {
                closeBar.loadBanner(collection.ad.banner.url, collection.ad.banner.width, collection.ad.banner.height, new AdOutcomeListener(this, collection));
            }

            adInfo = collection.ad.adInfo;
        } else if (currentGroup.startIndex != null) {
            int startIndex = currentGroup.startIndex;

            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i].setVisibility(View.VISIBLE);
                labelViews[i].setVisibility(View.VISIBLE);
            }

            closeBar.setVisibility(View.GONE);
            adInfo = null;

            if (allItems != null) {
                for (int i = 0; i < itemViews.length; i++) {
                    // Example: with startIndex 16, the cells show entries 16 to 23. If allItems
                    // holds only 20 entries, cells 4 to 7 fall through and are cleared.
                    int index = startIndex + i;
                    if (index < allItems.size()) {
                        EmojiCategory item = allItems.get(index);
                        if (item != null) {
                            itemViews[i].setItem(item);

                            // Only emoji items get a label, taken from EmojiData.text. A failed
                            // cast clears the label instead.
                            if (item.collectionItem != null && TextUtils.equals(item.collectionItem.type, "emoji")) {
                                try {
                                    EmojiData emojiData = (EmojiData) item.collectionItem.descriptor;
                                    labelViews[i].setText(emojiData.text);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    labelViews[i].setText(null);
                                }
                            } else {
                                labelViews[i].setText(null);
                            }
                            continue;
                        }
                    }

                    // Reached when the index is past the list or the entry is null. The continue
                    // above skips this for cells that were filled.
                    labelViews[i].setText(null);
                    itemViews[i].setItem(null);
                }
            }
        }
    }

    int indexAt(float x, float y) {
        // Example: in a 400 by 200 panel, a touch at (250, 150) gives column 250 / 100 = 2 and row
        // 150 / 100 = 1, so index 6. Points outside the panel can yield indices outside 0 to 7,
        // and showPreview ignores those.
        return (int) (x / (getWidth() / 4f)) + (int) (y / (getHeight() / 2f)) * 4;
    }

    private int[] computePopupLocation(int index, int popupSize) {
        float width = getWidth() / 4f;
        float height = getHeight() / 2f;

        float gridX, gridY;
        // The popup is centered on the cell's column, and its bottom edge sits at the top of the
        // cell's row.
        if (index < 4) {
            gridX = width * (index + 0.5f);
            gridY = 0;
        } else {
            gridX = width * (index - 4 + 0.5f);
            gridY = height;
        }

        int[] xy = new int[2];
        getLocationOnScreen(xy);

        float popupHalf = popupSize / 2f;
        xy[0] += Math.round(gridX - popupHalf);
        // Example: with column width 100 and a 240 px popup, index 6 gives gridX 250, so x moves
        // by 250 - 120 = 130 and y by the row's top minus 240, in screen coordinates.
        xy[1] += Math.round(gridY) - popupSize;

        return xy;
    }

    final void showPreview(int index) {
        if (index >= 0 && index < itemViews.length) {
            CollectionImageView imageView = itemViews[index];
            EmojiCategory item = imageView.getItem();
            // Empty cells and the manage entry get no preview, and pressedIndex stays unchanged
            // for them.
            if (item != null && !item.manage) {

                int[] xy = computePopupLocation(index, popupSize);
                // The first call shows the popup. Later calls move the existing one instead of
                // showing it again.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, xy[0], xy[1]);
                } else {
                    popupWindow.update(xy[0], xy[1],
                            popupWindow.getWidth(),
                            popupWindow.getHeight());
                }
                previewView.setItem(item);

                pressedIndex = index;

                // Stops ancestor views from intercepting the drag while the preview is open.
                requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public PageItem getCurrentGroup() {
        return currentGroup;
    }

    /**
     * This only stores the index. bindPage must be called afterwards for the new page to appear.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean handle = true;
        // While a preview is open, MOVE events skip the gesture detector and update the preview
        // only when the finger enters a different cell.
        if (action == MotionEvent.ACTION_MOVE) {
            if (pressedIndex >= 0) {
                int index = indexAt(event.getX(), event.getY());
                if (index != pressedIndex) {
                    showPreview(index);
                }
            }
        } else {
            // UP closes the preview and then still goes to the detector, so it sees the end of the
            // gesture. Every other action reaches only the detector.
            if (action == MotionEvent.ACTION_UP && pressedIndex >= 0) {
                popupWindow.dismiss();
                pressedIndex = -1;
            }

            handle = gestureDetector.onTouchEvent(event);
        }
        return handle;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        float cellWidth = width / 4f;
        // Example: a 1080 by 500 panel at density 3 has a 165 px icon and 270 by 250 cells. Cell 5
        // then gets its icon at left round(270 + 52.5) = 323 and top round(250 + 42.5) = 293.
        float padding = (cellWidth - iconSize) / 2f;

        int height = bottom - top;
        float cellHeight = height / 2f;
        float paddingTop = (cellHeight - iconSize) / 2f;

        for (int row = 0; row < 2; row++) {
            float wallTop = row * cellHeight;
            for (int col = 0; col < 4; col++) {
                float wallLeft = col * cellWidth;

                float itemLeft = wallLeft + padding;
                float itemTop = wallTop + paddingTop;

                int index = row * 4 + col;
                itemViews[index].layout(Math.round(itemLeft), Math.round(itemTop),
                        Math.round(itemLeft + iconSize), Math.round(itemTop + iconSize));

                // Each label spans the full cell width, from 2dp below the icon down to the bottom
                // of the cell.
                labelViews[index].layout(Math.round(wallLeft),
                        Math.round(itemTop + iconSize + labelSpacing),
                        Math.round(wallLeft + cellWidth),
                        Math.round(wallTop + cellHeight));
            }
        }

        // The close bar covers the whole panel, but it is visible only on ad pages.
        closeBar.layout(0, 0, right - left, bottom - top);
    }

    /**
     * CloseClickListener calls this with the current group when the ad's close button is clicked.
     */
    public interface OnSelectListener {
        void onGroupSelected(PageItem item);
    }
}
