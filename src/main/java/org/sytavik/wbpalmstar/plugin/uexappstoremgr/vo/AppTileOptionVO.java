package org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo;

/** How the tile home shows its tiles. */
public class AppTileOptionVO {

    /** One scrolling grid (true) or pages of 3 x 4 tiles (false). */
    public static boolean isShowAllTileInOnePage() {
        return true;
    }
}
