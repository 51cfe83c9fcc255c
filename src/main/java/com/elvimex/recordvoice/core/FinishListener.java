package com.elvimex.recordvoice.core;

/**
 * Told when the recording screen is done and may close.
 */
public interface FinishListener {

    void finish();
}
