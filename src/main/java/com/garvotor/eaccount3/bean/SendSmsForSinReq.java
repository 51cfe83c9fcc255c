/*
 * Pairs a user token with a user name for an SMS request, filled through the two-argument
 * constructor or through the no-argument constructor and setters.
 */
package com.garvotor.eaccount3.bean;

public class SendSmsForSinReq {
    public String userToken;
    public String username;

    /**
     * Both parameters are String and the token comes first, so swapping them compiles silently.
     */
    public SendSmsForSinReq(String userToken, String username) {
        this.userToken = userToken;

        this.username = username;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUsername() {
        return username;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public SendSmsForSinReq() {
    }
}
