/*
 * Mutable holder of public fields for one auth chain, carrying both a single module code and a
 * list of them.
 */
package com.valnovik.component.iam.bean;

import java.util.List;

public class AuthMethod {

    public String authChainCode;
    public String requestType;
    public String chainName;
    public String moduleCode;
    public List<String> moduleCodes;
    public String moduleName;
}
