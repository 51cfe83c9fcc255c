package com.valnezo.base;

/**
 * Told when a load of emoji has ended; ok is false when the server could not be asked.
 */
public interface LoadCallback {
    void onLoaded(boolean ok);
}
