package com.valnezo.sdk.scroll;

import com.valnezo.base.item.SizedItem;

/**
 * One on-screen item of a ScrollableItemModel: it shows its data between start and end along the
 * scroll direction, between top and bottom across it, shifted by offset.
 */
public interface ScrollItem<I extends SizedItem> {

    void setData(I data);

    void setStart(float start);

    void setEnd(float end);

    float getStart();

    float getEnd();

    void setTop(int top);

    void setBottom(int bottom);

    void setOffset(int offset);

    int getOffset();

    /** Whether the item is shown in its container. */
    boolean isAttached();

    /** Shows the item in its container. */
    void attach();

    /** Takes the item out of its container, ready for other data. */
    void recycle();

    /** Moves start and end by the given pixels. */
    void moveBy(float pixels);

    /** Scrolls the item's content by the given pixels. */
    void scrollBy(float pixels);

    /** Applies the current position to the shown item. */
    void update();
}
