package com.valnezo.core.model.promotion;

/**
 * A promotion for a sticker: type 1 carries info, type 3 a url.
 */
public class PromotionCodes {
    public int type;
    public PromotionInfo info;
    public String url;
}
