/*
 * Callback delivering request type, auth modules, chain type and module codes as strings.
 */
package com.valnovik.component.iam;

public interface LoginTypeCallback {
    void onCallback(String requestType, String authModules, String authChainType, String authModuleCodes);
}
