package com.valnezo.core.callback;

import com.valnezo.core.model.promotion.PromotionCodes;

/**
 * Answer to a promotion request for a sticker.
 */
public interface PromotionCallback {
    void success(PromotionCodes promotion);

    void fail(int code, String message);
}
