/*
 * Holds a user token and a new password as two public strings with plain getters and setters.
 */
package com.garvotor.epassself.bean;

public class UpdatePwdReq {

    public String userToken;
    public String newPassword;

    public UpdatePwdReq(String userToken, String newPassword) {
        this.userToken = userToken;
        this.newPassword = newPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * The no-argument constructor leaves both fields null until the setters fill them.
     */
    public UpdatePwdReq() {
    }
}
