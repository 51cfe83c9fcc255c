/*
 * Carries the string fields of a login request, from credentials and one-time codes to biometric
 * keys. Every field is public and starts as null, except requestNumber, which starts as the empty
 * string, so callers can append to or send it without a null check.
 */
package com.solviza.plugin.iam.bean;

public class LoginParam {


    /**
     * requestType
     */
    public String requestType;
    /**
     * authChainCode
     */
    public String authChainCode;
    /**
     * authModuleCode
     */
    public String authModuleCode;
    /**
     * faceKey
     */
    public String faceKey;
    /**
     * gestureKey
     */
    public String gestureKey;
    /**
     * loginName
     */
    public String loginName;
    /**
     * newPassword
     */
    public String newPassword;

    /**
     * otp
     */
    public String otp;
    /**
     * password
     */
    public String password;
    /**
     * publicKey
     */
    public String publicKey;
    /**
     * requestNumber
     */
    public String requestNumber = "";
    /**
     * smsCode
     */
    public String smsCode;
    /**
     * smsToken
     */
    public String smsToken;
    /**
     * temporaryCheck
     */
    public String temporaryCheck;
    /**
     * voiceKey
     */
    public String voiceKey;

    /**
     * These three fields have no doc comments and, like the others apart from requestNumber, stay
     * null until a caller sets them.
     */
    public String usk;
    public String entityId;
    public String lck;
}
