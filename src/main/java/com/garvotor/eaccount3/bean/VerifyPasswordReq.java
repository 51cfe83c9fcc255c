/*
 * Holds a password-verification request as three strings: a serialized parameter payload, a type
 * label and a business token. Three constructors cover all three fields, the first two, or none.
 */
package com.garvotor.eaccount3.bean;

public class VerifyPasswordReq {
    public String authPara;
    public String authType;
    public String bizToken;

    public String getAuthPara() {
        return authPara;
    }

    public String getAuthType() {
        return authType;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void setAuthPara(String authPara) {
        this.authPara = authPara;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public VerifyPasswordReq(String authPara, String authType, String bizToken) {
        this.authPara = authPara;
        this.authType = authType;
        this.bizToken = bizToken;
    }

    /**
     * bizToken stays null; use the three-argument form or setBizToken when a token is needed.
     */
    public VerifyPasswordReq(String authPara, String authType) {
        this.authPara = authPara;
        this.authType = authType;
    }

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public VerifyPasswordReq() {
    }
}
