package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

/** Where a store view lies in its window, in page pixels. */
public class ViewFrameConfig {
    public int x;
    public int y;
    public int width;
    public int height;
}
