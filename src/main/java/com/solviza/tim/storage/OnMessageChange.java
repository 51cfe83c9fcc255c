/*
 * Declares a single callback that receives a uuid string.
 */
package com.solviza.tim.storage;

public interface OnMessageChange {
    void onChanged(String uuid);
}
