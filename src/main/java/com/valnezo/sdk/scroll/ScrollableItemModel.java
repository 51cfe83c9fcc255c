/*
 * Keeps a window of reusable item objects covering the visible span of a list whose item sizes
 * come from each item's aspect ratio. scrollBy drives everything: it clamps the offset, moves the
 * edge positions, drops and adds items at both ends of visibleItems, and shifts the items that
 * stay. Index -1 and index itemCount act as empty slots one viewSize long. Reaching the trailing
 * slot fires the end listener. Subclasses create items through newItem. reset and setContainerSize
 * set lastIndex to -1, so the next scrollBy fills the window from index 0.
 */
package com.valnezo.sdk.scroll;

import com.valnezo.base.item.SizedItem;

import java.util.LinkedList;
import java.util.List;

public abstract class ScrollableItemModel<I extends SizedItem, E extends ScrollItem<I>> {

    private int contentSize = 0;
    private int viewSize = 0;
    private int containerSize = 1; // 面板的宽度

    private List<I> items; // 数据源

    private int startPadding = 0;
    private int endPadding = 0;
    private int leadingOffset = 0;

    /** 当前可见的item */
    public final LinkedList<E> visibleItems = new LinkedList<E>();

    /** item回收池 */
    private final LinkedList<E> recycledItems = new LinkedList<E>();

    protected float scrollPosition = 0;

    protected float firstItemTop = 0;
    protected float lastItemTop = 0;
    protected float prevFirstItemTop = 0;
    protected float lastItemBottom = 0;
    
    private float pendingScroll = 0;
    /**
     * firstIndex spans prevFirstItemTop to firstItemTop, and lastIndex spans lastItemTop to
     * lastItemBottom.
     */
    protected int firstIndex = -1;
    protected int lastIndex = 0;
    protected int pixelOffset;
    private Runnable endListener;
    


    public void setContentAndViewSize(int contentSize, int viewSize) {

        // While the window sits on an empty end slot, that slot's length is tied to viewSize, so
        // it is rebuilt from the new viewSize.
        boolean lastIndexIsLast = lastIndex == getItemCount();
        if (lastIndexIsLast) {
            lastItemBottom = lastItemTop + viewSize;
        }

        boolean firstIndexIsFirst = firstIndex == -1;
        if (firstIndexIsFirst) {
            prevFirstItemTop = firstItemTop - viewSize;
        }
        this.contentSize = contentSize;
        this.viewSize = viewSize;
    }

    public void setContainerSize(int w) {
        containerSize = w;
        reset();
    }

    public void setPadding(int startPadding, int endPadding, int leadingOffset) {
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.leadingOffset = leadingOffset;
    }

    public void clearItems() {
        // Places the window just before index 0, so the next scrollBy adds index 0 starting at
        // viewSize.
        pendingScroll = 0;
        firstItemTop = viewSize;
        lastItemTop = 0;
        prevFirstItemTop = 0;
        lastItemBottom = viewSize;
        firstIndex = -1;
        lastIndex = -1;
        for (E item : visibleItems) {
            item.recycle();
        }
        visibleItems.clear();
    }

    public void reset() {
        clearItems();
        pixelOffset = 0;
        scrollPosition = 0;
    }

    // item 数据源
    public List<? extends SizedItem> getItems() {
        return items;
    }
    public void setItems(List<I> items) {
        this.items = items;
    }
    /**
     * Returns true only when the offset was clamped at an end; the view uses this to stop a fling.
     * For example, with pendingScroll -10 and an offset of +30, position is 20, so the offset
     * becomes 10, pendingScroll ends at 0, and the result is true.
     */
    public boolean scrollBy(float pixelOffset) {

        boolean willScroll = true;
        int top = contentSize - leadingOffset;
        float bottom = top + viewSize * 2;
        
        // When top exceeds scrollPosition, the offset becomes -pendingScroll, which undoes all
        // accumulated scroll.
        if (top > scrollPosition) {
            // Content fits in the window, scroll back to the start.
            pixelOffset = -pendingScroll;
            willScroll = false;
        } else {
            // A clamped offset lands pendingScroll exactly on 0 at one end, or on top minus
            // scrollPosition at the other.
            float position = pendingScroll + pixelOffset;
            if (Math.round(position) > 0) {
                // Scroll over the top, don't scroll over.
                pixelOffset -= position;
            } else if (Math.round(position) < Math.round(top - scrollPosition)) {
                // Scroll over the bottom, don't scroll over.
                pixelOffset += (top - position - scrollPosition);
            } else {
                willScroll = false;
            }
        }
        pendingScroll += pixelOffset;
        firstItemTop += pixelOffset;
        prevFirstItemTop += pixelOffset;
        lastItemTop += pixelOffset;
        lastItemBottom += pixelOffset;

        final int itemCount = getItemCount();

        // Steps past items that ended before 0 and recycles them. Leaving the leading slot removes
        // nothing, because that slot has no item.
        while(Math.round(firstItemTop) < 0
                && firstIndex + 1 < itemCount) { // firstIndex 起始为-1
            // Removes item which is outside the visible range.
            if (firstIndex > -1 && !visibleItems.isEmpty()) {
                E gw = visibleItems.removeFirst();
                gw.recycle();
                recycledItems.offer(gw);
            }

            firstIndex++;
            prevFirstItemTop = firstItemTop;
            final float itemSize = getItemSize(firstIndex);
            
            firstItemTop += itemSize;
        }
        while(Math.round(prevFirstItemTop) > 0
                && firstIndex > -1) {
            firstIndex--;
            firstItemTop = prevFirstItemTop;
            final float itemSize = getItemSize(firstIndex);
            prevFirstItemTop -= itemSize;

            // Draw item back to screen.
            if (firstIndex > -1) {
                // Adds item which is in the visible range.
                visibleItems.addFirst(obtainItem(firstIndex, prevFirstItemTop, firstItemTop));
            }
        }
        while (Math.round(lastItemTop) > Math.round(bottom)
                && lastIndex > -1) {
            if (lastIndex < itemCount && !visibleItems.isEmpty()) {
                // Removes item which is outside the visible range.
                E gw = visibleItems.removeLast();
                gw.recycle();
                recycledItems.offer(gw);
            }
            lastIndex--;
            lastItemBottom = lastItemTop;
            final float itemSize = getItemSize(lastIndex);
            lastItemTop -= itemSize;
        }
        // Extends the window toward bottom. Each time lastIndex steps onto the trailing slot, the
        // end listener runs.
        while (Math.round(lastItemBottom) < Math.round(bottom)
                && lastIndex < itemCount) {
            lastIndex++;
            lastItemTop = lastItemBottom;
            final float itemSize = getItemSize(lastIndex);
            lastItemBottom += itemSize;
            // Draw item on screen.
            if (lastIndex < itemCount) {
                // Adds item which is in the visible range.
                visibleItems.addLast(obtainItem(lastIndex, lastItemTop, lastItemBottom));
            } else if(endListener != null) { // 滚动到达尾部
                endListener.run();
            }
        }

        // 更新可见item的位置
        for (E gw : visibleItems) {
            // Items that were already attached move by this offset. New items were placed at their
            // final position by obtainItem, so they are only attached.
            if (gw.isAttached()) {
                gw.moveBy(pixelOffset);
                gw.scrollBy(pixelOffset);
            } else {
                gw.attach();
            }
        }
        return willScroll;
    }

    protected int getItemCount() {
        final List<? extends SizedItem> items = getItems();
        return items == null ? 0 : items.size();
    }

    private int getAvailableSize() {
        // 面板的可用宽度
        return containerSize - startPadding - endPadding;
    }

    // index 处 item 的大小
    protected float getItemSize(int index) {
        float size = 0;
        final int itemCount = getItemCount();
        final List<? extends SizedItem> items = getItems();
        if (index >= 0 && index < itemCount) {
            final SizedItem item = items.get(index);
            final int[] out = new int[2];
            item.getSize(out);


            final float bgHeight = out[1];

            if (bgHeight != 0) {
                // The first size value is scaled by the available size over the second: an
                // available size of 1000 and a size of {400, 200} give 1000 / 200 * 400 = 2000,
                // plus leadingOffset. A zero second value gives 0, and negative results clamp to
                // 0.
                size = getAvailableSize() / bgHeight * out[0] + leadingOffset;
                if (size < 0) {
                    size = 0;
                }
            }
        } else if (index == -1 || index == itemCount) {
            // The empty end slots are one viewSize long. Any other index outside the list has size
            // 0.
            size = viewSize;
        }
        return size;
    }

    public float getScrollPosition() {
        return scrollPosition;
    }

    protected E obtainItem(int index, float prevFrom, float prevTo) {
        // Obtains item from recycled pool.
        E item;
        item = recycledItems.poll();
        if (item == null) { // 回收池为空时新建
            item = newItem();
        }
        
        item.setData(items.get(index));
        // Only the start is shifted by leadingOffset. The offset of -viewSize matches the window
        // starting one viewSize in after clearItems.
        final float top = Math.round(prevFrom) + leadingOffset;
        item.setStart(top);
        item.setEnd((float) Math.round(prevTo));
        item.setTop(startPadding);
        item.setBottom(startPadding + getAvailableSize());
        item.setOffset(-viewSize);
        return item;
    }
    
    // 滚动到尾部时回调
    public void setEndListener(Runnable endListener) {
        this.endListener = endListener;
    }

    
    protected abstract E newItem();

}
