package com.valnezo.sdk.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnezo.base.item.SizedItem;

import org.junit.Test;

import java.util.Arrays;

/** The horizontal item model fills its window from its items' scaled sizes and reports the end. */
public class ScrollableItemModelTest {

    static class Item implements SizedItem {
        @Override
        public void getSize(int[] out) {
            out[0] = 50;
            out[1] = 100;
        }
    }

    static class Shown implements ScrollItem<Item> {
        float start;
        float end;
        int top;
        int bottom;
        int offset;
        boolean attached;

        public void setData(Item data) { }
        public void setStart(float start) { this.start = start; }
        public void setEnd(float end) { this.end = end; }
        public float getStart() { return start; }
        public float getEnd() { return end; }
        public void setTop(int top) { this.top = top; }
        public void setBottom(int bottom) { this.bottom = bottom; }
        public void setOffset(int offset) { this.offset = offset; }
        public int getOffset() { return offset; }
        public boolean isAttached() { return attached; }
        public void attach() { attached = true; }
        public void recycle() { attached = false; }
        public void moveBy(float pixels) { start += pixels; end += pixels; }
        public void scrollBy(float pixels) { }
        public void update() { }
    }

    @Test
    public void itemsFillTheWindowAtTheirScaledSizeAndTheEndIsReported() {
        ScrollableItemModel<Item, Shown> model = new ScrollableItemModel<Item, Shown>() {
            @Override
            protected Shown newItem() {
                return new Shown();
            }
        };
        final int[] ends = new int[1];
        model.setEndListener(new Runnable() {
            @Override
            public void run() {
                ends[0]++;
            }
        });
        model.setContentAndViewSize(200, 100);
        model.setPadding(10, 10, 0);
        // available width 120 - 10 - 10 = 100, so a 50 x 100 item is 50 long
        model.setContainerSize(120);
        model.setItems(Arrays.asList(new Item(), new Item(), new Item()));
        assertFalse(model.scrollBy(-30));
        assertEquals(3, model.visibleItems.size());
        float[] starts = new float[3];
        for (int i = 0; i < 3; i++) {
            Shown shown = model.visibleItems.get(i);
            starts[i] = shown.start;
            assertEquals(shown.start + 50, shown.end, 0f);
            assertEquals(-100, shown.offset);
            assertEquals(10, shown.top);
            assertEquals(110, shown.bottom);
            assertTrue(shown.attached);
        }
        assertEquals("[100.0, 150.0, 200.0]", Arrays.toString(starts));
        assertEquals(1, ends[0]);
    }
}
