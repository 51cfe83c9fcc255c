/*
 * Callback that delivers an auth type and auth name as two strings.
 */
package com.valnovik.component.iam;

public interface AuthTypeCallback {
    void onCallback(String authType, String authName);
}
