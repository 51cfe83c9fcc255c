package com.valnezo.core.model.promotion;

import com.valnezo.base.net.api.model.ActionInfo;

/**
 * What a promotion shows around a sticker: an icon, up to two labels (names, with their text sizes
 * in sp), a badge (title, colours, left and right icons) and the action of a click.
 */
public class PromotionInfo {
    public String title;
    public String imageUrl;
    public String[] names = new String[0];
    public int[] sizes = new int[2];
    public PromotionInfo badge;
    public ActionInfo actionUrl;
    public Integer backgroundColor;
    public Integer textColor;
    public String[] icons = new String[2];
}
