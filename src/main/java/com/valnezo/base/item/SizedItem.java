package com.valnezo.base.item;

/**
 * An item that knows its size: out[0] its length along the scroll direction, out[1] across it.
 */
public interface SizedItem {
    void getSize(int[] out);
}
