/*
 * Holds the three string values of an authentication request: module code, chain code and payload.
 */
package com.solviza.plugin.iam.bean;

public class AuthParam {


    /**
     * authModuleCode
     */
    public String authModuleCode;
    /**
     * authChainCode
     */
    public String authChainCode;
    /**
     * data
     */
    public String data;
}
