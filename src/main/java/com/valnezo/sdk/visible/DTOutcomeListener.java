package com.valnezo.sdk.visible;

/**
 * Told whether a load (an image, a banner) ended well.
 */
public interface DTOutcomeListener {
    void onSuccess();

    void onFailure(int code, String message);
}
