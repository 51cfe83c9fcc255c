/*
 * Lays out one CollectionItemView per collection item in a five-column grid that spans the screen
 * width, with each cell 0.8 times as tall as it is wide, and strokes a light gray border around
 * every cell. setItems rebuilds the children and places them. onMeasure sizes the view to the
 * number of rows. onLayout and dispatchDraw recompute the same cell rectangles, so the borders
 * line up with the children. getCheckedItems reads the checked cells back as sticker type and id
 * pairs.
 */
package com.valnezo.store.collection2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.ViewGroup;

import com.valnezo.sdk.util.ScreenUtil;
import com.valnezo.store.collection.CollectionManager.StickerType;
import com.valnezo.store.json.CollectionItem;
import com.valnezo.store.json.ItemDescriptor;

import java.util.ArrayList;

public class CollectionGrid extends ViewGroup {

    private final ArrayList<CollectionItemView> cells = new ArrayList<CollectionItemView>();

    private Paint paint = new Paint();
    /**
     * One dp. The stroke is centered on each rectangle edge, so the cells are shifted by half this
     * width to keep the outer border inside the view.
     */
    private final float borderWidth = ScreenUtil.dpToPx(getContext(), 1);

    public CollectionGrid(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(0xFFD9D9D9);
    }

    /**
     * A null list leaves an empty grid. The cells list must mirror the child order, because a
     * cell's index fixes its row and column.
     */
    public void setItems(ArrayList<CollectionItem> items) {
        removeAllViews();
        cells.clear();

        if (items != null) {
            for (CollectionItem item : items) {
                CollectionItemView child = new CollectionItemView(getContext(), item);
                addView(child);
                cells.add(child);
            }
        }

        layoutCells();
    }

    /**
     * Checked cells whose type string maps to no StickerType are left out. The result follows grid
     * order, row by row.
     */
    public ArrayList<Pair<StickerType, String>> getCheckedItems() {
        ArrayList<Pair<StickerType, String>> result = new ArrayList<Pair<StickerType, String>>();
        for (CollectionItemView cell : cells) {
            if (cell.isChecked()) {
                StickerType type = StickerType.fromName(cell.item.type);
                if (type != null) {
                    ItemDescriptor descriptor = cell.item.descriptor;
                    result.add(new Pair<StickerType, String>(type, descriptor.getId()));
                }
            }
        }
        return result;
    }

    private void layoutCells() {
        final float padding = borderWidth / 2;
        // Example: with a 1080 px screen and a 3 px border, cellWidth is (1080 - 3) / 5 = 215.4
        // and cellHeight is 172.32. The cell at row 1, column 2 gets left round(430.8 + 1.5) = 432
        // and top round(172.32 + 1.5) = 174.
        final float cellWidth = (ScreenUtil.getScreenWidth(getContext()) - borderWidth) / 5;
        final float cellHeight = cellWidth * 0.8f;
        // The row loop has no bound of its own. It ends only once the index passes the last cell,
        // and then invalidates so the borders are redrawn to match.
        for (int row = 0; ; row++) {
            for (int col = 0; col < 5; col++) {
                int index = row * 5 + col;
                if (index >= cells.size()) {
                    invalidate();
                    return;
                }
                int left = Math.round(col * cellWidth + padding);
                int top = Math.round(row * cellHeight + padding);
                int right = Math.round((col + 1) * cellWidth + padding);
                int bottom = Math.round((row + 1) * cellHeight + padding);
                cells.get(index).layout(left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, and the width is the screen width. The row count rounds
        // up: 7 cells give ceil(1.4) = 2 rows. The height is those rows times the cell height,
        // plus one border width.
        int width = ScreenUtil.getScreenWidth(getContext());
        final float cellHeight = width * 0.2f * 0.8f;
        int row = (int) Math.ceil(cells.size() * 0.2f);
        int height = Math.round(cellHeight * row + borderWidth);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutCells();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Uses the same geometry as layoutCells, so each border rectangle matches a child's
        // bounds. All the borders are stroked before super.dispatchDraw, so the children paint
        // over them.
        final float padding = borderWidth / 2;
        final float cellWidth = (ScreenUtil.getScreenWidth(getContext()) - borderWidth) / 5;
        final float cellHeight = cellWidth * 0.8f;
        for (int row = 0; ; row++) {
            for (int col = 0; col < 5; col++) {
                int index = row * 5 + col;
                if (index >= cells.size()) {
                    super.dispatchDraw(canvas);
                    return;
                }
                int left = Math.round(col * cellWidth + padding);
                int top = Math.round(row * cellHeight + padding);
                int right = Math.round((col + 1) * cellWidth + padding);
                int bottom = Math.round((row + 1) * cellHeight + padding);
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
