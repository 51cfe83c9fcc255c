/*
 * Plain holder for login values (authorization header, usk, login name and user id), with public
 * fields and matching accessors.
 */
package com.garvotor.epassbase.bean;

public class JsCallAndroidResult {
    public String userId;

    public String loginName;

    public String headerAuthorization;

    public String usk;

    /**
     * Arguments come in the order header, usk, loginName, userId, which differs from the field
     * declaration order, so positional calls must follow this signature.
     */
    public JsCallAndroidResult(String headerAuthorization,String usk,String loginName,String userId){
        this.headerAuthorization = headerAuthorization;
        this.usk = usk;
        this.loginName = loginName;
        this.userId = userId;
    }

    public JsCallAndroidResult() {
    }

    public String getHeaderAuthorization() {
        return headerAuthorization;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsk() {
        return usk;
    }

    public void setHeaderAuthorization(String headAuthorization) {
        this.headerAuthorization = headAuthorization;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsk(String usk) {
        this.usk = usk;
    }
}
