/*
 * Callback that delivers one string, a union id, to its listener.
 */
package com.valnovik.component.iam;

public interface IAMCallback {
    void onCallback(String unionId);
}
