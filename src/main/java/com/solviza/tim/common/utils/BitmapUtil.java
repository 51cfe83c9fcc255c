package com.solviza.tim.common.utils;

/** Pictures of the IM module. */
public class BitmapUtil {

    /** The picture a link preview shows when its own one could not be fetched (an asset). */
    public static final String ATTACT_ICON = "file:///android_asset/attach_icon.png";
}
