/*
 * Holds the four strings of an SMS authentication call: a serialized parameter payload, the type
 * label, the verification code and the user name. It can be filled through the four-argument
 * constructor or through the no-argument constructor and setters.
 */
package com.garvotor.eaccount3.bean;

public class SmsCommonAuthReq {
    public String authPara;
    public String authType;//短信认证---固定常量：'SMS'
    public String verifyCode;
    public String username;

    /**
     * The four String parameters follow field order; a swapped verifyCode and username would
     * compile and store each in the other's field.
     */
    public SmsCommonAuthReq(String authPara, String authType, String verifyCode, String username) {
        this.authPara = authPara;
        this.authType = authType;
        this.verifyCode = verifyCode;
        this.username = username;
    }

    public String getAuthPara() {
        return authPara;
    }

    public String getAuthType() {
        return authType;
    }

    public String getUsername() {
        return username;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setAuthPara(String authPara) {
        this.authPara = authPara;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public SmsCommonAuthReq() {
    }
}
